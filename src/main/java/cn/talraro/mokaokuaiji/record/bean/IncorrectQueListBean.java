/*
 * Serializable holder of a QuestionCardBean topiclist.
 */
package cn.talraro.mokaokuaiji.record.bean;

import cn.talraro.mokaokuaiji.questioncard.bean.QuestionCardBean;

import java.io.Serializable;
import java.util.List;

public class IncorrectQueListBean implements Serializable{
	/**
	 * No serialVersionUID is declared, so Java derives one from the class shape, and member
	 * changes alter it.
	 */
	List<QuestionCardBean> topiclist;

	public List<QuestionCardBean> getTopiclist() {
		return topiclist;
	}

	public void setTopiclist(List<QuestionCardBean> topiclist) {
		this.topiclist = topiclist;
	}
}
