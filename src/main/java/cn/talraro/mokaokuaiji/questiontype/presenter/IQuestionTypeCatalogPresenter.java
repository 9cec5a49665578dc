/*
 * Abstract presenter for the catalog screen, which calls initData to have its list delivered.
 */
package cn.talraro.mokaokuaiji.questiontype.presenter;

import cn.talraro.mokaokuaiji.base.presenter.BasePresenter;

public abstract class IQuestionTypeCatalogPresenter extends BasePresenter{
    public abstract void initData();

}
