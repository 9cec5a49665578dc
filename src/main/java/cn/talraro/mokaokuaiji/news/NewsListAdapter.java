/*
 * Binds news rows for a RecyclerView, using the dataList and listener held by
 * BaseRecyclerViewAdapter. Each bound row reports a tap as the NewsListBean at its bind-time
 * position, and passes its raw touch events to the same listener.
 */
package cn.talraro.mokaokuaiji.news;

import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.adapter.BaseRecyclerViewAdapter;
import cn.talraro.mokaokuaiji.base.listener.OnBaseRecyclerViewItemClickListener;

import java.util.List;

/**
 * 资讯列表的RecyclerView.Adapter. The listener must implement OnNewsListItemClickListener.
 */
public class NewsListAdapter extends BaseRecyclerViewAdapter<NewsListBean, NewsListHolder> {

    public NewsListAdapter(List<NewsListBean> dataList, @Nullable OnBaseRecyclerViewItemClickListener listener) {
        super(dataList, listener);
    }

    @Override
    public NewsListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row comes from component_news_list; viewType is not read.
        return new NewsListHolder(parent, R.layout.component_news_list);
    }

    @Override
    public void onBindViewHolder(NewsListHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // The listener is cast when the tap fires, so a listener of another type fails at the
        // first tap, not when the adapter is built.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnNewsListItemClickListener) listener).onClick(dataList.get(position));
            }
        });
        // The row's touches go to the activity, which hands edge swipes to the list.
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A true result consumes the event, so the view skips its own click handling and
                // the click listener above does not fire for it.
                return ((OnNewsListItemClickListener) listener).onTouch(event);
            }
        });
    }
}
