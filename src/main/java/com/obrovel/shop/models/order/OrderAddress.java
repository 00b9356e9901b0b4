/*
 * Serializable area record whose identity is live_area_id alone; equals and hashCode ignore the
 * area name and region_id.
 */
package com.obrovel.shop.models.order;

import java.io.Serializable;

public class OrderAddress implements Serializable {
    public String live_area_id;
    public String live_area_name;
    public String region_id;

    private static final long serialVersionUID = 2119135626700727259L;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OrderAddress that = (OrderAddress) o;

        // Two null live_area_id values are equal; one null and one set value are not.
        if (live_area_id != null ? !live_area_id.equals(that.live_area_id) : that.live_area_id != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Zero for a null id, matching the null case in equals.
        return live_area_id != null ? live_area_id.hashCode() : 0;
    }
}
