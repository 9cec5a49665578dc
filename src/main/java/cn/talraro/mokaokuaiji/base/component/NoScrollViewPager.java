/*
 * ViewPager whose swipe paging can be switched off. With noScroll set it neither intercepts nor
 * handles touches, so the pages' child views still receive them and the page changes only through
 * setCurrentItem.
 */
package cn.talraro.mokaokuaiji.base.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手势翻页的ViewPager
 */
public class NoScrollViewPager extends ViewPager {

    private boolean mNoScroll = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        mNoScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mNoScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Refusing to intercept leaves the whole gesture with the child views of the current page.
        return !mNoScroll && super.onInterceptTouchEvent(ev);
    }
}
