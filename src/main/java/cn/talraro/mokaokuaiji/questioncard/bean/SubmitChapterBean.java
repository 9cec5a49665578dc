/*
 * Holds a finished chapter's correct count as a String and its question count as an int.
 */
package cn.talraro.mokaokuaiji.questioncard.bean;

/**
 * 章节练习交卷结果（get_chapter_finish）. The client scores correct * 100 / topicNum.
 */
public class SubmitChapterBean {
    /**
     * A String, so it is parsed before scoring: "8" of 10 gives 8 * 100 / 10 = 80, and 7 of 9
     * truncates to 77.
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
        return "SubmitChapterBean{" +
                "correct='" + correct + '\'' +
                ", topicNum=" + topicNum +
                '}';
    }
}
