/*
 * Fills a request's name-value list with the parameters shared by network calls: source, screen
 * and device details, app version, a request id and the build's channel, plus the stored login
 * token when asked. The public overload is the entry point; it delegates to the private builder
 * and appends the token last. Screen density is read once and cached in a static field.
 */
package com.obrovel.shop.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.ixmenix.utils.StrUtils;
import com.obrovel.shop.app.JiajiaApplication;
import com.obrovel.shop.storages.kvstorage.IKvStorage;
import com.obrovel.shop.storages.kvstorage.KvFactory;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 为网络请求添加公共参数
 */
public class TaskUtil {

    /**
     * A negative value means not yet read; the first call fills it from the display metrics, and
     * later calls reuse it.
     */
    private static float density = -1;

    private static void addCommonParam(Context context, List<NameValuePair> params) {
        params.add(new BasicNameValuePair("from", "2"));
        params.add(new BasicNameValuePair("ppi", JiajiaApplication.MOBILE_PPI));
        params.add(new BasicNameValuePair("device_id", Utils.getUniqueCode(context)));
        params.add(new BasicNameValuePair("os_vercode", "" + Utils.getSystemVersion(context)));
        params.add(new BasicNameValuePair("app_vercode", String.valueOf(Utils.getVersionCode(context))));
        params.add(new BasicNameValuePair("model", Utils.getModel(context)));

        if (density < 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            density = metrics.density;
        }
        params.add(new BasicNameValuePair("density", String.valueOf(density)));
        params.add(new BasicNameValuePair("app_name", "zhimaxd"));

        // Generated on each call, unlike density, which is cached.
        params.add(new BasicNameValuePair("request_id", StrUtils.guid()));
        int channel = getChannel(context);
        params.add(new BasicNameValuePair("channel", Integer.toString(channel)));
    }

    public static void addCommonParam(Context context, List<NameValuePair> params, boolean token) {
        addCommonParam(context, params);
        if (token) {
            IKvStorage mKvStorage = (IKvStorage) KvFactory.createInterface(context);
            // A missing token is sent as an empty string instead of being left out.
            params.add(new BasicNameValuePair("token", mKvStorage.getString("token", "")));
        }
    }
    
    /**
     * Reads the integer channel from the app's manifest meta-data. It returns 0 when there is no
     * meta-data, when the key is absent or when the package lookup fails.
     */
    public static int getChannel(Context context) {
        int channel = 0;
        try {
            ApplicationInfo info;
            info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                channel = info.metaData.getInt("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }
}
