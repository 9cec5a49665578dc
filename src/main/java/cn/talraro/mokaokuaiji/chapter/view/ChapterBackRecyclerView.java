/*
 * RecyclerView for the chapter catalog that, when mCanMoveRightReturn is set and a gesture's press
 * began left of mStartX, forwards each press, move and release event to the hosting
 * ChapterCatalogActivity. The same event then still goes through the base list handling, so the
 * list scrolls as well. downX carries the press position across the gesture's events. On release
 * it is reset to screenWidth, so the next gesture only counts if its own press lands in the edge
 * zone.
 */
package cn.talraro.mokaokuaiji.chapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.talraro.mokaokuaiji.base.component.BackRecyclerView;
import cn.talraro.mokaokuaiji.base.util.LogUtil;

public class ChapterBackRecyclerView extends BackRecyclerView {

    public ChapterBackRecyclerView(Context context) {
        this(context, null);
    }

    public ChapterBackRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChapterBackRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            // The host context must be a ChapterCatalogActivity, or this cast throws
            // ClassCastException.
            if (mCanMoveRightReturn && downX < mStartX) {
                ((ChapterCatalogActivity) mContext).onTouchEvent(e);
            }
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            if (mCanMoveRightReturn && downX < mStartX) {
                ((ChapterCatalogActivity) mContext).onTouchEvent(e);
            }
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            if (mCanMoveRightReturn && downX < mStartX) {
                // The reset comes before forwarding, and the release is still forwarded because
                // the check above already used the old downX.
                downX = screenWidth;
                ((ChapterCatalogActivity) mContext).onTouchEvent(e);
            } else
                downX = screenWidth;
        }

        LogUtil.i("ChapterBackRecyclerView mDownX=" + downX + "; getX()=" + e.getX());

        return super.onTouchEvent(e);

    }
}
