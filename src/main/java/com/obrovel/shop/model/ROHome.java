/*
 * Home screen response: banners, recommended categories, store, navigation entries, and topic,
 * category, class topic and notice lists. Every field starts non-null.
 */
package com.obrovel.shop.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口需要的数据
 */
public class ROHome {
    /**
     * banner
     */
    public List<BannerInfo> banner_list = new ArrayList<>();

    /**
     * 推荐
     */
    public List<GoodClass> goods_list = new ArrayList<>();

    /**
     * 店铺
     */
    public ShopInfo store = new ShopInfo();

    /**
     * 首页分类
     */
    public List<HomeClass> nav_list = new ArrayList<>();

    public List<Topic> topic_list = new ArrayList<>();

    public List<GoodClass> cate_list = new ArrayList<>();

    public List<Topic> class_topic_list = new ArrayList<>();

    public List<Topic> notice_list = new ArrayList<>();
}
