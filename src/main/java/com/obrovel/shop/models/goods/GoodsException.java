/*
 * Serializable pair of a tip text and an int action code, defaulting to empty and 0.
 */
package com.obrovel.shop.models.goods;

import java.io.Serializable;

/**
 * 商品异常提示信息
 */
public class GoodsException implements Serializable {
    
    public String tip    = "";
    public int    action = 0;
}
