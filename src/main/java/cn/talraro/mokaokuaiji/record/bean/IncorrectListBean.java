/*
 * Serializable wrapper for a list of IncorrectBean records, each of which IncorrectHolder can bind
 * to one list row.
 */
package cn.talraro.mokaokuaiji.record.bean;

import java.io.Serializable;
import java.util.List;

public class IncorrectListBean implements Serializable {
	private static final long serialVersionUID = 731044342887688650L;
	private List<IncorrectBean> list;

	public List<IncorrectBean> getList() {
		return list;
	}

	public void setList(List<IncorrectBean> list) {
		this.list = list;
	}
}
