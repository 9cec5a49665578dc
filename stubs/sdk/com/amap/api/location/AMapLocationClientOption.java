// Plain stand-in for the AMap location SDK, written for this project from the app's calls (not the vendor's code).
// The stand-in client always reports a single fix, whatever these options say.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Battery_Saving
    }

    private AMapLocationMode mLocationMode;
    private boolean mOnceLocation;
    private boolean mOnceLocationLatest;

    public void setLocationMode(AMapLocationMode mode) {
        mLocationMode = mode;
    }

    public void setOnceLocation(boolean once) {
        mOnceLocation = once;
    }

    public void setOnceLocationLatest(boolean latest) {
        mOnceLocationLatest = latest;
    }
}
