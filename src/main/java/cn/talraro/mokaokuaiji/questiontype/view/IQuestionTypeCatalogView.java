/*
 * Declares what the catalog screen provides: a way to receive the list to show, and a way to build
 * its presenter for a question type id.
 */
package cn.talraro.mokaokuaiji.questiontype.view;

import cn.talraro.mokaokuaiji.questiontype.bean.QueTypeCatalogBean;
import cn.talraro.mokaokuaiji.questiontype.presenter.IQuestionTypeCatalogPresenter;

import java.util.List;

public interface IQuestionTypeCatalogView {

    /**
     * 设置目录Adapter.
     * @param questionsList 目录数据
     */
    void setCatalogAdapter(List<QueTypeCatalogBean> questionsList);

    /**
     * The id is handed on to the presenter that is built.
     */
    IQuestionTypeCatalogPresenter createPresenter(String questionType);
}
