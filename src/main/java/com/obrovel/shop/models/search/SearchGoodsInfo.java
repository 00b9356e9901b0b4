/*
 * Search response with matching goods and cooperaters, plus an end flag for paging.
 */
package com.obrovel.shop.models.search;

import com.obrovel.shop.api.foundation.ROResp;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.models.shop.SupplierInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchGoodsInfo extends ROResp {

    public List<GoodInfo> goods_list = new ArrayList<>();
    public List<SupplierInfo.SupplierBean> cooperater_list = new ArrayList<>();
    public int end = 1;

    /**
     * end defaults to 1, so this reports a further page only when the response sets end to exactly
     * 0.
     */
    public boolean isHasNext() {
        return end == 0;
    }
}
