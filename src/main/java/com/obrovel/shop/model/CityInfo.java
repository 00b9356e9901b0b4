/*
 * Serializable city id and name, both empty by default, with a Gson factory.
 */
package com.obrovel.shop.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class CityInfo implements Serializable {
    private static final long serialVersionUID = 3325450523836593895L;
    /** 城市id */
    public String city_id = "";
    /** 城市名 */
    public String city_name = "";

    /**
     * Creates a fresh Gson on each call; a null input returns null, so callers must check the
     * result.
     */
    public static CityInfo fromJson(String str) {
        Gson gson = new Gson();
        CityInfo myInfo = gson.fromJson(str, CityInfo.class);
        return myInfo;
    }
}
