/*
 * Reports whether the device has a connected active network, using the application context so that
 * callers need no Context of their own.
 */
package cn.talraro.mokaokuaiji.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.talraro.mokaokuaiji.base.app.App;

/**
 * 网络状态
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable() {
        // getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission.
        ConnectivityManager manager = (ConnectivityManager) App.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False for no system service, no active network, or an active network that is not
        // connected yet.
        return info != null && info.isConnected();
    }
}
