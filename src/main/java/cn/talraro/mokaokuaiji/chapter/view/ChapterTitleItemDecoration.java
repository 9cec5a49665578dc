/*
 * Paints a section header above the first item of each run of LevelBean entries that share a
 * classId in a RecyclerView. Each header is a white spacer (except at position 0), a grey band,
 * and a white title box. The box holds the class name, a right-aligned level-and-topic count, an
 * accent-coloured ring and a thin vertical divider running down to the item. getItemOffsets
 * reserves each header's height as the item's top offset, and onDraw paints into that gap, so both
 * must reach the same one-line or two-line decision for the same item. The paints, bound rects and
 * title heights are instance state that every call rewrites, so calls must not interleave.
 */
package cn.talraro.mokaokuaiji.chapter.view;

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
import cn.talraro.mokaokuaiji.chapter.bean.LevelBean;

import java.util.List;

public class ChapterTitleItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * 绘制标题栏背景色
     */
    private static int COLOR_TITLE_BG = Color.parseColor("#FFDFDFDF");
    /**
     * 绘制标题栏文字颜色
     */
    private static int COLOR_TITLE_FONT = Color.parseColor("#FF000000");
    /**
     * 绘制标题栏背景色 白色
     */
    private static int COLOR_TITLE_BG2 = Color.parseColor("#FFFFFFFF");

    /**
     * 绘制标题栏高度
     */
    private static int TITLE_HEIGHT = 50;

    /**
     * 绘制标题栏文字大小
     */
    private static int TITLE_FONT_SIZE = 16;

    /**
     * 绘制标题栏文字大小  计算总共关卡题目数 小小小字
     */
    private static int TITLE_FONT_SIZE2 = 12;

    /**
     * 绘制标题栏距离左边距离
     */
    private static int TEXT_LEFT_DP = 30;

    /**
     * 标题2行高度偏移
     */
    private static final int TITLE_TWO_LINE_PADDING = 20;
    /**
     * 白色分隔块高度
     */
    private static final int WHITE_BLOCK_HEIGHT = 30;

    /**
     * 白色分隔块无高度
     */
    private static final int WHITE_BLOCK_NO_HEIGHT = 0;

    /**
     * 灰色色分隔块高度 (决定标题栏与与上一题组类型词汇之间的距离)
     */
    private int GREY_BLOCK_HEIGHT = 30;

    /**
     * 小圆点直径
     */
    private float mDotWidth = 6;

    //间距
    private int mTextLeft;

    //左侧竖线横坐标偏移
    private float mLineLeft;

    //小圆点位置
    private float mDotLeft;


    /**
     * Static, so every instance overwrites it in its constructor; it holds the one-line title
     * height, TITLE_HEIGHT dp converted to pixels (150 px at density 3).
     */
    private static int sTitleHeight;
    private int mTitleFontSize;
    private int mPrimaryColor;
    private int mTitleFontSize2;


    /**
     * Indexed by layout position in both onDraw and getItemOffsets, so it must stay in step with
     * the adapter's items; position i also reads entry i - 1.
     */
    private List<LevelBean> mDatas;

    /**
     * mPaint draws the title text, the background rectangles, the ring and the divider, switching
     * colour and style before each use; mPaint2 only measures and draws the count text.
     */
    private Paint mPaint;
    private Paint mPaint2;

    /**
     * 绘制标题区域时文字+数字区域
     */
    private Rect mTitleTextBoundsDraw;
    private Rect mTitleCountBoundsDraw;

    /**
     * offset文字+数字区域
     */
    private Rect mTitleTextBoundsOffset;
    private Rect mTitleCountBoundsOffset;

    /**
     * 标题需要矩形区域
     */
    private int mTitleRectHeight;
    /**
     * Written by drawTitleArea and by the private getItemOffsets respectively; each call
     * overwrites them, and no value carries over between items.
     */
    private int mTitleRectHeightOffset;

    /**
     * 分割线颜色
     */
    private int mDividerColor;

    private float displayWidth;


    /**
     * Keeps the given list by reference; all sizes and colours are read once here from the
     * context's display metrics, resources and theme.
     */
    public ChapterTitleItemDecoration(Context context, List<LevelBean> datas) {
        mDatas = datas;
        mPaint = new Paint();
        mPaint2 = new Paint();
        mTitleTextBoundsDraw = new Rect();
        mTitleCountBoundsDraw = new Rect();
        mTitleTextBoundsOffset = new Rect();
        mTitleCountBoundsOffset = new Rect();

        // Overwrites the static grey for every instance with the colorF3F3F3 resource before any
        // drawing reads it.
        COLOR_TITLE_BG = context.getResources().getColor(R.color.colorF3F3F3);

        displayWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Horizontal layout scales with screen width, not density: at 1080 px the title starts 108
        // px in, the divider sits at 54 px and the ring is 27 px wide (the int casts drop
        // fractions).
        mTextLeft = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.1);
        mLineLeft = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.05);
        mDotWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.025);

        mDotLeft = (mTextLeft - mDotWidth) / 2;

        // Only the title height and font sizes are converted from dp/sp; GREY_BLOCK_HEIGHT,
        // WHITE_BLOCK_HEIGHT and TITLE_TWO_LINE_PADDING are used as raw pixels.
        sTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TITLE_HEIGHT, context.getResources().getDisplayMetrics());
        mTitleFontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TITLE_FONT_SIZE, context.getResources().getDisplayMetrics());
        mPaint.setTextSize(mTitleFontSize);
        mPaint.setAntiAlias(true);

        mTitleFontSize2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TITLE_FONT_SIZE2, context.getResources().getDisplayMetrics());
        mPaint2.setAntiAlias(true);
        mPaint2.setTextSize(mTitleFontSize2);
        TypedValue typedValue = new TypedValue();
        // Resolves the theme attribute colorCustomAccent, following references, and uses its raw
        // data as the ring colour.
        context.getTheme().resolveAttribute(R.attr.colorCustomAccent, typedValue, true);
        mPrimaryColor = typedValue.data;
        mDividerColor = context.getResources().getColor(R.color.colorABABA9);
    }

    /**
     * @param c        画布 相当于recyclerView
     * @param parent   recycleview
     * @param state
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // left and right span the RecyclerView's content width and bound the background
        // rectangles; text and lines are positioned from the child's own width and padding
        // instead.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Children with NO_POSITION (-1), such as views being removed, get no header.
            int position = params.getViewLayoutPosition();
            if (position > RecyclerView.NO_POSITION) {
                if (position == 0) {
                    drawTitleArea(c, left, right, child, params, position); //如果是0的话那么就是画标题
                } else {
                    // A header is drawn only where the classId differs from the previous item's;
                    // TextUtils.equals treats two nulls as equal, so consecutive null ids share
                    // one header.
                    String lastClassId = mDatas.get(position - 1).getClassId();
                    String classId = mDatas.get(position).getClassId();
                    if (!TextUtils.equals(classId, lastClassId)) {
                        drawTitleArea(c, left, right, child, params, position);
                    }
                }
            }
        }
    }


    /**
     * 绘制标题和灰色区域
     */
    private void drawTitleArea(Canvas c, int left, int right, View child, RecyclerView.LayoutParams params, int position) {

        String chapterTitle = mDatas.get(position).getClassName(); //绘制标题栏
        // Builds the count label: levelCount 5 and topicCount 120 give "（共5关，120道题）". The offset
        // method rebuilds the same string, so both measure identical text.
        String tollgateCount = "（共" + mDatas.get(position).getLevelCount()
                + "关，" + mDatas.get(position).getTopicCount()
                + "道题）";  //绘制小关个数 和 题数目


        // The count's bounds supply its glyph height for vertical centring; its advance width from
        // measureText sets how much room the title has beside it.
        mPaint2.getTextBounds(tollgateCount, 0, tollgateCount.length(), mTitleCountBoundsDraw);


        mPaint2.setColor(mDividerColor);
        float tollgateSize = mPaint2.measureText(tollgateCount);
        int _startIndex = chapterTitle.length(); //与关卡题数同行时能放下的字符数
        int _endIndex = chapterTitle.length(); //第一行截断索引

        // Walks down from the full title to find the longest prefix that fits beside the count
        // with 7 px to spare (GREY_BLOCK_HEIGHT / 4 in integer arithmetic). If no prefix fits, the
        // loop ends with _startIndex at 1. Only the first iteration decides the one-line test
        // below.
        for (int i = chapterTitle.length(); i > 0; i--) {
            _startIndex = i;
            mPaint.getTextBounds(chapterTitle, 0, i, mTitleTextBoundsDraw);  //获取开始0到i这一段字符的宽和高
            float titleSize = child.getWidth() - child.getPaddingRight() - tollgateSize - child.getPaddingLeft() - mTextLeft;
            if (titleSize > mTitleTextBoundsDraw.width() + GREY_BLOCK_HEIGHT / 4) {  //全标题宽度大于计算出题目宽度

                break;
            }
        }

        // Same search against the full row width without the count, giving the split point for the
        // first line; afterwards mTitleTextBoundsDraw holds that prefix's bounds, whose height
        // drives all later positioning.
        for (int i = chapterTitle.length(); i > 0; i--) {
            _endIndex = i;
            mPaint.getTextBounds(chapterTitle, 0, i, mTitleTextBoundsDraw);  //获取开始0到i这一段字符的宽和高
            /**
             * 算出来标题最大宽度大于整个屏幕宽度就截断
             */
            float titleSize = child.getWidth() - child.getPaddingRight() - child.getPaddingLeft() - mTextLeft;
            if (titleSize > mTitleTextBoundsDraw.width() + GREY_BLOCK_HEIGHT / 4) {
                break;
            }
        }

        // The title takes two lines whenever the whole title does not fit beside the count, even
        // if it fits the row alone; in that case chapterTitle1 is empty and the count sits alone
        // on the second row.
        if (_startIndex < chapterTitle.length()) {
            String chapterTitle0 = chapterTitle.substring(0, _endIndex);
            String chapterTitle1 = chapterTitle.substring(_endIndex, chapterTitle.length());

            // Two text rows, each padded to the one-line height, plus the gap between them: with
            // sTitleHeight 150 and a 48 px glyph height, (150 - 48) / 2 + 48 = 99 per row, so 99 +
            // 20 + 99 = 218.
            mTitleRectHeight = (sTitleHeight - mTitleTextBoundsDraw.height()) / 2 + mTitleTextBoundsDraw.height() + TITLE_TWO_LINE_PADDING + (sTitleHeight - mTitleTextBoundsDraw.height()) / 2 + mTitleTextBoundsDraw.height();

            /**
             *  画小灰色块
             *  算出类别标题 和 关卡+题数  高度
             */
            mPaint.setColor(COLOR_TITLE_BG2);
            // At position 0 this white rect has zero height and paints nothing; later headers
            // paint a white strip of WHITE_BLOCK_HEIGHT + 3 px above the grey band.
            if (position == 0) {
                c.drawRect(left, child.getTop() - params.topMargin - mTitleRectHeight - GREY_BLOCK_HEIGHT,
                        right, child.getTop() - params.topMargin - mTitleRectHeight - GREY_BLOCK_HEIGHT, mPaint);
            } else {
                c.drawRect(left, child.getTop() - params.topMargin - mTitleRectHeight - GREY_BLOCK_HEIGHT - WHITE_BLOCK_HEIGHT - 3,
                        right, child.getTop() - params.topMargin - mTitleRectHeight - GREY_BLOCK_HEIGHT, mPaint);
            }

            // Grey band of GREY_BLOCK_HEIGHT directly above the title box; the box itself fills
            // the space from the band down to the child's top margin.
            mPaint.setColor(COLOR_TITLE_BG);
            c.drawRect(left, child.getTop() - params.topMargin - mTitleRectHeight - GREY_BLOCK_HEIGHT, right, child.getTop() - params.topMargin - mTitleRectHeight, mPaint);


            mPaint.setColor(COLOR_TITLE_BG2);
            c.drawRect(left, child.getTop() - params.topMargin - mTitleRectHeight, right, child.getTop() - params.topMargin, mPaint);
            mPaint.setColor(COLOR_TITLE_FONT);
            // The first line's baseline sits 10 px above the box centre; the second line's
            // baseline sits one glyph height plus 10 px below it, so the two lines straddle the
            // centre.
            c.drawText(chapterTitle0, child.getPaddingLeft() + mTextLeft, child.getTop() - params.topMargin - mTitleRectHeight + mTitleRectHeight / 2 - TITLE_TWO_LINE_PADDING / 2, mPaint);
            c.drawText(chapterTitle1, child.getPaddingLeft() + mTextLeft, child.getTop() - params.topMargin - mTitleRectHeight / 2 + mTitleTextBoundsDraw.height() + TITLE_TWO_LINE_PADDING / 2, mPaint);


            // Right-aligned to the child's inner edge on the second row; its baseline is shifted
            // so the smaller count glyphs centre on the title glyphs.
            c.drawText(tollgateCount, child.getWidth() - child.getPaddingRight() - tollgateSize,
                    child.getTop() - params.topMargin - mTitleRectHeight / 2 + (mTitleTextBoundsDraw.height() - mTitleCountBoundsDraw.height()) / 2
                            + mTitleCountBoundsDraw.height() + TITLE_TWO_LINE_PADDING / 2, mPaint2);

            // When the title really wrapped, the ring is centred on the box; when the title fits
            // the row alone, the else branch aligns the ring with the first line instead.
            if (_endIndex < chapterTitle.length()) {
                mPaint.setStrokeWidth(mDotWidth / 4);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(mPrimaryColor);
                // A ring of radius mDotWidth / 2 centred at mTextLeft / 2, the same x as mLineLeft
                // (54 at 1080 px). The vertical line runs from just below the ring down to the
                // item.
                c.drawCircle(child.getPaddingLeft() + mTextLeft / 2, child.getTop() - params.topMargin - mTitleRectHeight / 2 + mDotWidth / 4, mDotWidth / 2, mPaint);
                mPaint.setStrokeWidth(0.5f);  // 画分割线
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mDividerColor);
                c.drawLine(child.getPaddingLeft() + mLineLeft, child.getTop() - params.topMargin - mTitleRectHeight / 2 + mDotWidth,
                        child.getPaddingLeft() + mLineLeft, child.getTop() - params.topMargin, mPaint);
            } else {
                mPaint.setStrokeWidth(mDotWidth / 4);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(mPrimaryColor);
                // The centre is the first line's baseline minus half the glyph height, nudged down
                // by mDotWidth / 4; the divider starts mDotWidth below that centre, so it begins
                // under the ring.
                c.drawCircle(child.getPaddingLeft() + mTextLeft / 2, child.getTop() - params.topMargin - mTitleRectHeight + mTitleRectHeight / 2 - TITLE_TWO_LINE_PADDING / 2
                        - mTitleTextBoundsDraw.height() / 2 + mDotWidth / 4, mDotWidth / 2, mPaint);
                mPaint.setStrokeWidth(0.5f);  // 画分割线
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mDividerColor);
                c.drawLine(child.getPaddingLeft() + mLineLeft, child.getTop() - params.topMargin - mTitleRectHeight + mTitleRectHeight / 2
                                - TITLE_TWO_LINE_PADDING / 2 - mTitleTextBoundsDraw.height() / 2 + mDotWidth,
                        child.getPaddingLeft() + mLineLeft, child.getTop() - params.topMargin, mPaint);
            }

        } else { //标题一行能放下的情况
            // One-line case: the title fits beside the count, so the box is exactly the converted
            // TITLE_HEIGHT, and both texts centre on its middle using their own glyph heights.
            mTitleRectHeight = sTitleHeight;
            mPaint.setColor(COLOR_TITLE_BG2);
            if (position == 0) {
                c.drawRect(left, child.getTop() - params.topMargin - mTitleRectHeight - GREY_BLOCK_HEIGHT, right, child.getTop() - params.topMargin - mTitleRectHeight - GREY_BLOCK_HEIGHT, mPaint);
            } else {
                c.drawRect(left, child.getTop() - params.topMargin - mTitleRectHeight - GREY_BLOCK_HEIGHT - WHITE_BLOCK_HEIGHT - 3, right, child.getTop() - params.topMargin - mTitleRectHeight - GREY_BLOCK_HEIGHT, mPaint);
            }

            mPaint.setColor(COLOR_TITLE_BG);
            c.drawRect(left, child.getTop() - params.topMargin - mTitleRectHeight - GREY_BLOCK_HEIGHT, right, child.getTop() - params.topMargin - mTitleRectHeight, mPaint);

            /**
             * 画标题白色背景块
             */
            mPaint.setColor(COLOR_TITLE_BG2);
            c.drawRect(left, child.getTop() - params.topMargin - mTitleRectHeight, right, child.getTop() - params.topMargin, mPaint);
            mPaint.setColor(COLOR_TITLE_FONT);

            /**
             * 画总共的标题
             */
            c.drawText(chapterTitle, child.getPaddingLeft() + mTextLeft, child.getTop() - params.topMargin - mTitleRectHeight + mTitleRectHeight / 2 + mTitleTextBoundsDraw.height() / 2, mPaint);
            c.drawText(tollgateCount, child.getWidth() - child.getPaddingRight() - tollgateSize,
                    child.getTop() - params.topMargin - mTitleRectHeight + mTitleRectHeight / 2 + mTitleCountBoundsDraw.height() / 2, mPaint2);


            mPaint.setStrokeWidth(mDotWidth / 4);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mPrimaryColor);
            // The ring centre is the box centre moved down by mDotWidth / 4 (6.75 px when
            // mDotWidth is 27), which equals its stroke width; the divider then starts mDotWidth
            // below the centre.
            c.drawCircle(child.getPaddingLeft() + mTextLeft / 2, child.getTop() - params.topMargin -
                    mTitleRectHeight / 2 + mDotWidth / 4, mDotWidth / 2, mPaint);
            mPaint.setStrokeWidth(0.5f);  // 画分割线
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mDividerColor);
            c.drawLine(child.getPaddingLeft() + mLineLeft, child.getTop() - params.topMargin
                            - mTitleRectHeight / 2 + mDotWidth,
                    child.getPaddingLeft() + mLineLeft, child.getTop() - params.topMargin, mPaint);
        }
    }

    /**
     * 在标题放置到每个item之前，先重置每个item距离上左下右像素距离（距离某个视图的边距）
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Applies the same header test as onDraw, so space is reserved exactly where a header is
        // painted; for NO_POSITION the rect keeps whatever super set.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        if (position > RecyclerView.NO_POSITION) {
            if (position == 0) {
                getItemOffsets(outRect, parent, position);
            } else {
                String lastClassId = mDatas.get(position - 1).getClassId();
                String classId = mDatas.get(position).getClassId();
                if (!TextUtils.equals(classId, lastClassId)) {
                    getItemOffsets(outRect, parent, position);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        }
    }

    /**
     * 计算标题区域所需的顶部偏移
     */
    private void getItemOffsets(Rect outRect, RecyclerView parent, int position) {
        // Repeats drawTitleArea's measurement, but with the parent's width and padding rather than
        // the child's.
        String chapterTitle = mDatas.get(position).getClassName(); //绘制标题栏
        String tollgateCount = "（共" + mDatas.get(position).getLevelCount()
                + "关，" + mDatas.get(position).getTopicCount()
                + "道题）";  //绘制小关个数 和 题数目


        mPaint2.getTextBounds(tollgateCount, 0, tollgateCount.length(), mTitleCountBoundsOffset); //获取小关个数和题数目文字的矩形区域

        float tollgateSize = mPaint2.measureText(tollgateCount);
        int _startIndex = chapterTitle.length();
        for (int i = chapterTitle.length(); i > 0; i--) {
            _startIndex = i;
            // Measures the whole title on every pass rather than the prefix of length i, so the
            // loop either breaks at once (title fits beside the count) or runs down to 1. Either
            // way, _startIndex < length matches drawTitleArea's two-line test.
            mPaint.getTextBounds(chapterTitle, 0, chapterTitle.length(), mTitleTextBoundsOffset);
            float titleSize = parent.getWidth() - parent.getPaddingRight() - tollgateSize - parent.getPaddingLeft() - mTextLeft;
            if (titleSize > mTitleTextBoundsOffset.width() + GREY_BLOCK_HEIGHT / 4) {
                break;
            }
        }
        // Same formula as drawTitleArea's two-line height, but built from the whole title's glyph
        // height rather than the first-line prefix's.
        if (_startIndex < chapterTitle.length()) {
            mTitleRectHeightOffset = (sTitleHeight - mTitleTextBoundsOffset.height()) / 2 + mTitleTextBoundsOffset.height() + TITLE_TWO_LINE_PADDING + (sTitleHeight - mTitleTextBoundsOffset.height()) / 2 + mTitleTextBoundsOffset.height();
        } else {
            mTitleRectHeightOffset = sTitleHeight;
        }
        // The top offset is the title height plus the grey band, plus WHITE_BLOCK_HEIGHT after
        // position 0: a one-line header at density 3 gives 150 + 30 = 180 px at position 0 and 210
        // px elsewhere.
        if (position == 0) {
            outRect.set(0, mTitleRectHeightOffset + GREY_BLOCK_HEIGHT, 0, 0);
        } else {
            outRect.set(0, mTitleRectHeightOffset + GREY_BLOCK_HEIGHT + WHITE_BLOCK_HEIGHT, 0, 0);
        }
    }

    /**
     * Nothing is painted over the items; headers drawn in onDraw sit in each item's top offset and
     * scroll with it, so none stays pinned.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }
}
