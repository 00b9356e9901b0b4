/*
 * Serializable checkout preview response holding the address, a fee breakdown as strings, discount
 * and voucher lists, delivery slots, goods exceptions, payment mode and gifts. The constants here
 * give the values for need_reserve and pay_mode.
 */
package com.obrovel.shop.models.order;

import com.obrovel.shop.api.foundation.ROResp;
import com.obrovel.shop.models.activity.Voucher;
import com.obrovel.shop.models.cart.CartSyncInfo;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.models.goods.GoodsException;
import com.obrovel.shop.models.goods.SendGoodsInfo;
import com.obrovel.shop.models.goods.Subs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PreSubmitOrder extends ROResp implements Serializable {
    private static final long serialVersionUID = 5044902378172320511L;
    /**
     * Compare need_reserve against this string; need_reserve itself defaults to "0", meaning no
     * reservation.
     */
    public static final String NEED_RESERVE = "1";      //需预约
    public static final int PAYMENT_ONLINE = 1;       //线上支付
    public static final int PAYMENT_OUTLINE = 0;      //线下支付
    public ReceiverAddress address = new ReceiverAddress();       //收货地址
    public String shipping_fee = "";  //配送费用
    public String order_fee = "";  //商品金额
    public String order_amount = "";  //商品金额+配送费，减折扣前金额
    public String sub_amount = "";  //折扣值
    public String total_sub_amount = "";//总优惠
    public String voucher_id = "";                 //抵扣券id，可不传，不传用最优抵扣计算
    public ArrayList<Subs> subs = new ArrayList<>();             //优惠信息列表
    public ArrayList<ExpressTime> express_times = new ArrayList<>();   //配送时间信息列表
    public List<Voucher.VouchInfo> voucher_list = new ArrayList<>();    //可用代金券列表
    public String voucher_tips = "";         //代金券使用提示
    public String voucher_use_tips = "";         //代金券使用提示
    public GoodsException exception = new GoodsException();             //商品异常,如果有返回值，界面提示并返回购物车页面，用户清理异常商品
    /**
     * Starts as PAYMENT_OUTLINE, so a response without this field means offline payment.
     */
    public int pay_mode = PAYMENT_OUTLINE;     //支付模式：1线上支付，0线下支付
    public int online_pay = 0;     //预估可用于pofo下单的价格
    public String online_pay_tip = "";     //线上支付时提示
    public int show_invite_code = 0;     //0是否显示上门兑换码，0表示不显示
    public List<CartSyncInfo.CartBean> cart_info = new ArrayList<>();
    /**
     * Null by default, unlike most lists here, so reads need a null check.
     */
    public ArrayList<GoodInfo> goods_list;//当次购买商品列表
    public String credit_info = "";       //购买成功增加积分提示，不为空时该字段有效，为空时不显示任何提示
    public String need_reserve = "0"; //1预约,0不预约
    public String act_tip = "";

    /**
     * Also null until set, like goods_list.
     */
    public ArrayList<SendGoodsInfo> send;//赠品列表

    /**
     * Nested pair of a discount name and a float amount.
     */
    public static class DiscountInfo {
        public String name = "";
        public float money = 0;
    }
}
