package cn.talraro.mokaokuaiji.base.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可右滑返回的ScrollView：触摸同时交给Activity判断是否为左边缘右滑返回
 */
public class BackScrollView extends ScrollView {

    public BackScrollView(Context context) {
        this(context, null);
    }

    public BackScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The content is measured without a height hint, so a list inside it lays out all its rows
     * (with a hint, RecyclerView lays out only as many as fit the hint).
     */
    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed,
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightUsed);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        ((Activity) getContext()).onTouchEvent(e);
        return super.onTouchEvent(e);
    }
}
