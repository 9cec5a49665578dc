/*
 * Click callback that passes a RecyclerView item's value of type H.
 */
package cn.talraro.mokaokuaiji.base.listener;

/**
 *  RecyclerView的Item点击回调
 */

public interface OnBaseRecyclerViewItemClickListener <H>{
    void onItemClick(H h);
}
