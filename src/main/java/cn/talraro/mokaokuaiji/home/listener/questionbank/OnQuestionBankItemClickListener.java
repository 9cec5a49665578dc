package cn.talraro.mokaokuaiji.home.listener.questionbank;

import cn.talraro.mokaokuaiji.base.listener.OnBaseRecyclerViewItemClickListener;
import cn.talraro.mokaokuaiji.home.bean.questionbank.QuestionBankListItemBean;

/**
 * 题库条目点击监听接口
 */
public interface OnQuestionBankItemClickListener extends OnBaseRecyclerViewItemClickListener {

    /**
     * 点击题库的回调方法
     *
     * @param question 题库条目
     */
    void onClick(QuestionBankListItemBean question);

}
