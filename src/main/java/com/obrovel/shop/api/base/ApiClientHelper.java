/*
 * Holds process-wide request helpers: a lazily created singleton that assembles the common query
 * parameters, and a static flag that makes buildUrl rewrite release addresses to their debug
 * counterparts. buildUrl reads the flag on each call, so setEnvDebug affects only URLs built after
 * it. getCommonUrlParams fills the device and app fields once, then refreshes the per-request
 * fields on every call, returning the same map instance each time.
 */
package com.obrovel.shop.api.base;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tencent.open.utils.Global;
import com.ixmenix.utils.StrUtils;
import com.ixmenix.utils.SysUtils;
import com.obrovel.shop.app.JiajiaApplication;
import com.obrovel.shop.managers.location.LocationManager;
import com.obrovel.shop.storages.dao.UserDAO;
import com.obrovel.shop.util.Utils;

import java.util.HashMap;
import java.util.Map;

import static com.obrovel.shop.api.base.ServerApiUrlConstants.*;

/**
 * Base API client,include some common helpers
 */
public class ApiClientHelper {

    private static ApiClientHelper sInstance;

    /**
     * Zero-length array used only as the monitor object for instance().
     */
    private static final byte[] sInstanceLock = new byte[0];

    // is debug env
    private static boolean isDebug = false;

    /**
     * common URL params,like device info
     * network, app version and so on
     */
    private Map<String, String> commonUrlParams;

    private ApiClientHelper() {
    }

    public static ApiClientHelper instance() {
        // The outer check skips locking once the instance exists; the inner check, inside the
        // lock, stops a thread that waited for the lock from creating a second instance.
        if (sInstance == null) {
            synchronized (sInstanceLock) {
                if (sInstance == null) {
                    sInstance = new ApiClientHelper();
                }
            }
        }
        return sInstance;

    }

    public static String buildUrl(String url) {
        // Branches are tried in order and only the first match applies. The API and pay bases are
        // swapped in place and the path is kept, e.g. the release base plus "user/me" becomes the
        // debug base plus "user/me". The three page URLs are instead replaced whole by their debug
        // constants, so any suffix on them is dropped.
        if (isDebug) {
            if (url.contains(BASE_URL_RELEASE)) {
                url = url.replace(BASE_URL_RELEASE, BASE_URL_DEBUG);
            } else if (url.contains(BASE_URL_PAY_RELEASE)) {
                url = url.replace(BASE_URL_PAY_RELEASE, BASE_URL_PAY_DEBUG);
            } else if (url.contains(URL_SUPPLIER_LEVEL_RELEASE)) {
                url = URL_SUPPLIER_LEVEL_DEBUG;
            } else if (url.contains(URL_VISIT_MERCHANT_RELEASE)) {
                url = URL_VISIT_MERCHANT_DEBUG;
            } else if (url.contains(URL_GRADE_ILLASTRATE_RELEASE)){
                url = URL_GRADE_ILLASTRATE_DEBUG;
            }
        }
        return url;
    }

    public static void setEnvDebug(boolean _isDebug) {
        isDebug = _isDebug;
    }

    public Map<String, String> getCommonUrlParams() {

        // Device and app fields are gathered only on the first call, so later changes such as a
        // new network type are not picked up.
        if (commonUrlParams == null) {
            DisplayMetrics dm = JiajiaApplication.getInstance().getResources().getDisplayMetrics();
            JiajiaApplication context = JiajiaApplication.getInstance();
            commonUrlParams = new HashMap<>();
            commonUrlParams.put("from", "2");// 1- iOS 2 -android
            // Width and height joined by a capital X, e.g. "1080X1920".
            commonUrlParams.put("ppi", dm.widthPixels + "X" + dm.heightPixels);
            commonUrlParams.put("density", dm.density + "");
            commonUrlParams.put("os_vercode", Integer.toString(SysUtils.getSysCode()));
            commonUrlParams.put("os_vername", SysUtils.getSysRelease());
            commonUrlParams.put("app_vercode", Integer.toString(Utils.getVersionCode(context)));
            commonUrlParams.put("app_vername", Utils.getVersionName(context));
            commonUrlParams.put("model", Utils.getModel(context));
            commonUrlParams.put("net", SysUtils.getNetType(context));

            commonUrlParams.put("channel", Integer.toString(getChannel()));

            commonUrlParams.put("device_id", Utils.getUniquePsuedoID());
            // If reading the carrier throws SecurityException, the operator field is simply left
            // out of the map.
            try {
                commonUrlParams.put("operator", SysUtils.getCarrier(context));
            } catch (SecurityException e) {
                // 通信运营商属于非必须参数，可忽略
                e.printStackTrace();
            }
        }
        // Everything from here runs on every call: a fresh request_id, and the token put in or
        // taken out to match the current login.
        commonUrlParams.put("request_id", StrUtils.guid());
        String token = UserDAO.sharedInstance().getToken();
        if (!TextUtils.isEmpty(token)){
            commonUrlParams.put("token", token);
        } else {
            if (commonUrlParams.containsKey("token")) {
                commonUrlParams.remove("token");
            }
        }
        String longitude = LocationManager.getInstance().getLongitude();
        String latitude = LocationManager.getInstance().getLatitude();
        // geo is written only when both coordinates are present and is never removed, so an
        // earlier value stays in the map after location becomes unavailable.
        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            commonUrlParams.put("geo", longitude + "," + latitude);
        }
        // The same map is returned each time, so anything a caller changes in it remains for later
        // calls.
        return commonUrlParams;
    }

    public int getChannel() {
        int channelCode = 0;
        try {
            ApplicationInfo app = JiajiaApplication.getInstance().getPackageManager()
                    .getApplicationInfo(Global.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            // Bundle.getInt returns 0 when the "UMENG_CHANNEL" key is missing or is not an int,
            // and a NameNotFoundException also leaves 0.
            channelCode = bundle.getInt("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelCode;
    }
}
