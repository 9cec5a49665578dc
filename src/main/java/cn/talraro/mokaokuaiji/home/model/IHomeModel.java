/*
 * Contract for reading and writing home-screen settings, implemented by HomeModel with preference
 * storage. Each setter pairs with a getter over the same stored value, and the exam-date flag is
 * kept per exam name.
 */
package cn.talraro.mokaokuaiji.home.model;

public interface IHomeModel {
	void setHasSetExamDate(String examName, boolean hasSetExamDate);

	boolean getHasSetExamDate(String examName);

	void setExamDate(String examDate);

	void setExamCity(String examCity);

	String getExamDate();

	String getExamCity();

	boolean isFirstBreakthrough();

	void setFirstBreakthrough(boolean isFirstBreakthrough);

	void setExamCourse(String examCourse);

	String getExamCourse();

	String getPunchMode();

	String getChapterTitle();
}
