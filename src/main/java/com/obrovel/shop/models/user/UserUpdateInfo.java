package com.obrovel.shop.models.user;

import com.obrovel.shop.api.foundation.ROResp;

/**
 * The empty-string default keeps tips non-null when the response lacks it.
 */
public class UserUpdateInfo extends ROResp {

    /**
     * code : 0
     * msg : 提交商家信息成功
     * data : {"tips":"您的信息会在24小时内审核完毕，请尽快关注所填写手机的回执短信"}
     */

    public String tips = "";
}
