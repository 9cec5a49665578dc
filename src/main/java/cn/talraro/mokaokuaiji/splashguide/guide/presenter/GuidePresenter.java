/*
 * Presenter that creates its own GuideModel in the constructor and passes saveGuideData to it
 * unchanged, so the view never touches preferences directly.
 */
package cn.talraro.mokaokuaiji.splashguide.guide.presenter;

import cn.talraro.mokaokuaiji.splashguide.guide.model.GuideModel;

public class GuidePresenter extends IGuidePresenter {

    private GuideModel mGuideModel;

    public GuidePresenter() {
        this.mGuideModel = new GuideModel<>();
    }

    @Override
    public void saveGuideData(boolean hasShowGuide) {
        mGuideModel.saveGuideData(hasShowGuide);
    }
}
