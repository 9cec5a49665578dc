/*
 * A BackRecyclerView that forwards swipe-back gestures to the hosting activity. When a gesture's
 * down lands within mStartX of the left edge and mCanMoveRightReturn is set, it passes that down,
 * then later moves and the up, to the hosting ContactMessageActivity's onTouchEvent, so the
 * activity drives the swipe-back. Each event still goes to the RecyclerView's own handling, so the
 * list keeps scrolling. The context must be a ContactMessageActivity for forwarding and a
 * BaseActivity for the decor view. downX is parked at the screen width outside a gesture so the
 * edge test fails.
 */
package cn.talraro.mokaokuaiji.user.message.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.talraro.mokaokuaiji.base.component.BackRecyclerView;
import cn.talraro.mokaokuaiji.base.util.LogUtil;
import cn.talraro.mokaokuaiji.base.view.BaseActivity;
import cn.talraro.mokaokuaiji.user.message.view.ContactMessageActivity;

/**
 *  此自定义RecyclerView可通过右滑返回上一层
 */
public class MessageBackRecyclerView extends BackRecyclerView {

    public MessageBackRecyclerView(Context context) {
        this(context, null);
    }

    public MessageBackRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageBackRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context ;
        decorView = ((BaseActivity) mContext).getWindow().getDecorView();
        screenWidth = context.getResources().getDisplayMetrics().widthPixels ;
        downX = screenWidth ;
    }

    @Override
    public void setCanMoveRightReturn(boolean canMoveRightReturn){
        mCanMoveRightReturn = canMoveRightReturn ;
    }

    @Override
    public boolean getCanMoveRightReturn(){
        return mCanMoveRightReturn ;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only ACTION_DOWN records downX, so the edge decision for the whole gesture rests on
        // where it started.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = e.getX() ;

            if (mCanMoveRightReturn && (downX < mStartX)) {
                LogUtil.i("MessageBackRecyclerView 1 mDownX="+downX+"; e.getX()="+e.getX());
                ((ContactMessageActivity)mContext).onTouchEvent(e) ;
            }

        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {

            // Moves are forwarded whenever the recorded down was in the edge zone, with
            // view-relative x passed to the activity unchanged.
            if (mCanMoveRightReturn && (downX < mStartX)) {
                LogUtil.i("MessageBackRecyclerView 1 mDownX="+downX+"; e.getX()="+e.getX());
                ((ContactMessageActivity)mContext).onTouchEvent(e) ;
            }

        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            if (mCanMoveRightReturn && (downX < mStartX)) {
                LogUtil.i("MessageBackRecyclerView 1 mDownX="+downX+"; e.getX()="+e.getX());
                ((ContactMessageActivity)mContext).onTouchEvent(e) ;
            }
            // Parking downX at the screen width after the up stops stray moves before the next
            // down from being forwarded.
            downX = screenWidth ;
        }

        return super.onTouchEvent(e);
    }
}
