package cn.talraro.mokaokuaiji.base.util;

import android.app.Activity;
import android.os.Bundle;

/**
 * 切换主题：BaseActivity 按 App.sThemeStyle 设置主题，这里让当前界面立即用上新主题
 */
public class ColorThemeUtil {

    private static final ColorThemeUtil INSTANCE = new ColorThemeUtil();

    private ColorThemeUtil() {
    }

    public static ColorThemeUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Rebuilds the activity with the theme; extras, when given, are added to its intent.
     */
    public void setThemeSoft(Activity activity, int themeResId, Bundle extras) {
        if (extras != null) {
            activity.getIntent().putExtras(extras);
        }
        activity.setTheme(themeResId);
        activity.recreate();
    }
}
