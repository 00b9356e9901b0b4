/*
 * Serializable name and money pair, both strings defaulting to empty.
 */
package com.obrovel.shop.models.goods;

import java.io.Serializable;

/**
 * 赠品信息
 */

public class Subs implements Serializable {

    public String name  = "";
    public String money = "";
}
