// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClient, written from this
// app's callers. It stands for the device's position: while started it reports, on the main
// thread, at once and then every option interval, the position in the system properties
// amap.latitude and amap.longitude (0 when not set).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = new AMapLocation("amap");
            location.setLatitude(Double.parseDouble(System.getProperty("amap.latitude", "0")));
            location.setLongitude(Double.parseDouble(System.getProperty("amap.longitude", "0")));
            location.setTime(System.currentTimeMillis());
            if (listener != null) {
                listener.onLocationChanged(location);
            }
            handler.postDelayed(this, option.getInterval());
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }
}
