/*
 * Response carrying one params string for an Alipay payment, empty by default.
 */
package com.obrovel.shop.models.pay;

import com.obrovel.shop.api.foundation.ROResp;

public class AliPayInfo extends ROResp {


    public String params = "";
}
