/*
 * Serializable category banner entry that converts to and from JSON with Gson. Both fromJson
 * overloads parse first and then log the jump field, so they touch the result right away.
 */
package com.obrovel.shop.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixmenix.utils.LogUtils;

import java.io.Serializable;
import java.util.HashMap;

public class ShopClass implements Serializable {
    private static final long serialVersionUID = -6862710524519046714L;


    /** 显示的名称 和name是一个东西 */
    public String show_name;
    /** 点击分类显示的名称 */
    public String name;
    /** banner的ImageUrl */
    public String image;
    /** banner的跳转目标 */
    public String jump;
    /** 额外的信息 */
    public HashMap<String, String> extra_data;

    /**
     * Reads info.jump right after parsing, so a null result from Gson, as for a null input, throws
     * NullPointerException here.
     */
    public static ShopClass fromJson(String str) {
        Gson gson = new Gson();
        ShopClass info = gson.fromJson(str, ShopClass.class);
        LogUtils.d("???????????????????????????2" + info.jump);
        return info;
    }

    /**
     * Works like the string form but starts from an already-parsed JsonObject.
     */
    public static ShopClass fromJson(JsonObject object) {
        Gson gson = new Gson();
        ShopClass info = gson.fromJson(object, ShopClass.class);
        LogUtils.d("???????????????????????????" + info.jump);
        return info;
    }

    /**
     * Serializes the fields with a fresh Gson; under Gson's default settings, null fields are left
     * out.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
