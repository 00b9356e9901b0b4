/*
 * Issues GET requests to the configure/ endpoints through the inherited doGet. Results go either
 * to listeners the caller supplies or to a built-in version handler.
 */
package com.obrovel.shop.api;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovel.shop.api.base.ZMShopApi;
import com.obrovel.shop.models.app.ConfigInfo;
import com.obrovel.shop.models.app.VersionInfo;
import com.obrovel.shop.presenters.controllers.LogicController;
import com.obrovel.shop.util.VersionUtil;

public class ConfigApi extends ZMShopApi {

    private static final String URL_TAG = "https://api.shop.example/configure/";

    public static void versionCheck(final Activity context) {
        doGet(context, URL_TAG + "new_version", VersionInfo.class, new Response.Listener<VersionInfo>() {
            @Override
            public void onResponse(VersionInfo response) {
                // Only a non-null response with code 0 reaches VersionUtil; any other code is
                // dropped.
                if (response != null && response.code == 0) {
                    VersionUtil.getInstance().processVersion(context, response);
                }
            }
        },new Response.ErrorListener(){
            // Errors are ignored here, so a failed check has no effect.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Sends the same new_version request, but the caller decides what success and failure do.
     */
    public static void versionCheck(Activity context,Response.Listener<VersionInfo> listener,Response.ErrorListener errorListener) {
        doGet(context, URL_TAG + "new_version", VersionInfo.class, listener,errorListener);
    }

    /**
     * Requests config_info with no parameters through the LogicController handler overload.
     */
    public static void getConfigInfo(Context context, LogicController.ResponseHandler<ConfigInfo> listener) {
        doGet(context, URL_TAG + "config_info", ConfigInfo.class, listener);
    }
}
