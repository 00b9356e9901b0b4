/*
 * Serializable voucher label text with an int pay_form code that defaults to 0.
 */
package com.obrovel.shop.models.goods;

import java.io.Serializable;

/**
 * 卡券标签信息
 */
public class GoodsVoucherInfo implements Serializable {

    public String voucher  = "";
    public int    pay_form = 0;
    //1预存款余额 2可用余额 3 混合支付
}
