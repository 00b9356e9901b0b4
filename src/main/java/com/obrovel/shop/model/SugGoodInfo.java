/*
 * Subclass of the GoodInfo in the goods models package, adding only a serialVersionUID.
 */
package com.obrovel.shop.model;

public class SugGoodInfo extends com.obrovel.shop.models.goods.GoodInfo {
    private static final long serialVersionUID = -567063663035161856L;
}
