/*
 * Lazily created singleton over the application's key-value storage for the signed-in user's
 * token, uid and status, cached profile text, the most recent login phone and a JSON list of
 * phones used before. Each write commits at once; reads fall back to "" or an empty list.
 * HistoryDao builds its storage key from getUid, so changing or clearing the uid switches which
 * invite-code list it uses.
 */
package com.obrovel.shop.storages.dao;

import android.text.TextUtils;

import com.ixmenix.utils.Jackson;
import com.obrovel.shop.app.JiajiaApplication;
import com.obrovel.shop.storages.kvstorage.IKvStorage;

import java.util.ArrayList;
import java.util.List;

public class UserDAO {
    private static UserDAO sInstance = null;
    /**
     * This initializer runs when the singleton is first created, so the application instance must
     * already exist at that point.
     */
    private IKvStorage mKvStorage = JiajiaApplication.getInstance().getKVStorage();

    private UserDAO() {}

    public synchronized static UserDAO sharedInstance() {
        if (sInstance == null) {
            sInstance = new UserDAO();
        }

        return sInstance;
    }

    /**
     * All three values are written before a single commit, so they are stored together.
     */
    public void updateUserDAO(String token, String uid, String status) {
        mKvStorage.putString("token", token);
        mKvStorage.putString("uid", uid);
        mKvStorage.putString("status", status);
        mKvStorage.commit();
    }

    public void clearUserInfo() {
        // Clearing writes empty strings rather than removing keys; the getters then return "", the
        // same as when nothing was ever set.
        updateUserDAO("", "", "");
    }

    public String getToken() {
        return mKvStorage.getString("token", "");
    }

    public void setToken(String token) {
        mKvStorage.putString("token", token);
        mKvStorage.commit();
    }

    public String getUid() {
        return mKvStorage.getString("uid", "");
    }

    public void setUid(String uid) {
        mKvStorage.putString("uid", uid);
        mKvStorage.commit();
    }

    public String getStatus() {
        return mKvStorage.getString("status", "");
    }

    public void setStatus(String status) {
        mKvStorage.putString("status", status);
        mKvStorage.commit();
    }

    public String getUserInfo() {
        return mKvStorage.getString("profileInfo", "");
    }

    public void setUserInfo(String userInfo) {
        mKvStorage.putString("profileInfo", userInfo);
        mKvStorage.commit();
    }

    public String getRecentUserPhone() {
        return mKvStorage.getString("LOCAL_PHONE_RECENT", "");
    }

    public void setRecentUserPhone(String phone) {
        mKvStorage.putString("LOCAL_PHONE_RECENT", phone);
        mKvStorage.commit();
    }

    public List<String> getUserPhoneHistory() {
        // Starting from an empty ArrayList means callers get a list even when nothing is stored.
        List<String> result = new ArrayList<String>();
        String jsonResult = mKvStorage.getString("LOCAL_PHONE_NUM", "");
        if (!TextUtils.isEmpty(jsonResult)) {
             result = Jackson.toList(jsonResult, String.class);
        }
        return result;
    }

    public void setUserPhoneHistory(List<String> phones) {
        // This overwrites the whole stored list with the given one.
        mKvStorage.putString("LOCAL_PHONE_NUM", Jackson.toJson(phones));
        mKvStorage.commit();
    }

    /**
     * New numbers go at the end and duplicates are skipped: ["a","b"] plus "c" gives
     * ["a","b","c"], while adding "a" writes nothing.
     */
    public void addUserHistoryPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            List<String> phones = getUserPhoneHistory();
            if (!phones.contains(phone)) {
                phones.add(phone);
                mKvStorage.putString("LOCAL_PHONE_NUM", Jackson.toJson(phones));
                mKvStorage.commit();
            }
        }
    }

    /**
     * Storage is written only when the number is present, and only its first occurrence is
     * removed.
     */
    public void removeUserHistoryPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            List<String> phones = getUserPhoneHistory();
            if (phones.contains(phone)) {
                phones.remove(phone);
                mKvStorage.putString("LOCAL_PHONE_NUM", Jackson.toJson(phones));
                mKvStorage.commit();
            }
        }
    }
}
