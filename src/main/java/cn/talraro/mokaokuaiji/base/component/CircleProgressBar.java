/*
 * Draws a ring progress indicator sized from the view's shorter side: a light grey full ring, an
 * accent-coloured arc running clockwise from the top for progress/max, the progress number in the
 * centre, and a smaller grey caption above it. Each setter stores its value and calls invalidate,
 * so the next draw uses it. The accent colour is read from the theme only once, in the
 * constructor, so a theme change needs a new view, for example by recreating the activity.
 */
package cn.talraro.mokaokuaiji.base.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import cn.talraro.mokaokuaiji.R;

/**
 * 环形进度：灰色圆环上用主题色画出 progress/max 的弧，中间显示进度数值，数值上方显示说明文字
 */
public class CircleProgressBar extends View {

    private int mMaxProgress = 100;
    private int mProgress = 0;
    private String mAboveText = "";
    private final int mAccentColor;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorCustomAccent, typedValue, true);
        // If the theme does not define this attribute, resolveAttribute fails and data stays 0,
        // which is a fully transparent colour.
        mAccentColor = typedValue.data;
    }

    public void setAboveText(String aboveText) {
        mAboveText = aboveText;
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a twelfth of the side, and the radius subtracts half the stroke so its
        // outer edge touches the bounds. Example: a 120px side gives a stroke of 10 and a radius
        // of 55.
        float strokeWidth = size / 12;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2 - strokeWidth / 2;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(mAccentColor);
        // Progress above max is clamped to a full circle, and a max of 0 or less draws no arc
        // instead of dividing by zero. Example: 30 of 120 sweeps 90 degrees.
        float sweep = mMaxProgress > 0 ? 360f * Math.min(mProgress, mMaxProgress) / mMaxProgress : 0;
        // A start of -90 degrees puts the beginning of the arc at the top.
        canvas.drawArc(mOval, -90, sweep, false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(size / 4);
        // The unclamped progress is printed, so 150 of 100 still shows 150. A baseline size/8
        // below the centre, with text size/4 tall, places the digits about the centre.
        canvas.drawText(String.valueOf(mProgress), cx, cy + size / 8, mPaint);
        // The number keeps the accent colour left over from the arc; only the caption is drawn
        // grey.
        mPaint.setColor(Color.GRAY);
        mPaint.setTextSize(size / 10);
        canvas.drawText(mAboveText, cx, cy - size / 6, mPaint);
    }
}
