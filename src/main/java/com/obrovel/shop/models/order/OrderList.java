/*
 * Response for one page of orders with a tip and an end flag.
 */
package com.obrovel.shop.models.order;

import com.obrovel.shop.api.foundation.ROResp;

import java.util.ArrayList;
import java.util.List;

public class OrderList extends ROResp {
    public List<Order> list = new ArrayList<>();
    public String order_tip = "";//"订单取消后24小时，将把已支付款项转入您的账户余额."
    public int end = 1;//0还有下一页 1无

    /**
     * Because end starts at 1, a response that omits it reports no next page.
     */
    public boolean isHasNext() {
        return end == 0;
    }
}
