/*
 * RecyclerView that forwards a gesture to the hosting Activity's onTouchEvent only when forwarding
 * is enabled and the gesture began within mStartX pixels of the view's left edge. downX records
 * where the current gesture started and is reset to screenWidth on release, which lies far past
 * mStartX, so later moves are not forwarded until a new down lands at the edge. The list still
 * handles every event itself.
 */
package cn.talraro.mokaokuaiji.base.component;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可右滑返回的RecyclerView：在左边缘开始的手势同时交给Activity（BaseActivity.onTouchEvent）
 */
public class BackRecyclerView extends RecyclerView {

    protected Context mContext;
    protected View decorView;
    protected float screenWidth;
    /**
     * X of the current gesture's down event; screenWidth when none is going on.
     */
    protected float downX;
    protected boolean mCanMoveRightReturn = true;
    /**
     * 触发右滑返回的左侧边缘范围（px）
     */
    protected int mStartX = 50;

    public BackRecyclerView(Context context) {
        this(context, null);
    }

    public BackRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // The context must be an Activity; inflating this view with any other context throws
        // ClassCastException here.
        decorView = ((Activity) context).getWindow().getDecorView();
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        downX = screenWidth;
    }

    public void setCanMoveRightReturn(boolean canMoveRightReturn) {
        mCanMoveRightReturn = canMoveRightReturn;
    }

    public boolean getCanMoveRightReturn() {
        return mCanMoveRightReturn;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
        }
        // Example: with a down at x=30, that down and all its moves and its up are forwarded; with
        // a down at x=80, nothing of that gesture is.
        if (mCanMoveRightReturn && downX < mStartX) {
            ((Activity) mContext).onTouchEvent(e);
        }
        // The reset comes after forwarding, so the up event of an edge gesture still reaches the
        // activity.
        if (e.getAction() == MotionEvent.ACTION_UP) {
            downX = screenWidth;
        }
        return super.onTouchEvent(e);
    }
}
