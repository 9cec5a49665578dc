/*
 * Shows short toasts through the application context, so callers need no Context of their own.
 */
package cn.talraro.mokaokuaiji.base.util;

import android.widget.Toast;

import cn.talraro.mokaokuaiji.base.app.App;

/**
 * Toast工具
 */
public class ToastUtil {

    public static void show(String msg) {
        Toast.makeText(App.CONTEXT, msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        show(App.CONTEXT.getString(resId));
    }
}
