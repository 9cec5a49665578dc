/*
 * Serializable data holder for one collected paper as the record list reads it, with every field
 * kept as a String, including the counts and the dateline. CollectionHolder shows only the title
 * and the dateline.
 */
package cn.talraro.mokaokuaiji.record.bean;

import java.io.Serializable;

public class CollectionBean implements Serializable{

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = -8071833214374566851L;


	private String className;
	private String papersId;
	private String title;
	private String examCount;
	private String viewCount;
	private String organId;
	private String kcurrency;
	/**
	 * Seconds since the epoch as a decimal string; CollectionHolder parses it with Long.parseLong
	 * and multiplies it by 1000.
	 */
	private String dateline;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getPapersId() {
		return papersId;
	}

	public void setPapersId(String papersId) {
		this.papersId = papersId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getExamCount() {
		return examCount;
	}

	public void setExamCount(String examCount) {
		this.examCount = examCount;
	}

	public String getViewCount() {
		return viewCount;
	}

	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}

	public String getOrganId() {
		return organId;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
	}

	public String getKcurrency() {
		return kcurrency;
	}

	public void setKcurrency(String kcurrency) {
		this.kcurrency = kcurrency;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
}
