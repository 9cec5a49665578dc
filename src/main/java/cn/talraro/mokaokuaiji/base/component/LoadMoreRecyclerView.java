/*
 * RecyclerView that asks its LoadingListener for more data when scrolling stops with the last item
 * visible. A flag blocks further requests until the caller reports completion through
 * loadMoreComplete, so only one request runs at a time, and no more loads start if the caller
 * never reports. The check needs a LinearLayoutManager or a subclass of it, such as
 * GridLayoutManager.
 */
package cn.talraro.mokaokuaiji.base.component;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 滑动到底部时加载更多：停在最后一项时调用一次 onLoadMore，直到 loadMoreComplete() 后才会再次调用
 */
public class LoadMoreRecyclerView extends RecyclerView {

    private LoadingListener mLoadingListener;
    private boolean isLoadingData = false;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 下拉刷新没有实现：所有调用方都关闭它
     */
    public void setPullRefreshEnabled(boolean enabled) {
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void loadMoreComplete() {
        isLoadingData = false;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // This runs only when scrolling settles to idle, not on every scroll step, so a fling ends
        // in at most one request.
        if (state == SCROLL_STATE_IDLE && mLoadingListener != null && !isLoadingData) {
            LayoutManager layoutManager = getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager
                    && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
                isLoadingData = true;
                mLoadingListener.onLoadMore();
            }
        }
    }

    public interface LoadingListener {

        /**
         * This class never calls it; only onLoadMore is triggered here.
         */
        void onRefresh();

        void onLoadMore();
    }
}
