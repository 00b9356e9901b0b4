package com.obrovel.shop.models.goods;

import java.io.Serializable;

/**
 * 保存赠品信息
 */
public class SendGoodsInfo implements Serializable {
    
    /** 赠品名称 */
    public String send     = "";
    /** 赠品数量 */
    public String send_num = "";
    
}
