/*
 * Serializable delivery address whose identity is address_id alone; equals and hashCode ignore the
 * name, phone, area and address text.
 */
package com.obrovel.shop.models.order;

import java.io.Serializable;

public class ReceiverAddress implements Serializable {
    public String address_id = "";
    public String true_name = "";
    public String mob_phone = "";
    public String live_area_id = "";
    public String live_area_name = "";
    public String address = "";
    /**
     * gender and address_type default to the string "0" rather than an empty string.
     */
    public String gender = "0";
    public String address_type = "0";

    private static final long serialVersionUID = 1788542309363866344L;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReceiverAddress that = (ReceiverAddress) o;

        // Null-safe: two null ids are equal, while one null and one set id are not.
        if (address_id != null ? !address_id.equals(that.address_id) : that.address_id != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Zero for a null address_id, matching equals.
        return address_id != null ? address_id.hashCode() : 0;
    }
}
