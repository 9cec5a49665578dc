package cn.talraro.mokaokuaiji.questiontype.model;

import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.questiontype.bean.QueTypeCatalogBean;
import cn.talraro.mokaokuaiji.questiontype.database.QuestionTypeDB;

import java.util.List;

public class QuestionTypeCatalogModel implements IQuestionTypeCatalogModel {
    @Override
    public List<QueTypeCatalogBean> getQueTypeListItemBean(String queTypeId) {
        // A new handle on the "table_question_type_catalog" table is obtained on every call, so
        // nothing is cached between lookups.
        QuestionTypeDB questionTypeDB= QuestionTypeDB.init(App.CONTEXT, "table_question_type_catalog");
        return questionTypeDB.findCatalogItemData(queTypeId);
    }

}
