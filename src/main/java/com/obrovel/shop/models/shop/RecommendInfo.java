/*
 * Recommendation response for a store: goods grouped in a two-level category tree, plus the store
 * and its cooperater details. reSortGoodsList flattens the tree into all_goods_list, with one flat
 * entry per leaf category. Each entry records its group and child position and its row in a class
 * list. Each goods list moves out of the tree into its flat entry.
 */
package com.obrovel.shop.models.shop;

import com.obrovel.shop.api.foundation.ROResp;
import com.obrovel.shop.models.activity.VoucherLabelInfo;
import com.obrovel.shop.models.goods.GoodClass;
import com.obrovel.shop.models.goods.SimpleGoodClass;

import java.util.ArrayList;
import java.util.List;

public class RecommendInfo extends ROResp {
    public List<GoodClass> goods_list = new ArrayList<>();
    public List<SimpleGoodClass> all_goods_list = new ArrayList<>();
    /**
     * Both start as empty objects rather than null.
     */
    public ShopInfo store = new ShopInfo();
    public CooperaterInfo cooperater_info = new CooperaterInfo();


    /**
     * 重新组合排序，方便goods list 定位
     */
    public void reSortGoodsList() {
        // Counts rows of a class list in which a parent with children takes one row followed by
        // one row per child, and a childless group takes one row. For example, group A with two
        // children and childless group B: A is row 0, its children rows 1 and 2, B row 3.
        // all_goods_list gets A's children and B at positions 0, 1 and 2.
        int indexCount = 0;
        GoodClass goodClassItem = null;
        for (int i = 0; i < goods_list.size(); i++) {
            GoodClass item = goods_list.get(i);
            // Position in all_goods_list where this group's first flat entry goes. For a parent it
            // equals its first child's value.
            item.goodsGroupIndex = all_goods_list.size();
            if (item.children.size() > 0) {
                indexCount++;
                for (int j = 0; j < item.children.size(); j++) {
                    goodClassItem = item.children.get(j);
                    goodClassItem.goodsGroupIndex = all_goods_list.size();
                    SimpleGoodClass simpleGoodClass = new SimpleGoodClass();
                    simpleGoodClass.stc_parent_id = item.stc_id;
                    simpleGoodClass.stc_id = goodClassItem.stc_id;
                    simpleGoodClass.stc_name = goodClassItem.stc_name;
                    simpleGoodClass.listview_group_index = i;
                    simpleGoodClass.listview_child_index = j;
                    simpleGoodClass.cooperater_id = goodClassItem.cooperater_id;
                    simpleGoodClass.indexClassListView = indexCount;
                    simpleGoodClass.goods_list = goodClassItem.goods_list;
                    // The goods list is moved, not shared: the tree entry loses it once the flat
                    // entry holds it.
                    goodClassItem.goods_list = null;
                    all_goods_list.add(simpleGoodClass);
                    indexCount++;
                }

            } else {
                SimpleGoodClass simpleGoodClass = new SimpleGoodClass();
                simpleGoodClass.stc_parent_id = item.stc_id;
                simpleGoodClass.stc_id = item.stc_id;
                simpleGoodClass.stc_name = item.stc_name;
                simpleGoodClass.cooperater_id = item.cooperater_id;
                simpleGoodClass.listview_group_index = i;
                // -1 marks a childless group. Its flat entry stands for the group itself, using
                // the group's id as both parent and child id.
                simpleGoodClass.listview_child_index = -1;
                simpleGoodClass.indexClassListView = indexCount;
                simpleGoodClass.goods_list = item.goods_list;
                item.goods_list = null;
                all_goods_list.add(simpleGoodClass);
                indexCount++;
            }
        }

    }


    /**
     * Cooperater details shown with the store. goods_score and delivery_score are floats, while
     * service_score is kept as a string.
     */
    public static class CooperaterInfo {

        public String cooperater_id = "";
        public String name = "";
        public String min_price = "";
        public String notice = "";
        public String voucher_label = "";
        public String mobile = "";

        public String service_score = "";
        public float goods_score = 0;
        public float delivery_score = 0;
        public VoucherLabelInfo discount_labels;
        public int discount_label_count = 0;

    }

}
