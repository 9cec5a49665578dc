/*
 * Holds a finished question-type set's correct count as a String and its question count as an int.
 */
package cn.talraro.mokaokuaiji.questiontype.bean;

/**
 * 题型练习交卷结果（get_quetype_finish）. The client scores correct * 100 / topicNum.
 */
public class QueTypeSubmitPaperBean {
    /**
     * Parsed before scoring: "15" of 20 gives 15 * 100 / 20 = 75; int division drops any
     * remainder.
     */
    private String correct;
    private int topicNum;

    public String getCorrect() {
        return correct;
    }

    public int getTopicNum() {
        return topicNum;
    }

    @Override
    public String toString() {
        return "QueTypeSubmitPaperBean{" +
                "correct='" + correct + '\'' +
                ", topicNum=" + topicNum +
                '}';
    }
}
