/*
 * Serializable order review holding a service score and comment text, defaulting to 0 and empty.
 */
package com.obrovel.shop.model;

import java.io.Serializable;

public class EvaluationInfo implements Serializable {
    /**
     * 评分
     * 0-5的整数
     */
    public int service_score = 0;
    /**
     * 评价内容
     */
    public String comment = "";
}
