/*
 * Holds a level's title, its level id and its list of question cards, exposed through getters
 * only.
 */
package cn.talraro.mokaokuaiji.chapter.bean;

import cn.talraro.mokaokuaiji.questioncard.bean.QuestionCardBean;

import java.util.List;

/**
 * 章节关卡的题目（get_chapter_exam、get_chapter_view_answer）
 */
public class ChapterQuestionBean {
    private String title;
    private String levelId;
    private List<QuestionCardBean> topicList;

    public String getTitle() {
        return title;
    }

    public String getLevelId() {
        return levelId;
    }

    /**
     * Returns the stored list itself, so changes a caller makes show up in this bean; it is null
     * when the list was never set.
     */
    public List<QuestionCardBean> getTopicList() {
        return topicList;
    }

    @Override
    public String toString() {
        return "ChapterQuestionBean{" +
                "title='" + title + '\'' +
                ", levelId='" + levelId + '\'' +
                ", topicList=" + topicList +
                '}';
    }
}
