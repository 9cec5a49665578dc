/*
 * Base for list adapters: it holds the data list and an optional item click listener, and binds
 * each row by passing that row's element to the holder's setData. Subclasses create the holders
 * and decide how the listener is used.
 */
package cn.talraro.mokaokuaiji.base.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import cn.talraro.mokaokuaiji.base.listener.OnBaseRecyclerViewItemClickListener;

import java.util.List;

/**
 * RecyclerView.Adapter基类：数据列表与点击监听
 */
public abstract class BaseRecyclerViewAdapter<T, H extends BaseRecyclerViewHolder<T>> extends RecyclerView.Adapter<H> {

    protected List<T> dataList;
    /**
     * May be null (see the constructor), so subclasses must check it before calling it.
     */
    protected OnBaseRecyclerViewItemClickListener listener;

    public BaseRecyclerViewAdapter(List<T> dataList, @Nullable OnBaseRecyclerViewItemClickListener listener) {
        this.dataList = dataList;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(H holder, int position) {
        // The position is valid only while dataList keeps the size that getItemCount reported, so
        // the list must not change size without notifying the adapter.
        holder.setData(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
