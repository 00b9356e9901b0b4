/*
 * Serializable store record with state, fees, rating, hours, discount list and categories,
 * converted to and from JSON with Gson. store_state is a string code, and STATE_CLOSE and
 * STATE_RESTING name two of its values. activities and mGoodClassList start null.
 */
package com.obrovel.shop.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.List;

public class ShopInfo implements Serializable {

    private static final long serialVersionUID = -5229622013324538861L;

    /**
     * String codes, so compare them against store_state with equals.
     */
    public static final String STATE_CLOSE = "0";
    public static final String STATE_RESTING = "3";
    public String store_id = "";
    public String store_name = "";
    public String store_label = "";
    public String store_notice = "";

    /**
     * 1-营业（4点-零晨2点） 2-休息（零晨2点至4点） 3-提前休市（白天休市ex： 运维的时候休市） 8-需要预定（系统时间超点以后）
     */
    public String store_state = "";
    public String store_grade = "";
    public int express_fee = 0;
    public float order_min_price = 0f;
    public int store_sales = 0;
    public float praise_rate = 0f;
    public String state_desc = "";
    public String start_working = "";
    /** 是否由店铺配送, 1表示由墙上配送 */
    public int delivery = 1;
    public List<DiscountInfo> activities;

    public List<GoodClass> mGoodClassList;

    /**
     * Creates a new Gson on each call; a null input returns null.
     */
    public static ShopInfo fromJson(String str) {
        Gson gson = new Gson();
        ShopInfo shopInfo = gson.fromJson(str, ShopInfo.class);
        return shopInfo;
    }

    /**
     * Does the same starting from an already-parsed JsonObject.
     */
    public static ShopInfo fromJson(JsonObject str) {
        Gson gson = new Gson();
        ShopInfo shopInfo = gson.fromJson(str, ShopInfo.class);
        return shopInfo;
    }

    /**
     * Writes every non-null field, mGoodClassList included, since it is not marked transient.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static class DiscountInfo implements Serializable {
        private static final long serialVersionUID = -1312997032783612873L;
        /** 类型：min(满减)、short(折扣)、freight(免运费)、batch(多买优惠) */
        public String type;
        /** 类型对应的文字说明 */
        public String show;
        /** image(标签图片路径) */
        public String image;
    }
}
