package cn.talraro.mokaokuaiji.questiontype.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.base.component.BackRecyclerView;
import cn.talraro.mokaokuaiji.base.net.BaseObserver;
import cn.talraro.mokaokuaiji.base.net.NetService;
import cn.talraro.mokaokuaiji.base.util.LogUtil;
import cn.talraro.mokaokuaiji.base.util.MapUtil;
import cn.talraro.mokaokuaiji.base.util.ToastUtil;
import cn.talraro.mokaokuaiji.base.view.BaseActivity;
import cn.talraro.mokaokuaiji.questioncard.view.QuestionCardActivity;
import cn.talraro.mokaokuaiji.questiontype.adapter.OnQuestionTypeCatalogItemClickListener;
import cn.talraro.mokaokuaiji.questiontype.adapter.QuestionTypeCatalogAdapter;
import cn.talraro.mokaokuaiji.questiontype.bean.QueTypeCatalogBean;
import cn.talraro.mokaokuaiji.questiontype.bean.QueTypePaperBean;
import cn.talraro.mokaokuaiji.questiontype.bean.QueTypePermissionBean;
import cn.talraro.mokaokuaiji.questiontype.component.RecyclerViewDivider;
import cn.talraro.mokaokuaiji.questiontype.presenter.IQuestionTypeCatalogPresenter;
import cn.talraro.mokaokuaiji.questiontype.presenter.QuestionTypeCatalogPresenter;
import cn.talraro.mokaokuaiji.record.bean.IncorrectBean;
import cn.talraro.mokaokuaiji.record.bean.IncorrectListBean;
import cn.talraro.mokaokuaiji.record.bean.IncorrectQueListBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class QuestionTypeCatalogActivity extends BaseActivity implements IQuestionTypeCatalogView, OnQuestionTypeCatalogItemClickListener {

    private PercentRelativeLayout mMyIncorrectLayout;
    private TextView mMyIncorrect;
    private TextView mMyIncorrectCount;
    private BackRecyclerView mRecyclerView;

    private IQuestionTypeCatalogPresenter mPresenter;

    /**
     * Stays "1" unless the Intent carries a "QuestionTypeModelId" extra.
     */
    private String questionType = "1";
    /**
     * Set from setCatalogAdapter; buildIntent walks it to mark the chosen item as practised.
     */
    private List<QueTypeCatalogBean> mQueTypeListItemBeanList;

    /**
     * Holds the most recently created count dialog; dismissDialog closes it on any single click.
     */
    private AlertDialog mSelectDialog;

    // Retries of a failed request, three at most before the base failure handling.
    private int mCountGetIncorrectList = 0;
    private int mCountGetAndGoQuestionCard = 0;

    /**
     * queNum0 stays 0 and is sent for the "always" option; queNum10 and queNum20 are reassigned on
     * every item tap in onClick.
     */
    private int queNum0 = 0;
    private int queNum10;
    private int queNum20;


    /**
     * questionItemId and mTitle hold the id and title of the last tapped item, read later by
     * singleClick and buildIntent.
     */
    private String questionItemId;
    private String mTitle;

    /**
     * Assigned in setCatalogAdapter; buildIntent calls notifyDataSetChanged on it after marking an
     * item.
     */
    QuestionTypeCatalogAdapter adapter;

    @Override
    protected void initView(View rootView, Intent intent) {
        mMyIncorrectLayout = $(R.id.question_type_catalog_incorrect_layout);
        mMyIncorrectLayout.setOnClickListener(this);
        mMyIncorrect = $(R.id.question_type_catalog_incorrect_title);
        mMyIncorrectCount = $(R.id.question_type_catalog_incorrect_count);
        mRecyclerView = $(R.id.question_type_set_recycler);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // A missing extra bundle leaves the default "1"; a bundle without the key also yields "1"
        // through the default of getString.
        if (intent != null && intent.getExtras() != null) {
            questionType = intent.getExtras().getString("QuestionTypeModelId", "1");
        }
    }

    @Override
    protected void toDo(Intent intent) {
        super.toDo(intent);

        // This runs after initView, so the presenter gets the type id read from the Intent.
        mPresenter = createPresenter(questionType);
        mPresenter.initData();
    }

    //此回调用来更新适配器
    @Override
    public void setCatalogAdapter(List<QueTypeCatalogBean> questionsList) {

        // The list reference is kept so that buildIntent can change docounts on the same beans the
        // adapter was given.
        mQueTypeListItemBeanList = questionsList;

        adapter = new QuestionTypeCatalogAdapter(questionsList, this);
        // Each call sets a fresh adapter and adds another divider decoration.
        mRecyclerView.setAdapter(adapter);

        //添加分割线
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.HORIZONTAL));
    }

    @Override
    protected int bindActivityLayout() {
        return R.layout.activity_questiontype_catelog;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.strQueTypePractice);
    }

    @Override
    public IQuestionTypeCatalogPresenter createPresenter(String questionType) {
        return new QuestionTypeCatalogPresenter(this, questionType);
    }


    @Override
    public void onItemClick(Object holder) {

    }

    @Override
    public void onClick(QueTypeCatalogBean queTypeItemBean) {

        // Without a login only a toast appears and no dialog is built.
        if (!App.isLogin()) {
            ToastUtil.show(getString(R.string.strNeedLogin));
        } else {

            // The id and title are stored now because the request is only sent later, when a count
            // is chosen in the dialog.
            questionItemId = queTypeItemBean.getId();
            mTitle = queTypeItemBean.getTitle();

            //创建视图
            View dialogView = this.getLayoutInflater().inflate(R.layout.component_question_number_select, null, false);

            TextView question10 =$(dialogView,R.id.tv_component_question_number_10);
            TextView question20 =$(dialogView,R.id.tv_component_question_number_20);
            TextView questionAlways =$(dialogView,R.id.tv_component_question_number_always);

            LogUtil.i("QueTypeCatalogBean modelId="+queTypeItemBean.getModelId());
            // ModelID 为 4、5、6 时可选 1 或 2 题，其余为 10 或 20 题
            if(TextUtils.equals(queTypeItemBean.getModelId(), "4")||TextUtils.equals(queTypeItemBean.getModelId(), "5")||TextUtils.equals(queTypeItemBean.getModelId(),"6")){
                // For a modelId of "5", the two buttons read 1 and 2 and queNum10, queNum20 become
                // 1 and 2; for a modelId of "1" they read 10 and 20.
                question10.setText("1");
                question20.setText("2");
                queNum10=1;
                queNum20=2;
                LogUtil.i("QueTypeCatalogBean modelId2="+queTypeItemBean.getModelId());
            }else{
                question10.setText("10");
                question20.setText("20");
                queNum10=10;
                queNum20=20;
                LogUtil.i("QueTypeCatalogBean modelId3="+queTypeItemBean.getModelId());

            }
            // All three options send their clicks to this activity, and singleClick tells them
            // apart by view id.
            question10.setOnClickListener(this);
            question20.setOnClickListener(this);
            questionAlways.setOnClickListener(this);

            // A new dialog is built on each tap; mSelectDialog always points to the latest one.
            mSelectDialog = new AlertDialog.Builder(QuestionTypeCatalogActivity.this).create();
            mSelectDialog.setView(dialogView);
            mSelectDialog.show();

        }

    }

    /**
     * X position of the last ACTION_DOWN; it is reset to mScreenWidth on ACTION_UP so that later
     * moves fail the left-edge test until a new press.
     */
    float recyclerViewDownX;

    /**
     * Events go to the RecyclerView only while isMoveRightReturn() is true and the gesture began
     * within 50 px of the left edge. A press at x=30 sends the down, the moves and the up to the
     * list; a press at x=200 sends them to super.onTouchEvent.
     */
    @Override
    public boolean onTouch(MotionEvent event) {
        // 在屏幕左侧边缘按下时，将事件交给RecyclerView处理
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            recyclerViewDownX = event.getX();
            if (isMoveRightReturn() && recyclerViewDownX < 50) {
                return mRecyclerView.onTouchEvent(event);
            }

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (isMoveRightReturn() && recyclerViewDownX < 50) {
                return mRecyclerView.onTouchEvent(event);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isMoveRightReturn() && recyclerViewDownX < 50) {
                // The reset happens before the up is forwarded, so the next gesture starts from a
                // value that is not near the edge.
                recyclerViewDownX = mScreenWidth;
                return mRecyclerView.onTouchEvent(event);
            }
            // The reset also happens when the gesture was not forwarded, so the stored x never
            // lasts beyond one gesture.
            recyclerViewDownX = mScreenWidth;
        }
        return super.onTouchEvent(event);
    }



    @Override
    protected void singleClick(View v) {
        // The dialog is closed before the switch, so any click, including the incorrect-record
        // entry, closes an open count dialog.
        super.singleClick(v);
        dismissDialog();
        switch (v.getId()) {
            case R.id.question_type_catalog_incorrect_layout:
                getIncorrectList();
                break;
            case R.id.tv_component_question_number_20:
                // The counts come from onClick; for a modelId of "4", this option sends 2.
                buildIntent(questionItemId, queNum20);
                break;
            case R.id.tv_component_question_number_10:
                buildIntent(questionItemId, queNum10);
                break;
            case R.id.tv_component_question_number_always:
                // Sends 0 as the count for the "always" option.
                buildIntent(questionItemId, queNum0);
                break;
            default:
                break;
        }
    }


    /**
     * Requests page 1 of type-1 incorrect records for the current course. A success resets the
     * retry counter, and a non-empty list yields one random record. For a list of 5, nextInt(5)
     * returns an index from 0 to 4.
     */
    private void getIncorrectList() {
        if (!App.isLogin()) {
            ToastUtil.show(getString(R.string.strNeedLogin));
        } else {
            Map<String, Object> map = MapUtil.buildMap();
            map.put("classid", App.sCourseId);
            map.put("page", 1);
            map.put("type", 1);

            Observable<IncorrectListBean> observable = NetService.getApiService().getUserIncorrect(map);
            NetService.subscribe(observable, new BaseObserver<IncorrectListBean>(this){
                @Override
                public void onSuccess(IncorrectListBean data) {
                    mCountGetIncorrectList = 0;
                    if (data != null&&data.getList()!=null && data.getList().size() > 0) {
                        List<IncorrectBean> incorrectBeanList = data.getList();
                        int i =new Random().nextInt(incorrectBeanList.size());
                        getAndGoQuestionCard(incorrectBeanList.get(i));
                    }else {
                        ToastUtil.show(getString(R.string.strNoData));
                    }
                }

                @Override
                public void onFail(String msg) {
                    // A failure sends the same request again, three times at most.
                    if (mCountGetIncorrectList <= 2) {
                        // The counter is checked before it is raised, so the values 0, 1 and 2
                        // each allow a resend. A success or the final failure puts it back to 0,
                        // so the next tap starts a fresh series.
                        mCountGetIncorrectList++;
                        getIncorrectList();
                    } else {
                        super.onFail(msg);
                        mCountGetIncorrectList = 0;
                    }
                }
            });

        }
    }


    /**
     * Loads the questions of one incorrect record and opens the answer card in record mode.
     */
    private void getAndGoQuestionCard(IncorrectBean bean) {
        Map<String, Object> map = MapUtil.buildMap();
        map.put("id", bean.getId());
        map.put("type", 1);

        Observable<IncorrectQueListBean> observable = NetService.getApiService().getIncorrectQue(map);
        // The retry path calls this method again with the same bean, so a retry repeats the
        // request for that record.
        NetService.subscribe(observable, new BaseObserver<IncorrectQueListBean>(this,false){
            @Override
            public void onSuccess(IncorrectQueListBean data) {
                mCountGetAndGoQuestionCard = 0;
                if (data != null&&data.getTopiclist()!=null && data.getTopiclist().size() > 0) {
                    // The questions are stored in App before the activity starts, because they are
                    // passed through App and not through the bundle.
                    App.mQuestionsList = data.getTopiclist();
                    Intent intent=new Intent(QuestionTypeCatalogActivity.this, QuestionCardActivity.class);
                    Bundle bundle = new Bundle();
                    // Marks the record entrance, unlike buildIntent, which sends
                    // "QuestionEntranceType" together with the qid.
                    bundle.putString("QuestionEntranceTitle", "QuestionEntranceRecord");
                    bundle.putString("OriginTitle", bean.getTitle());
                    bundle.putInt("QuestionPractiseMode", 267826);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else {
                    ToastUtil.show(getString(R.string.strNoData));
                }
            }

            @Override
            public void onFail(String msg) {
                // A failure resends the request with the same bean, three times at most.
                if (mCountGetAndGoQuestionCard <= 2) {
                    // This counter is separate from the incorrect-list counter, so each stage has
                    // its own retries.
                    mCountGetAndGoQuestionCard++;
                    getAndGoQuestionCard(bean);
                } else {
                    super.onFail(msg);
                    mCountGetAndGoQuestionCard = 0;
                }
            }
        });
    }

    /**
     * （按类型练习）生成试卷数据
     *
     * @param questionNum 练习题目数量
     */
    public void buildIntent(String questionItemId, final int questionNum) {

        // Runs two requests in a row. The permission request turns the item id into a qid, and the
        // questions request fetches questionNum questions for that qid and the current course.
        // Only when both return data does the answer card open.
        if (!App.isLogin()) {
            ToastUtil.show(R.string.strNeedLogin);
        } else {
            //获取权限数据
            Map<String, Object> getQueTypePermissionMap = MapUtil.buildMap();
            getQueTypePermissionMap.put("queid", questionItemId);

            Observable<QueTypePermissionBean> queTypePermissionObservable = (NetService.getApiService()).getQueTypePermission(getQueTypePermissionMap);
            NetService.subscribe(queTypePermissionObservable,
                    new BaseObserver<QueTypePermissionBean>(this) {
                        @Override
                        public void onSuccess(QueTypePermissionBean queTypePermissionBean) {
                            // A null bean, or a qid of "0" or of the text "null", means no paper
                            // can be built; only a toast is shown and no question request follows.
                            if (queTypePermissionBean == null || TextUtils.equals(queTypePermissionBean.getQid(), "0") || TextUtils.equals(queTypePermissionBean.getQid(), "null")) {
                                ToastUtil.show(getString(R.string.toastBuildPaperFailed));
                            } else {
                                LogUtil.i("buildIntent getQuestionNum=" + questionNum);

                                // Declared final so the inner observer can put the same qid into
                                // the bundle.
                                final String qid = queTypePermissionBean.getQid();

                                //获取试题数据,作为App.mQuestionsList
                                Map<String, Object> getQueTypeQuestionsMap = MapUtil.buildMap();
                                getQueTypeQuestionsMap.put("qid", qid);
                                getQueTypeQuestionsMap.put("classid", App.sCourseId);
                                // The count is the value chosen in the dialog: 0, 1, 2, 10 or 20.
                                getQueTypeQuestionsMap.put("num", questionNum);

                                Observable<QueTypePaperBean> queTypePaperObservable = (NetService.getApiService()).getQueTypeQuestions(getQueTypeQuestionsMap);
                                NetService.subscribe(queTypePaperObservable,
                                        new BaseObserver<QueTypePaperBean>(QuestionTypeCatalogActivity.this) {
                                            @Override
                                            public void onSuccess(QueTypePaperBean queTypePaperBean) {
                                                //防止后台返回空值
                                                if (queTypePaperBean == null || queTypePaperBean.getTopicList() == null || queTypePaperBean.getTopicList().size() <= 0) {
                                                    // An empty or missing topic list shows a toast and
                                                    // leaves App.mQuestionsList unchanged.
                                                    ToastUtil.show(getString(R.string.strNoData));
                                                } else {
                                                    // Set before startActivity because the answer card
                                                    // gets its questions from App.
                                                    App.mQuestionsList = queTypePaperBean.getTopicList();

                                                    //跳转至答题卡
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("QuestionEntranceTitle", "QuestionEntranceType");
                                                    bundle.putString("qid", qid);
                                                    //传入答题模式
                                                    bundle.putInt("QuestionPractiseMode", 267826);
                                                    Intent intent = new Intent(QuestionTypeCatalogActivity.this, QuestionCardActivity.class);
                                                    // mTitle is read when the response arrives, so it
                                                    // holds the title of the item tapped last.
                                                    bundle.putString("OriginTitle",mTitle);
                                                    intent.putExtras(bundle);
                                                    startActivity(intent);

                                                }

                                            }
                                        });

                                //试卷生成后即将该条目标记为已练习
                                for (QueTypeCatalogBean questionTypeItemBean : mQueTypeListItemBeanList) {
                                    // This loop runs as soon as the qid is known and does not wait
                                    // for the questions response. Only the first item with a
                                    // matching id and docounts 0 is set to 1; an item already at 1
                                    // or more is left as it is.
                                    if (TextUtils.equals(questionTypeItemBean.getId(), questionItemId) && questionTypeItemBean.getDocounts() == 0) {
                                        questionTypeItemBean.setDocounts(1);
                                        break;
                                    }
                                }
                                // The refresh runs even when no item changed, for example when the
                                // item was already practised.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
    }


    /**
     * 关闭Dialog
     */
    private void dismissDialog() {
        // The dialog exists only after an item tap, so it can be null; the isShowing check leaves
        // an already closed dialog alone.
        if (mSelectDialog != null && mSelectDialog.isShowing()) {
            mSelectDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        // Adds nothing to the base class's stop handling.
        super.onStop();
    }
}
