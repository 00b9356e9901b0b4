/*
 * Serializable store description: identity, state, fees, ratings, opening text, discount
 * activities and delivery mode. Gson builds it from a string or a parsed JsonObject and turns it
 * back into JSON. Keys missing from the JSON leave these field defaults in place.
 */
package com.obrovel.shop.models.shop;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obrovel.shop.models.goods.GoodClass;

import java.io.Serializable;
import java.util.List;

public class ShopInfo implements Serializable {
    private static final long serialVersionUID = -5229622013324538861L;
    /**
     * These non-empty defaults remain whenever the JSON lacks the keys.
     */
    public String store_id = "x007";
    public String store_name = "no";
    public String store_label = "";
    public String store_notice = "";
    public String store_state = "no";
    public String store_grade = "";
    public int express_fee = 0;
    public float order_min_price = 0;
    public int store_sales = 0;
    public float praise_rate = 0;
    public String state_desc = "";// 关店描述
    public String start_working = "";//  "今日 18:00营业 点击隐藏",
    public List<DiscountInfo> activities;
    public int delivery = 1; //  0：自取， 1：送货上门
    public List<GoodClass> mGoodClassList;

    /**
     * Codes compared against the string store_state; its default "no" matches neither.
     */
    public static final String STATE_CLOSE = "0";  //歇业中
    public static final String STATE_RESTING = "3"; //暂时休息

    public static ShopInfo fromJson(String jsonData) {
        Gson gson = new Gson();
        ShopInfo shopInfo = gson.fromJson(jsonData, ShopInfo.class);
        return shopInfo;
    }

    public static ShopInfo fromJson(JsonObject object) {
        Gson gson = new Gson();
        ShopInfo shopInfo = gson.fromJson(object, ShopInfo.class);
        return shopInfo;
    }


    /**
     * Serializes the whole store, including activities and mGoodClassList, leaving null fields
     * out.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * One store discount activity: its type, display text and image.
     */
    public static class DiscountInfo implements Serializable {
        private static final long serialVersionUID = -1312997032783612873L;
        public String type;
        public String show;
        public String image;
    }
}
