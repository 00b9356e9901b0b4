/*
 * Serializable holder for two tables of evaluation options, one for goods and one for delivery;
 * both start null.
 */
package com.obrovel.shop.models.app;

import java.io.Serializable;

public class Configure implements Serializable {
    
    private static final long serialVersionUID = -37555400456375675L;
    
    /** 评价商品 */
    public String[][] evaluate_goods;
    /** 评价配送 */
    public String[][] evaluate_delivery;
}
