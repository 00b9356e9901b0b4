/*
 * Serializable order preview shown before submission: goods, free goods, address, fees, price
 * lines, delivery slots, vouchers and a stock exception. goods_list and free_goods_list have no
 * default and start null, unlike the other lists.
 */
package com.obrovel.shop.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PreSubmitOrder implements Serializable {
    private static final long serialVersionUID = 5044902378172320511L;

    /**
     * Also serves as the default of need_reserve, so both hold "0".
     */
    public static final String PAYMENT_DEFAULT = "0";
    public static final String PAYMENT_ONLINE = "1";
    /**
     * Compared against need_reserve; it has the same value, "1", as PAYMENT_ONLINE.
     */
    public static final String NEED_RESERVE = "1";

    public ArrayList<GoodInfo> goods_list;
    public ArrayList<GoodInfo> free_goods_list;
    public ReceiverAddress address = new ReceiverAddress();

    public float box_fee = 0;

    public String shipping_fee = "";

    public String order_fee = "";

    public String order_amount = "";

    /** (您本单享受满减 20元)	String	活动时存在，不活动时为0。 */
    public String sub_amount = "";

    public String voucher_id = "";

    public ArrayList<Subs> subs = new ArrayList<>();

    public ArrayList<ExpressTime> express_times = new ArrayList<>();

    /**红包集合*/
    public List<Voucher.VouchInfo> voucher_list = new ArrayList<Voucher.VouchInfo>();

    /** 当前是否有可用的红包  如果是0则不可用 如果是1可以使用红包 */
    public String can_use_voucher = "";

    /** 红包提示  这个是没有可使用的红包的时候提示用户的 仅在显示红布的时候使用 */
    public String voucher_tips = "";

    /** 红包折扣字符串  当没有使用红包时显示一种提示  使用后显示优惠多少 */
    public String voucher_use_tips = "";

    /**
     * Non-null by default, so a missing exception reads as action 0.
     */
    public GoodsException exception = new GoodsException();

    /**
     * 是否需要提前预约库存 0 不需要
     */
    public String need_reserve = PAYMENT_DEFAULT;

    public String act_tip = "";
}
