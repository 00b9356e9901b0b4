/*
 * Serializable user profile response with identity, contact, merchant, count and status fields
 * plus a nested address record, parsed from JSON by Gson in fromJson. String fields default to
 * empty and ints to zero, while address_info stays null unless the JSON supplies it.
 */
package com.obrovel.shop.models.user;

import com.google.gson.Gson;
import com.obrovel.shop.api.foundation.ROResp;

import java.io.Serializable;

public class ProfileInfo extends ROResp implements Serializable {
    private static final long serialVersionUID = -3812448904659361538L;
    public String uid = "";
    public String realname = "";
    public String avatar = "";
    public String licence_pic = "";
    public String mobile = "";
    public String merchant_name = "";
    public String service_phone = "";
    public int is_linkman;// 1 是 , 0 否
    public String status = "";
    public String voucher_num = "";
    public String favorite_num = "";
    public String share_tip = "";
    public int unevaluate_num = 0;
    /**
     * Null unless present in the JSON, so read its fields only after a null check.
     */
    public AddressInfo address_info;
    // 性别 gender 如 男, 女
    // 身份 role 如 业务员 老板 店长 等

    public String credit_num = "";//发票总金额
    public int recommend;//0  未认证    1  已认证
    public String reject_reson;
    /**
     * Implements Serializable because ProfileInfo serializes this field too; without it, writing a
     * profile that has an address would throw NotSerializableException.
     */
    public static class AddressInfo implements Serializable {

        public String mob_phone = "";
        public String true_name = "";
        public String role = "";// r 点长 业务
        public String name = "";
        public String address = "";
        public String area_id = "";
        public String area_text = "";
        public String gender = "";
    }

    /**
     * Builds a new Gson on each call; Gson maps keys to field names exactly, so keys that differ
     * are ignored and the field keeps its default.
     */
    public static ProfileInfo fromJson(String response) {
        Gson gson = new Gson();
        ProfileInfo myselfInfo = gson.fromJson(response, ProfileInfo.class);
        return myselfInfo;
    }

}
