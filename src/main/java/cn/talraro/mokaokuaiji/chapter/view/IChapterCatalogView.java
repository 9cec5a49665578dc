/*
 * Contract for the chapter catalog screen: installs its adapter and creates its presenter.
 */
package cn.talraro.mokaokuaiji.chapter.view;

import cn.talraro.mokaokuaiji.chapter.presenter.IChapterCatalogPresenter;

public interface IChapterCatalogView {
    /**
     * 设置adapter
     */
    void setChapterCatalogAdapter();

    IChapterCatalogPresenter createPresenter();

}
