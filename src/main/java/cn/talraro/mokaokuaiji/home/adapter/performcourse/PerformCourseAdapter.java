/*
 * Supplies the drawer's course list to a RecyclerView. Each row is inflated from
 * component_perform_courses into a PerformCourseHolder and bound first by the base adapter. The
 * whole row view is then wired to pass the matching PerformCourseBean to the listener. That
 * listener must be an OnPerformCoursesItemClickListener, because the click handler casts to that
 * type.
 */
package cn.talraro.mokaokuaiji.home.adapter.performcourse;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.adapter.BaseRecyclerViewAdapter;
import cn.talraro.mokaokuaiji.base.listener.OnBaseRecyclerViewItemClickListener;
import cn.talraro.mokaokuaiji.home.bean.drawer.PerformCourseBean;
import cn.talraro.mokaokuaiji.home.listener.performcourse.OnPerformCoursesItemClickListener;

import java.util.List;

/**
 * 侧边导航栏课程显示的RecyclerView.Adapter
 */

public class PerformCourseAdapter extends BaseRecyclerViewAdapter<PerformCourseBean, PerformCourseHolder> {

    public PerformCourseAdapter(List<PerformCourseBean> dataList, @Nullable OnBaseRecyclerViewItemClickListener listener) {
        super(dataList, listener);
    }

    @Override
    public PerformCourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PerformCourseHolder(parent, R.layout.component_perform_courses);
    }

    @Override
    public void onBindViewHolder(PerformCourseHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // position is captured at bind time, so a click reports the dataList entry at that index.
        // Each rebind sets a new listener that replaces the old one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnPerformCoursesItemClickListener) listener).onClick(dataList.get(position));
            }
        });
    }

}
