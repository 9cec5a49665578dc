/*
 * Pairs a CourseBean with a performed flag, which PerformCourseHolder reads to choose between the
 * tinted and the unchecked icon. Both fields are plain mutable state with no checks.
 */
package cn.talraro.mokaokuaiji.home.bean.drawer;

import cn.talraro.mokaokuaiji.home.bean.course.CourseBean;

import java.io.Serializable;

/**
 * 课程及其选中状态实体
 *
 */

public class PerformCourseBean implements Serializable {
    CourseBean courseBean;
    boolean isPerform;

    public boolean isPerform() {
        return isPerform;
    }

    public void setPerform(boolean perform) {
        isPerform = perform;
    }

    public CourseBean getCourseBean() {
        return courseBean;
    }

    public void setCourseBean(CourseBean courseBean) {
        this.courseBean = courseBean;
    }
}
