/*
 * Flat list of cart lines, each identified by supplier id plus goods id, with a quantity, a
 * category and a checked flag. Lookups, removal and updates search the list linearly through
 * GoodsBean.isYouWant, while contains does its own comparison.
 */
package com.obrovel.shop.managers.cart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocalCarts {
    public List<GoodsBean> cartList;

    public LocalCarts() {
        cartList = new ArrayList<>();
    }

    public static class GoodsBean {
        public int count = 0;
        public String stcId = "";
        public String goods_id = "";
        public String cooperater_id = "";
        public boolean checked = true;

        /**
         * Matches only when both arguments are non-null and non-empty and equal this line's ids,
         * so an empty id never matches.
         */
        public boolean isYouWant(String cooperater_id, String goods_id) {
            if (cooperater_id != null && !"".equals(cooperater_id)
                    && goods_id != null && !"".equals(goods_id)
                    && goods_id.equals(this.goods_id)
                    && cooperater_id.equals(this.cooperater_id)) {
                return true;
            } else {
                return false;
            }
        }
    }

    public GoodsBean getById(String cooperaterId, String goodsId) {
        GoodsBean goodsBean = null;
        if (!isEmpty()) {
            for (GoodsBean gb : cartList) {
                if (gb.isYouWant(cooperaterId, goodsId)) {
                    goodsBean = gb;
                    break;
                }
            }
        }
        return goodsBean;
    }

    public int getCountById(String cooperaterId, String goodsId) {
        int count = 0;
        if (!isEmpty()) {
            for (GoodsBean gb : cartList) {
                if (gb.isYouWant(cooperaterId, goodsId)) {
                    count = gb.count;
                    break;
                }
            }
        }
        return count;
    }

    /**
     * Unlike isYouWant, this accepts empty ids, so a line stored with empty ids can be found here
     * but not by getById or remove.
     */
    public boolean contains(String cooperaterId, String goodsId) {
        boolean isIn = false;
        if (!isEmpty() && cooperaterId != null && goodsId != null) {
            for (GoodsBean gb : cartList) {
                if (cooperaterId.equals(gb.cooperater_id) && goodsId.equals(gb.goods_id)) {
                    isIn = true;
                    break;
                }
            }
        }
        return isIn;
    }

    public void remove(String cooperaterId, String goodsId) {
        if (!isEmpty()) {
            Iterator<GoodsBean> iterator = cartList.iterator();
            while (iterator.hasNext()) {
                GoodsBean gb = iterator.next();
                if (gb.isYouWant(cooperaterId, goodsId)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Overwrites count and checked on every existing line with the same ids rather than adding to
     * them, and appends only when there is no match. Adding count 3 to a line holding 2 leaves 3.
     */
    public void add(GoodsBean goodsBean) {
        boolean isIn = false;
        if (!isEmpty()) {
            for (GoodsBean gb : cartList) {
                if (gb.isYouWant(goodsBean.cooperater_id, goodsBean.goods_id)) {
                    isIn = true;
                    gb.count = goodsBean.count;
                    gb.checked = goodsBean.checked;
                }
            }
        }
        if (!isIn) {
            cartList.add(goodsBean);
        }
    }


    /**
     * 获取
     * 当前分类id的商品种类数
     *
     * @return 数量
     */
    public int getKindCountByStcId(String stcId) {
        int count = 0;
        if (!isEmpty()) {
            for (GoodsBean localGoods : cartList) {
                if (localGoods.stcId.equals(stcId)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 获取
     * 购物车中的条目数
     *
     * @return 数量
     */
    public int getTotalCount() {
        // Returns the number of lines, not the sum of their quantities.
        int count = 0;
        if (!isEmpty()) {
            count = cartList.size();
        }
        return count;
    }

    private boolean isEmpty() {
        return !(cartList != null && cartList.size() > 0);
    }

    public void clear() {
        if (!isEmpty()) {
            cartList.clear();
        }
    }

    /**
     * Reads cartList directly, without the null guard that the other methods use.
     */
    public int size() {
        return cartList.size();
    }
}
