/*
 * Carries the data that comes with a paper apart from its descriptive info: a permission flag, a
 * continue flag, rid, time used and the question cards. It is a plain bean with getters, setters
 * and a toString that prints all six fields.
 */
package cn.talraro.mokaokuaiji.paper.bean;

import cn.talraro.mokaokuaiji.questioncard.bean.QuestionCardBean;

import java.io.Serializable;
import java.util.List;

/**
 * 试卷中，非试卷信息的数据Bean
 *
 */
public class OtherPaperBean implements Serializable {
    int havaPermission;
    boolean iscontinue;
    /**
     * The class is Serializable, so typeinfo and each element of topicinfo must hold serializable
     * values or serializing this bean fails.
     */
    Object typeinfo;
    /**
     * rid is a String here, while PaperBean keeps it as an int.
     */
    String rid;
    String usetime;
    List<QuestionCardBean> topicinfo;

    public int getHavaPermission() {
        return havaPermission;
    }

    public void setHavaPermission(int havaPermission) {
        this.havaPermission = havaPermission;
    }

    public boolean iscontinue() {
        return iscontinue;
    }

    public void setIscontinue(boolean iscontinue) {
        this.iscontinue = iscontinue;
    }

    public Object getTypeinfo() {
        return typeinfo;
    }

    public void setTypeinfo(Object typeinfo) {
        this.typeinfo = typeinfo;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getUsetime() {
        return usetime;
    }

    public void setUsetime(String usetime) {
        this.usetime = usetime;
    }

    public List<QuestionCardBean> getTopicinfo() {
        return topicinfo;
    }

    public void setTopicinfo(List<QuestionCardBean> topicinfo) {
        this.topicinfo = topicinfo;
    }

    @Override
    public String toString() {
        return "OtherPaperBean{" +
                "havaPermission=" + havaPermission +
                ", iscontinue=" + iscontinue +
                ", typeinfo=" + typeinfo +
                ", rid='" + rid + '\'' +
                ", usetime='" + usetime + '\'' +
                ", topicinfo=" + topicinfo +
                '}';
    }
}
