/*
 * Declares two no-argument scroll callbacks, one downward and one down-and-left.
 */
package com.obrovel.shop.views.helper.scrollhelper;

/**
 * Description: 定义向下和向左的滚动方法
 */
public interface IScroller {
    void scrollerDown();
    void scrollerDownLeft();
}
