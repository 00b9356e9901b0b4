package com.obrovel.shop.storages.kvstorage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * IKvStorage over one SharedPreferences file. A put is applied in memory at once and written to
 * disk in the background; commit() writes synchronously.
 */
public class KvStorage implements IKvStorage {

    private final SharedPreferences preferences;

    public KvStorage(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    @Override
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * null is stored as false.
     */
    @Override
    public void putBoolean(String key, Boolean value) {
        preferences.edit().putBoolean(key, value != null && value).apply();
    }

    @Override
    public void commit() {
        preferences.edit().commit();
    }
}
