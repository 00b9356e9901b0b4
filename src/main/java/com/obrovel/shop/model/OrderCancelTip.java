/*
 * Serializable cancel hint pairing a phone number with tip text.
 */
package com.obrovel.shop.model;

import java.io.Serializable;

public class OrderCancelTip implements Serializable {
    public String tel = "";
    public String tip = "";
}
