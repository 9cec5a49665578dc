package cn.talraro.mokaokuaiji.questioncard.bean;

/**
 * 每日一练交卷结果（get_daily_finish）: question count, correct count and answered count, each a
 * number in a String.
 */
public class SubmitPunchPaperBean {
    private String amount;
    private String correct;
    private String answers;

    public String getAmount() {
        return amount;
    }

    public String getCorrect() {
        return correct;
    }

    public String getAnswers() {
        return answers;
    }

    @Override
    public String toString() {
        return "SubmitPunchPaperBean{" +
                "amount='" + amount + '\'' +
                ", correct='" + correct + '\'' +
                ", answers='" + answers + '\'' +
                '}';
    }
}
