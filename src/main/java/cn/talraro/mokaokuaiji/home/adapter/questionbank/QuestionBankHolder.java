/*
 * Holds one question-bank card's views, looked up once in the constructor, and writes an item's
 * class name and count into its two text views on setData.
 */
package cn.talraro.mokaokuaiji.home.adapter.questionbank;

import android.support.annotation.LayoutRes;
import android.support.percent.PercentRelativeLayout;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.adapter.BaseRecyclerViewHolder;
import cn.talraro.mokaokuaiji.home.bean.questionbank.QuestionBankListItemBean;

/**
 * 题库显示的RecyclerView.ViewHolder
 */

public class QuestionBankHolder extends BaseRecyclerViewHolder<QuestionBankListItemBean> {

	/**
	 * Package-private so QuestionBankAdapter can set its background and click listener directly.
	 */
	PercentRelativeLayout mQuestionLayout;
	private TextView mQuestionName;
	private TextView mQuestionNumber;

	public QuestionBankHolder(ViewGroup container, @LayoutRes int layoutResId) {
		super(container, layoutResId);
		mQuestionLayout = getView(R.id.prl_question_bank_layout);
		mQuestionName = getView(R.id.tv_question_bank_name);
		mQuestionNumber = getView(R.id.tv_question_bank_number);
	}

	@Override
	public void setData(QuestionBankListItemBean data) {
		mQuestionName.setText(data.getClassname());
		mQuestionNumber.setText(data.getNum());
	}
}
