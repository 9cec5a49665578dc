/*
 * Callbacks for a sliding list row: a tap on the row, a tap on its delete button, and raw touch
 * events.
 */
package cn.talraro.mokaokuaiji.user.message.listener;

import android.view.MotionEvent;
import android.view.View;

import cn.talraro.mokaokuaiji.base.listener.OnBaseRecyclerViewItemClickListener;

public interface IonSlidingViewClickListener extends OnBaseRecyclerViewItemClickListener {
    void onItemClick(View view, int position);

    void onDeleteBtnClick(View view, int position);

    boolean onTouch(MotionEvent event);
}
