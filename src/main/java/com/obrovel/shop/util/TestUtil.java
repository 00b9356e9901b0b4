/*
 * Eagerly created singleton whose testCartExpressFeeHint overwrites a cart's hint texts with fixed
 * values only while testSwitch is true; the switch starts false and nothing here changes it.
 */
package com.obrovel.shop.util;

import com.obrovel.shop.models.cart.CartInfo;

public class TestUtil {

    private static TestUtil ourInstance = new TestUtil();
    private boolean testSwitch = false;

    public static TestUtil getInstance() {
        return ourInstance;
    }

    private TestUtil() {
    }

    /**
     * 测试购物车或者订单为显示可用金额提醒
     * @param cartInfo
     */
    public void testCartExpressFeeHint(CartInfo cartInfo) {
        if (testSwitch) {
            // 购物车
            cartInfo.cart_text = "";
            cartInfo.order_text = "bbbbbbb";
        }
    }
}
