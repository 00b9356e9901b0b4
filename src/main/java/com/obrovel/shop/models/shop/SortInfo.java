/*
 * Filter response holding category options (stc_list) and goods. sorted_list holds a single entry
 * that wraps the goods under the currently selected category. initSortList runs first: it selects
 * the first category and builds that entry. formatSimpleClass later copies the selected category's
 * ids into the entry, and setData replaces the entry outright.
 */
package com.obrovel.shop.models.shop;

import com.obrovel.shop.api.foundation.ROResp;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.models.goods.SimpleGoodClass;
import com.obrovel.shop.models.goods.StcInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SortInfo extends ROResp implements Serializable {



    public List<StcInfo> stc_list = new ArrayList<>();
    public List<GoodInfo> goods_list = new ArrayList<>();
    public List<SimpleGoodClass> sorted_list = new ArrayList<>();

    public String storeId = "x007";
    public StcInfo mSelectStcInfo;



    /**
     * 初始化简单SimpleGoodClass
     */
    public void initSortList() {
        if (stc_list != null && stc_list.size() > 0) {
            // Clearing first keeps sorted_list at one entry across repeated calls. With no
            // categories the list is left untouched.
            this.sorted_list.clear();;
            mSelectStcInfo = stc_list.get(0);
            SimpleGoodClass simpleGoodClass = new SimpleGoodClass();
            // The entry shares goods_list by reference, so changes to goods_list show through the
            // entry.
            simpleGoodClass.goods_list = goods_list;
            simpleGoodClass.listview_group_index = 0;
            simpleGoodClass.listview_child_index = 0;
            simpleGoodClass.stc_id = mSelectStcInfo.stc_id;
            simpleGoodClass.stc_name = mSelectStcInfo.stc_name;
            simpleGoodClass.stc_parent_id = mSelectStcInfo.stc_parent_id;
            sorted_list.add(simpleGoodClass);
        }
    }


    /**
     * 当筛选改变的时候重新设置SimpleGoodClass的索引
     */
    public void formatSimpleClass() {
        // Reads mSelectStcInfo, which must be set, by initSortList or directly, whenever
        // sorted_list has an entry. An empty list changes nothing.
        if (this.sorted_list != null && this.sorted_list.size() > 0) {
            SimpleGoodClass simpleGoodClass = this.sorted_list.get(0);
            simpleGoodClass.stc_id = mSelectStcInfo.stc_id;
            simpleGoodClass.stc_name = mSelectStcInfo.stc_name;
            simpleGoodClass.stc_parent_id = mSelectStcInfo.stc_parent_id;
        }
    }


    /**
     * Drops any current entry so sorted_list holds exactly this one object.
     */
    public void setData(SimpleGoodClass simpleGoodClass) {
        this.sorted_list.clear();
        this.sorted_list.add(simpleGoodClass);
    }




}
