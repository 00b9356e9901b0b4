/*
 * Serializable category with id, name, goods list and three list-position index fields, each -1
 * until set.
 */
package com.obrovel.shop.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一般没有儿子，只有孙子
 */
public class SimpleGoodClass implements Serializable {
    /**
     * 分类id
     */
    public String stc_id = "";

    public String stc_name = "";

    // 这个是本身在二级list中的下标值
    public int listview_group_index = -1;
    public int listview_child_index = -1;
    public int indexClassListView = -1;

    public List<GoodInfo> goods_list = new ArrayList<GoodInfo>();
}
