/*
 * TextView subclass that adds no behaviour; icons beside the text come from compound drawables set
 * in code or by the layout's drawable attributes.
 */
package cn.talraro.mokaokuaiji.base.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带图标的文字：图标由 setCompoundDrawablesWithIntrinsicBounds 或布局的 drawableXxx 设置
 */
public class DrawableTextView extends TextView {

    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
