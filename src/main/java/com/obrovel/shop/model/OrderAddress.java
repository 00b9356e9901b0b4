/*
 * Serializable delivery location keyed by live_area_id: equals and hashCode look only at that id,
 * so two addresses with different names but the same area id are equal.
 */
package com.obrovel.shop.model;

import java.io.Serializable;

public class OrderAddress implements Serializable {
    private static final long serialVersionUID = 2119135626700727259L;
    /**
     * No defaults: all three fields start null, so two fresh objects compare equal.
     */
    public String region_id;
    public String live_area_id;
    public String live_area_name;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        OrderAddress that = (OrderAddress) o;

        return !(live_area_id != null ? !live_area_id.equals(that.live_area_id) : that.live_area_id != null);

    }

    @Override
    public int hashCode() {
        return live_area_id != null ? live_area_id.hashCode() : 0;
    }
}
