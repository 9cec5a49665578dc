package cn.talraro.mokaokuaiji.questioncard.view;

import android.graphics.Bitmap;
import android.os.Bundle;

import cn.talraro.mokaokuaiji.base.view.BaseFragment;
import cn.talraro.mokaokuaiji.questioncard.presenter.IQuestionCardPresenter;

import java.util.List;

/**
 * IQuestionCardView
 * <p>
 * QuestionCardView接口类
 *
 * @param <T> 题目类型
 */
public interface IQuestionCardView<T> {

    /**
     * 每日打卡：打卡试卷id
     */
    IQuestionCardPresenter createPresenter(String entrance, int practiseMode, int did, String title);

    /**
     * 做题记录
     */
    IQuestionCardPresenter createPresenter(String entrance, int practiseMode, String title);

    /**
     * 试卷：试卷id、rid和试卷来源站点
     */
    IQuestionCardPresenter createPresenter(String entrance, int practiseMode, String paperOrLevelId,
                                           String rId, String title, int origin);

    /**
     * 题型练习：题型id和题目数量
     */
    IQuestionCardPresenter createPresenter(String entrance, int practiseMode, String qId, int num,
                                           String title);

    /**
     * 章节：关卡id和rid
     */
    IQuestionCardPresenter createPresenter(String entrance, int practiseMode, String paperOrLevelId,
                                           String rId, String title);

    /**
     * 初始化界面
     */
    void resetView();

    /**
     * 设置 ViewPager是否可见
     *
     * @param visibility 可见mode
     */
    void setAnalysisViewPagerVisibility(int visibility);

    /**
     * 设置ViewPager中的各界面（Fragment）的适配器
     *
     * @param fragmentList 各界面的集合
     */
    void setAnalysisViewPagerAdapter(List<BaseFragment> fragmentList);

    /**
     * 设置ViewPager的当前页面位置的内容，用于对答案的显示
     *
     * @param answerText 答案内容
     */
    void setAnalysisAnswerText(String answerText);

    /**
     * 设置答案的可视状态
     *
     * @param visibility 可视状态
     */
    void setAnalysisAnswerVisibility(int visibility);

    /**
     * 获取ViewPager当前界面的 索引值
     *
     * @return 索引值
     */
    int getAnalysisViewPagerCurrentPage();

    /**
     * 设置题干图片的scrollview是否可见
     *
     * @param visibility 可见mode
     */
    void setImageScrollViewVisibility(int visibility);

    /**
     * 准备好下载题目的图片之后，显示图片
     *
     * @param bitmap 图片
     */
    void setItemImageViewImage(Bitmap bitmap);

    /**
     * 设置题干图片是否可见
     *
     * @param visibility 可见mode
     */
    void setItemImageViewVisibility(int visibility);

    /**
     * 设置答案图片的scrollview是否可见
     *
     * @param visibility 可见mode
     */
    void setAnswerImageScrollViewVisibility(int visibility);

    /**
     * 准备好下载题目的答案图片之后，显示图片
     *
     * @param bitmap 图片
     */
    void setAnswerImageViewImage(Bitmap bitmap);

    /**
     * 设置答案图片是否可见
     *
     * @param visibility 可见mode
     */
    void setAnswerImageViewVisibility(int visibility);

    /**
     * 设置单选布局的可视状态
     */
    void setSingleItemsVisibility(int visibility);

    /**
     * 设置默认情况下的显示文字
     *
     * @param items 选项文字
     */
    void setSingleItemsText(String[] items);

    /**
     * 选择用户默认已完成了的答案
     *
     * @param answer 用户已做答案
     */
    void setSingleItemsChecked(String answer);

    /**
     * 判断该单选项是否被选中
     *
     * @param checkedItem 选项编号
     * @return 是否选择了
     */
    boolean isSingleItemsChecked(int checkedItem);

    /**
     * 设置是否可用
     *
     * @param isEnabled  是否可用
     */
    void setSingleItemsEnabled(boolean isEnabled);

    /**
     * 检查单选题的答案
     *
     * @param userAnswer    用户答案
     * @param correctAnswer 正确答案
     */
    void checkSingleAnswer(String userAnswer, String correctAnswer);

    /**
     * 设置多选布局的可视状态
     */
    void setMultipleItemsVisibility(int visibility);

    /**
     * 设置默认情况下的显示文字
     *
     * @param items 选项文字
     */
    void setMultipleItemsText(String[] items);

    /**
     * 设置是否可用
     *
     * @param isEnabled  是否可用
     */
    void setMultipleItemsEnabled(boolean isEnabled);

    /**
     * 设置一个或多个选项选中
     *
     * @param answer 选项和答案
     */
    void setMultipleItemsChecked(String answer);

    /**
     * 判断选项A是否被选中
     *
     * @return 是否被选中
     */
    boolean isMultipleItemAChecked();

    /**
     * 判断选项B是否被选中
     *
     * @return 是否被选中
     */
    boolean isMultipleItemBChecked();

    /**
     * 判断选项C是否被选中
     *
     * @return 是否被选中
     */
    boolean isMultipleItemCChecked();

    /**
     * 判断选项D是否被选中
     *
     * @return 是否被选中
     */
    boolean isMultipleItemDChecked();

    /**
     * 判断选项E是否被选中
     *
     * @return 是否被选中
     */
    boolean isMultipleItemEChecked();

    /**
     * 判断选项F是否被选中
     *
     * @return 是否被选中
     */
    boolean isMultipleItemFChecked();

    /**
     * 判断选项G是否被选中
     *
     * @return 是否被选中
     */
    boolean isMultipleItemGChecked();

    /**
     * 判断选项H是否被选中
     *
     * @return 是否被选中
     */
    boolean isMultipleItemHChecked();

    /**
     * 清空所有已选的选项
     */
    void clearMultipleItemsChecked();

    /**
     * 检查多选题的答案
     *
     * @param userAnswer    用户答案
     * @param correctAnswer 正确答案
     */
    void checkMultipleAnswer(String userAnswer, String correctAnswer);

    /**
     * 设置判断题的可视状态
     */
    void setChoiceTrueFalseVisibility();

    /**
     * 设置题目答案
     *
     * @param answer 答案
     */
    void setChoiceTrueFalseChecked(String answer);

    /**
     * 判断该按钮是否被选中
     *
     * @param index 子控件位置
     * @return 是否被选择
     */
    boolean isChoiceTrueFalseChecked(int index);

    /**
     * 设置判断题是否可用
     *
     * @param isEnabled  是否可用
     */
    void setChoiceTrueFalseEnabled(boolean isEnabled);

    /**
     * 检查判断题的答案
     *
     * @param userAnswer    用户答案
     * @param correctAnswer 正确答案
     */
    void checkTrueFalseAnswer(String userAnswer, String correctAnswer);

    /**
     * 设置答案解析标题的显示
     *
     * @param items 标题内容
     */
    void setAnswerExplanationItem(String items);

    /**
     * 设置答案解析内容的可视状态
     *
     * @param visibility 可视状态
     */
    void setAnswerExplanationVisibility(int visibility);

    /**
     * 设置答案解析内容
     */
    void setAnswerExplanationText(String text);

    /**
     * 设置题目标题
     */
    void setQuestionTitle(String title);

    /**
     * 设置表格的显示
     *
     * @param tableData 表格数据
     */
    void setTableLayoutText(List<List<String>> tableData);

    /**
     * 设置题型ScrollView的可视状态
     *
     * @param visibility 可视状态
     */
    void setQuestionTypeScrollViewVisibility(int visibility);

    /**
     * 设置下一题按钮的选中状态
     *
     * @param isChecked  是否选中
     */
    void setNextButtonChecked(boolean isChecked);

    /**
     * 设置下一题按钮的文字
     *
     * @param resId 按钮的资源id
     */
    void setNextButtonText(int resId);

    /**
     * 设置下一题按钮的可用
     *
     * @param isEnabled  是否可用
     */
    void setNextButtonEnabled(boolean isEnabled);

    /**
     * 设置上一题按钮的文字
     *
     * @param resId 按钮的资源id
     */
    void setPreviousButtonText(int resId);

    /**
     * 设置上一题按钮的可用
     *
     * @param isEnabled  是否可用
     */
    void setPreviousButtonEnabled(boolean isEnabled);

    /**
     * 更新进度条
     *
     * @param questionIndex 进度条当前进度
     * @param questionCount 进度条总长度
     */
    void updateProgressBar(int questionIndex, int questionCount);

    /**
     * 结束当前Activity
     */
    void finishActivity();

    /**
     * 获取AnalysisAnswerFragment中的答案内容
     *
     * @return 答案内容
     */
    String getAnalysisEditText();

    /**
     * 设置AnalysisAnswerFragment，界面显示参考答案
     */
    void setAnalysisEditText(String text);

    /**
     * 启动ScoreActivity
     *
     * @param extras 启动参数
     */
    void startActivityToScoreActivity(Bundle extras);
}
