/*
 * Serializable full order record: goods and free goods, fees, times, state, address, location,
 * courier, review, pay and cancel data, and red pack info. Most money values are strings, but
 * box_fee is a float. The PAY_STATE_ constants are string codes and must be compared with equals.
 * Identity rests on order_sn alone, and parseOrderEvaluation turns a review score into a rating
 * word.
 */
package com.obrovel.shop.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetail implements Serializable {
    private static final long serialVersionUID = 499796932751638812L;

    /**
     * 未支付
     */
    public static final String PAY_STATE_NOT = "0";
    /**
     * 支付了
     */
    public static final String PAY_STATE_YES = "1";
    /**
     * 已经申请了
     */
    public static final String PAY_STATE_HAS = "2";

    public List<GoodInfo> goods_list = new ArrayList<GoodInfo>();

    public ArrayList<GoodInfo> free_goods_list = new ArrayList<GoodInfo>();

    public String store_id = "";

    public String store_name = "";

    public String order_sn = "";

    /**
     * 订单金额合计
     */
    public String order_amount = "";

    /**
     * 订单商品合计
     */
    public String order_fee = "";

    /**
     * 订单留言
     */
    public String order_message = "";

    /**
     * 盒子费用
     */
    public float box_fee = 0;

    /**
     * 运费
     */
    public String shipping_fee = "";

    /**
     * 下单时间
     */
    public String add_time = "";

    /**
     * 预计送达时间
     */
    public String expect_time = "";

    /**
     * 0:已取消 10:待付款,30:待下架,11:待备货,20:已确认,30:已接单,
     * 40:配送中,50:已送达,70:已取消,80:已退款,90:已完成 130:退货中
     */
    public int order_state = 0;

    /**
     * 订单状态描述
     */
    public String state_desc = "";

    /**
     * 取消订单原因
     */
    public String state_remark = "";

    /**
     * 订单地址
     */
    public ReceiverAddress receiver_address = new ReceiverAddress();

    /**
     * Kept apart from receiver_address; its own equality uses only live_area_id.
     */
    public OrderAddress location =  new OrderAddress();

    /**
     * 价格明细
     */
    public List<Subs> subs = new ArrayList<Subs>();

    /**
     * 客服电话
     */
    public String service_phone = "";

    /**
     * 配送员信息
     */
    public DeliveryInfo delivery_info = new DeliveryInfo();

    /**
     * 评价
     */
    public EvaluationInfo evaluation_info = new EvaluationInfo();

    /**
     * 评价状态 0：未评价  1:已评价
     */
    public String evaluation_state = "";

    public String pay_state = "";

    /**
     * 是否要进行支付
     */
    public String can_online_pay = "";

    /**
     * 对应的订单是否在减免的时候已经支付 0表示没有支付 1表示已经支付
     */
    public String user_payable = "";

    /**
     * 取消原因列表
     */
    public String[][] cancel_reasons;

    /**
     * 取消订单提示  当改字段不为空时  请提示用户
     */
    public String can_cancel = "";

    public OrderCancelTip cancel_tip = new OrderCancelTip();

    /**
     * 评价提示
     */
    public EvaluateTip evaluate_tip = new EvaluateTip();

    public String pay_limit_tip = "";

    /**
     * Int flag kept beside redpack_info, which is non-null even when this flag is 0.
     */
    public int has_redpack = 0;

    public RedPack redpack_info = new RedPack();

    /**
     * Tests thresholds from the top down, so the first match wins: 5 or more gives the best word,
     * 4 the next, and so on down to 1 for the worst, while 0 or any negative score falls through
     * to the unrated text. Example: 3 fails the 5 and 4 tests and returns the middle word.
     */
    public static String parseOrderEvaluation(int service_score) {
        if (service_score >= 5) {
            return "非常好";
        } else if (service_score >= 4) {
            return "好";
        } else if (service_score >= 3) {
            return "一般";
        } else if (service_score >= 2) {
            return "差";
        } else if (service_score >= 1) {
            return "非常差";
        }
        return "未评分";
    }

    /**
     * Equal only when the class matches exactly and order_sn matches; two null numbers also match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        OrderDetail that = (OrderDetail) o;

        return !(order_sn != null ? !order_sn.equals(that.order_sn) : that.order_sn != null);

    }

    /**
     * Hashes order_sn to agree with equals; a null number gives 0.
     */
    @Override
    public int hashCode() {
        return order_sn != null ? order_sn.hashCode() : 0;
    }
}
