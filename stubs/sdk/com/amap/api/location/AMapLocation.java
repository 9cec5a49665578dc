// Plain stand-in for the AMap location SDK, written for this project from the app's calls (not the vendor's code).
package com.amap.api.location;

public class AMapLocation {
    private final int mErrorCode;
    private final String mCity;
    private final String mErrorInfo;

    public AMapLocation(int errorCode, String city, String errorInfo) {
        mErrorCode = errorCode;
        mCity = city;
        mErrorInfo = errorInfo;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getCity() {
        return mCity;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }
}
