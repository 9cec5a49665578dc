package cn.talraro.mokaokuaiji.questiontype.model;

import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.questiontype.bean.QueTypeCatalogBean;
import cn.talraro.mokaokuaiji.questiontype.database.QuestionTypeDB;

import java.util.List;

public class QuestionTypeCatalogModel implements IQuestionTypeCatalogModel {
    @Override
    public List<QueTypeCatalogBean> getQueTypeListItemBean(String queTypeId) {
        // QuestionTypeDB.init hands back the one shared instance; each call reads the table anew.
        QuestionTypeDB questionTypeDB= QuestionTypeDB.init(App.CONTEXT, "table_question_type_catalog");
        return questionTypeDB.findCatalogItemData(queTypeId);
    }

}
