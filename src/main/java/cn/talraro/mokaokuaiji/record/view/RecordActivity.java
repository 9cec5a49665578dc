/*
 * Shows one of three user record lists, chosen by the integer extra UserRecord (0 finished papers,
 * 1 wrong questions, 2 collected papers). Each list comes from a static App field, and load-more
 * appends to it page by page. Tapping an item, or the random button in modes 1 and 2, fetches that
 * record's questions through NetService, stores them in App.mQuestionsList and opens
 * QuestionCardActivity. Collected papers take two chained requests: a permission check that yields
 * an rid, then the question fetch. Each detail request retries itself from onFail with its own
 * counter, and onDestroy clears the static lists.
 */
package cn.talraro.mokaokuaiji.record.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.base.component.BackLoadMoreRecyclerView;
import cn.talraro.mokaokuaiji.base.component.LoadMoreRecyclerView;
import cn.talraro.mokaokuaiji.base.component.RecyclerViewDivider;
import cn.talraro.mokaokuaiji.base.net.BaseObserver;
import cn.talraro.mokaokuaiji.base.net.NetService;
import cn.talraro.mokaokuaiji.base.util.DrawableUtil;
import cn.talraro.mokaokuaiji.base.util.LogUtil;
import cn.talraro.mokaokuaiji.base.util.MapUtil;
import cn.talraro.mokaokuaiji.base.util.ToastUtil;
import cn.talraro.mokaokuaiji.base.view.BaseActivity;
import cn.talraro.mokaokuaiji.paper.bean.PaperBean;
import cn.talraro.mokaokuaiji.paper.bean.PaperPermissionBean;
import cn.talraro.mokaokuaiji.questioncard.view.QuestionCardActivity;
import cn.talraro.mokaokuaiji.record.adapter.CollectionAdapter;
import cn.talraro.mokaokuaiji.record.adapter.HasDoneAdapter;
import cn.talraro.mokaokuaiji.record.adapter.IncorrectAdapter;
import cn.talraro.mokaokuaiji.record.bean.CollectionBean;
import cn.talraro.mokaokuaiji.record.bean.CollectionListBean;
import cn.talraro.mokaokuaiji.record.bean.DoneBean;
import cn.talraro.mokaokuaiji.record.bean.DoneListBean;
import cn.talraro.mokaokuaiji.record.bean.DoneQueListBean;
import cn.talraro.mokaokuaiji.record.bean.IncorrectBean;
import cn.talraro.mokaokuaiji.record.bean.IncorrectListBean;
import cn.talraro.mokaokuaiji.record.bean.IncorrectQueListBean;
import cn.talraro.mokaokuaiji.record.listener.OnCollectionItemClickListener;
import cn.talraro.mokaokuaiji.record.listener.OnDoneItemClickListener;
import cn.talraro.mokaokuaiji.record.listener.OnIncorrectItemClickListener;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 记录Activity，包括 完成的卷子、错题集、收藏集
 */

public class RecordActivity extends BaseActivity implements LoadMoreRecyclerView.LoadingListener
        , OnCollectionItemClickListener, OnIncorrectItemClickListener, OnDoneItemClickListener {

    private TextView tvRecordRandom;
    private BackLoadMoreRecyclerView mRecyclerView;

    /**
     * 0 is finished papers, 1 is wrong questions and 2 is collected papers. It is read from the
     * intent before anything else in initView uses it. Any other value sets no adapter and no
     * title text.
     */
    private int mRecordMode;

    /**
     * This is the same object as App.sDoneBeanList, not a copy, so loadMoreDone's addAll also
     * grows the App list. The wrong-question and collection lists below work the same way, and
     * only the list for the current mode is ever assigned.
     */
    private List<DoneBean> mDoneBeanList;
    private IncorrectAdapter mIncorrectAdapter;
    private HasDoneAdapter mDoneAdapter;
    private List<IncorrectBean> mIncorrectBeanList;
    private CollectionAdapter mCollectionAdapter;
    private List<CollectionBean> mCollectionBeanList;

    /**
     * Page number sent by the next load-more request. It grows by one only after a page that has
     * rows, so an empty or failed page is asked for again next time.
     */
    private int page = 2;

    // Retries of a failed request, three at most before the base failure handling.
    private int mCountGetCollectionPaper = 0;
    /**
     * Each counter goes back to 0 on success and after the final failure, so the next tap starts
     * with the full number of retries.
     */
    private int mCountGetCollectionQuestions = 0;
    private int mCountGetIncorrectQuestions = 0;
    private int mCountGetDoneQuestions = 0;

    @Override
    protected int bindActivityLayout() {
        return R.layout.activity_record;
    }

    @Override
    protected void initView(View view, Intent intent) {
        initIntent(intent);
        tvRecordRandom = $(R.id.record_random);
        int normalColor = getResources().getColor(R.color.colorWhite);
        // The same colour is passed for both states, so the icon is white either way. It is then
        // sized as a square whose side is dimenRecordRandomDrawableSize before being set as the
        // left drawable.
        Drawable drawable = DrawableUtil.tintDrawable(getApplicationContext(), normalColor, normalColor, R.drawable.record_random, R.drawable.record_random);
        drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dimenRecordRandomDrawableSize)
                , (int) getResources().getDimension(R.dimen.dimenRecordRandomDrawableSize));
        tvRecordRandom.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // Finished papers have no random pick, so in mode 0 the button is hidden and gets no
        // listener. Every other mode, unknown values included, keeps it clickable.
        if (mRecordMode == 0) {
            tvRecordRandom.setVisibility(View.GONE);
        } else {
            tvRecordRandom.setOnClickListener(this);
        }
        mRecyclerView = $(R.id.record_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(RecordActivity.this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // Only load-more is used on this list; onRefresh below has no body.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingListener(this);
        // setAdapter needs mRecyclerView and mRecordMode already set, and
        // initToolbarTitleAndButtonText writes to tvRecordRandom, so both calls must come after
        // the lookups above.
        setAdapter();
        initToolbarTitleAndButtonText();
    }

    private void initIntent(Intent intent) {
        if (intent != null) {
            // A missing extra gives 0. A null intent leaves the field at its default of 0 as well,
            // so both cases show finished papers.
            mRecordMode = intent.getIntExtra("UserRecord", 0);
        }
    }

    private void setAdapter() {
        // Binds the adapter for the current mode to the list taken from App. Passing this as the
        // listener sends item taps to the onClick overloads further down.
        switch (mRecordMode) {
            case 0:
                mDoneBeanList = App.sDoneBeanList;
                mDoneAdapter = new HasDoneAdapter(mDoneBeanList, this);
                mRecyclerView.setAdapter(mDoneAdapter);
                break;
            case 1:
                mIncorrectBeanList = App.sIncorrectBeanList;
                mIncorrectAdapter = new IncorrectAdapter(mIncorrectBeanList, this);
                mRecyclerView.setAdapter(mIncorrectAdapter);
                break;
            case 2:
                mCollectionBeanList = App.sCollectionBeanList;
                mCollectionAdapter = new CollectionAdapter(mCollectionBeanList, this);
                mRecyclerView.setAdapter(mCollectionAdapter);
                break;
            default:
                break;
        }
        // The divider is added in every mode, even when no adapter was set.
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.HORIZONTAL, R.drawable.shape_recycler_divider));
    }

    /***
     * 根据传递进来的模式
     * 初始化标题栏信息
     * 和
     * 各个按钮的文字
     */
    private void initToolbarTitleAndButtonText() {
        switch (mRecordMode) {
            case 0:
                // Mode 0 sets no button text because the button is hidden.
                mToolbarTitle.setText(getString(R.string.strHasDone));
                break;
            case 1:
                mToolbarTitle.setText(getString(R.string.strIncorrectSet));
                tvRecordRandom.setText(getString(R.string.strRandomIncorrect));
                break;
            case 2:
                mToolbarTitle.setText(getString(R.string.strCollection));
                tvRecordRandom.setText(getString(R.string.strRandomCollection));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Sends the scroll-end event to the request for the current mode; an unknown mode loads
        // nothing.
        switch (mRecordMode) {
            case 0:
                loadMoreDone();
                break;
            case 1:
                loadMoreIncorrect();
                break;
            case 2:
                loadMoreCollection();
                break;
            default:
                break;
        }
    }

    /***
     * 加载更多用户收藏的试卷
     */
    private void loadMoreCollection() {
        Map<String, Object> map = MapUtil.buildMap();
        map.put("classid", App.sCourseId);
        // The request carries the course id from App and the current page.
        map.put("page", page);
        Observable observable = NetService.getApiService().getUserCollection(map);
        NetService.subscribe(observable, new BaseObserver<CollectionListBean>(this, false) {
            @Override
            public void onSuccess(CollectionListBean data) {
                // loadMoreComplete runs before the data check, so the footer stops whether or not
                // rows arrived.
                mRecyclerView.loadMoreComplete();
                if (data != null && data.getList() != null && data.getList().size() > 0) { // 如果有数据
                    mCollectionBeanList.addAll(data.getList());
                    mCollectionAdapter.notifyDataSetChanged();
                    // Example: page 2 returns 10 rows, so the next call asks for page 3. An empty
                    // reply keeps page 2 and only shows a toast.
                    page++;
                } else {
                    ToastUtil.show(getString(R.string.strNoData));
                }
            }

            @Override
            public void onError(Throwable e) {
                // Base failure handling runs first, then the footer is released.
                super.onError(e);
                mRecyclerView.loadMoreComplete();
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                // The footer is released on a server-reported failure too, matching onError.
                mRecyclerView.loadMoreComplete();
            }
        });
    }

    /***
     * 加载更多错题集
     */
    private void loadMoreIncorrect() {
        Map<String, Object> map = MapUtil.buildMap();
        map.put("classid", App.sCourseId);
        map.put("page", page);
        // type 1 selects the wrong-question list; loadMoreDone sends 0 to the done endpoint.
        map.put("type", 1);
        Observable observable = NetService.getApiService().getUserIncorrect(map);
        NetService.subscribe(observable, new BaseObserver<IncorrectListBean>(this, false) {
            @Override
            public void onSuccess(IncorrectListBean data) {
                mRecyclerView.loadMoreComplete();
                if (data != null && data.getList() != null && data.getList().size() > 0) { // 如果有数据
                    mIncorrectBeanList.addAll(data.getList());
                    mIncorrectAdapter.notifyDataSetChanged();
                    page++;
                } else {
                    ToastUtil.show(getString(R.string.strNoData));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mRecyclerView.loadMoreComplete();
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                mRecyclerView.loadMoreComplete();
            }
        });
    }

    /***
     * 加载更多已完成的试卷
     */
    private void loadMoreDone() {
        // Same flow as loadMoreCollection, appending to the finished-paper list and adapter.
        Map<String, Object> map = MapUtil.buildMap();
        map.put("classid", App.sCourseId);
        map.put("page", page);
        map.put("type", 0);
        Observable observable = NetService.getApiService().getUserDone(map);
        NetService.subscribe(observable, new BaseObserver<DoneListBean>(this, false) {
            @Override
            public void onSuccess(DoneListBean data) {
                mRecyclerView.loadMoreComplete();
                if (data != null && data.getList() != null && data.getList().size() > 0) { // 如果有数据
                    mDoneBeanList.addAll(data.getList());
                    mDoneAdapter.notifyDataSetChanged();
                    page++;
                } else {
                    ToastUtil.show(getString(R.string.strNoData));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mRecyclerView.loadMoreComplete();
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                mRecyclerView.loadMoreComplete();
            }
        });
    }

    /**
     * No body: taps on records reach the typed onClick methods below instead.
     */
    @Override
    public void onItemClick(Object holder) {

    }

    @Override
    protected void singleClick(View view) {
        // The base class handles the click first, then the id decides what to run.
        super.singleClick(view);
        switch (view.getId()) {
            case R.id.record_random:
                randomRecord();
                break;
            default:
                break;
        }
    }

    /***
     * 随机一个记录
     */
    private void randomRecord() {
        // Mode 0 falls to default, and its button is hidden anyway.
        switch (mRecordMode) {
            case 1:
                randomIncorrect();
                break;
            case 2:
                randomCollection();
                break;
            default:
                break;
        }
    }

    /** 收藏集模式下，随机一张收藏试卷 */
    private void randomCollection() {
        // The null check covers a list that was never assigned in this mode; an empty list also
        // gets the no-data toast.
        if (mCollectionBeanList != null && mCollectionBeanList.size() > 0) {
            Random random = new Random();
            // nextInt(size) gives 0 to size - 1. With 5 collected papers the index is 0 to 4, so
            // any item can be picked.
            int i = random.nextInt(mCollectionBeanList.size());
            CollectionBean bean = mCollectionBeanList.get(i);
            getCollectionPaper(bean.getPapersId(), bean.getTitle());
        } else {
            ToastUtil.show(R.string.strNoData);
        }
    }

    /*** 开始收藏集模式 */
    private void getCollectionPaper(String paperId, String title) {
        Map<String, Object> getPaperPermissionMap = MapUtil.buildMap();
        getPaperPermissionMap.put("papersid", paperId);
        // First step for a collected paper: the permission check must return an rid before any
        // questions can be fetched.
        Observable checkPaperPermissionObservable = NetService.getApiService().checkPaperPermission(getPaperPermissionMap);
        NetService.subscribe(checkPaperPermissionObservable, new BaseObserver<PaperPermissionBean>(this) {
            @Override
            public void onSuccess(PaperPermissionBean paperPermissionBean) {
                // Success resets the retry count, even when the result below is rejected.
                mCountGetCollectionPaper = 0;
                // A null bean or an rid of "0" ends the flow with a toast, and no question request
                // is made.
                if (paperPermissionBean == null || TextUtils.equals(paperPermissionBean.getRid(), "0")) {
                    ToastUtil.show(getString(R.string.toastBuildPaperFailed));
                } else {
                    // 267158 is passed as the practise mode. It is not 267826, so
                    // getCollectionQuestions adds iscontinue=1 and forwards 267158 in the bundle.
                    getCollectionQuestions(paperId, paperPermissionBean.getRid(), 267158, title);
                }
            }

            @Override
            public void onFail(String msg) {
                // On failure the same request is sent again with the same arguments, three times
                // at most, and then the failure shows.
                if (mCountGetCollectionPaper <= 2) {
                    mCountGetCollectionPaper++;
                    // Each retry subscribes a new observer; the count survives because it lives in
                    // the activity field, not in the observer.
                    getCollectionPaper(paperId, title);
                } else {
                    super.onFail(msg);
                    mCountGetCollectionPaper = 0;
                }
            }
        });
    }

    /*** 收藏集模式下，获取试卷的题目 */
    private void getCollectionQuestions(String paperId, String rId, int practiseMode, String title) {
        Map<String, Object> getPaperQuestionsMap = MapUtil.buildMap();
        getPaperQuestionsMap.put("papersid", paperId);
        getPaperQuestionsMap.put("rid", rId);
        // From getCollectionPaper the mode is always 267158, so this branch always runs there and
        // iscontinue is sent.
        if (practiseMode != 267826) {
            getPaperQuestionsMap.put("iscontinue", 1);
        }
        LogUtil.i("collection PaperId=" + paperId + ";Rid=" + rId);
        Observable getPaperQuestionsObservable = NetService.getApiService().getPaperQuestions(getPaperQuestionsMap);
        NetService.subscribe(getPaperQuestionsObservable, new BaseObserver<PaperBean>(this) {
            @Override
            public void onSuccess(PaperBean paperBean) {
                mCountGetCollectionQuestions = 0;
                // An empty topic list counts as no data, so QuestionCardActivity only opens with
                // at least one question.
                if (paperBean == null || paperBean.getTopicInfo() == null || paperBean.getTopicInfo().size() <= 0) {
                    ToastUtil.show(getString(R.string.strNoData));
                } else {

                    // The question list goes into the shared static App field, while the bundle
                    // carries only ids, title and mode values.
                    App.mQuestionsList = paperBean.getTopicInfo();
                    LogUtil.i("collection question size=" + paperBean.getTopicInfo().size());
                    Intent intent = new Intent(RecordActivity.this, QuestionCardActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("papersid", paperId);
                    bundle.putString("rid", rId);
                    // usetime "0" and NetUrlOrigin 0 are fixed for this entry, unlike the record
                    // entries, which send neither.
                    bundle.putString("usetime", "0");
                    bundle.putString("OriginTitle", title);
                    bundle.putInt("QuestionPractiseMode", practiseMode);
                    bundle.putInt("NetUrlOrigin", 0);
                    bundle.putString("QuestionEntranceTitle", "QuestionEntrancePaper");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void onFail(String msg) {
                // On failure the same request is sent again with the same paper, rid, mode and
                // title, three times at most, and then the failure shows.
                if (mCountGetCollectionQuestions <= 2) {
                    mCountGetCollectionQuestions++;
                    getCollectionQuestions(paperId, rId, practiseMode, title);
                } else {
                    super.onFail(msg);
                    mCountGetCollectionQuestions = 0;
                }
            }
        });
    }


    /***
     * 错题集模式下
     * 随机一道错题
     */
    private void randomIncorrect() {
        // Only called in mode 1, where mIncorrectBeanList is assigned; an empty list shows the
        // no-data toast.
        if (mIncorrectBeanList != null && mIncorrectBeanList.size() > 0) {
            Random random = new Random();
            int i = random.nextInt(mIncorrectBeanList.size());
            IncorrectBean bean = mIncorrectBeanList.get(i);
            getIncorrectQuestions(bean);
        } else {
            ToastUtil.show(R.string.strNoData);
        }
    }

    /***
     * 开始练习选定的 错题
     */
    private void getIncorrectQuestions(IncorrectBean bean) {
        Map<String, Object> map = MapUtil.buildMap();
        // The record id and type 1 select the wrong-question detail; getDoneQuestions sends type 0
        // to its own endpoint.
        map.put("id", bean.getId());
        map.put("type", 1);
        Observable observable = NetService.getApiService().getIncorrectQue(map);
        NetService.subscribe(observable, new BaseObserver<IncorrectQueListBean>(this) {
            @Override
            public void onSuccess(IncorrectQueListBean data) {
                mCountGetIncorrectQuestions = 0;
                if (data == null || data.getTopiclist() == null || data.getTopiclist().size() <= 0) {
                    ToastUtil.show(getString(R.string.strNoData));
                } else {
                    // The topics are stored in App before the activity starts, as on the
                    // collection path.
                    App.mQuestionsList = data.getTopiclist();
                    Intent intent = new Intent(RecordActivity.this, QuestionCardActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("QuestionEntranceTitle", "QuestionEntranceRecord");
                    bundle.putString("OriginTitle", bean.getTitle());
                    // Both record paths send 267826 as the mode and the record's title. They add
                    // no papersid or rid, unlike the collection path.
                    bundle.putInt("QuestionPractiseMode", 267826);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void onFail(String msg) {
                // On failure the same request is sent again with the same bean, three times at
                // most, and then the failure shows.
                if (mCountGetIncorrectQuestions <= 2) {
                    mCountGetIncorrectQuestions++;
                    // Only onFail retries; onError is not overridden, so errors go straight to
                    // BaseObserver's own handling.
                    getIncorrectQuestions(bean);
                } else {
                    super.onFail(msg);
                    mCountGetIncorrectQuestions = 0;
                }
            }
        });
    }

    /***
     * 练习 完成过的试卷
     */
    private void getDoneQuestions(DoneBean bean) {
        // Mirrors getIncorrectQuestions for a finished paper, with its own endpoint, type 0 and
        // its own retry counter.
        Map<String, Object> map = MapUtil.buildMap();
        map.put("id", bean.getId());
        map.put("type", 0);
        Observable observable = NetService.getApiService().getDoneQue(map);
        NetService.subscribe(observable, new BaseObserver<DoneQueListBean>(this) {
            @Override
            public void onSuccess(DoneQueListBean data) {
                mCountGetDoneQuestions = 0;
                if (data == null || data.getTopiclist() == null || data.getTopiclist().size() <= 0) {
                    ToastUtil.show(getString(R.string.strNoData));
                } else {
                    App.mQuestionsList = data.getTopiclist();
                    Intent intent = new Intent(RecordActivity.this, QuestionCardActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("QuestionEntranceTitle", "QuestionEntranceRecord");
                    bundle.putString("OriginTitle", bean.getTitle());
                    bundle.putInt("QuestionPractiseMode", 267826);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void onFail(String msg) {
                // On failure the same request is sent again with the same bean, three times at
                // most, and then the failure shows.
                if (mCountGetDoneQuestions <= 2) {
                    mCountGetDoneQuestions++;
                    // Retries reuse the same bean, so the request goes out with an identical id.
                    getDoneQuestions(bean);
                } else {
                    super.onFail(msg);
                    mCountGetDoneQuestions = 0;
                }
            }
        });
    }

    /**
     * Adapter callbacks: each overload starts the detail fetch for its record type. A collected
     * paper goes straight to the permission check, the same path the random pick takes.
     */
    @Override
    public void onClick(DoneBean bean) {
        getDoneQuestions(bean);
    }

    @Override
    public void onClick(IncorrectBean bean) {
        getIncorrectQuestions(bean);
    }

    @Override
    public void onClick(CollectionBean bean) {
        getCollectionPaper(bean.getPapersId(), bean.getTitle());
    }

    /**
     * x position of the last ACTION_DOWN. On ACTION_UP it is set to mScreenWidth, so MOVE events
     * without a fresh DOWN no longer count as near the left edge.
     */
    float recyclerViewDownX;

    @Override
    public boolean onTouch(MotionEvent event) {
        // Events from a touch that starts under 50 px from the left edge, while
        // isMoveRightReturn() is true, go to the recycler view's onTouchEvent. Example: DOWN at
        // x=30 is forwarded, while DOWN at x=200 falls through to super.onTouchEvent.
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
                // Reset before forwarding, so a gesture that ended here cannot keep matching the
                // edge test.
                recyclerViewDownX = mScreenWidth;
                return mRecyclerView.onTouchEvent(event);
            } else {
                // Reset on every UP, forwarded or not.
                recyclerViewDownX = mScreenWidth;
            }
        }
        // Events not forwarded above, and any action other than DOWN, MOVE or UP, go to the base
        // handling.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These are cleared after super.onDestroy. This activity's own fields still point to the
        // list objects, but a later reader of the App fields gets null.
        App.sCollectionBeanList = null;
        App.sIncorrectBeanList = null;
        App.sDoneBeanList = null;
    }
}
