/*
 * CheckBox subclass that adds no behaviour; its icon is a compound drawable set in code or in the
 * layout, such as the checked-state list that DrawableUtil.tintDrawable builds.
 */
package cn.talraro.mokaokuaiji.base.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 带图标的复选框：图标由 setCompoundDrawablesWithIntrinsicBounds 或布局的 drawableXxx 设置
 */
public class DrawableCheckBox extends CheckBox {

    public DrawableCheckBox(Context context) {
        super(context);
    }

    public DrawableCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
