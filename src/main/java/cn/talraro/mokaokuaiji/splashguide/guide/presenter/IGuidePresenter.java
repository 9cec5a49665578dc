/*
 * Base type the guide view depends on, adding a guide-flag save to BasePresenter.
 */
package cn.talraro.mokaokuaiji.splashguide.guide.presenter;

import cn.talraro.mokaokuaiji.base.presenter.BasePresenter;

public abstract class IGuidePresenter extends BasePresenter {
    public abstract void saveGuideData(boolean hasShowGuide);
}
