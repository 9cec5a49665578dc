/*
 * ViewPager that forwards touches to the hosting Activity only while the first page is showing, so
 * that a swipe-back gesture never competes with paging back to an earlier page.
 */
package cn.talraro.mokaokuaiji.base.component;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可右滑返回的ViewPager：在第一页时，触摸同时交给Activity判断是否为左边缘右滑返回
 */
public class BackViewPager extends ViewPager {

    public BackViewPager(Context context) {
        super(context);
    }

    public BackViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // On any later page a rightward swipe has to page back, so the activity receives nothing.
        if (getCurrentItem() == 0) {
            ((Activity) getContext()).onTouchEvent(e);
        }
        return super.onTouchEvent(e);
    }
}
