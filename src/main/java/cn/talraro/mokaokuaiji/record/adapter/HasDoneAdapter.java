/*
 * Binds finished-paper rows for a RecyclerView from the dataList and listener held by
 * BaseRecyclerViewAdapter. Each bound row passes the DoneBean at its bind-time position to the
 * listener on a tap, and forwards its raw touch events to it as well.
 */
package cn.talraro.mokaokuaiji.record.adapter;

import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.adapter.BaseRecyclerViewAdapter;
import cn.talraro.mokaokuaiji.base.listener.OnBaseRecyclerViewItemClickListener;
import cn.talraro.mokaokuaiji.record.bean.DoneBean;
import cn.talraro.mokaokuaiji.record.listener.OnDoneItemClickListener;

import java.util.List;

/**
 * 已完成的试卷的RecyclerView.Adapter. The listener must implement OnDoneItemClickListener.
 */
public class HasDoneAdapter extends BaseRecyclerViewAdapter<DoneBean, HasDoneHolder> {

    public HasDoneAdapter(List<DoneBean> dataList, @Nullable OnBaseRecyclerViewItemClickListener listener) {
        super(dataList, listener);
    }

    @Override
    public HasDoneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows come from component_record_done; viewType is not read, so there is one row type.
        return new HasDoneHolder(parent, R.layout.component_record_done);
    }

    @Override
    public void onBindViewHolder(HasDoneHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // The cast to OnDoneItemClickListener happens on each tap, so a listener of another type
        // fails only then.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnDoneItemClickListener) listener).onClick(dataList.get(position));
            }
        });
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A true result consumes the event, so the view's own click handling is skipped
                // and the click listener above does not fire.
                return ((OnDoneItemClickListener) listener).onTouch(event);
            }
        });
    }
}
