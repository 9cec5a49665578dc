/*
 * Lists news items in a vertical recycler view. The list starts from the items already cached in
 * App.sNewsList and fetches further pages as the user scrolls to the end. Pull refresh is off, so
 * onLoadMore is the only source of new items; each success appends to mNewsList and moves page
 * forward. Tapping an item opens NewsActivity with that item's URL. onTouch hands touches that
 * start near the left edge to the recycler view when swipe-to-return is on.
 */
package cn.talraro.mokaokuaiji.news;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.base.component.BackLoadMoreRecyclerView;
import cn.talraro.mokaokuaiji.base.component.LoadMoreRecyclerView;
import cn.talraro.mokaokuaiji.base.net.BaseObserver;
import cn.talraro.mokaokuaiji.base.net.NetService3;
import cn.talraro.mokaokuaiji.base.view.BaseActivity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsListActivity extends BaseActivity implements OnNewsListItemClickListener, LoadMoreRecyclerView.LoadingListener {
    private BackLoadMoreRecyclerView mRecyclerView;
    List<NewsListBean> mNewsList;
    NewsListAdapter mNewsListAdapter;
    /**
     * Next page to request. It starts at 2 while the list opens with App.sNewsList's items, and
     * goes up by one after every successful load, even an empty one.
     */
    private int page = 2;
    // Retries of a failed request, three at most before the base failure handling.
    private int mCountOnLoadMore = 0;

    @Override
    protected int bindActivityLayout() {
        return R.layout.activity_news_list;
    }

    @Override
    protected void initView(View v, Intent intent) {
        mRecyclerView = $(R.id.news_list_rv);
    }

    @Override
    protected void toDo(Intent intent) {
        super.toDo(intent);
        // A copy of App.sNewsList, so a later visit starts again from the cached items and page 2.
        mNewsList = new ArrayList<>(App.sNewsList);
        mNewsListAdapter = new NewsListAdapter(mNewsList, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // With pull refresh off, only the load-more callback fetches data for this screen.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setAdapter(mNewsListAdapter);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        Map<String, String> map = new HashMap<>();
        map.put("ntypeid", "117");
        map.put("item", "thea075521CN");
        map.put("page", String.valueOf(page));
        // The string map is cast through a raw Map to fit the service's Map<String, Object>
        // parameter; its values are still strings.
        Observable observable = NetService3.getApiService().getNewsList((Map<String, Object>) (Map) map);
        NetService3.subscribe(observable, new BaseObserver<List<NewsListBean>>(this, false) {
            @Override
            public void onSuccess(List<NewsListBean> data) {
                mCountOnLoadMore = 0;
                // The loading state ends and page advances on every success, including an empty
                // page. For example, if page 3 comes back empty, the next load asks for page 4.
                mRecyclerView.loadMoreComplete();
                page++;
                if (null != data && data.size() > 0) {
                    mNewsList.addAll(data);
                    mNewsListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String errMsg) {
                // A failure reissues the request for the same page straight away, three times at
                // most; then the next scroll to the end asks for it again.
                if (mCountOnLoadMore <= 2) {
                    mCountOnLoadMore++;
                    onLoadMore();
                } else {
                    super.onFail(errMsg);
                    mCountOnLoadMore = 0;
                    // Only this branch ends the loading state on failure; while retries run, the
                    // view stays in its loading state.
                    mRecyclerView.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onItemClick(Object holder) {

    }

    @Override
    public void onClick(NewsListBean item) {
        startActivityTo(item.getUrl());
    }

    private void startActivityTo(String newsUrl) {
        Intent intent = new Intent(this, NewsActivity.class);
        intent.putExtra("url", newsUrl);
        startActivity(intent);
    }


    /**
     * X of the last ACTION_DOWN. ACTION_UP sets it to the screen width, so later MOVE events count
     * as edge touches only after a new DOWN near the edge.
     */
    float recyclerViewDownX;

    @Override
    public boolean onTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            recyclerViewDownX = event.getX();
            // A touch that starts under 50 px from the left edge, with swipe-to-return on, is
            // passed to the recycler view for DOWN, MOVE and UP. All other events go to the
            // activity's own onTouchEvent.
            if (isMoveRightReturn() && recyclerViewDownX < 50) {
                return mRecyclerView.onTouchEvent(event);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (isMoveRightReturn() && recyclerViewDownX < 50) {
                return mRecyclerView.onTouchEvent(event);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isMoveRightReturn() && recyclerViewDownX < 50) {
                recyclerViewDownX = mScreenWidth;
                return mRecyclerView.onTouchEvent(event);
            }
            recyclerViewDownX = mScreenWidth;
        }
        return super.onTouchEvent(event);
    }
}
