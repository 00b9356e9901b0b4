/*
 * Keeps one process-wide location tracker: getInstance returns the shared object, init builds a
 * new AMap client with a high-accuracy option and a 6000 ms interval and starts it, and the
 * listener copies each successful fix into the latitude and longitude strings that the getters
 * read. startLocation and stopLocation reach the client only after init has run; before that they
 * do nothing and both getters return empty strings.
 */
package com.obrovel.shop.managers.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ixmenix.utils.LogUtils;

/**
 * 定位服务管理类
 */
public class LocationManager {
    
    /**
     * Volatile so the unlocked first check in getInstance sees a fully built instance published by
     * another thread.
     */
    private volatile static LocationManager singleton = null;
    
    private AMapLocationClient      mLocationClient   = null;
    private AMapLocationListener    mLocationListener = null;
    private AMapLocationClientOption mLocationOption  = null;
    
    //纬度
    private String latitude  = "";
    //经度
    private String longitude = "";
    
    private LocationManager() {
    }
    
    public static LocationManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both passed the outer check from each creating one.
        if (singleton == null) {
            synchronized (LocationManager.class) {
                if (singleton == null) {
                    singleton = new LocationManager();
                }
            }
        }
        return singleton;
    }
    
    /**
     * 设置定位单例初始化方法
     *
     * @param context 上下文环境
     */
    public void init(Context context) {
        // 停止已有的定位
        if (mLocationClient != null && mLocationClient.isStarted()) {
            // Stops the client that is about to be replaced so it no longer requests fixes.
            mLocationClient.stopLocation();
        }
        // 初始化定位
        mLocationClient = new AMapLocationClient(context);
        // 初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        // 设置定位回调监听
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation == null) return;
                // Error code 0 marks a successful fix; on any other code the previously stored
                // coordinates stay as they were.
                if (amapLocation.getErrorCode() == 0) {
                    // Stored as Double.toString text, so 31.2304 becomes "31.2304".
                    latitude = Double.toString(amapLocation.getLatitude());
                    longitude = Double.toString(amapLocation.getLongitude());
                    LogUtils.d("location", amapLocation.toString());
                }
            }
        };
        mLocationClient.setLocationListener(mLocationListener);
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(6000);
        // 设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 设置http请求超时时间,单位是毫秒
        mLocationOption.setHttpTimeOut(30000);
        // 启动定位
        mLocationClient.startLocation();
    }
    
    public String getLongitude() {
        return longitude;
    }
    
    public String getLatitude() {
        return latitude;
    }
    
    /**
     * 开启手机定位服务
     */
    public void startLocation() {
        // Null until init has run, so calling this first does nothing.
        if (mLocationClient != null)
            mLocationClient.startLocation();
    }
    
    /**
     * 暂停手机定位服务
     */
    public void stopLocation() {
        if (mLocationClient != null)
            mLocationClient.stopLocation();
    }
    
}
