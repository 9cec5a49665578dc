/*
 * RadioButton subclass that adds no behaviour; its icon is a compound drawable set in code or in
 * the layout, such as the checked-state list that DrawableUtil.tintDrawable builds.
 */
package cn.talraro.mokaokuaiji.base.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 带图标的单选按钮：图标由 setCompoundDrawablesWithIntrinsicBounds 或布局的 drawableXxx 设置
 */
public class DrawableRadioButton extends RadioButton {

    public DrawableRadioButton(Context context) {
        super(context);
    }

    public DrawableRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
