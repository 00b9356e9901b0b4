/*
 * Response model whose only field is a goods list, set to an empty list by default.
 */
package com.obrovel.shop.models.goods;

import com.obrovel.shop.api.foundation.ROResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫码返回信息
 */
public class ScanResultInfo extends ROResp {

    public List<GoodInfo>  goods_list = new ArrayList<>();

}
