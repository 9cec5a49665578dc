/*
 * Abstract contract for the home presenter, extending BasePresenter with getters for exam and
 * study details and setters for the exam course and the first-breakthrough flag, all implemented
 * by HomePresenter.
 */
package cn.talraro.mokaokuaiji.home.presenter;

import cn.talraro.mokaokuaiji.base.presenter.BasePresenter;

public abstract class IHomePresenter extends BasePresenter {
    public abstract String getExamDate();

    public abstract String getExamCity();

    public abstract boolean isFirstBreakthrough();

    public abstract void setFirstBreakthrough(boolean firstBreakthrough);

    public abstract void setExamCourse(String course);

    public abstract String getExamCourse();

    public abstract String getPunchMode();

    public abstract String getChapterTitle();
}
