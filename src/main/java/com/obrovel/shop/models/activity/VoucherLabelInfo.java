package com.obrovel.shop.models.activity;

/**
 * 卡券信息
 */

public class VoucherLabelInfo {

    //满减
    public String threshold_minus  = "";
    //满赠
    public String threshold_send   = "";
    //卡券
    public String voucher          = "";
    //货到付款支持
    public String online_pay       = "";
}
