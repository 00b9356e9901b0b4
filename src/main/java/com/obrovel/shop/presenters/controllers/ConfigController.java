/*
 * Fetches the app configuration, keeps it in memory and persists it as JSON through GlobalDAO.
 * Reads are served from memory first and from stored JSON second, so getConfigInfo returns null
 * until saveConfigInfo has succeeded or GlobalDAO already holds a string.
 */
package com.obrovel.shop.presenters.controllers;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ixmenix.utils.Jackson;
import com.obrovel.shop.api.ConfigApi;
import com.obrovel.shop.models.app.ConfigInfo;
import com.obrovel.shop.storages.dao.GlobalDAO;

public class ConfigController extends LogicController {

    private ConfigInfo mConfigInfo = null;

    /**
     * Leaves context and handler null; getConfigInfo uses neither.
     */
    public ConfigController() {
        super();
    }

    public ConfigController(Context context, Handler handler) {
        super(context, handler);
    }

    public void saveConfigInfo() {
        // Uses the no-argument ResponseHandler, whose actions are -1, so nothing is posted to a UI
        // handler and network errors are dropped; only a code-0 response is cached and stored.
        ConfigApi.getConfigInfo(mContext, new ResponseHandler<ConfigInfo>() {
            @Override
            public void onResponse(ConfigInfo response) {
                if(response != null && response.code == 0) {
                    mConfigInfo = response;
                    String configStr = Jackson.toJson(response);
                    GlobalDAO.sharedInstance().setConfigInfo(configStr);
                }
            }
        });
    }

    public ConfigInfo getConfigInfo() {
        if(mConfigInfo != null) {
            return mConfigInfo;
        }

        String configStr = GlobalDAO.sharedInstance().getConfigInfo();
        // An empty store returns null without caching anything, so the next call reads storage
        // again.
        if(TextUtils.isEmpty(configStr)) {
            return null;
        }

        // Only ClassCastException is caught; the cache is reset to null so a failed parse is not
        // kept.
        try {
            mConfigInfo = Jackson.toObject(configStr, ConfigInfo.class);
        } catch (ClassCastException e) {
            e.printStackTrace();
            mConfigInfo = null;
        }

        return mConfigInfo;
    }

}
