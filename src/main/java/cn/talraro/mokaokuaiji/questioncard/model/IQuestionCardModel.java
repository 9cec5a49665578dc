/*
 * Contract for a question card model that keeps reading progress and answers keyed by question id,
 * submits them, and supplies question-related actions and type text.
 */
package cn.talraro.mokaokuaiji.questioncard.model;

public interface IQuestionCardModel {

    void saveProgress(int position);

    int readProgress();

    void saveAnswers(String questionId, String answers);

    String readAnswers(String questionId);

    void submitAll();

    boolean collectQuestion(String questionId);

    void clearAnswers();

    String getQuestionTypeText(String type);

    void submitAnswers(String questionId, String answers);
}
