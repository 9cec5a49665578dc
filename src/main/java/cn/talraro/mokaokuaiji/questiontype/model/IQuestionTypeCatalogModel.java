/*
 * Contract for loading the catalog entries that belong to one question type id.
 */
package cn.talraro.mokaokuaiji.questiontype.model;

import cn.talraro.mokaokuaiji.questiontype.bean.QueTypeCatalogBean;

import java.util.List;

public interface IQuestionTypeCatalogModel {

    List<QueTypeCatalogBean> getQueTypeListItemBean(String queTypeId);
}
