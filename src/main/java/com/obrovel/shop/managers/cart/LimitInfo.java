/*
 * Keeps a list of limits, each identified by the pair of supplier id and category id. add replaces
 * any entry with the same pair by removing it and appending the new one at the end, and remove
 * deletes every entry with that pair. getLimitCount reports the limit for a pair, or 0 when none
 * is stored.
 */
package com.obrovel.shop.managers.cart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LimitInfo {
    public List<LimitBean> limitList;

    public LimitInfo() {
        limitList = new ArrayList<>();
    }

    public static class LimitBean {
        public String stcId = "";
        public String cooperater_id = "";
        public int limitNum;
    }

    public boolean contains(LimitBean limitBean) {
        boolean isIn = false;
        if (limitList != null && limitList.size() > 0) {
            for (LimitBean lb : limitList) {
                // Matching needs both ids equal, and the stored ids must not be null because
                // equals is called on them.
                if (lb.cooperater_id.equals(limitBean.cooperater_id) && lb.stcId.equals(limitBean.stcId)) {
                    isIn = true;
                    break;
                }
            }
        }
        return isIn;
    }

    public void remove(LimitBean limitBean) {
        if (limitList != null && limitList.size() > 0) {
            Iterator<LimitBean> iterator = limitList.iterator();
            while (iterator.hasNext()) {
                LimitBean lb = iterator.next();
                if (lb.cooperater_id.equals(limitBean.cooperater_id) && lb.stcId.equals(limitBean.stcId)) {
                    iterator.remove();
                }
            }
        }
    }

    public void add(LimitBean limitBean) {
        if (limitList != null && limitList.size() > 0) {
            for (LimitBean lb : limitList) {
                if (lb.cooperater_id.equals(limitBean.cooperater_id) && lb.stcId.equals(limitBean.stcId)) {
                    // The loop breaks right after removing, so the list is not changed while the
                    // loop is still iterating it.
                    limitList.remove(lb);
                    break;
                }
            }
        }
        //不论以上执行结果如何都添加
        limitList.add(limitBean);
    }

    public int getLimitCount(String cooperateId, String stcId) {
        int count = 0;
        if (!isEmpty()) {
            for (LimitBean lb : limitList) {
                // There is no break, so with duplicate pairs the last match in the list wins.
                if (lb.cooperater_id.equals(cooperateId) && lb.stcId.equals(stcId)) {
                    count = lb.limitNum;
                }
            }
        }
        return count;
    }

    private boolean isEmpty() {
        return !(limitList != null && limitList.size() > 0);
    }
}
