/*
 * Contract for the guide screen: it supplies its own presenter instance.
 */
package cn.talraro.mokaokuaiji.splashguide.guide.view;

import cn.talraro.mokaokuaiji.splashguide.guide.presenter.IGuidePresenter;

public interface IGuideView {
    IGuidePresenter createPresenter();
}
