/*
 * Binds wrong-answer rows for a RecyclerView from the dataList and listener held by
 * BaseRecyclerViewAdapter. A tap on a bound row sends the IncorrectBean at its bind-time position
 * to the listener, and the row's raw touch events are passed to the same listener.
 */
package cn.talraro.mokaokuaiji.record.adapter;

import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.adapter.BaseRecyclerViewAdapter;
import cn.talraro.mokaokuaiji.base.listener.OnBaseRecyclerViewItemClickListener;
import cn.talraro.mokaokuaiji.record.bean.IncorrectBean;
import cn.talraro.mokaokuaiji.record.listener.OnIncorrectItemClickListener;

import java.util.List;

/**
 * 错题集的RecyclerView.Adapter. The listener must implement OnIncorrectItemClickListener.
 */
public class IncorrectAdapter extends BaseRecyclerViewAdapter<IncorrectBean, IncorrectHolder> {

    public IncorrectAdapter(List<IncorrectBean> dataList, @Nullable OnBaseRecyclerViewItemClickListener listener) {
        super(dataList, listener);
    }

    @Override
    public IncorrectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses component_record_incorrect; with one row type, viewType is not read.
        return new IncorrectHolder(parent, R.layout.component_record_incorrect);
    }

    @Override
    public void onBindViewHolder(IncorrectHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // The listener is cast when the tap fires, not at construction, so a listener that lacks
        // OnIncorrectItemClickListener fails at the first tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnIncorrectItemClickListener) listener).onClick(dataList.get(position));
            }
        });
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener's boolean decides consumption: true stops the view's own click
                // handling, so the click listener above does not run for that gesture.
                return ((OnIncorrectItemClickListener) listener).onTouch(event);
            }
        });
    }
}
