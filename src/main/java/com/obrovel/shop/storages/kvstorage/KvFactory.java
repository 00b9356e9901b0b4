/*
 * Lazily creates one KvStorage on the application context, named app_kvstorage, and returns it as
 * Object for callers to cast to IKvStorage.
 */
package com.obrovel.shop.storages.kvstorage;

import android.content.Context;

/**
 * Hands out the app's one key-value store (an IKvStorage).
 */
public class KvFactory {

    private static final String KV_FILE_NAME = "app_kvstorage";
    private static KvStorage sInstance;

    public static synchronized Object createInterface(Context context) {
        if (sInstance == null) {
            sInstance = new KvStorage(context.getApplicationContext(), KV_FILE_NAME);
        }
        return sInstance;
    }
}
