/*
 * ItemDecoration that reserves space after every item, the last one included, and paints a divider
 * drawable into it. HORIZONTAL, the LinearLayoutManager constant, means a line under each row; any
 * other value means a line to the right of each item. getItemOffsets and onDraw both rely on
 * mDividerSize, which both constructors set to at least 1px.
 */
package cn.talraro.mokaokuaiji.base.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线：HORIZONTAL 在每行下面画横线，VERTICAL 在每列右边画竖线
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mDividerSize;
    /**
     * Compared only with LinearLayoutManager.HORIZONTAL; every other value takes the vertical-line
     * path.
     */
    private final int mOrientation;

    /**
     * 默认分割线：1dp 浅灰色
     */
    public RecyclerViewDivider(Context context, int orientation) {
        mOrientation = orientation;
        mDivider = new ColorDrawable(0xFFE5E5E5);
        // density is the dp-to-px factor, so this is 1dp: 3px at density 3.0, and 1px at 0.75,
        // where the cast alone would give 0.
        mDividerSize = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
    }

    /**
     * 分割线粗细取图片的高（HORIZONTAL）或宽（VERTICAL），没有尺寸时为 1px
     */
    public RecyclerViewDivider(Context context, int orientation, @DrawableRes int drawableId) {
        mOrientation = orientation;
        mDivider = ContextCompat.getDrawable(context, drawableId);
        // Drawables with no intrinsic size, such as colour drawables, report -1, and max turns
        // that into 1px.
        int size = orientation == LinearLayoutManager.HORIZONTAL ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
        mDividerSize = Math.max(1, size);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            // The space goes below the item, so onDraw can paint inside it without covering the
            // next row.
            outRect.set(0, 0, 0, mDividerSize);
        } else {
            outRect.set(0, 0, mDividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                // Starting past the bottom margin puts the line exactly in the gap that
                // getItemOffsets reserved.
                int top = child.getBottom() + params.bottomMargin;
                // The line spans the list's width inside its padding. Only attached children are
                // drawn, so rows off screen cost nothing.
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mDividerSize);
            } else {
                int left = child.getRight() + params.rightMargin;
                // The line spans the list's height inside its padding.
                mDivider.setBounds(left, parent.getPaddingTop(), left + mDividerSize, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }
}
