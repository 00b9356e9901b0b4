/*
 * Response model carrying only the service phone number, empty by default.
 */
package com.obrovel.shop.models.app;

import com.obrovel.shop.api.foundation.ROResp;

public class ConfigInfo extends ROResp {
    
    /** 客服电话 */
    public String service_phone = "";
    
}
