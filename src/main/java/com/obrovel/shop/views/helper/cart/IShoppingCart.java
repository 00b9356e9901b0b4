package com.obrovel.shop.views.helper.cart;

/**
 * 购物车窗口刷新接口
 */
public interface IShoppingCart {
    /**
     * 购物车刷新时，刷新UI
     */
    void refresh();

}
