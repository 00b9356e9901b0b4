/*
 * Wraps a data-layer payload with an end-of-data flag that defaults to true.
 */
package com.obrovel.shop.presenters.logic.factory;

/**
 * 数据层返回内容包装类
 *
 */
public class SearchObjResult {

    public boolean isEnd = true;//数据是否结束了

    public Object object;//数据

}
