/*
 * Wraps one private SharedPreferences file of string values. Values are read with a fallback and
 * are written or removed through commit, which saves synchronously on the calling thread.
 */
package com.ixmenix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A SharedPreferences file of the given name. Each change is written at once.
 */
public class ShareConfig {

    private SharedPreferences preferences;

    public ShareConfig(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setValue(String key, String value) {
        // commit blocks until the write is on disk, and its boolean result is dropped.
        preferences.edit().putString(key, value).commit();
    }

    public boolean isExist(String key) {
        return preferences.contains(key);
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }
}
