package cn.talraro.mokaokuaiji.user.message.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * A row that scrolls left to reveal the delete button placed after its screen-wide content.
 * Released past half the button it opens, otherwise it closes; the listener hears of each open
 * menu and of every down or move, so that the list keeps at most one menu open.
 */
public class SlidingButtonView extends HorizontalScrollView {

    private IonSlidingButtonListener mIonSlidingButtonListener;

    /**
     * How far the row scrolls when open: the width of what lies beyond the visible part, i.e.
     * the delete button.
     */
    private int mScrollWidth;

    private boolean mIsOpen = false;

    public SlidingButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // A laid out row starts closed.
            scrollTo(0, 0);
            mIsOpen = false;
            mScrollWidth = getChildCount() > 0 ? Math.max(0, getChildAt(0).getWidth() - getWidth()) : 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mIonSlidingButtonListener != null) {
                    mIonSlidingButtonListener.onDownOrMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                changeScrollX();
                return true;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Snaps the row open or closed from where the finger left it.
     */
    private void changeScrollX() {
        if (mScrollWidth > 0 && getScrollX() >= mScrollWidth / 2) {
            smoothScrollTo(mScrollWidth, 0);
            mIsOpen = true;
            if (mIonSlidingButtonListener != null) {
                mIonSlidingButtonListener.onMenuIsOpen(this);
            }
        } else {
            smoothScrollTo(0, 0);
            mIsOpen = false;
        }
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        if (!mIsOpen) {
            return;
        }
        smoothScrollTo(0, 0);
        mIsOpen = false;
    }

    public void setSlidingButtonListener(IonSlidingButtonListener listener) {
        mIonSlidingButtonListener = listener;
    }

    public interface IonSlidingButtonListener {
        /**
         * A row's menu has opened; view is that row.
         */
        void onMenuIsOpen(View view);

        /**
         * A finger went down or moved on slidingButtonView.
         */
        void onDownOrMove(SlidingButtonView slidingButtonView);
    }
}
