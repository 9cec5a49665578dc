package cn.talraro.mokaokuaiji.home.model;

import cn.talraro.mokaokuaiji.base.util.SpHelper;

public class HomeModel implements IHomeModel {

	private SpHelper mSpHelper;

	public HomeModel() {
		this.mSpHelper = SpHelper.getInstance();
	}

	@Override
	public void setHasSetExamDate(String examName, boolean hasSetExamDate) {
		// The key is the exam name followed by "hasSetExamDate", so each exam keeps its own flag,
		// e.g. "初级会计师hasSetExamDate".
		mSpHelper.put(examName + "hasSetExamDate", hasSetExamDate);
	}

	@Override
	public boolean getHasSetExamDate(String examName) {
		boolean r = false;
		try {
			Object re = mSpHelper.get(examName + "hasSetExamDate", false);
			// Parsing the text form turns any stored non-boolean value into false. Any exception
			// also leaves the result false.
			r = Boolean.parseBoolean(String.valueOf(re));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	public void setExamDate(String examDate) {
		mSpHelper.put("examDate", examDate);
	}

	@Override
	public void setExamCity(String examCity) {
		mSpHelper.put("examCity", examCity);
	}

	public String getExamDate() {
		// "19700101" is returned when no date was stored or reading fails.
		String r = "19700101";
		try {
			Object re = mSpHelper.get("examDate", "19700101");
			r = String.valueOf(re);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	@Override
	public String getExamCity() {
		String r = "19700101";
		try {
			Object re = mSpHelper.get("examCity", "");
			r = String.valueOf(re);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	@Override
	public boolean isFirstBreakthrough() {
		// This direct cast throws if the key holds a non-boolean value.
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
		// The stored value must be a String, or the cast throws. Missing keys return the default
		// shown.
		return (String) mSpHelper.get("examCourse", "初级会计师");
	}

	@Override
	public String getPunchMode() {
		// Reads the key "punchModeTitle", so writers must store the mode under that exact key.
		return (String) mSpHelper.get("punchModeTitle", "PunchModeUnknown");
	}

	@Override
	public String getChapterTitle() {
		return (String) mSpHelper.get("chapterTitle", "第一章 会计XX");
	}
}
