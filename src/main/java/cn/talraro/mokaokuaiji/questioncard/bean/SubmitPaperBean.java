/*
 * Holds only the score, kept as a String, so it must be parsed before any numeric use.
 */
package cn.talraro.mokaokuaiji.questioncard.bean;

/**
 * 试卷交卷结果（get_practice_finish、get_exam_finish）: the score, 0..100.
 */
public class SubmitPaperBean {
    private String score;

    public String getScore() {
        return score;
    }

    @Override
    public String toString() {
        return "SubmitPaperBean{" +
                "score='" + score + '\'' +
                '}';
    }
}
