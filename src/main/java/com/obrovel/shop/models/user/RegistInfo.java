/*
 * Registration response shaped like the sample in its Javadoc: uid, token and expire_time at the
 * top level, plus a nested user and that user's address. Every field starts null, so keys left out
 * of the response stay null; expire_time and the user's status are held as strings.
 */
package com.obrovel.shop.models.user;

import com.obrovel.shop.api.foundation.ROResp;

public class RegistInfo extends ROResp {

    /**
     * code : 0
     * msg : 注册成功
     * data : null
     * uid :
     * token :
     * expire_time :
     * user : {"uid":"","realname":"","avatar":"","merchant_name":"","status":"0","mobile":"","address_info":{"name":"","true_name":"","mob_phone":"","role":"老板","gender":"男","address":""}}
     */

    public String uid;
    public String token;
    public String expire_time;
    public UserBean user;


    /**
     * Besides the fields in the sample above, this record also declares service_phone.
     */
    public static class UserBean {
        /**
         * uid :
         * realname :
         * avatar :
         * merchant_name :
         * status : 0
         * mobile :
         * address_info : {"name":"","true_name":"","mob_phone":"","role":"老板","gender":"男","address":""}
         */

        public String uid;
        public String realname;
        public String avatar;
        public String merchant_name;
        public String status;
        public String mobile;
        public String service_phone;

        public AddressInfoBean address_info;

        /**
         * Address record with name, contact, role, gender and address only; unlike the address
         * types in LoginInfo and ProfileInfo it has no area_id or area_text.
         */
        public static class AddressInfoBean {
            /**
             * name :
             * true_name :
             * mob_phone :
             * role : 老板
             * gender : 男
             * address :
             */

            public String name;
            public String true_name;
            public String mob_phone;
            public String role;
            public String gender;
            public String address;
        }
    }
}
