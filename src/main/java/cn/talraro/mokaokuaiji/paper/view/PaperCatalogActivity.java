/*
 * Runs a paper catalog screen with four tabs of two-column paper grids, sorting by newness or
 * popularity in either direction, an unstarted-only filter and title search, and opens a chosen
 * paper in QuestionCardActivity. Each tab keeps a full list of everything loaded from the server
 * and a shown list that filtering, sorting and search rebuild in place; the adapters hold the
 * shown lists. The current tab index, paperType, selects which list every handler touches. Opening
 * a paper either asks the server for a new record id or continues an existing one, fetches the
 * questions into App.mQuestionsList and then starts the question activity. mOriginSite decides,
 * for every request, whether NetService2 or NetService builds it.
 */
package cn.talraro.mokaokuaiji.paper.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.SearchView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.base.component.BackLoadMoreRecyclerView;
import cn.talraro.mokaokuaiji.base.component.DrawableRadioButton;
import cn.talraro.mokaokuaiji.base.component.LoadMoreRecyclerView;
import cn.talraro.mokaokuaiji.base.net.BaseObserver;
import cn.talraro.mokaokuaiji.base.net.NetService;
import cn.talraro.mokaokuaiji.base.net.NetService2;
import cn.talraro.mokaokuaiji.base.util.DrawableUtil;
import cn.talraro.mokaokuaiji.base.util.LogUtil;
import cn.talraro.mokaokuaiji.base.util.MapUtil;
import cn.talraro.mokaokuaiji.base.util.ToastUtil;
import cn.talraro.mokaokuaiji.base.view.BaseActivity;
import cn.talraro.mokaokuaiji.paper.adapter.OnPaperCatalogItemClickListener;
import cn.talraro.mokaokuaiji.paper.adapter.PaperCatalogAdapter;
import cn.talraro.mokaokuaiji.paper.bean.OtherPaperBean;
import cn.talraro.mokaokuaiji.paper.bean.PaperBean;
import cn.talraro.mokaokuaiji.paper.bean.PaperCollectionBean;
import cn.talraro.mokaokuaiji.paper.bean.PaperInfoBean;
import cn.talraro.mokaokuaiji.paper.bean.PaperListBean;
import cn.talraro.mokaokuaiji.paper.bean.PaperPermissionBean;
import cn.talraro.mokaokuaiji.questioncard.view.QuestionCardActivity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PaperCatalogActivity extends BaseActivity
        implements OnPaperCatalogItemClickListener, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener, LoadMoreRecyclerView.LoadingListener {

    /**
     * Sort states for the two sort buttons; the new button toggles between the first two values
     * and the hot button between the last two, and sortList switches on the value.
     */
    private static final int SORT_NEW_DOWN = 0;
    private static final int SORT_NEW_UP = 1;
    private static final int SORT_HOT_DOWN = 2;
    private static final int SORT_HOT_UP = 3;

    /**
     * Each sort button remembers its own direction, so switching to the other button and back
     * restores the earlier direction.
     */
    private int sortNewState = SORT_NEW_DOWN;
    private int sortHotState = SORT_HOT_DOWN;
    private int primaryColor;
    private int normalColor;
    /**
     * Number of tabs; it sizes every per-tab array and list, and tab indexes 0 to 3 match the
     * paperType values set by the radio group.
     */
    private static final int COUNT = 4;
    /**
     * Page size sent as "num" and also the step by which a tab's offset grows after each non-empty
     * page.
     */
    private static final int LOAD_MORE_NUM = 20;

    /**
     * Marks which sort button was tapped last, so a repeat tap on the same button flips its
     * direction while a tap that switches buttons keeps the stored direction.
     */
    private boolean lastSortNewChecked = true;
    private boolean lastSortHotChecked = false;

    private Drawable sortHotDownDrawable;
    private Drawable sortHotUpDrawable;
    private Drawable sortNewDownDrawable;
    private Drawable sortNewUpDrawable;

    private RelativeLayout mSortView;
    private DrawableRadioButton mSortNew;
    private DrawableRadioButton mSortHot;
    private CheckBox mUnStart;

    private String mClassId = App.sCourseId;
    /**
     * Index of the shown tab, 0 to 3; onLoadMore, the filter, sort, search and collect handlers
     * all act on this tab.
     */
    private int paperType;
    /**
     * Per-tab server offset for the next page; tab 0 starts at the size of its preloaded list, the
     * others at 0.
     */
    private int[] offsetArr = new int[COUNT];

    /**
     * 1 routes requests through NetService2 and any other value through NetService; it is also
     * forwarded to the question activity.
     */
    private int mOriginSite;

    BackLoadMoreRecyclerView[] mRecyclerViewArr;
    PaperCatalogAdapter[] mAdapterArr = new PaperCatalogAdapter[COUNT];
    /**
     * Per tab, every paper loaded so far in arrival order; filters and search start again from
     * here so nothing hidden earlier is lost.
     */
    List<List<PaperInfoBean>> mPaperLists = new ArrayList<>(COUNT);
    /**
     * Per tab, the list the adapter displays; it is only cleared and refilled in place, never
     * replaced, because each adapter holds this exact list object.
     */
    List<List<PaperInfoBean>> mTempLists = new ArrayList<>(COUNT);
    /**
     * Recreated on each paper click and dismissed once a question request succeeds.
     */
    AlertDialog mSelectAlertDialog;


    @Override
    protected int bindActivityLayout() {
        return R.layout.activity_paper;
    }

    @Override
    protected void initView(View view, Intent intent) {
        RadioGroup rgMenu = $(R.id.paper_catalog_menu_rg);
        rgMenu.setOnCheckedChangeListener(this);

        ImageView sortMenu = $(R.id.paper_sort_menu);
        sortMenu.setOnClickListener(this);


        mSortView = $(R.id.paper_catalog_sort_rl);
        mSortNew = $(R.id.paper_catalog_sort_new_rb);
        mSortNew.setOnClickListener(this);

        mSortHot = $(R.id.paper_catalog_sort_hot_rb);
        mSortHot.setOnClickListener(this);

        mUnStart = $(R.id.paper_catalog_sort_unstart);
        mUnStart.setOnCheckedChangeListener(this);

        FrameLayout shadow = $(R.id.paper_catalog_shadow);
        shadow.setOnClickListener(this);

        // Order matters: index i is the grid for tab i, matching paperType and every per-tab
        // array.
        mRecyclerViewArr = new BackLoadMoreRecyclerView[]{
                $(R.id.paper_catalog_rv1),$(R.id.paper_catalog_rv2),
                $(R.id.paper_catalog_rv3),$(R.id.paper_catalog_rv4)};

        // Needs mSortNew, mSortHot and mUnStart to be found first, since it sets their drawables.
        initSortDrawable();
    }

    private void initSortDrawable() {
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorCustomAccent, value, true);

        // The accent color must be read before any getArrowDrawable call, because each tint uses
        // primaryColor and normalColor.
        primaryColor = value.data;
        normalColor = getResources().getColor(R.color.colorCCCCCC);

        // Each arrow gets its own drawable instance, so the two buttons can show different
        // directions at once.
        sortHotDownDrawable = getArrowDrawable(R.drawable.paper_arrow_down_unchecked);
        sortHotUpDrawable = getArrowDrawable(R.drawable.paper_arrow_up_unchecked);
        sortNewDownDrawable = getArrowDrawable(R.drawable.paper_arrow_down_unchecked);
        sortNewUpDrawable = getArrowDrawable(R.drawable.paper_arrow_up_unchecked);

        mSortHot.setCompoundDrawablesWithIntrinsicBounds(null, null, sortHotDownDrawable, null);
        mSortNew.setCompoundDrawablesWithIntrinsicBounds(null, null, sortNewDownDrawable, null);

        Drawable unStartDrawable = getArrowDrawable(R.drawable.paper_undone);
        mUnStart.setCompoundDrawablesWithIntrinsicBounds(null, null, unStartDrawable, null);
    }

    /**
     * Tints the resource with the accent and grey colors via DrawableUtil and sizes it to a square
     * of dimenPaperSortDrawableSize.
     */
    private Drawable getArrowDrawable(int resId) {
        Drawable sortArrowDrawable = DrawableUtil.tintDrawable(getApplicationContext(), primaryColor, normalColor, resId, resId);
        sortArrowDrawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dimenPaperSortDrawableSize), (int) getResources().getDimension(R.dimen.dimenPaperSortDrawableSize));
        return sortArrowDrawable;
    }

    @Override
    protected void toDo(Intent intent) {
        super.toDo(intent);

        if (intent != null) {
            // Missing extras leave the origin at 0, which selects NetService.
            mOriginSite = intent.getIntExtra("NetUrlOrigin", 0);
            mClassId = intent.getStringExtra("classid");
        }

        // The per-tab lists must exist before the adapters below wrap mTempLists.
        for (int i = 0; i < COUNT; i++) {
            mPaperLists.add(new ArrayList<PaperInfoBean>());
            mTempLists.add(new ArrayList<PaperInfoBean>());
        }

        // Tab 0 is seeded from the papers already held in App, so the catalog shows at once
        // without a request.
        mPaperLists.get(0).addAll(App.sPaperAllBeanList);
        mTempLists.get(0).addAll(mPaperLists.get(0));
        sortList(checkIsUnStart(0, mTempLists.get(0)));
        // The next tab-0 page starts after the seeded papers; with 35 seeded papers the first load
        // more asks for offset 35.
        offsetArr[0] = mTempLists.get(0).size();


        int spanCount = 2;
        for (int i = 0; i < COUNT; i++) {
            // The adapter keeps the shown list by reference, so later in-place changes appear
            // after notifyDataSetChanged.
            mAdapterArr[i] = new PaperCatalogAdapter(mTempLists.get(i), this);
            mRecyclerViewArr[i].setLayoutManager(new GridLayoutManager(this, spanCount));
            mRecyclerViewArr[i].setPullRefreshEnabled(false);
            mRecyclerViewArr[i].setLoadingListener(this);
            mRecyclerViewArr[i].setAdapter(mAdapterArr[i]);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        mSortView.setVisibility(View.GONE);
        // Any other checked id leaves paperType as it was, and that tab is reselected.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.paper_catalog_all:
                paperType = 0;
                break;
            case R.id.paper_catalog_exams:
                paperType = 1;
                break;
            case R.id.paper_catalog_simulations:
                paperType = 2;
                break;
            case R.id.paper_catalog_predictions:
                paperType = 3;
                break;
        }
        checkedChanged(paperType);
    }

    private void checkedChanged(int position) {
        showAndHideRecyclerView(position);

        // A loaded tab is refiltered and sorted from its full list, since the filter and sort may
        // have changed while another tab was shown. A list still empty, whether never loaded or
        // emptied by the unstarted filter, triggers a server load at the tab's current offset.
        if (mPaperLists.get(position).size() > 0) {
            sortList(checkIsUnStart(position, mPaperLists.get(position)));
            notifyDataSetChanged(position);
        }
        if (mTempLists.get(position).size() == 0) {
            onLoadMore();
        }
    }

    /**
     * Sorts the given list in place with the comparator for the current sort state and returns
     * that same list.
     */
    private List<PaperInfoBean> sortList(List<PaperInfoBean> list) {
        switch (getSortType()) {
            case SORT_NEW_DOWN:
                Collections.sort(list, new SortNewDown());
                break;
            case SORT_NEW_UP:
                Collections.sort(list, new SortNewUp());
                break;
            case SORT_HOT_DOWN:
                Collections.sort(list, new SortHotDown());
                break;
            case SORT_HOT_UP:
                Collections.sort(list, new SortHotUp());
                break;
        }
        return list;
    }

    /**
     * The new-sort state applies while the new button is checked; otherwise the hot-sort state
     * applies.
     */
    private int getSortType() {
        return mSortNew.isChecked() ? sortNewState : sortHotState;
    }

    // a rid of "null" or "0" means the paper has not been started yet; the result fills the
    // shown list of the tab at position
    private List<PaperInfoBean> checkIsUnStart(int position, List<PaperInfoBean> list) {
        List<PaperInfoBean> tempList = new ArrayList<>();
        if (!mUnStart.isChecked()) {
            // With the filter off, the result is a copy of the input, so refilling the shown list
            // from itself below does not lose items.
            tempList.addAll(list);
        } else {
            for (PaperInfoBean bean : list) {
                if (TextUtils.equals(bean.getRid(), "null") || TextUtils.equals(bean.getRid(), "0")) {
                    tempList.add(bean);
                }
            }
            // The login toast is shown only when the unstarted filter leaves nothing, since a
            // logged-out user has no record ids to filter by.
            if (tempList.size() == 0) {
                if (!App.isLogin()) {
                    ToastUtil.show(getString(R.string.strNotLogin));
                }
            }

        }
        return addList(position, tempList);
    }

    /**
     * Clears and refills the tab's shown list in place, keeping the adapter's list object.
     */
    private List<PaperInfoBean> addList(int position, List<PaperInfoBean> list) {
        mTempLists.get(position).clear();
        mTempLists.get(position).addAll(list);
        return mTempLists.get(position);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.paper_catalog_sort_unstart) {
            mSortView.setVisibility(View.GONE);
            // Resets the shown list to the full list before filtering, so turning the filter off
            // brings back papers hidden while it was on.
            addList(paperType, mPaperLists.get(paperType));
            sortList(checkIsUnStart(paperType, mTempLists.get(paperType)));
            notifyDataSetChanged(paperType);
        }
    }

    private void showAndHideRecyclerView(int position) {
        for (int i = 0; i < COUNT; i++) {
            mRecyclerViewArr[i].setVisibility(i == position ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Called by the grid at its end and by checkedChanged for an empty tab; it always loads for
     * the current tab at that tab's stored offset.
     */
    @Override
    public void onLoadMore() {
        Map<String, Object> getPaperListMap = MapUtil.buildMap();
        LogUtil.i("paper catalog load more paper: classid=" + mClassId + ", paperstype=" + paperType);
        getPaperListMap.put("classid", mClassId);
        getPaperListMap.put("num", LOAD_MORE_NUM);
        getPaperListMap.put("area", App.sUserArea);
        getPaperListMap.put("paperstype", paperType);
        getPaperListMap.put("offset", offsetArr[paperType]);
        getPaperList(getPaperListMap, paperType);
    }

    /**
     * paperType is captured here, so a response lands in the tab that asked even if the user has
     * switched tabs meanwhile.
     */
    private void getPaperList(Map<String, Object> getPaperListMap, final int paperType) {
        Observable<PaperListBean> getPaperListObservable;
        if (mOriginSite == 1) {
            getPaperListObservable = NetService2.getApiService().getPaperList(getPaperListMap);
        } else {
            getPaperListObservable = NetService.getApiService().getPaperList(getPaperListMap);
        }
        NetService.subscribe(getPaperListObservable, new BaseObserver<PaperListBean>(this, false) {
            @Override
            public void onSuccess(PaperListBean data) {
                // A page is appended to both the shown and the full list; an empty or missing page
                // leaves the offset unchanged and shows a no-data toast.
                if (data != null && data.getList() != null && data.getList().size() > 0) {
                    mTempLists.get(paperType).addAll(data.getList());
                    mPaperLists.get(paperType).addAll(data.getList());
                    // Sizes match only when the shown list was empty before this page, so only a
                    // first page is filtered and sorted; later pages are appended in server order.
                    if (mTempLists.get(paperType).size() == data.getList().size()) {
                        sortList(checkIsUnStart(paperType, mTempLists.get(paperType)));
                    }
                    mAdapterArr[paperType].notifyDataSetChanged();
                    // The offset grows by the requested page size, not by the count returned: 0,
                    // then 20, then 40 for a tab that starts empty.
                    offsetArr[paperType] += LOAD_MORE_NUM;
                } else {
                    ToastUtil.show(getString(R.string.strNoData));
                }
                // Every outcome ends the loading state, so the grid can ask for more again.
                setLoadMoreComplete();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                setLoadMoreComplete();
            }

            @Override
            public void onFail(String msg) {
                // One fixed server message is treated as an empty page and gets the no-data toast;
                // any other failure goes to the default handling.
                if (TextUtils.equals(msg, "列表为空!")) {
                    ToastUtil.show(getString(R.string.strNoData));
                } else {
                    super.onFail(msg);
                }
                setLoadMoreComplete();
            }
        });
    }

    /**
     * Ends the loading state on all four grids, whichever tab made the request.
     */
    private void setLoadMoreComplete() {
        for (BackLoadMoreRecyclerView recyclerView : mRecyclerViewArr) {
            recyclerView.loadMoreComplete();
        }
    }

    @Override
    public void onRefresh() {

    }

    private void showSortMenu() {
        mSortView.setVisibility(mSortView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void singleClick(View view) {
        super.singleClick(view);
        switch (view.getId()) {
            case R.id.paper_sort_menu:
                showSortMenu();
                break;
            case R.id.paper_catalog_shadow:
                mSortView.setVisibility(View.GONE);
                break;
            case R.id.paper_catalog_sort_new_rb:
                mSortView.setVisibility(View.GONE);
                // Repeat tap: new sort was already active, so its direction flips, e.g.
                // SORT_NEW_DOWN becomes SORT_NEW_UP. Coming from hot sort, the stored direction is
                // kept.
                if (lastSortNewChecked) {
                    sortNewState = sortNewState == SORT_NEW_DOWN ? SORT_NEW_UP : SORT_NEW_DOWN;
                }
                if (sortNewState == SORT_NEW_DOWN) {
                    mSortNew.setCompoundDrawablesWithIntrinsicBounds(null, null, sortNewDownDrawable, null);
                } else {
                    mSortNew.setCompoundDrawablesWithIntrinsicBounds(null, null, sortNewUpDrawable, null);
                }
                // Both buttons are redrawn so each arrow shows that button's stored direction.
                if (sortHotState == SORT_HOT_DOWN) {
                    mSortHot.setCompoundDrawablesWithIntrinsicBounds(null, null, sortHotDownDrawable, null);
                } else {
                    mSortHot.setCompoundDrawablesWithIntrinsicBounds(null, null, sortHotUpDrawable, null);
                }
                // Re-sorts the tab's shown list as it stands, so an active search or filter
                // remains in force.
                updateDataSet(paperType);

                lastSortNewChecked = true;
                lastSortHotChecked = false;
                break;
            case R.id.paper_catalog_sort_hot_rb:
                mSortView.setVisibility(View.GONE);
                // Same rule as the new button: only a second tap in a row on hot sort flips its
                // direction.
                if (lastSortHotChecked) {
                    sortHotState = sortHotState == SORT_HOT_DOWN ? SORT_HOT_UP : SORT_HOT_DOWN;
                }
                if (sortHotState == SORT_HOT_DOWN) {
                    mSortHot.setCompoundDrawablesWithIntrinsicBounds(null, null, sortHotDownDrawable, null);
                } else {
                    mSortHot.setCompoundDrawablesWithIntrinsicBounds(null, null, sortHotUpDrawable, null);
                }
                if (sortNewState == SORT_NEW_DOWN) {
                    mSortNew.setCompoundDrawablesWithIntrinsicBounds(null, null, sortNewDownDrawable, null);
                } else {
                    mSortNew.setCompoundDrawablesWithIntrinsicBounds(null, null, sortNewUpDrawable, null);
                }
                updateDataSet(paperType);

                lastSortHotChecked = true;
                lastSortNewChecked = false;
                break;
        }
    }

    private void updateDataSet(int position) {
        sortList(checkIsUnStart(position, mTempLists.get(position)));
        notifyDataSetChanged(position);
    }

    @Override
    public void onItemClick(Object holder) {

    }

    @Override
    public void onCollect(final PaperInfoBean bean) {
        // Logged out: the collect request is skipped and the tab is redrawn from its unchanged
        // beans.
        if (!App.isLogin()) {
            ToastUtil.show(getString(R.string.strNotLogin));
            notifyDataSetChanged(paperType);
        } else {
            Map<String, Object> map = MapUtil.buildMap();
            map.put("papersid", bean.getPapersid());
            // An already collected paper sends cancel=1, so the same call toggles the collection
            // either way.
            if (bean.getIscollect() == 1) {
                map.put("cancel", 1);
            }
            Observable<PaperCollectionBean> observable;
            if (mOriginSite == 1) {
                observable = NetService2.getApiService().collectPaper(map);
            } else {
                observable = NetService.getApiService().collectPaper(map);
            }
            NetService.subscribe(observable, new BaseObserver<PaperCollectionBean>(this, false) {
                @Override
                public void onSuccess(PaperCollectionBean data) {
                    if (data != null) {
                        notifyDataSetChanged(paperType);
                        // The server's status decides the new flag: 0 means not collected, any
                        // other value collected. The bean is found in the full list, and the shown
                        // list holds the same bean objects.
                        updateCollection(paperType, bean.getPapersid(), data.getStatus());
                    }
                }

                @Override
                public void onFail(String msg) {
                    if (TextUtils.equals(msg, getString(R.string.strHasCollect))) {
                        ToastUtil.show(getString(R.string.strHasCollect));
                    } else {
                        super.onFail(msg);
                    }
                }
            });
        }
    }

    private void updateCollection(int position, String papersid, int status){
        for (PaperInfoBean paperInfoBean : mPaperLists.get(position)) {
            if (TextUtils.equals(paperInfoBean.getPapersid(), papersid)) {
                paperInfoBean.setIscollect(status == 0 ? 0 : 1);
                ToastUtil.show(status == 0 ? getString(R.string.strCancelCollectSuccess) : getString(R.string.strCollectSuccess));
                break;
            }
        }
    }

    @Override
    public void onClick(PaperInfoBean paperInfoBean) {
        if (!App.isLogin()) {
            ToastUtil.show(getString(R.string.strNeedLogin));
        } else {
            // A fresh dialog is made on every click; getPaper only shows it when the paper already
            // has a record id.
            mSelectAlertDialog = new AlertDialog.Builder(this).create();
            getPaper(paperInfoBean);
        }
    }

    //rid 是一张卷子一个用户的唯一表示，通过接口可以拿首次的rid
    //如果“没有Rid”，调用 getNewPaperQuestions()
    //如果“有Rid”，显示“是重做、还是继续上次”，前者在来源不为1时调用getNewPaperQuestions()
    private void getPaper(final PaperInfoBean paperInfoBean) {
        if (TextUtils.equals(paperInfoBean.getRid(), "0") || TextUtils.equals(paperInfoBean.getRid(), "null")) {
            getNewPaperQuestions(paperInfoBean.getPapersid(), paperInfoBean.getTitle());
        } else {
            View view = getLayoutInflater().inflate(R.layout.dialog_continue_answer, null, false);
            TextView title = $(view, R.id.paper_catalog_start_toast_title);
            TextView continueOrReview = $(view, R.id.paper_catalog_start_toast_continue);
            TextView resetDo = $(view, R.id.paper_catalog_start_toast_reset);

            title.setText(paperInfoBean.getTitle());
            resetDo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Redo on origin 1 reuses the existing record id with mPractiseAgain set,
                    // which adds an "again" field to the next questions request; on other origins
                    // redo asks for a new record id.
                    if (mOriginSite == 1) {
                        mPractiseAgain = 1;
                        LogUtil.i("回顾——重做 again=" + mPractiseAgain);
                        getPaperQuestions(paperInfoBean.getPapersid(), paperInfoBean.getRid(), 267826, paperInfoBean.getTitle());
                    }else {
                        getNewPaperQuestions(paperInfoBean.getPapersid(), paperInfoBean.getTitle());
                    }
                }
            });
            // An unfinished paper offers to continue and a finished one offers review; both reuse
            // the existing record id with a different practise mode.
            if (paperInfoBean.getIsfinish() == 0) {
                continueOrReview.setText(getString(R.string.strContinueLastAnswer));
                continueOrReview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPaperQuestions(paperInfoBean.getPapersid(), paperInfoBean.getRid(), 267158, paperInfoBean.getTitle());
                    }
                });
            } else {
                continueOrReview.setText(getString(R.string.strReview));
                continueOrReview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPaperQuestions(paperInfoBean.getPapersid(), paperInfoBean.getRid(), 267316, paperInfoBean.getTitle());
                    }
                });
            }
            mSelectAlertDialog.setView(view);
            mSelectAlertDialog.show();
        }
    }

    /**
     * Asks the server for permission to start the paper; a returned record id other than "0" is
     * stored on the bean and used at once to fetch the questions.
     */
    private void getNewPaperQuestions(final String papersid, final String title) {
        if (!App.isLogin()) {
            ToastUtil.show(getString(R.string.strNeedLogin));
        } else {
            Map<String, Object> getPaperPermissionMap = MapUtil.buildMap();
            getPaperPermissionMap.put("papersid", papersid);
            Observable<PaperPermissionBean> checkPaperPermissionObservable;
            if (mOriginSite == 1) {
                checkPaperPermissionObservable = NetService2.getApiService().checkPaperPermission(getPaperPermissionMap);
            } else {
                checkPaperPermissionObservable = NetService.getApiService().checkPaperPermission(getPaperPermissionMap);
            }
            NetService.subscribe(checkPaperPermissionObservable, new BaseObserver<PaperPermissionBean>(this) {
                @Override
                public void onSuccess(PaperPermissionBean paperPermissionBean) {
                    if (paperPermissionBean != null && !TextUtils.equals(paperPermissionBean.getRid(), "0")) {
                        // setRid searches the shown list, whose beans are the same objects as in
                        // the full list, so both see the new record id.
                        setRid(paperType, papersid, paperPermissionBean.getRid());
                        notifyDataSetChanged(paperType);
                        getPaperQuestions(papersid, paperPermissionBean.getRid(), 267826, title);
                    } else {
                        ToastUtil.show(getString(R.string.toastBuildPaperFailed));
                    }
                }
            });
        }
    }

    private void setRid(int position, String papersId, String rid) {
        for (PaperInfoBean bean : mTempLists.get(position)) {
            if (TextUtils.equals(bean.getPapersid(), papersId)) {
                bean.setRid(rid);
                break;
            }
        }
    }

    private void notifyDataSetChanged(int position) {
        mAdapterArr[position].notifyDataSetChanged();
    }

    /**
     * One-shot flag: getPaperQuestions sends it and clears it to 0, so only the single request
     * after a redo tap carries it.
     */
    private int mPractiseAgain = 0;

    private void getPaperQuestions(final String papersId, final String rid, final int practiseMode, final String title) {
        if (!App.isLogin()) {
            ToastUtil.show(getString(R.string.strNeedLogin));
        } else {
            Map<String, Object> getPaperQuestionsMap = MapUtil.buildMap();
            getPaperQuestionsMap.put("papersid", papersId);
            getPaperQuestionsMap.put("rid", rid);
            // Every mode except 267826 asks the server to continue the existing record.
            if(practiseMode != 267826)
                getPaperQuestionsMap.put("iscontinue", 1);
            LogUtil.i("request paper PaperId=" + papersId + ";Rid=" + rid);

            if (mOriginSite == 1) {
                LogUtil.i("试卷1 again=" + mPractiseAgain);
                // Cleared right after use, so a later continue or review request is sent without
                // the "again" field.
                if (mPractiseAgain == 1) {
                    getPaperQuestionsMap.put("again", mPractiseAgain);
                    mPractiseAgain = 0;
                }
                LogUtil.i("试卷2 again=" + mPractiseAgain);
                Observable<OtherPaperBean> getPaperQuestionsObservable = NetService2.getApiService().getPaperQuestions(getPaperQuestionsMap);
                NetService.subscribe(getPaperQuestionsObservable, new BaseObserver<OtherPaperBean>(this) {
                    @Override
                    public void onSuccess(OtherPaperBean paperBean) {
                        if (paperBean != null && paperBean.getTopicinfo() != null && paperBean.getTopicinfo().size() > 0) {
                            // The questions go to the shared App.mQuestionsList rather than into
                            // the intent, and must be set before the activity starts.
                            App.mQuestionsList = paperBean.getTopicinfo();
                            startActivityToQuestionCard(papersId, rid, practiseMode, title);
                        } else {
                            ToastUtil.show(getString(R.string.strNoData));
                        }
                        // The dialog is closed whether or not questions came back; a failed
                        // request leaves it open.
                        if (mSelectAlertDialog != null && mSelectAlertDialog.isShowing()) {
                            mSelectAlertDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        // One fixed server message is replaced by a custom toast; other failures
                        // use the default handling.
                        if (TextUtils.equals(msg, "没有登录！")) {
                            ToastUtil.show("获取试卷失败，请重试！");
                        } else {
                            super.onFail(msg);
                        }
                    }
                });
            } else {
                Observable<PaperBean> getPaperQuestionsObservable = NetService.getApiService().getPaperQuestions(getPaperQuestionsMap);
                NetService.subscribe(getPaperQuestionsObservable, new BaseObserver<PaperBean>(this) {
                    @Override
                    public void onSuccess(PaperBean paperBean) {
                        if (paperBean != null && paperBean.getTopicInfo() != null && paperBean.getTopicInfo().size() > 0) {
                            App.mQuestionsList = paperBean.getTopicInfo();
                            startActivityToQuestionCard(papersId, rid, practiseMode, title);
                        } else {
                            ToastUtil.show(getString(R.string.strNoData));
                        }
                        if (mSelectAlertDialog != null && mSelectAlertDialog.isShowing()) {
                            mSelectAlertDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        if (TextUtils.equals(msg, "没有登录！")) {
                            ToastUtil.show("获取试卷失败，请重试！");
                        } else {
                            super.onFail(msg);
                        }
                    }
                });
            }

        }
    }

    /**
     * Passes the paper id, record id, title, practise mode and origin through a bundle; usetime is
     * always sent as "0".
     */
    private void startActivityToQuestionCard(String papersid, String rid, int practiseMode, String title) {
        Intent intent = new Intent(PaperCatalogActivity.this, QuestionCardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("papersid", papersid);
        bundle.putString("rid", rid);
        bundle.putString("usetime", "0");
        bundle.putString("OriginTitle", title);
        bundle.putInt("QuestionPractiseMode", practiseMode);
        bundle.putInt("NetUrlOrigin", mOriginSite);
        bundle.putString("QuestionEntranceTitle", "QuestionEntrancePaper");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.strQuestionBank);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item;
        final SearchView searchView;
        getMenuInflater().inflate(R.menu.menu_paper_search, menu);
        item = menu.findItem(R.id.menu_paper_search);
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return PaperCatalogActivity.this.onQueryTextChange(newText);
            }
        });

        SearchView.SearchAutoComplete textView = searchView.findViewById(R.id.search_src_text);
        textView.setTextColor(getResources().getColor(R.color.colorYellow));
        Drawable searchIcon = getResources().getDrawable(R.drawable.search);
        searchIcon.setBounds(0, 0, (int) textView.getTextSize(), (int) textView.getTextSize());
        // Three spaces with the icon spanned over the middle one place the search icon between two
        // blanks as the hint; the icon is sized to a square of the text size.
        SpannableStringBuilder ssb = new SpannableStringBuilder("   ");
        ssb.setSpan(new ImageSpan(searchIcon), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setHint(ssb);
        textView.setHintTextColor(getResources().getColor(R.color.colorYellow));

        final ImageView searchButton = searchView.findViewById(R.id.search_button);
        searchButton.setImageResource(R.drawable.search);

        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageResource(R.drawable.search_button_close2);

        searchView.findViewById(R.id.search_plate).setBackgroundColor(Color.WHITE);


        final View searchEditFrame = searchView.findViewById(R.id.search_edit_frame);

        ViewTreeObserver vto = searchEditFrame.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at -1 so the first layout pass always applies one of the two branches below.
            int oldVisibility = -1;

            @Override
            public void onGlobalLayout() {
                int currentVisibility = searchEditFrame.getVisibility();
                // Acts only when the edit frame's visibility changes, since global layout fires on
                // every layout pass.
                if (currentVisibility != oldVisibility) {
                    if (currentVisibility == View.VISIBLE) {
                        // Expanded search hides the toolbar title and left views and widens the
                        // search view to the screen width.
                        mToolbarTitle.setVisibility(View.GONE);
                        mToolbarLeftText.setVisibility(View.GONE);
                        mToolbarLeftImage.setVisibility(View.GONE);

                        searchView.setMaxWidth(getResources().getDisplayMetrics().widthPixels);
                        searchView.setMinimumWidth(getResources().getDisplayMetrics().widthPixels);

                        LogUtil.i("1 searchView.getX()=" + searchView.getX() + ";searchView.getWidth()=" + searchView.getWidth());
                    } else {
                        // Collapsed search shrinks the view back to the button width and shifts
                        // the title by half that width.
                        mToolbarTitle.setTranslationX(searchButton.getWidth() / 2);
                        mToolbarTitle.setVisibility(View.VISIBLE);
                        mToolbarLeftText.setVisibility(View.VISIBLE);
                        mToolbarLeftImage.setVisibility(View.VISIBLE);

                        searchView.setMaxWidth(searchButton.getWidth());
                        searchView.setMinimumWidth(searchButton.getWidth());

                        LogUtil.i("2 searchView.getX()=" + searchView.getX() + ";searchView.getWidth()=" + searchView.getWidth());
                    }
                    oldVisibility = currentVisibility;
                }
            }
        });

        return true;
    }


    /**
     * Each change starts again from the full list with the unstarted filter and sort applied, then
     * keeps only titles containing the text, case-sensitively. Typing "mock" narrows the tab;
     * clearing the text restores the whole filtered list.
     */
    private boolean onQueryTextChange(String newText) {
        int position = paperType;
        sortList(checkIsUnStart(position, mPaperLists.get(position)));
        notifyDataSetChanged(position);
        if (!TextUtils.isEmpty(newText)) {
            ArrayList<PaperInfoBean> newList = new ArrayList<>();
            for (PaperInfoBean bean : mTempLists.get(position)) {
                if (bean.getTitle().contains(newText)) {
                    newList.add(bean);
                }
            }
            addList(position, newList);
            notifyDataSetChanged(position);
        }
        return true;
    }
}
