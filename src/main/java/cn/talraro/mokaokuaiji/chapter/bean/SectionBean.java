/*
 * One level as read from data, with read-only getters; it implements Serializable so it can travel
 * in an Intent or a Bundle.
 */
package cn.talraro.mokaokuaiji.chapter.bean;

import java.io.Serializable;

/**
 * One level of a chapter, an item of ChapterBean's levelList.
 */
public class SectionBean implements Serializable {
    /**
     * A fixed id keeps serialized instances readable after the class changes, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 4188232306870364917L;

    /**
     * Counts such as topicNum and correct are strings, while percent, isFinish and rid are ints
     * and default to 0 when absent from the data.
     */
    private String levelId;
    // 关卡序号
    private String level;
    // 本关题量
    private String topicNum;
    // 答对题量
    private String correct;
    // 正确率，0..100
    private int percent;
    // 0 进行中，其他为已完成
    private int isFinish;
    /**
     * A string flag with no comment of its own; no code here reads its values.
     */
    private String isPass;
    // 做题记录id，0 表示未解锁
    private int rid;

    public String getLevelId() {
        return levelId;
    }

    public String getLevel() {
        return level;
    }

    public String getTopicNum() {
        return topicNum;
    }

    public String getCorrect() {
        return correct;
    }

    public int getPercent() {
        return percent;
    }

    public int getIsFinish() {
        return isFinish;
    }

    public String getIsPass() {
        return isPass;
    }

    public int getRid() {
        return rid;
    }

    @Override
    public String toString() {
        return "SectionBean{" +
                "levelId='" + levelId + '\'' +
                ", level='" + level + '\'' +
                ", topicNum='" + topicNum + '\'' +
                ", correct='" + correct + '\'' +
                ", percent=" + percent +
                ", isFinish=" + isFinish +
                ", isPass='" + isPass + '\'' +
                ", rid=" + rid +
                '}';
    }
}
