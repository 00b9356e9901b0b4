// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClientOption, written from
// this app's callers: how often (ms) a started client reports its position.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private long interval = 2000;

    /** No effect: the stand-in client has only the one mode. */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    /** No effect: the stand-in client makes no network lookups. */
    public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) {
        return this;
    }
}
