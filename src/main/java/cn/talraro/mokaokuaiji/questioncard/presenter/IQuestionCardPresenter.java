package cn.talraro.mokaokuaiji.questioncard.presenter;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ScrollView;

import cn.talraro.mokaokuaiji.base.presenter.BasePresenter;

/**
 * IQuestionCardPresenter
 * <p>
 * QuestionCardPresenter接口类
 *
 * @param <T> 题目类型
 */
public abstract class IQuestionCardPresenter<T> extends BasePresenter {

    /**
     * 返回题库ID
     *
     * @return 返回题库ID
     */
    public abstract String getModelId();

    /**
     * 返回题目个数
     *
     * @return 返回题目个数
     */
    public abstract int getQuestionCount();

    /**
     * 返回进度
     *
     * @return 返回进度
     */
    public abstract int getProgress();

    /**
     * 返回题目ScrollView控件的可视状态
     *
     * @return 可视状态
     */
    public abstract int getQuestionFragmentScrollViewVisibility();

    /**
     * 设置进度
     *
     * @param questionIndex 当前显示题目的索引值
     */
    public abstract void setProgress(int questionIndex);

    /**
     * 获取题目ScrollView
     *
     * @return 返回题目ScrollView控件
     */
    public abstract ScrollView getQuestionFragmentScrollView();

    /**
     * 显示当前题目
     */
    public abstract void showQuestion();

    /**
     * 跳转至下一道题
     */
    public abstract void showNextQuestion();

    /**
     * 返回上一道题
     */
    public abstract void showPreviousQuestion();

    /**
     * 截屏
     *
     * @param toolBar              工具栏
     * @param fragmentImageScrollV 题目视图
     */
    public abstract void screenShot(Toolbar toolBar, ScrollView fragmentImageScrollV);

    public abstract void toDo();

    /**
     * 保存用户已做答案
     *
     * @param key     题目标识
     * @param content 题目的已完成答案
     */
    public abstract void saveAnswers(String key, String content);

    /**
     * 读取用户已做的答案
     *
     * @param key 题目标识
     * @return 用户已做的答案
     */
    public abstract String readAnswers(String key);

    /**
     * 设置二维码布局的可视状态
     *
     * @param visibility 传入View的常量值
     */
    public abstract void setQuestionFragmentQrCodeLayoutVisibility(int visibility);

    /**
     * 提交答案保存
     */
    public abstract void submitAnswers();

    /**
     * 提交试卷
     */
    public abstract void submitPaper();

    public abstract boolean collectQuestion();

    /**
     * Takes the Bundle handed on when the score screen is opened. IQuestionCardView declares a
     * method with the same name and parameter for the view side.
     */
    public abstract void startActivityToScoreActivity(Bundle startBundle);
}
