package cn.talraro.mokaokuaiji.home.listener.performcourse;

import cn.talraro.mokaokuaiji.base.listener.OnBaseRecyclerViewItemClickListener;
import cn.talraro.mokaokuaiji.home.bean.drawer.PerformCourseBean;

/**
 * 课程条目点击监听接口
 */
public interface OnPerformCoursesItemClickListener extends OnBaseRecyclerViewItemClickListener {

    /**
     * 点击课程的回调方法
     *
     * @param course 科目实体
     */
    void onClick(PerformCourseBean course);

}
