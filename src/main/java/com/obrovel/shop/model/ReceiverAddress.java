/*
 * Serializable delivery address with contact, area and door address; gender and address_type
 * default to "0" and the rest to empty. equals and hashCode use only address_id, so edits to other
 * fields keep the same identity.
 */
package com.obrovel.shop.model;

import java.io.Serializable;

/**
 * 配送地址
 */
public class ReceiverAddress implements Serializable {
    private static final long serialVersionUID = 1788542309363866344L;

    /**
     * 配送地址id
     */
    public String address_id = "";

    /**
     * 配送地址名字
     */
    public String true_name = "";

    public String mob_phone = "";

    /**
     * 所选的小区的id
     */
    public String live_area_id = "";

    /**
     * 对应的小区的名字
     */
    public String live_area_name = "";

    /**
     * 配送的友好门牌地址
     */
    public String address = "";

    public String gender = "0";

    /**
     * 0表示常住  1表示公司
     */
    public String address_type = "0";

    /**
     * Compares the exact class and address_id only; two new objects whose ids are both still empty
     * are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        ReceiverAddress that = (ReceiverAddress) o;

        return !(address_id != null ? !address_id.equals(that.address_id) : that.address_id != null);

    }

    /**
     * Hashes address_id to match equals; a null id gives 0.
     */
    @Override
    public int hashCode() {
        return address_id != null ? address_id.hashCode() : 0;
    }
}
