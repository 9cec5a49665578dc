/*
 * Holds a full paper together with one user's state: the paper's PapersInfoBean, user id, rid,
 * time used, a continue flag, question cards, the user's answers and a score count. It is a plain
 * bean with getters, setters and a toString. Unlike OtherPaperBean and PaperInfoBean, it does not
 * implement Serializable.
 */
package cn.talraro.mokaokuaiji.paper.bean;

import cn.talraro.mokaokuaiji.questioncard.bean.QuestionCardBean;

import java.util.List;

public class PaperBean {

    /**
     * userInfo and userAnswer are typed Object, so callers must cast them to whatever type was
     * stored.
     */
    Object userInfo;
    int uid;
    PapersInfoBean papersInfo;
    int objectivity;
    /**
     * rid is an int here but a String in PaperInfoBean, OtherPaperBean and PaperPermissionBean, so
     * comparing them needs a conversion.
     */
    int rid;
    String useTime;
    /**
     * isContinue is an int here, while OtherPaperBean has a boolean iscontinue.
     */
    int isContinue;
    List<QuestionCardBean> topicInfo;
    Object userAnswer;
    int userScoreCount;

    public Object getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(Object userInfo) {
        this.userInfo = userInfo;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public PapersInfoBean getPapersInfo() {
        return papersInfo;
    }

    public void setPapersInfo(PapersInfoBean papersInfo) {
        this.papersInfo = papersInfo;
    }

    public int getObjectivity() {
        return objectivity;
    }

    public void setObjectivity(int objectivity) {
        this.objectivity = objectivity;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public int getIsContinue() {
        return isContinue;
    }

    public void setIsContinue(int isContinue) {
        this.isContinue = isContinue;
    }

    public List<QuestionCardBean> getTopicInfo() {
        return topicInfo;
    }

    public void setTopicInfo(List<QuestionCardBean> topicInfo) {
        this.topicInfo = topicInfo;
    }

    public Object getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(Object userAnswer) {
        this.userAnswer = userAnswer;
    }

    public int getUserScoreCount() {
        return userScoreCount;
    }

    public void setUserScoreCount(int userScoreCount) {
        this.userScoreCount = userScoreCount;
    }

    @Override
    public String toString() {
        return "PaperBean{" +
                "userInfo=" + userInfo +
                ", uid=" + uid +
                ", papersInfo=" + papersInfo +
                ", objectivity=" + objectivity +
                ", rid=" + rid +
                ", useTime='" + useTime + '\'' +
                ", isContinue=" + isContinue +
                ", topicInfo=" + topicInfo +
                ", userAnswer=" + userAnswer +
                ", userScoreCount=" + userScoreCount +
                '}';
    }


}
