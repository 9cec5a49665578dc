/*
 * Serializable wrapper carrying the QuestionCardBean list named topiclist; the getter and setter
 * share the field directly, so callers edit the stored list.
 */
package cn.talraro.mokaokuaiji.record.bean;

import cn.talraro.mokaokuaiji.questioncard.bean.QuestionCardBean;

import java.io.Serializable;
import java.util.List;

public class DoneQueListBean implements Serializable{
	private static final long serialVersionUID = -5394432677466049784L;
	private List<QuestionCardBean> topiclist;

	public List<QuestionCardBean> getTopiclist() {
		return topiclist;
	}

	public void setTopiclist(List<QuestionCardBean> topiclist) {
		this.topiclist = topiclist;
	}
}
