/*
 * View contract that only requires supplying the punch mode presenter.
 */
package cn.talraro.mokaokuaiji.punch.view;

import cn.talraro.mokaokuaiji.punch.presenter.IPunchModePresenter;

public interface IPunchModeView {
    public IPunchModePresenter createPresenter();
}
