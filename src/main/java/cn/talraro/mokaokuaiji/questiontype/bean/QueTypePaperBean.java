/*
 * Serializable holder for a paper under one class and model id. It carries an int qid and the list
 * of QuestionCardBean topics.
 */
package cn.talraro.mokaokuaiji.questiontype.bean;

import cn.talraro.mokaokuaiji.questioncard.bean.QuestionCardBean;

import java.io.Serializable;
import java.util.List;

public class QueTypePaperBean implements Serializable {
    String classId;
    String modelId;
    /**
     * An int, unlike the String ids in QueTypeCatalogBean.
     */
    int qid;
    /**
     * The list reference is stored and returned as given, so changes made through either side are
     * visible to the holder.
     */
    List<QuestionCardBean> topicList;

    public QueTypePaperBean(String classId, String modelId, int qid, List<QuestionCardBean> topicList) {
        this.classId = classId;
        this.modelId = modelId;
        this.qid = qid;
        this.topicList = topicList;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public List<QuestionCardBean> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<QuestionCardBean> topicList) {
        this.topicList = topicList;
    }
}
