package com.obrovel.shop.model;

import java.io.Serializable;

/**
 * 评价信息
 */
public class EvaluateTip implements Serializable {
    /**默认的评价内容*/
    public String in_detail = "";
    /** 默认的评价星 */
    public String in_evaluate = "";
}
