package cn.talraro.mokaokuaiji.base.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * 图片着色
 */
public class DrawableUtil {

    /**
     * @return a drawable showing checkedRes tinted checkedColor when its view is checked, and
     * normalRes tinted normalColor otherwise
     */
    public static Drawable tintDrawable(Context context, int checkedColor, int normalColor, int checkedRes, int normalRes) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked}, tint(context, checkedRes, checkedColor));
        drawable.addState(new int[]{}, tint(context, normalRes, normalColor));
        return drawable;
    }

    private static Drawable tint(Context context, int resId, int color) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, resId).mutate());
        DrawableCompat.setTint(drawable, toColor(context, color));
        return drawable;
    }

    /**
     * Some callers pass a colour resource id (R.color.xxx, package 0x7f) instead of a colour value.
     */
    private static int toColor(Context context, int color) {
        return color >>> 24 == 0x7f ? ContextCompat.getColor(context, color) : color;
    }
}
