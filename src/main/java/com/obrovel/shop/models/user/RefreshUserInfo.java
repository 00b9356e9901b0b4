package com.obrovel.shop.models.user;

import com.obrovel.shop.api.foundation.ROResp;

public class RefreshUserInfo extends ROResp {

    /**
     * code : 0
     * msg : 刷新个人信息
     * data : null
     * uid :
     * realname :
     * avatar :
     * licence_pic :
     * mobile :
     * merchant_name :
     * status : 0
     * service_phone :
     * address_info : {"mob_phone":"","true_name":"","role":"老板","name":"","address":"","area_id":"","area_text":"","gender":"男"}
     */
    public String uid;
    public String realname;
    public String avatar;
    public String licence_pic;
    public String mobile;
    public String merchant_name;
    /**
     * Read as an int here, while LoginInfo and RegistInfo keep status as a String. The sample
     * sends 0.
     */
    public int status = 0;
    public String service_phone;

    /**
     * No default, so address_info is null when absent. The sample carries role and gender as plain
     * strings.
     */
    public AddressInfoBean address_info;
    public String reject_reson;
    public int recommend;
    public static class AddressInfoBean {
        /**
         * mob_phone :
         * true_name :
         * role : 老板
         * name :
         * address :
         * area_id :
         * area_text :
         * gender : 男
         */

        public String mob_phone;
        public String true_name;
        public String role;
        public String name;
        public String address;
        public String area_id;
        public String area_text;
        public String gender;
    }
}
