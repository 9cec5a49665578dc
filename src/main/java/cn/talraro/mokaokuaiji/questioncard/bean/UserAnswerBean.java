package cn.talraro.mokaokuaiji.questioncard.bean;

/**
 * 用户答案. QuestionCardPresenter only declares a list of it; no member is read.
 */
public class UserAnswerBean {
}
