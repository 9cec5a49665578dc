package cn.talraro.mokaokuaiji.questioncard.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.util.LogUtil;
import cn.talraro.mokaokuaiji.base.view.BaseFragment;

/**
 * AnalysisAnswerFragment
 * <p>
 * 显示验证答案的Fragment，属于ViewPager中的一个界面
 */
public class AnalysisAnswerFragment extends BaseFragment {

    // 获取EditText控件
    EditText mAnswerEditText;
    // 答案内容
    private String mAnswer;
    // 当前页面的ID
    private String mId;

    @Override
    protected int bindFragmentLayout() {
        return R.layout.component_analysis_answer;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // 获取EditText控件
        mAnswerEditText = $(view, R.id.et_analysis_answer);
        LogUtil.i("initView AnalysisAnswerFragment");
    }

    /**
     * Each call makes a new page, so every question's answer page keeps its own answer.
     */
    public static AnalysisAnswerFragment newInstance() {
        return new AnalysisAnswerFragment();
    }

    public void updateData(String id, String answer) {
        // 获取答案内容
        mAnswer = answer;
        // 获取页面ID
        mId = id;
    }

    /**
     * The stored answer is written into the EditText on every start, so updateData must run before
     * onStart. mAnswerEditText is only assigned in initView, which must already have run.
     */
    @Override
    public void onStart() {
        super.onStart();
        // 显示答案内容
        mAnswerEditText.setText(mAnswer);
    }
}
