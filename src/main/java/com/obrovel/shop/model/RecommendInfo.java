/*
 * Recommend page data: banners, recommended categories, a flat list of simple categories, and
 * store info, all non-null by default.
 */
package com.obrovel.shop.model;

import java.util.ArrayList;
import java.util.List;

public class RecommendInfo {

    public List<BannerInfo> banner_list = new ArrayList<BannerInfo>();

    /**
     * 推荐
     */
    public List<GoodClass> goods_list = new ArrayList<GoodClass>();

    public List<SimpleGoodClass> all_goods_list = new ArrayList<SimpleGoodClass>();

    /**
     * 店铺
     */
    public ShopInfo store = new ShopInfo();

}
