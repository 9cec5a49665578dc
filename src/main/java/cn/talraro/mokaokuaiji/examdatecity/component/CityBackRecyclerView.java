/*
 * Passes edge-swipe touches from the city list up to the enclosing BackScrollView, which must be
 * the list's grandparent or the casts throw. When right-swipe return is enabled and a gesture's
 * ACTION_DOWN lands left of mStartX, that gesture's down, move and up events also go to the scroll
 * view. Every event still ends in normal RecyclerView handling.
 */
package cn.talraro.mokaokuaiji.examdatecity.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.talraro.mokaokuaiji.base.component.BackRecyclerView;
import cn.talraro.mokaokuaiji.base.component.BackScrollView;

public class CityBackRecyclerView extends BackRecyclerView {
    public CityBackRecyclerView(Context context) {
        this(context, null);
    }

    public CityBackRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CityBackRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            // The down x is stored for every gesture, so the later MOVE and UP checks test where
            // the gesture began.
            if (mCanMoveRightReturn && downX < mStartX) {
                ((BackScrollView) getParent().getParent()).onTouchEvent(e);
            }
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            if (mCanMoveRightReturn && downX < mStartX) {
                ((BackScrollView) getParent().getParent()).onTouchEvent(e);
            }
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            if (mCanMoveRightReturn && downX < mStartX) {
                // After each ACTION_UP, downX is set to screenWidth, so events arriving before the
                // next ACTION_DOWN are not forwarded.
                downX = screenWidth;
                ((BackScrollView) getParent().getParent()).onTouchEvent(e);
            } else {
                downX = screenWidth;
            }
        }
        return super.onTouchEvent(e);
    }
}
