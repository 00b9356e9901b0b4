package com.ixmenix.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.obrovel.shop.util.Utility;

/**
 * Device and system information.
 */
public class SysUtils {

    private static long lastClickTime = 0;

    /**
     * versionCode of the installed package, or 0 when it is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Click debounce: true when at least ms milliseconds have passed since the last accepted
     * click, which then becomes the new last click.
     */
    public static synchronized boolean isClick(int ms) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= ms) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getSysCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSysRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Lower-case network type such as "wifi" or "mobile", "" when offline.
     */
    public static String getNetType(Context context) {
        return Utility.getCurrentNetWorkType(context);
    }

    /**
     * Name of the current network operator, "" when unknown.
     */
    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getNetworkOperatorName() == null) {
            return "";
        }
        return tm.getNetworkOperatorName();
    }
}
