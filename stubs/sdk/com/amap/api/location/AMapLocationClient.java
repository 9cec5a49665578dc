// Plain stand-in for the AMap location SDK, written for this project from the app's calls (not the vendor's code).
// startLocation() reports one fix on the main looper: the city set in the system property mokaokuaiji.city,
// or error 12 when that property is unset.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void startLocation() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                String city = System.getProperty("mokaokuaiji.city");
                mListener.onLocationChanged(city == null
                        ? new AMapLocation(12, null, "no location configured (system property mokaokuaiji.city is unset)")
                        : new AMapLocation(0, city, ""));
            }
        });
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (mListener == listener) {
            mListener = null;
        }
    }

    // The stand-in holds no service: stopping and destroying the client leave nothing to release.
    public void stopLocation() {
    }

    public void onDestroy() {
    }
}
