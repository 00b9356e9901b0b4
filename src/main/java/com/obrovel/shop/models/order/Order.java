/*
 * Serializable order summary with state constants, amounts kept as strings, its goods and an
 * evaluation tip. Equality and hashing use express_sn alone, so two orders with the same
 * express_sn match in sets and maps whatever their other fields hold.
 */
package com.obrovel.shop.models.order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Order implements Serializable {
    public static final int STATE_CANCEL = 0;// 已取消
    public static final int STATE_PAY_PRE = 5;//已预订
    public static final int STATE_PAY_FINISHED = 10;// 已支付未确认
    public static final int STATE_UNCONFIRMED = 20;// 已确认未发货
    public static final int STATE_SENDING = 30;// 已发货
    public static final int STATE_SENDED = 40;// 已收货

    public String order_sn = "";
    public String express_sn = "";
    public String add_time = "";
    public int order_state = 0;
    public String order_amount = "";
    public String state_desc = "";
    public String evaluation_state = "";// 是否已评价 0未评价 1已评价
    public List<OrderGoods> goods_list = new ArrayList<>();
    public String pay_state = "";
    public String user_payable = "";//应付金额
    public String online_pay = "";//0或1 可线上支付，不可线上支付
    public int reorder = 0;//1可再次购买 0不可
    public EvaluateTip evaluate_tip = new EvaluateTip();
    public String pay_limit_tip = "";

    private static final long serialVersionUID = 6444147469392602511L;

    public OrderCooperaterInfo cooperater;

    /**
     * Only the exact string "1" counts; a null evaluation_state throws NullPointerException.
     */
    public boolean isEvaluated() {
        return evaluation_state.equals("1");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Order order = (Order) o;

        // Null-safe: two null express_sn values count as equal, while one null and one set value
        // do not.
        if (express_sn != null ? !express_sn.equals(order.express_sn) : order.express_sn != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Returns zero for a null express_sn, which keeps it consistent with equals so that equal
        // orders share a hash.
        return express_sn != null ? express_sn.hashCode() : 0;
    }
}
