/*
 * Goods id, quantity and selection flag, with selected starting at 1.
 */
package com.obrovel.shop.managers.cart;

public class SubmitGoodsInfo {

    public String goods_id = "";
    public int goods_num = 0;
    public int selected = 1;
}
