package cn.talraro.mokaokuaiji.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用信息、渠道与应用市场
 */
public class PackageInfoUtil {

    private static final String TENCENT_MARKET = "com.tencent.android.qqdownloader";

    public static String getVersionName(Context context) {
        try {
            // A NameNotFoundException is not expected for the app's own package; if one is thrown,
            // the version name is "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * @return the packages of the installed apps that open market:// links
     */
    public static List<String> queryInstalledMarketPkgs(Context context) {
        List<String> pkgs = new ArrayList<>();
        // queryIntentActivities returns one entry per matching activity, so a market with several
        // matching activities appears once for each. The list is empty when no market is
        // installed.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(getMarketIntent(context), 0)) {
            pkgs.add(info.activityInfo.packageName);
        }
        return pkgs;
    }

    public static void goToTencentAppMarket(Context context) {
        Intent intent = getMarketIntent(context);
        // setPackage limits the intent to that one app, so startActivity throws
        // ActivityNotFoundException when it is not installed; queryInstalledMarketPkgs can tell
        // this beforehand.
        intent.setPackage(TENCENT_MARKET);
        context.startActivity(intent);
    }

    public static void goToAppMarket(Context context) {
        // With no package set, the system picks the market, or asks the user when several are
        // installed; it throws ActivityNotFoundException when none is installed.
        context.startActivity(getMarketIntent(context));
    }

    private static Intent getMarketIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // NEW_TASK lets the intent start from a non-Activity context, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * @return the manifest meta-data value under key, or "" when there is none
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                // String.valueOf turns non-string meta-data into text; an integer value 5, for
                // example, comes back as "5".
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("getAppMetaData: " + e);
        }
        return "";
    }

    /**
     * 渠道名转为中文，未知渠道原样返回
     */
    public static String convertChannelToZh(String channel) {
        // The guard is needed because a switch on a null String throws NullPointerException.
        if (channel == null) {
            return "";
        }
        switch (channel) {
            case "official":
                return "官方";
            default:
                return channel;
        }
    }
}
