/*
 * Serializable holder that carries a numeric did, a class id string and a list of question cards.
 * The fields are filled through setters and read back through getters, and toString renders all
 * three fields in one string.
 */
package cn.talraro.mokaokuaiji.punch.bean;

import cn.talraro.mokaokuaiji.questioncard.bean.QuestionCardBean;

import java.io.Serializable;
import java.util.List;

public class PunchPaperBean implements Serializable {

    int did;
    /**
     * The setter stores the list reference it is given without copying it, so later changes to
     * that list show through this bean.
     */
    List<QuestionCardBean> topicList;
    /**
     * Kept as a String, unlike did, so no parsing happens when it is set or read.
     */
    String classId;

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public List<QuestionCardBean> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<QuestionCardBean> topicList) {
        this.topicList = topicList;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    @Override
    public String toString() {
        return "PunchPaperBean{" +
                "did=" + did +
                ", topicList=" + topicList +
                ", classId='" + classId + '\'' +
                '}';
    }
}
