/*
 * Presenter for the home screen that creates its own HomeModel and forwards each getter and setter
 * straight to it. The exam date, city, course, punch mode, chapter title and first-breakthrough
 * flag therefore all come from or go to that model. The view passed in is only stored; none of
 * these methods call back into it.
 */
package cn.talraro.mokaokuaiji.home.presenter;

import cn.talraro.mokaokuaiji.home.model.HomeModel;
import cn.talraro.mokaokuaiji.home.model.IHomeModel;
import cn.talraro.mokaokuaiji.home.view.IHomeView;

public class HomePresenter extends IHomePresenter {
    private IHomeView mIHomeView;
    private IHomeModel mIHomeModel;

    /**
     * Each presenter builds a separate HomeModel, so the values it reads and writes belong to that
     * model object.
     */
    public HomePresenter(IHomeView homeView) {
        mIHomeView = homeView;
        mIHomeModel = new HomeModel();
    }

    @Override
    public String getExamDate() {
        return mIHomeModel.getExamDate();
    }

    @Override
    public String getExamCity() {
        return mIHomeModel.getExamCity();
    }


    @Override
    public boolean isFirstBreakthrough() {
        return mIHomeModel.isFirstBreakthrough();
    }

    @Override
    public void setFirstBreakthrough(boolean firstBreakthrough) {
        mIHomeModel.setFirstBreakthrough(firstBreakthrough);
    }

    @Override
    public void setExamCourse(String course) {
        mIHomeModel.setExamCourse(course);
    }

    @Override
    public String getExamCourse() {
        return mIHomeModel.getExamCourse();
    }

    @Override
    public String getPunchMode() {
        return mIHomeModel.getPunchMode();
    }

    @Override
    public String getChapterTitle() {
        return mIHomeModel.getChapterTitle();
    }
}
