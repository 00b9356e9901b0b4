/*
 * Serializable order list entry with state code, amount, goods, pay fields and evaluation tip. The
 * STATE_ constants name values of order_state with gaps between them (0, 10, 20, 25, 30, 40).
 * Equality rests on order_sn alone.
 */
package com.obrovel.shop.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Order implements Serializable {
    private static final long serialVersionUID = 6444147469392602511L;
    /**
     * 订单取消
     */
    public static final int STATE_CANCEL = 0;
    /**
     * 待付款
     */
    public static final int STATE_PAY = 10;
    /**
     * 待确认
     */
    public static final int STATE_UNCONFIRMED = 20;
    /**
     * 待发货
     */
    public static final int STATE_CONFIRMED = 25;
    /**
     * 已发货
     */
    public static final int STATE_SENDING = 30;
    /**
     * 已收货 STATE_SEND_ED
     */
    public static final int STATE_SENDED = 40;

    /**
     * 订单号
     */
    public String order_sn = "";

    /** 添加时间 */
    public String add_time = "";

    /** 查看详情订单状态 */
    public int order_state = 0;

    /** 金额 */
    public String order_amount = "";

    /**
     * 订单状态等信息。
     * 对应订单状态：待付款，待确认，待发货，已发货、已取消
     */
    public String state_desc = "";

    public String evaluation_state = "";

    /**
     * Starts as an empty list, so it can be iterated without a null check.
     */
    public List<OrderGoods> goods_list = new ArrayList<OrderGoods>();

    /**
     * 对应的订单是否在减免的时候已经支付 0表示没有支付 1表示已经支付
     */
    public String pay_state = "";

    public String user_payable = "";

    /**
     * 更多：2，再来一单：1
     */
    public int reorder = 0;

    /**
     * 评价Tip
     */
    public EvaluateTip evaluate_tip = new EvaluateTip();
    public String pay_limit_tip = "";

    /**
     * Equal only when the class matches exactly and order_sn matches; two null order numbers also
     * count as equal, and two fresh orders, both with an empty number, are equal too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Order order = (Order) o;

        return !(order_sn != null ? !order_sn.equals(order.order_sn) : order.order_sn != null);

    }

    /**
     * Hashes order_sn so equal orders share a hash code; a null number gives 0.
     */
    @Override
    public int hashCode() {
        return order_sn != null ? order_sn.hashCode() : 0;
    }
}
