/*
 * Declares a contract with one refresh operation that takes no arguments and returns nothing.
 */
package com.obrovel.shop.view;

/**
 * 购物车接口
 */
public interface IShoppingCart {

    void refresh();
}
