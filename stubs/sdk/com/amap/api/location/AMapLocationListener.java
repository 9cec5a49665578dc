// Plain stand-in for the AMap location SDK, written for this project from the app's calls (not the vendor's code).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation aMapLocation);
}
