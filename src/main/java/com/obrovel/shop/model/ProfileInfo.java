/*
 * Serializable user profile with contact data, address, service phone, red pack and voucher state,
 * built from JSON by Gson. Nested types hold the address, red pack and voucher parts, and every
 * top-level field starts null. The unread voucher count is held in voucher.unread as a string:
 * isHasUnreadVoucher reads it and clearUnreadVoucher resets it.
 */
package com.obrovel.shop.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 在线用户具备一定的信息
 * 比如：发送者在发送消息的时候不但要告知用户id 还需要告知用户对应的名字等
 */
public class ProfileInfo implements Serializable {

    private static final long serialVersionUID = -3812448904659361538L;

    private String username;

    /** 用户电话号码 */
    public String mobile;

    /** 店铺名 */
    public String merchant_name;

    /** 真实名字 */
    public String realname;

    /**
     * 用户图标
     */
    public String avatar;

    public String uid;
    /**
     * 如果当前是默认地址：
     * -- 就是首选公用地址    常用地址     （同一个小区的）
     * -- 如果当前不是默认的地址 获取常用地址（不同小区的）  如果常用地址为空 不显示地址
     */
    public AddressInfo address_info;

    /**
     * 客服电话
     */
    public String service_phone;

    /**
     * 是否有红包
     */
    public RedPack red_pack;

    public VoucherInfo voucher;

    public static class AddressInfo implements Serializable {
        /** 电话号码 */
        public String mob_phone = "";
        /** 姓名 */
        public String true_name = "";
        /** 地址类型  1 公司 2地址 0默认  */
        public String role = "";
        /** 地址名  可能为空 */
        public String name = "";
        /** 地址  空地址时显示 未知 */
        public String address = "";
        /** 性别 */
        public String gender = "";
    }


    /**
     * True only if voucher exists and unread is non-empty and sorts after "0" as text. This is
     * string order, not numeric: "5" and "00" pass, while "-1" fails.
     */
    public boolean isHasUnreadVoucher() {
        return voucher != null && !TextUtils.isEmpty(voucher.unread) && voucher.unread.compareTo("0") > 0;
    }

    /**
     * Sets unread to "0" so isHasUnreadVoucher then returns false; does nothing when voucher is
     * null.
     */
    public void clearUnreadVoucher() {
        if (voucher != null) {
            voucher.unread = "0";
        }
    }




    /**
     * A nested type apart from the top-level RedPack class; it carries an enable code, tip and
     * url.
     */
    public static class RedPack implements Serializable {
        //1有效 0无效 如果是2那么仅显示icon 是1显示tip内容
        public int enable = 0;
        public String tip = "";
        public String url = "";
    }

    public static class VoucherInfo implements Serializable {
        /** 代金券的个数 */
        public String count;
        /** 是否未读? */
        public String unread;
    }

    /**
     * Creates a new Gson on each call; a null input returns null.
     */
    public static ProfileInfo fromJson(String str) {
        Gson gson = new Gson();
        ProfileInfo myInfo = gson.fromJson(str, ProfileInfo.class);
        return myInfo;
    }
}
