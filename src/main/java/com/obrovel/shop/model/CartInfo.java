/*
 * Serializable cart summary: fees and amount as doubles, display texts, a submit flag with its
 * text, and promotion groups.
 */
package com.obrovel.shop.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CartInfo implements Serializable {
    private static final long serialVersionUID = 159612266477230382L;

    public double express_fee = 0;

    public double order_free_freight = 0;

    public String store_state = "";

    public String cart_express_tip = "";

    public String cart_name = "";

    public double amount = 0;

    public String cart_text = "";

    public String order_text = "";

    /**
     * can_submit and submit_text have no defaults, so a fresh object carries 0 and null.
     */
    public int can_submit;

    public String submit_text;

    /**
     * Starts as an empty list, not null.
     */
    public List<PromotionGroup> promotion_group = new ArrayList<>();
}
