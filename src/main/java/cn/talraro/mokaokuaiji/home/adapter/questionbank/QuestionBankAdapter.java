/*
 * Feeds question-bank cards into a RecyclerView, inflating component_question_bank_card for each
 * holder. On each bind it lets the base class bind the item, then hooks the card layout's click to
 * pass that position's QuestionBankListItemBean to the listener. That listener must be an
 * OnQuestionBankItemClickListener. Finally it gives the card one of ten background drawables
 * chosen by position, so the colours repeat every ten rows.
 */
package cn.talraro.mokaokuaiji.home.adapter.questionbank;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.adapter.BaseRecyclerViewAdapter;
import cn.talraro.mokaokuaiji.base.listener.OnBaseRecyclerViewItemClickListener;
import cn.talraro.mokaokuaiji.home.bean.questionbank.QuestionBankListItemBean;
import cn.talraro.mokaokuaiji.home.listener.questionbank.OnQuestionBankItemClickListener;

import java.util.List;

/**
 * 题库显示的RecyclerView.Adapter
 *
 */

public class QuestionBankAdapter extends BaseRecyclerViewAdapter<QuestionBankListItemBean, QuestionBankHolder> {

	public QuestionBankAdapter(List<QuestionBankListItemBean> dataList, @Nullable OnBaseRecyclerViewItemClickListener listener) {
		super(dataList, listener);
	}

	@Override
	public QuestionBankHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new QuestionBankHolder(parent, R.layout.component_question_bank_card);
	}

	@Override
	public void onBindViewHolder(QuestionBankHolder holder, final int position) {
		super.onBindViewHolder(holder, position);
		// The click is attached to mQuestionLayout rather than itemView, so only taps on the card
		// layout report. position is the index at bind time.
		holder.mQuestionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((OnQuestionBankItemClickListener) listener).onClick(dataList.get(position));
			}
		});
		// The remainder cycles through ten backgrounds. Position 0 gives background_01 and 9 gives
		// background_10; 10 wraps back to background_01, and 23 gives 3, so background_04. Because
		// positions are non-negative, the remainder lies in 0–9 and a case always matches. A
		// recycled holder therefore never keeps the previous row's background.
		int i = position % 10;
		switch (i) {
			case 0:
				holder.mQuestionLayout.setBackgroundResource(R.drawable.question_bank_background_01);
				break;
			case 1:
				holder.mQuestionLayout.setBackgroundResource(R.drawable.question_bank_background_02);
				break;
			case 2:
				holder.mQuestionLayout.setBackgroundResource(R.drawable.question_bank_background_03);
				break;
			case 3:
				holder.mQuestionLayout.setBackgroundResource(R.drawable.question_bank_background_04);
				break;
			case 4:
				holder.mQuestionLayout.setBackgroundResource(R.drawable.question_bank_background_05);
				break;
			case 5:
				holder.mQuestionLayout.setBackgroundResource(R.drawable.question_bank_background_06);
				break;
			case 6:
				holder.mQuestionLayout.setBackgroundResource(R.drawable.question_bank_background_07);
				break;
			case 7:
				holder.mQuestionLayout.setBackgroundResource(R.drawable.question_bank_background_08);
				break;
			case 8:
				holder.mQuestionLayout.setBackgroundResource(R.drawable.question_bank_background_09);
				break;
			case 9:
				holder.mQuestionLayout.setBackgroundResource(R.drawable.question_bank_background_10);
				break;
		}
	}

}
