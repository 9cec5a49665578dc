/*
 * Binds city rows for a RecyclerView, using the dataList and listener fields held by
 * BaseRecyclerViewAdapter. Each bound row reports a tap to the listener as the CityBean at its
 * position, and passes its raw touch events to the same listener.
 */
package cn.talraro.mokaokuaiji.examdatecity.adapter;

import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.adapter.BaseRecyclerViewAdapter;
import cn.talraro.mokaokuaiji.base.listener.OnBaseRecyclerViewItemClickListener;
import cn.talraro.mokaokuaiji.examdatecity.bean.CityBean;
import cn.talraro.mokaokuaiji.examdatecity.listener.OnCityItemClickListener;

import java.util.List;

/**
 * 城市列表的RecyclerView.Adapter. The listener must implement OnCityItemClickListener.
 */
public class CityAdapter extends BaseRecyclerViewAdapter<CityBean, CityHolder> {

    public CityAdapter(List<CityBean> dataList, @Nullable OnBaseRecyclerViewItemClickListener listener) {
        super(dataList, listener);
    }

    @Override
    public CityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row is inflated from component_city_list; viewType is not read, so the list has a
        // single row type.
        return new CityHolder(parent, R.layout.component_city_list);
    }

    @Override
    public void onBindViewHolder(CityHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // The cast to OnCityItemClickListener runs only when an event fires, so a listener of
        // another type fails at the first tap, not at construction.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnCityItemClickListener) listener).onClick(dataList.get(position));
            }
        });
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener's result is returned as is: true consumes the event, so the view
                // skips its own click handling and the click listener above does not fire for that
                // gesture.
                return ((OnCityItemClickListener) listener).onTouch(event);
            }
        });
    }
}
