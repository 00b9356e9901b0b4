/*
 * Lazily created singleton over the application's key-value storage for app-wide values: the
 * test-environment flag, the push client ID, cached config text and the last time feedback was
 * shown. Each setter commits at once. Getters fall back to false or an empty string.
 */
package com.obrovel.shop.storages.dao;

import com.obrovel.shop.app.JiajiaApplication;
import com.obrovel.shop.storages.kvstorage.IKvStorage;

import java.util.Date;

public class GlobalDAO {
    private static GlobalDAO sInstance = null;
    private IKvStorage mKvStorage = null;

    private GlobalDAO() {
        mKvStorage = JiajiaApplication.getInstance().getKVStorage();
    }

    /**
     * The method is synchronized, so concurrent first calls create one instance; that instance
     * reads the storage reference once in its constructor.
     */
    public synchronized static GlobalDAO sharedInstance() {
        if (sInstance == null) {
            sInstance = new GlobalDAO();
        }

        return sInstance;
    }

    public Boolean isTestEnv() {
        return mKvStorage.getBoolean("testEnv", false);
    }

    public void setTestEnv(Boolean isTestEnv) {
        mKvStorage.putBoolean("testEnv", isTestEnv);
        mKvStorage.commit();
    }

    public String getClientId() {
        return mKvStorage.getString("clientid", "");
    }

    public void setClinetId(String clientId) {
        mKvStorage.putString("clientid", clientId);
        mKvStorage.commit();
    }

    public String getConfigInfo() {
        return mKvStorage.getString("config_info", "");
    }

    public void setConfigInfo(String configInfo) {
        mKvStorage.putString("config_info", configInfo);
        mKvStorage.commit();
    }

    public void setFeedbackTime() {
        Date date = new Date();
        // The time is stored as a decimal string of epoch milliseconds, and getFeedbackTime
        // returns "" until this has run once, so callers must check for "" before parsing.
        mKvStorage.putString("FEEDBACK_SHOW_TIME", String.valueOf(date.getTime()));
        mKvStorage.commit();
    }
    
    public String getFeedbackTime() {
        return mKvStorage.getString("FEEDBACK_SHOW_TIME", "");
    }
}
