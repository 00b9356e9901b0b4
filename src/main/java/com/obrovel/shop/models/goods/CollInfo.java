package com.obrovel.shop.models.goods;

import com.obrovel.shop.api.foundation.ROResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏集合信息
 */
public class CollInfo extends ROResp {
    
    //分类信息
    public List<GoodClass> list         = new ArrayList<>();
    //商品信息
    public List<GoodInfo>  goods_list   = new ArrayList<>();
    
    //当前显示的产品集合,业务逻辑使用
    public List<GoodInfo> curGoodsList  = new ArrayList<>();
    //完整分类信息
    public List<GoodClass> allClassList = new ArrayList<>();
    //当前显示的分类信息,业务逻辑使用
    public List<GoodClass> curGoodsClass = new ArrayList<>();
    
}
