/*
 * Reports page start and end events to the StatService analytics for five fixed page labels,
 * keeping the open page in the static currentIndex. Call setCurrentIndex on first entry,
 * switchPage on each change, and leaveCurrentPage with backToCurrentPage as a pair when the screen
 * is hidden and shown again.
 */
package com.obrovel.shop.util;

import android.content.Context;

import com.baidu.mobstat.StatService;

public class MainStatUtil {

    private static final String[] PAGES = {
            "HomeFragment",
            "SortFragment",
            "SupplierFragment",
            "ShoppingCartFragment",
            "ProfileFragment"

    };

    private static int currentIndex = 0;

    /**
     * 切换页面统计
     * @param context
     * @param index
     */
    public static void switchPage(Context context , int index){
        // A repeated index sends nothing, so each end/start pair marks a real change; every index
        // must be 0 to 4 or the array lookup throws.
        if (index != currentIndex){
            StatService.onPageEnd(context , PAGES[currentIndex]);
            StatService.onPageStart(context, PAGES[index]);
            currentIndex = index;
        }
    }
    /**
     * 设置当前页面,用于刚开始进入
     * @param context
     * @param index
     */
    public static  void setCurrentIndex(Context context , int index){
        StatService.onPageStart(context , PAGES[index]);
        currentIndex = index;
    }

    /**
     * 离开当前的页面
     * @param context
     */
    public static void leaveCurrentPage(Context context){
        StatService.onPageEnd(context, PAGES[currentIndex]);
    }

    /**
     * 回到当前的页面
     * @param context
     */
    public static void backToCurrentPage(Context context){
        StatService.onPageStart(context, PAGES[currentIndex]);
    }
}
