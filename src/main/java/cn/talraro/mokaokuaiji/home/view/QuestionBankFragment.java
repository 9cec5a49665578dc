/*
 * Shows a two-column grid of question bank categories and, when one is tapped, fetches that
 * category's paper list and opens the paper catalog. The grid is filled at once from the bundled
 * questionbank.json. A network request then refills the same list in place if it returns items. A
 * tap runs goToExamPaper, which puts the fetched papers in the static App.sPaperAllBeanList for
 * the catalog screen and passes only classid and a source flag in the intent. Failed paper
 * requests are sent again, with the retry counter kept in a field.
 */
package cn.talraro.mokaokuaiji.home.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.base.net.BaseObserver;
import cn.talraro.mokaokuaiji.base.net.NetService;
import cn.talraro.mokaokuaiji.base.net.NetService2;
import cn.talraro.mokaokuaiji.base.util.BuildUtil;
import cn.talraro.mokaokuaiji.base.util.LogUtil;
import cn.talraro.mokaokuaiji.base.util.MapUtil;
import cn.talraro.mokaokuaiji.base.util.ToastUtil;
import cn.talraro.mokaokuaiji.base.view.BaseFragment;
import cn.talraro.mokaokuaiji.home.adapter.questionbank.QuestionBankAdapter;
import cn.talraro.mokaokuaiji.home.bean.questionbank.QuestionBankListItemBean;
import cn.talraro.mokaokuaiji.home.listener.questionbank.OnQuestionBankItemClickListener;
import cn.talraro.mokaokuaiji.paper.bean.PaperListBean;
import cn.talraro.mokaokuaiji.paper.view.PaperCatalogActivity;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * 题库
 */

public class QuestionBankFragment extends BaseFragment implements OnQuestionBankItemClickListener {
    private TextView mLoading;
    private RecyclerView mRecyclerView;
    /**
     * Backing list shared with mAdapter; it is cleared and refilled, never swapped for a new list,
     * so the adapter always holds the same instance.
     */
    private List<QuestionBankListItemBean> mQuesBankBeanList;
    private QuestionBankAdapter mAdapter;
    // Retries of a failed request, three at most before the base failure handling.
    private int mCountGoToExamPaper = 0;

    @Override
    protected int bindFragmentLayout() {
        return R.layout.fragment_question_bank;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        mLoading = $(v, R.id.que_bank_loading);
        mRecyclerView = $(v, R.id.rv_question_bank);
        GridLayoutManager layoutManager = new GridLayoutManager(getHoldingActivity(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        // Must run before getQuestionBankList, which writes into mQuesBankBeanList and notifies
        // mAdapter, both created here.
        buildQuestionBankBeanList();
        getQuestionBankList();
    }

    /**
     * 获取题库项
     */
    private void getQuestionBankList() {
        Map<String, Object> map = MapUtil.buildMap();
        Observable observable = NetService2.getApiService().getQueBankList(map);
        NetService2.subscribe(observable, new BaseObserver<List<QuestionBankListItemBean>>(getHoldingActivity(), false) {
            @Override
            public void onSuccess(List<QuestionBankListItemBean> questionBankBeans) {
                // A null or empty response leaves the bundled local items on screen.
                if (null != questionBankBeans && questionBankBeans.size() > 0) {
                    mQuesBankBeanList.clear();
                    mQuesBankBeanList.addAll(questionBankBeans);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onFail(String errMsg) {

            }

            @Override
            public void onException(ExceptionReason reason) {

            }
        });
    }

    /**
     * Builds the list and adapter from the bundled asset and hides the loading text straight away,
     * without waiting for the network result.
     */
    private void buildQuestionBankBeanList() {
        mQuesBankBeanList = BuildUtil.getQuestionBankBeans("questionbank.json");
        mAdapter = new QuestionBankAdapter(mQuesBankBeanList, this);
        mRecyclerView.setAdapter(mAdapter);
        mLoading.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(Object holder) {

    }

    @Override
    public void onClick(QuestionBankListItemBean item) {
        goToExamPaper(item);
    }

    /**
     * 获取试卷目录
     */
    private void goToExamPaper(final QuestionBankListItemBean bean) {
        Map<String, Object> getPaperListMap = MapUtil.buildMap();
        getPaperListMap.put("classid", bean.getClassid());
        // The request asks for num 20 from offset 0 with paperstype 0; the area comes from the
        // static App.sUserArea.
        getPaperListMap.put("num", 20);
        getPaperListMap.put("area", App.sUserArea);
        getPaperListMap.put("paperstype", 0);
        getPaperListMap.put("offset", 0);

        LogUtil.i("request question bank papers：" +
                "classid=" + bean.getClassid() +
                ";classname=" + bean.getClassname());
        Observable paperListObservable = NetService2.getApiService().getPaperList(getPaperListMap);
        NetService.subscribe(paperListObservable, new BaseObserver<PaperListBean>(getHoldingActivity()) {
            @Override
            public void onSuccess(PaperListBean data) {
                // A success resets the retry counter, so the next tap again gets its full three
                // retries.
                mCountGoToExamPaper = 0;
                if (null == data
                        || null == data.getList()
                        || data.getList().size() == 0) {
                    ToastUtil.show(getString(R.string.strNoData));
                    return;
                }

                // The catalog screen gets the papers through this static field, not the intent;
                // only the NetUrlOrigin flag 1 and classid travel as extras.
                App.sPaperAllBeanList = data.getList();
                Intent intent = new Intent(getHoldingActivity(), PaperCatalogActivity.class);
                intent.putExtra("NetUrlOrigin", 1);
                intent.putExtra("classid", bean.getClassid());
                startActivity(intent);
            }

            @Override
            public void onFail(String errMsg) {
                // This exact message gets the default fail handling at once. Any other failure
                // repeats the same request at once, three times at most before it.
                if (TextUtils.equals(errMsg, "列表为空!")) {
                    super.onFail(errMsg);
                    return;
                }
                // The counter values 0, 1 and 2 each pass, so a failing request is sent four times
                // in all: the first call plus three repeats. The fourth failure calls super.onFail
                // and resets the counter to 0.
                if (mCountGoToExamPaper <= 2) {
                    mCountGoToExamPaper++;
                    goToExamPaper(bean);
                } else {
                    super.onFail(errMsg);
                    mCountGoToExamPaper = 0;
                }
            }
        });
    }
}
