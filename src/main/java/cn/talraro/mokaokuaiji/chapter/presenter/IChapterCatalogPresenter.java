/*
 * Abstract presenter type for the chapter catalog screen, adding nothing to BasePresenter.
 */
package cn.talraro.mokaokuaiji.chapter.presenter;

import cn.talraro.mokaokuaiji.base.presenter.BasePresenter;

public abstract class IChapterCatalogPresenter extends BasePresenter {
}
