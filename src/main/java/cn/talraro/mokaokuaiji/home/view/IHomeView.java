/*
 * View side of the home screen, which must build its own presenter.
 */
package cn.talraro.mokaokuaiji.home.view;

import cn.talraro.mokaokuaiji.home.presenter.IHomePresenter;

public interface IHomeView {

    IHomePresenter createPresenter();
}
