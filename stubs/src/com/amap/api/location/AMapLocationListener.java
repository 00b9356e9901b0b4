// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationListener, written from
// this app's callers.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
