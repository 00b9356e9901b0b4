/*
 * Serializable product record with prices as strings, stock, box and order counts as numbers,
 * promotion tags and store details. Identity depends only on goods_id: two records with the same
 * id count as one in sets and maps even when price, stock or goods_num differ.
 */
package com.obrovel.shop.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodInfo implements Serializable {
    /**
     * 商品id
     */
    public String goods_id = "";

    /**
     * 商品名字
     */
    public String goods_name = "";

    /**
     * 图片
     */
    public String goods_image = "";

    public String goods_marketprice = "";

    public String goods_price = "";

    public int goods_storage = 0;

    public String goods_unit = "";

    public int is_free = 0;

    /**
     * 营销活动标识
     */
    public PromotionProfit act_flag = new PromotionProfit();

    /**
     * 营销活动列表
     */
    public List<PromotionProfit> profit_list = new ArrayList<>();

    public String goods_salenum = "";

    public String month_salenum = "";

    /**
     * 盒子数
     */
    public float box_num = 0.0f;

    /**
     * 盒子价格
     */
    public float box_price = 0.0f;

    /**
     * 购买盒子商品最少盒数
     */
    public int goods_min_ordernum = 0;

    /**
     * 购买盒子商品最大盒数
     */
    public int goods_max_ordernum = 0;

    /**
     * 商品的分类id
     */
    public String stc_id = "";

    /**
     * 店铺id
     */
    public String store_id = "";

    /**
     * 店铺名字
     */
    public String store_name = "";

    /**
     * 商品简介  约定：就是一种附加属性
     */
    public String goods_desc = "";

    /**
     * 商品数量
     */
    public int goods_num = 0;

    public String goods_image_big = "";

    /**
     * 0:上架，1:下架（特指系统后台下架可以Android使用），2:售完，3:删除
     */
    public int goods_state = 0;

    public String sell_time = "";

    /**
     * 当前商品在列表中是否被选中
     *
     * 0:该商品不能被选中
     * 1:该商品可以处于被选中或者不被选中
     */
    public int selected = 1;

    /**
     * Equal only when the other object has exactly the same class and the same goods_id; two null
     * ids also match. Because getClass is compared, a subclass instance never equals a plain
     * GoodInfo.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        GoodInfo goodInfo = (GoodInfo) o;

        return !(goods_id != null ? !goods_id.equals(goodInfo.goods_id) : goodInfo.goods_id != null);

    }

    /**
     * Hashes goods_id alone so it agrees with equals, and a null id hashes to 0. goods_id is
     * public and mutable, so changing it while the object sits in a HashSet or HashMap key makes
     * it unreachable there.
     */
    @Override
    public int hashCode() {
        return goods_id != null ? goods_id.hashCode() : 0;
    }
}
