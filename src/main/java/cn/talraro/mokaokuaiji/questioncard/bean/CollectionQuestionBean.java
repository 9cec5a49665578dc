package cn.talraro.mokaokuaiji.questioncard.bean;

/**
 * 收藏题目的结果（get_collect_topic）. Only success or failure matters; no member is read.
 */
public class CollectionQuestionBean {
}
