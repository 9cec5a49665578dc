/*
 * Callbacks a news list screen implements: onClick gets the tapped item, and onTouch gets touch
 * events and returns a handled flag.
 */
package cn.talraro.mokaokuaiji.news;

import android.view.MotionEvent;

import cn.talraro.mokaokuaiji.base.listener.OnBaseRecyclerViewItemClickListener;

public interface OnNewsListItemClickListener extends OnBaseRecyclerViewItemClickListener {
    void onClick(NewsListBean item);

    boolean onTouch(MotionEvent event);
}
