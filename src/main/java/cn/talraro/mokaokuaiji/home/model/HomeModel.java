/*
 * Stores home-screen settings in key-value preferences through the SpHelper singleton, taken once
 * in the constructor. Each setter writes one fixed key, except the exam-date flag, whose key is
 * built from the exam name. Each getter reads the same key with a default. Some getters catch any
 * read failure and fall back to a default, while others cast the stored value directly.
 */
package cn.talraro.mokaokuaiji.home.model;

import cn.talraro.mokaokuaiji.base.util.SpHelper;

public class HomeModel implements IHomeModel {

	private SpHelper mSpHelper;

	public HomeModel() {
		this.mSpHelper = SpHelper.getInstance();
	}

	@Override
	public void setHasSetExamDate(String examName, boolean hasSetExamDate) {
		// The exam name is prefixed to the key, so each exam keeps its own flag; for example,
		// examName "A" writes key "AhasSetExamDate".
		mSpHelper.put(examName + "hasSetExamDate", hasSetExamDate);
	}

	@Override
	public boolean getHasSetExamDate(String examName) {
		boolean result = false;
		try {
			Object stored = mSpHelper.get(examName + "hasSetExamDate", false);
			// Reading through String.valueOf and parseBoolean means a stored Boolean true or the
			// string "true" both read as true. Anything else, including null, reads as false.
			result = Boolean.parseBoolean(String.valueOf(stored));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setExamDate(String examDate) {
		mSpHelper.put("examDate", examDate);
	}

	@Override
	public void setExamCity(String examCity) {
		mSpHelper.put("examCity", examCity);
	}

	public String getExamDate() {
		String result = "19700101";
		try {
			Object stored = mSpHelper.get("examDate", "19700101");
			result = String.valueOf(stored);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public String getExamCity() {
		// The stored value, or "" when the key is absent, replaces this initial value. It is
		// returned only if the read throws.
		String result = "19700101";
		try {
			Object stored = mSpHelper.get("examCity", "");
			result = String.valueOf(stored);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean isFirstBreakthrough() {
		// Casts without a guard, so a non-Boolean value under this key throws ClassCastException
		// here instead of falling back to false.
		return (boolean) mSpHelper.get("isFirstBreakthrough", false);
	}

	@Override
	public void setFirstBreakthrough(boolean isFirstBreakthrough) {
		mSpHelper.put("isFirstBreakthrough", isFirstBreakthrough);
	}

	public void setExamCourse(String examCourse) {
		mSpHelper.put("examCourse", examCourse);
	}

	public String getExamCourse() {
		return (String) mSpHelper.get("examCourse", "初级会计师");
	}

	@Override
	public String getPunchMode() {
		return (String) mSpHelper.get("punchModeTitle", "PunchModeUnknown");
	}

	@Override
	public String getChapterTitle() {
		return (String) mSpHelper.get("chapterTitle", "第一章 会计XX");
	}
}
