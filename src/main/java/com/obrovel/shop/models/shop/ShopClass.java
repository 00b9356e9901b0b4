/*
 * Serializable shop category entry with display names, a jump target, an image and extra string
 * pairs. Gson converts it to and from JSON.
 */
package com.obrovel.shop.models.shop;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixmenix.utils.LogUtils;

import java.io.Serializable;
import java.util.HashMap;

public class ShopClass implements Serializable {
    private static final long serialVersionUID = -6862710524519046714L;
    public String name;
    public String show_name;
    public String jump;
    public String image;
    public HashMap<String, String> extra_data;

    public static ShopClass fromJson(String jsonData) {
        Gson gson = new Gson();
        ShopClass shopClass = gson.fromJson(jsonData, ShopClass.class);
        // Logs the parsed jump value only when parsing produced an object; null or empty input
        // gives null.
        if (shopClass != null) LogUtils.d("???????????????????????????2" + shopClass.jump);
        return shopClass;
    }

    public static ShopClass fromJson(JsonObject object) {
        Gson gson = new Gson();
        ShopClass shopClass = gson.fromJson(object, ShopClass.class);
        LogUtils.d("???????????????????????????" + shopClass.jump);
        return shopClass;
    }

    /**
     * Serializes every non-transient field including extra_data. By default Gson omits null
     * fields.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
