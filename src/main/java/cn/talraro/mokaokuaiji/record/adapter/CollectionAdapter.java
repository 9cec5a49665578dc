/*
 * Binds collected-paper rows for a RecyclerView from the dataList and listener held by
 * BaseRecyclerViewAdapter. A tap on a bound row hands the CollectionBean at that row's bind-time
 * position to the listener, and the row's raw touch events go to the same listener.
 */
package cn.talraro.mokaokuaiji.record.adapter;

import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.adapter.BaseRecyclerViewAdapter;
import cn.talraro.mokaokuaiji.base.listener.OnBaseRecyclerViewItemClickListener;
import cn.talraro.mokaokuaiji.record.bean.CollectionBean;
import cn.talraro.mokaokuaiji.record.listener.OnCollectionItemClickListener;

import java.util.List;

/**
 * 收藏集的RecyclerView.Adapter. The listener must implement OnCollectionItemClickListener.
 */
public class CollectionAdapter extends BaseRecyclerViewAdapter<CollectionBean, CollectionHolder> {

    public CollectionAdapter(List<CollectionBean> dataList, @Nullable OnBaseRecyclerViewItemClickListener listener) {
        super(dataList, listener);
    }

    @Override
    public CollectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row is inflated from component_record_collection; the single row type means
        // viewType is not read.
        return new CollectionHolder(parent, R.layout.component_record_collection);
    }

    @Override
    public void onBindViewHolder(CollectionHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // The listener is cast only when the tap arrives, so a listener that does not implement
        // OnCollectionItemClickListener fails at the first tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnCollectionItemClickListener) listener).onClick(dataList.get(position));
            }
        });
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true here consumes the event; the view then skips its own click
                // handling, so the click listener above does not fire for that gesture.
                return ((OnCollectionItemClickListener) listener).onTouch(event);
            }
        });
    }
}
