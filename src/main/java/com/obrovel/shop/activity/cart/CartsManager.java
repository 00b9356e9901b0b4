/*
 * Keeps one store's shopping cart in memory, a map from goods id to LocalGoods, and persists carts
 * per store as JSON through ShareConfig and Jackson. A second map gives, per stc id, how many
 * different goods may be chosen. setCurrentStoreId saves the outgoing cart before loading the next
 * store's cart and limits. addGoodsInfo and reduceGoodsInfo check store state, per-goods maximum,
 * stc kind limit and minimum order quantity, show a toast when they refuse, and return whether the
 * cart changed. Their changes stay in memory until save, clear or the next store switch writes
 * them.
 */
package com.obrovel.shop.activity.cart;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.ixmenix.utils.Jackson;
import com.ixmenix.utils.ShareConfig;
import com.ixmenix.utils.ToastBox;
import com.obrovel.shop.model.GoodInfo;
import com.obrovel.shop.model.ShopInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CartsManager {
    /**
     * Key prefixes; the current store id is appended, so each store's cart and limits are stored
     * under their own keys.
     */
    private static final String STORE_GOODS_ = "STORE_GOODS_";
    private static final String STORE_STC_LIMIT_ = "STORE_STC_LIMIT_";
    private Context context;
    private ShareConfig shareConfig;

    private String currentStoreId = "";
    private ShopInfo currentStore;
    private Map<String, LocalGoods> currentCart;
    private Map<String, Integer> currentStcLimit;

    public CartsManager(Context _context) {

        this.context = _context;
        shareConfig = new ShareConfig(context, "zhimaxd_user_cart");
        currentCart = new HashMap<String, LocalGoods>();
        currentStcLimit = new HashMap<String, Integer>();

    }

    public void setCurrentStoreId(String _storeId) {
        // Must run before currentStoreId changes, so the outgoing cart is written under its own
        // store's key.
        save();

        this.currentStoreId = _storeId;
        // Only the goods key is checked. If a store has no saved cart, its limits start empty too,
        // even if a limits entry exists.
        if (shareConfig.isExist(STORE_GOODS_ + this.currentStoreId)) {

            currentCart = Jackson.toMap(
                    shareConfig.getString(STORE_GOODS_ + this.currentStoreId, "{}"),
                    LocalGoods.class
            );
            currentStcLimit = Jackson.toMap(
                    shareConfig.getString(STORE_STC_LIMIT_ + this.currentStoreId, "{}"),
                    Integer.class
            );
        } else {
            currentCart = new HashMap<String, LocalGoods>();
            currentStcLimit = new HashMap<String, Integer>();
        }
    }

    public void setCurrentStore(ShopInfo _currentStore) {
        this.currentStore = _currentStore;
    }

    public void setCurrentStcLimit(Map<String, Integer> _currentStcLimit) {
        // Unlike cart changes, limits are written to storage at once.
        this.currentStcLimit = _currentStcLimit;

        shareConfig.setValue(STORE_STC_LIMIT_ + this.currentStoreId, Jackson.toJson(currentStcLimit));
    }

    public ShopInfo getCurrentStore() {
        return this.currentStore;
    }

    public Map<String, Integer> getCurrentStcLimit() {
        return this.currentStcLimit;
    }

    public int getStcLimitCount(String stcId) {
        // 0 means "no limit"; addGoodsInfo only enforces values above 0.
        if (currentStcLimit.containsKey(stcId))
            return currentStcLimit.get(stcId);
        else
            return 0;
    }

    public int getCountByGoodsId(String goodsId) {
        if (currentCart.containsKey(goodsId)) {
            return currentCart.get(goodsId).count;
        } else
            return 0;
    }

    public LocalGoods getLocalGoods(String goodsId) {
        if (currentCart.containsKey(goodsId)) {
            return currentCart.get(goodsId);
        } else
            return null;
    }

    /**
     * Sums quantities, while getKindCountByStcId counts entries. Example: two goods in one stc
     * with counts 3 and 2 give 5 here and 2 kinds there.
     */
    public int getCountByStcId(String stcId) {
        int count = 0;
        Iterator iterator = currentCart.values().iterator();
        while (iterator.hasNext()) {
            LocalGoods localGoods = (LocalGoods) iterator.next();
            if (localGoods.stcId.equals(stcId)) {
                count += localGoods.count;
            }
        }

        return count;
    }


    /**
     * Returns the live map, so changes made by the caller change the cart and are saved with it.
     */
    public Map<String, LocalGoods> getCurrentCart() {
        return this.currentCart;
    }

    public void clear() {
        currentCart.clear();

        save();
    }

    public void save() {
        // An empty cart deletes the key instead of storing an empty object. That makes isExist
        // false, so the next switch to this store starts with fresh maps.
        if (currentCart.size() > 0)
            shareConfig.setValue(STORE_GOODS_ + this.currentStoreId, Jackson.toJson(this.currentCart));
        else {
            if (shareConfig.isExist(STORE_GOODS_ + this.currentStoreId)) {
                shareConfig.remove(STORE_GOODS_ + this.currentStoreId);
            }
        }
    }

    /**
     * addValue may be negative. An existing entry is dropped once its count reaches 0 or below. A
     * missing entry is created only for a positive value, and starts checked.
     */
    private void addGoods(String goodsId, String stc_id, int addValue) {
        if (currentCart.containsKey(goodsId)) {
            LocalGoods localGoods = currentCart.get(goodsId);
            localGoods.count += addValue;

            if (localGoods.count <= 0)
                currentCart.remove(goodsId);
        } else {
            if (addValue > 0) {
                LocalGoods localGoods = new LocalGoods();
                localGoods.checked = true;
                localGoods.count = addValue;
                localGoods.stcId = stc_id;
                currentCart.put(goodsId, localGoods);
            }
        }
    }

    public void removeGoods(String goodsId) {
        if (currentCart.containsKey(goodsId)) {
            currentCart.remove(goodsId);
        }
    }

    public void deleteAllEnabledGoods() {

    }

    /**
     * 某分类下购买种类数量
     */
    private int getKindCountByStcId(String stcId) {
        int count = 0;
        Iterator iterator = currentCart.values().iterator();
        while (iterator.hasNext()) {
            LocalGoods localGoods = (LocalGoods) iterator.next();
            if (localGoods.stcId.equals(stcId)) {
                count++;
            }
        }

        return count;
    }

    /**
     * Total quantity across all goods in the current store's cart.
     */
    public int getTotalCount() {
        int count = 0;
        Iterator iterator = currentCart.values().iterator();
        while (iterator.hasNext()) {
            LocalGoods localGoods = (LocalGoods) iterator.next();
            count += localGoods.count;
        }

        return count;
    }

    public boolean addGoodsInfo(GoodInfo info) {
        // 判断是否达到限购数和限购种类
        if (currentStore != null) {
            // store_state "3" and "0" both refuse the add, each with its own message.
            if ("3".equals(currentStore.store_state)) {
                ToastBox.showBottom(context, "店铺休息中,暂时无法下单");
            } else if ("0".equals(currentStore.store_state)) {
                ToastBox.showBottom(context, "店铺已关闭，暂时无法下单");
            } else {
                boolean isOk = true;
                int buyCount = getCountByGoodsId(info.goods_id);
                // A maximum of 0 means unlimited. The check uses the count before adding, so with
                // a maximum of 5 the add is refused once 5 are in the cart.
                if (info.goods_max_ordernum != 0 && buyCount >= info.goods_max_ordernum) {
                    String showText = "该商品最多购买" + info.goods_max_ordernum + "件";
                    Toast tst = Toast.makeText(context, showText,
                            Toast.LENGTH_SHORT);
                    tst.setGravity(Gravity.BOTTOM, 0, 350);
                    tst.show();
                } else {
                    int classLimitCount = getStcLimitCount(info.stc_id);
                    // The kind limit only matters for goods not yet in the cart, since more of an
                    // existing item adds no new kind. Example: with a limit of 2 and two goods of
                    // this stc already chosen, a third is refused but the existing two can still
                    // be increased.
                    if (classLimitCount > 0 && buyCount == 0) {
                        int buyKindCount = getKindCountByStcId(info.stc_id);
                        if (buyKindCount >= classLimitCount) {
                            isOk = false;
                            ToastBox.showBottom(context, "该分类下最多可以选择" + classLimitCount + "种商品");
                        }
                    }
                    if (isOk) {
                        // 更新缓存
                        if (buyCount == 0 && info.goods_min_ordernum > 0) {
                            addGoods(info.goods_id, info.stc_id, info.goods_min_ordernum);
                        } else
                            addGoods(info.goods_id, info.stc_id, 1);

                        return true;
                    }
                }
            }
        }

        return false;
    }

    public boolean reduceGoodsInfo(GoodInfo info) {
        if (currentStore != null) {
            int buyCount = getCountByGoodsId(info.goods_id);
            // Nothing to reduce at a count of 0, so false is returned.
            if (buyCount > 0) {
                if ("3".equals(currentStore.store_state)) {
                    ToastBox.showBottom(context, "店铺休息中,暂时无法下单");
                } else if ("0".equals(currentStore.store_state)) {
                    ToastBox.showBottom(context, "店铺已关闭，暂时无法下单");
                } else {
                    // Above the minimum the count drops by 1; at the minimum the whole minimum is
                    // taken away, which removes the entry. Example: minimum 3, count 4 becomes 3,
                    // then 3 becomes 0 and the goods leaves the cart.
                    if (buyCount > info.goods_min_ordernum) {
                        addGoods(info.goods_id, info.stc_id, -1);
                    } else
                        addGoods(info.goods_id, info.stc_id, info.goods_min_ordernum * -1);

                    return true;
                }
            }
        }

        return false;
    }
}
