/*
 * Full order detail response covering the store and supplier, amounts as strings, address,
 * discount and gift lists, delivery, evaluation, payment and cancel fields. It is serializable,
 * and its equality and hashing rest on order_sn alone, unlike Order, which keys on express_sn.
 * parseOrderEvaluation maps an integer score to a rating label.
 */
package com.obrovel.shop.models.order;

import com.obrovel.shop.api.foundation.ROResp;
import com.obrovel.shop.models.cart.CartSyncInfo;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.models.goods.SendGoodsInfo;
import com.obrovel.shop.models.goods.Subs;
import com.obrovel.shop.models.temp.DeliveryInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetail extends ROResp implements Serializable {
    public static final String PAY_STATE_NOT = "0"; //未支付
    public static final String PAY_STATE_HAS = "2"; //已提交
    public static final String PAY_STATE_YES = "1"; //已支付

    /**
     * Array of string arrays that stays null until set, so callers must check it before indexing.
     */
    public String[][] cancel_reasons;

    public CooperaterBean cooperater;
    public String store_id = "";             // 店铺id
    public String store_name = "";           // 店铺名称
    public String order_sn = "";             //开放的订单号
    public String express_sn = "";           //订单号
    public String order_amount = "";       //订单金额四舍五入到元
    public String order_fee = "";  //商品金额,半角句号隔开，保留2位小数
    public String order_message = "";  //买家留言
    /**
     * A float, unlike the other fee fields, so order_fee has to be parsed before it can be
     * combined with this value.
     */
    public float box_fee = 0;  //打包费 ordre_fee - box_fee = 商品费用
    public String shipping_fee = "";          //配送费，半角句号隔开，保留2位小数
    public String add_time = "";              //下单时间
    public String expect_time = "";           //配送时间 2012-3-12(中文周3 中文上/下午
    public int order_state = 0;              //订单状态 订单状态(99备货中，10待支付，20待发货，30已发货，40已收货，0交易关闭，1已取消)
    public String state_desc = "";            //中文状态(已取消，交易关闭，交易完成，商家备货中，等待买家付款，等待商家发货，商家已发货)
    public String state_remark = "";          //状态说明，中文(配送中订单状态补充说明)
    /**
     * Nested objects start initialized, so reading their fields does not hit null unless the
     * response sets them to null.
     */
    public ReceiverAddress receiver_address = new ReceiverAddress();
    public OrderAddress location = new OrderAddress();                 //区域信息 基配省市
    public List<Subs> subs = new ArrayList<>();
    public List<GoodInfo> goods_list = new ArrayList<>();                            //商品列表
    public ArrayList<SendGoodsInfo> send = new ArrayList<>();              //赠品列表
    public String service_phone = "";              //客服电话
    public DeliveryInfo delivery_info = new DeliveryInfo();             //配送信息,订单状态为40时有效
    public EvaluationInfo evaluation_info = new EvaluationInfo();      //评价信息
    public String evaluation_state = "";      //评价状态,1已评价 0未评价
    public String pay_state = "";          //支付状态, 2已提交 1已在线支付 0已线下支付
    public String can_online_pay = "";          //0或1 可线上支付，不可线上支付
    public String user_payable = "";          //支付金额
    public String online_pay = "";
    public String can_cancel = "";
    public OrderCancelTip cancel_tip = new OrderCancelTip();
    public EvaluateTip evaluate_tip = new EvaluateTip();
    public String pay_limit_tip = "";
    public int has_redpack = 0;
    public RedPack redpack_info = new RedPack();
    /**
     * Cart entries returned with the order, empty by default.
     */
    public List<CartSyncInfo.CartBean> cart_info = new ArrayList<>();

    private static final long serialVersionUID = 499796932751638812L;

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

        OrderDetail that = (OrderDetail) o;

        // Null-safe comparison on order_sn; express_sn and every other field play no part in
        // equality.
        if (order_sn != null ? !order_sn.equals(that.order_sn) : that.order_sn != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Zero for a null order_sn, consistent with equals.
        return order_sn != null ? order_sn.hashCode() : 0;
    }

    /**
     * Scores are bucketed from the top: 5 or more gives the highest label, each lower integer
     * steps down one label, and anything below 1, including 0 and negatives, gives the unrated
     * label. For example, 3 fails the checks for 5 and 4 and returns the middle label.
     */
    public static String parseOrderEvaluation(int serviceScore) {
        if (serviceScore >= 5) {
            return "非常好";
        } else if (serviceScore >= 4) {
            return "好";
        } else if (serviceScore >= 3) {
            return "一般";
        } else if (serviceScore >= 2) {
            return "差";
        } else if (serviceScore >= 1) {
            return "非常差";
        }
        return "未评分";
    }

    /**
     * Minimal supplier reference with only an id and a name, separate from the OrderCooperaterInfo
     * that Order uses.
     */
    public static class CooperaterBean {
        public String id = "";//供货商id
        public String name = "";//供货商名称
    }
}
