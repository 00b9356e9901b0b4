/*
 * Serializable price line pairing a name with an amount held as text.
 */
package com.obrovel.shop.model;

import java.io.Serializable;

public class Subs implements Serializable {
    /**
     * 名字
     */
    public String name = "";

    /**
     * 优惠价格
     */
    public String money = "";
}
