/*
 * Serializable stock-check result: a tip and an action code, 0 meaning no problem.
 */
package com.obrovel.shop.model;

import java.io.Serializable;

public class GoodsException implements Serializable {

    public String tip = "";

    /**
     00表示无异常
     01表示部分商品库存不足,还可以提交
     02表示部分商品库存不足,不可提交
     */
    public int action = 0;

}
