/*
 * Response model for vouchers: four public lists that each start empty, and a paging flag end
 * where 0 means another page follows, which isHasNext reports. The STATE constants give four int
 * codes from 0 to 3. VouchInfo entries compare and hash by voucher_id alone, so lists and sets
 * treat two entries with the same id as one voucher even when state or price differ.
 */
package com.obrovel.shop.models.activity;

import com.obrovel.shop.api.foundation.ROResp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Voucher extends ROResp implements Serializable {
    private static final long serialVersionUID = -5305796970982221308L;

    public static final int STATE_ALL     = 0;
    public static final int STATE_PRE     = 1;
    public static final int STATE_USED    = 2;
    public static final int STATE_DATEOUT = 3;

    public List<VouchInfo> list        = new ArrayList<>();
    public List<VouchInfo> listPre     = new ArrayList<>();
    public List<VouchInfo> listUsed    = new ArrayList<>();
    public List<VouchInfo> listDateout = new ArrayList<>();

    /**
     * Defaults to 1, meaning no next page, unless a response sets it to 0.
     */
    public  int    end = 1;

    public boolean isHasNext() {
        return end == 0;
    }


    public static class VouchInfo implements Serializable {

        public int      state;
        public String   state_desc;
        public String   create_at;
        public String   title;
        public String   merchant_id;
        public String   belong_store;
        public String   voucher_store_property;
        public String   can_use;
        public String   platform;
        public String   voucher_limit;
        public String   start_date;
        public String   end_date;
        public String   voucher_id;
        public String   voucher_code;
        public float    price;
        public String   voucher_desc;
        public String   push_expire_at;
        public String   reason   = "";
        public String   pay_form = "";

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            VouchInfo that = (VouchInfo) o;

            // Two entries whose voucher_id is null also count as equal.
            return voucher_id != null ? voucher_id.equals(that.voucher_id) : that.voucher_id == null;
        }

        @Override
        public int hashCode() {
            // Matches equals: a null id hashes to 0.
            return voucher_id != null ? voucher_id.hashCode() : 0;
        }

        /**
         * With isSelect true the can_use string must be exactly "1"; otherwise the int state must
         * be 1, so one voucher can pass one check and fail the other.
         */
        public boolean canUse(boolean isSelect) {
            if (isSelect) {
                return "1".equals(can_use);
            } else {
                return state == 1;
            }
        }
    }
}
