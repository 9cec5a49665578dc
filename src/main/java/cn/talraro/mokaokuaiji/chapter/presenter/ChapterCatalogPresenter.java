/*
 * Presenter for the chapter catalog screen. It only keeps the view it was built with, a new
 * ChapterModel and the shared level list, and adds no behavior beyond construction.
 */
package cn.talraro.mokaokuaiji.chapter.presenter;

import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.chapter.bean.LevelBean;
import cn.talraro.mokaokuaiji.chapter.model.ChapterModel;
import cn.talraro.mokaokuaiji.chapter.model.IChapterModel;
import cn.talraro.mokaokuaiji.chapter.view.IChapterCatalogView;

import java.util.List;

public class ChapterCatalogPresenter extends IChapterCatalogPresenter {

	private IChapterCatalogView mView;

	private IChapterModel mModel;

	/**
	 * Captures the list App.sLevelList refers to when the presenter is built; a later reassignment
	 * of that static field is not seen here.
	 */
	private List<LevelBean> mList=App.sLevelList;

	public ChapterCatalogPresenter(IChapterCatalogView view) {
		mView = view;
		mModel = new ChapterModel();
	}

}
