package com.obrovel.shop.storages.kvstorage;

/**
 * Key-value store of the app. Values put are read back at once; commit() makes sure they are on
 * disk.
 */
public interface IKvStorage {
    String getString(String key, String defValue);

    void putString(String key, String value);

    boolean getBoolean(String key, boolean defValue);

    void putBoolean(String key, Boolean value);

    void commit();
}
