/*
 * Response pairing a uid and token with a nested user record, whose own nested address record
 * holds contact, role, gender and area fields. No field has a default, so any key missing from the
 * response leaves null.
 */
package com.obrovel.shop.models.user;

import com.obrovel.shop.api.foundation.ROResp;

public class LoginInfo extends ROResp {

    public String uid;
    public
    String token;
    public UserBean user;


    /**
     * User record nested in the response; its status is a string here, not an int.
     */
    public static class UserBean {

        public String uid;
        public String realname;
        public String avatar;
        public String merchant_name;
        public String status;
        public String mobile;
        public String reject_reson;
        public String service_phone;

        public AddressInfoBean address_info;

        /**
         * Address details nested under the user, with area_id kept alongside area_text.
         */
        public static class AddressInfoBean {

            public String name;
            public String true_name;
            public String mob_phone;
            public String role;
            public String gender;
            public String address;
            public String area_id;
            public String area_text;
        }
    }
}
