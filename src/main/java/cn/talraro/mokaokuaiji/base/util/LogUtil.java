/*
 * Writes info and error log lines under one fixed tag; String.valueOf turns a null message into
 * the text "null" rather than passing null to Log.
 */
package cn.talraro.mokaokuaiji.base.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

    private static final String TAG = "mokaokuaiji";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
