package com.obrovel.shop.util;

public class GoodsPriceUtil {

    /**
     * True when the goods sell below the market price, so the market price is shown struck
     * through. Prices are numeric strings; one that does not parse gives false.
     */
    public static boolean isSalePrice(String price, String marketPrice) {
        try {
            return Double.parseDouble(marketPrice) > Double.parseDouble(price);
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }
}
