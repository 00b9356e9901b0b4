/*
 * Cart entry per goods id: quantity, stc id and checked flag, stored as JSON.
 */
package com.obrovel.shop.activity.cart;

public class LocalGoods {
    public int count = 0;
    public String stcId = "";
    public boolean checked = true;
}
