/*
 * Serializable wrapper holding a list of QuestionCardBean under the topiclist property; the list
 * is stored and returned as the same reference, with no copy.
 */
package cn.talraro.mokaokuaiji.record.bean;

import cn.talraro.mokaokuaiji.questioncard.bean.QuestionCardBean;

import java.io.Serializable;
import java.util.List;

public class CollectionBeanListBean implements Serializable {
	private static final long serialVersionUID = -6043483912822322348L;
	private List<QuestionCardBean> topiclist;

	public List<QuestionCardBean> getTopiclist() {
		return topiclist;
	}

	public void setTopiclist(List<QuestionCardBean> topiclist) {
		this.topiclist = topiclist;
	}
}
