// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocation, written from this
// app's callers: a position fix; the stand-in client's fixes never fail (error code 0 = success).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return 0;
    }
}
