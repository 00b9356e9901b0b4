/*
 * One goods entry in the cart, holding a total quantity and a list of per-supplier quantities with
 * selection flags. add and getCooperaterInfo work on the supplier list; add leaves count alone, so
 * callers such as CartsManager.addGoods adjust the total themselves, while remove subtracts each
 * removed supplier's quantity from count.
 */
package com.obrovel.shop.managers.cart;

import com.obrovel.shop.models.cart.CartSyncInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 购物车中的商品信息内容
 */
public class LocalGoods {

    public int count = 0;
    public String stcId = "";//分类类别
    public String goods_id = "";
    public boolean checked = false;
    public List<CartSyncInfo.CooperaterBean> list = new ArrayList<>();

    /**
     * Returns the first bean with the given supplier id, or null. The id must be non-null whenever
     * the list has entries.
     */
    public CartSyncInfo.CooperaterBean getCooperaterInfo(String cooperate_id){
        if (!isEmpty()) {
            for (CartSyncInfo.CooperaterBean cb : list) {
                if (cooperate_id.equals(cb.cooperater_id)){
                    return cb;
                }
            }
        }
        return null;
    }

    public void remove(String cooperate_id){
        if (!isEmpty()) {
            Iterator<CartSyncInfo.CooperaterBean> iterator = list.iterator();
            while (iterator.hasNext()){
                CartSyncInfo.CooperaterBean cb = iterator.next();
                if (cb.cooperater_id.equals(cooperate_id)){
                    // Deducts the supplier's quantity so the total stays equal to the sum of the
                    // remaining suppliers. For example, a total of 5 with one supplier holding 2
                    // becomes 3.
                    count -= cb.goods_num;
                    iterator.remove();
                }
            }
        }
    }

    public void add(CartSyncInfo.CooperaterBean cooperaterBean) {
        boolean isIn = false;
        if (!isEmpty()) {
            Iterator<CartSyncInfo.CooperaterBean> iterator = list.iterator();
            while (iterator.hasNext()) {
                CartSyncInfo.CooperaterBean cb = iterator.next();
                if (cb.cooperater_id.equals(cooperaterBean.cooperater_id)) {
                    // Merges by adding quantities; for example, 3 plus -1 gives 2. A bean that
                    // drops below zero is removed, while one at exactly zero is kept.
                    cb.goods_num += cooperaterBean.goods_num;
                    if (cb.goods_num < 0 ){
                        iterator.remove();
                    }
                    isIn = true;
                }
            }
        }
        if (!isIn) {
            list.add(cooperaterBean);
        }
    }

    /**
     * 获取
     * 商品总数量
     *
     * @return 数量
     */
    public int getTotalCount() {
        return count;
    }

    public boolean isEmpty() {
        return !(list != null && list.size() > 0);
    }


}
