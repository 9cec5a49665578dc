/*
 * Supplies the catalog screen with its list. The view builds this presenter with itself and a
 * question type id, and initData then passes the list held in App.sQueTypeCatalogBeanList to the
 * view's setCatalogAdapter.
 */
package cn.talraro.mokaokuaiji.questiontype.presenter;

import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.questiontype.bean.QueTypeCatalogBean;
import cn.talraro.mokaokuaiji.questiontype.model.IQuestionTypeCatalogModel;
import cn.talraro.mokaokuaiji.questiontype.model.QuestionTypeCatalogModel;
import cn.talraro.mokaokuaiji.questiontype.view.IQuestionTypeCatalogView;

import java.util.List;

public class QuestionTypeCatalogPresenter extends IQuestionTypeCatalogPresenter {

    /**
     * Built in the constructor as a QuestionTypeCatalogModel; initData takes its list from App and
     * does not call it.
     */
    private IQuestionTypeCatalogModel mModel;
    private IQuestionTypeCatalogView mView;

    //当前的试卷类型ID
    private String mQuestionType;

    /**
     * questionType is the question type id read from the launching Intent, with "1" as the default.
     */
    public QuestionTypeCatalogPresenter(IQuestionTypeCatalogView view,String questionType) {
        this.mView = view;
        this.mModel = new QuestionTypeCatalogModel();
        this.mQuestionType = questionType;
    }

    @Override
    public void initData() {
        // The list goes to the view as it is held, so a null or empty list in App reaches
        // setCatalogAdapter unchanged.
        List<QueTypeCatalogBean> questionsList = App.sQueTypeCatalogBeanList;
        mView.setCatalogAdapter(questionsList);
    }
}
