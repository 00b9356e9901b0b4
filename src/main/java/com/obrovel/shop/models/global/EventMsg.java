/*
 * Event carrying one action code; the named constants use distinct bits, 0x1 and 0x2, and the
 * field defaults to 0.
 */
package com.obrovel.shop.models.global;

/**
 * 用于事件通知实体
 */
public class EventMsg {
    
    // 0全部 1订单支付成功 2关注成功,取消关注成功
    public static final int ACTION_ORDER_CHANGE    = 0x1;
    public static final int ACTION_RELATION_CHANGE = 0x2;
    
    public int action = 0;
    
    public EventMsg(int action) {
        this.action = action;
    }
    
}
