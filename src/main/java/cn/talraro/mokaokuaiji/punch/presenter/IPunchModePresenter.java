/*
 * Abstract presenter that adds getting and setting the punch mode to BasePresenter.
 */
package cn.talraro.mokaokuaiji.punch.presenter;

import cn.talraro.mokaokuaiji.base.presenter.BasePresenter;

public abstract class IPunchModePresenter extends BasePresenter {
    public abstract String getPunchMode();

    public abstract void setPunchMode(String mode);
}
