/*
 * Response model whose only field is a goods list, empty rather than null by default.
 */
package com.obrovel.shop.models.goods;

import com.obrovel.shop.api.foundation.ROResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品专题
 */
public class ActivitiesInfo extends ROResp {
    
    public List<GoodInfo> goods_list = new ArrayList<>();
    
}
