/*
 * Serializable wrapper for a list of DoneBean records, each of which HasDoneHolder can bind to one
 * row.
 */
package cn.talraro.mokaokuaiji.record.bean;

import java.io.Serializable;
import java.util.List;

public class DoneListBean implements Serializable{
	private static final long serialVersionUID = 1578904070325830172L;
	private List<DoneBean> list;

	public List<DoneBean> getList() {
		return list;
	}

	public void setList(List<DoneBean> list) {
		this.list = list;
	}

}
