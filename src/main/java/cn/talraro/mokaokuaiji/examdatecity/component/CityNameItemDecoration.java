/*
 * Draws a letter band above each city that starts a new run of first letters in a RecyclerView.
 * isGroupStart compares a position with the one above it; getItemOffsets uses it to push such rows
 * down by mTitleHeight, and onDraw uses it to paint the band and letter into that gap. Runs are
 * found only between adjacent items, so each letter gets one band only when the shared list is
 * ordered by pinyin, as DBManager.getAllCities returns it.
 */
package cn.talraro.mokaokuaiji.examdatecity.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.examdatecity.bean.CityBean;

import java.util.List;

/**
 * Draws a letter header above the first city of each run that shares a first pinyin letter.
 * getItemOffsets reserves the space and onDraw paints into it, both with the same rule.
 */
public class CityNameItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * 标题栏高度 dp
     */
    private static final int TITLE_HEIGHT = 30;

    /**
     * 标题文字大小 sp
     */
    private static final int TITLE_FONT_SIZE = 14;

    /**
     * Indexed by adapter position, so this must be the list the adapter shows.
     */
    private List<CityBean> mDatas;

    /**
     * One Paint serves both the band and the text; its colour is set before each draw call.
     */
    private Paint mPaint;
    /**
     * Reused for every letter's text bounds, so onDraw creates no Rect.
     */
    private Rect mBounds;
    /**
     * TITLE_HEIGHT converted to pixels and truncated: at density 3.0 it is 90.
     */
    private int mTitleHeight;
    /**
     * Text indent of 5% of the screen width, not the list's width: 1080 px gives 54.
     */
    private int mTextLeft;
    private int mTitleBgColor;
    private int mTitleFontColor;

    public CityNameItemDecoration(Context context, List<CityBean> datas) {
        mDatas = datas;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mBounds = new Rect();
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TITLE_HEIGHT, context.getResources().getDisplayMetrics());
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TITLE_FONT_SIZE, context.getResources().getDisplayMetrics()));
        mTextLeft = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.05);
        mTitleBgColor = context.getResources().getColor(R.color.colorF3F3F3);
        mTitleFontColor = Color.parseColor("#FF000000");
    }

    /**
     * Position 0 and every position whose letter differs from the one before start a group.
     */
    private boolean isGroupStart(int position) {
        // getViewLayoutPosition can return RecyclerView.NO_POSITION (-1); returning false keeps
        // mDatas.get away from a negative index.
        if (position < 0) {
            return false;
        }
        // position 0 short-circuits before position - 1 is read. Letters A, A, B start groups at
        // positions 0 and 2.
        return position == 0
                || !TextUtils.equals(mDatas.get(position - 1).getFirstLetter(), mDatas.get(position).getFirstLetter());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The same layout position that getItemOffsets reads, so a band is drawn exactly where
            // space was reserved.
            int position = params.getViewLayoutPosition();
            if (isGroupStart(position)) {
                // The band ends at the top of the child's margin box and rises mTitleHeight,
                // filling the offset reserved above the row.
                int bottom = child.getTop() - params.topMargin;
                int top = bottom - mTitleHeight;
                mPaint.setColor(mTitleBgColor);
                c.drawRect(left, top, right, bottom, mPaint);
                String letter = mDatas.get(position).getFirstLetter();
                mPaint.getTextBounds(letter, 0, letter.length(), mBounds);
                mPaint.setColor(mTitleFontColor);
                // The baseline sits (mTitleHeight - text height) / 2 above the band's bottom: with
                // 90 and 30 it is bottom - 30, leaving 30 px above and below the letter.
                c.drawText(letter, child.getPaddingLeft() + mTextLeft, bottom - (mTitleHeight - mBounds.height()) / 2, mPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        if (isGroupStart(position)) {
            outRect.set(0, mTitleHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
