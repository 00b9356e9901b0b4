/*
 * Holds one store's shopping cart in memory as a map from goods id to LocalGoods, plus a map of
 * per-category kind limits, and persists both as JSON through ShareConfig under keys built from
 * the store id. Add and remove requests from the UI go through addGoodsInfo and reduceGoodsInfo,
 * which check the store state and category limits before calling the private addGoods. addGoods
 * updates the goods total and its per-supplier breakdown, then saves. updateLocalCarts replaces
 * the cart with server data, and getSubmitGoodsList turns the cart into the JSON order payload.
 * The constructor loads nothing, so setCurrentStoreId has to run before the saved cart is visible.
 */
package com.obrovel.shop.managers.cart;

import android.content.Context;
import android.text.TextUtils;

import com.ixmenix.utils.Jackson;
import com.ixmenix.utils.LogUtils;
import com.ixmenix.utils.ShareConfig;
import com.ixmenix.utils.ToastBox;
import com.obrovel.shop.models.cart.CartSyncInfo;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.models.shop.ShopInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CartsManager {

    /**
     * Both prefixes are joined with the store id to form the storage keys, so each store keeps its
     * own cart and its own limit map.
     */
    private static final String STORE_GOODS_ = "STORE_GOODS_";
    private static final String STORE_STC_LIMIT_ = "STORE_STC_LIMIT_";

    private String currentStoreId = "";
    private ShareConfig shareConfig;
    /**
     * Keyed by goods id. Each entry carries the total quantity plus one CooperaterBean per
     * supplier.
     */
    private Map<String, LocalGoods> currentCart;
    /**
     * Category id mapped to the maximum number of distinct goods allowed in that category. A
     * category with no key has no limit.
     */
    private Map<String, Integer> currentStcLimit;
    private ShopInfo currentStore;

    private Context context;


    /**
     * Starts with empty maps and does not read storage; saved data is loaded only by
     * setCurrentStoreId.
     */
    public CartsManager(Context _context) {
        context = _context;
        shareConfig = new ShareConfig(context, "zhimaxd_user_cart");
        currentCart = new HashMap<>();
        currentStcLimit = new HashMap<>();
        currentStore = new ShopInfo();

        //由Storeid决定返回的购物车的数据信息
        currentStoreId = "x007";
    }

    /**
     * Switches to another store and loads its saved cart and limits, or starts empty when that
     * store has no saved cart.
     */
    public void setCurrentStoreId(String _storeId) {
        currentStoreId = _storeId;
        // Loading depends only on the goods key. If a store's cart was saved empty and its key
        // removed, its saved limits are also ignored here and reset to an empty map.
        if (shareConfig.isExist(STORE_GOODS_ + currentStoreId)) {
            currentCart = Jackson.toMap(shareConfig.getString(STORE_GOODS_ + currentStoreId, "{}"), LocalGoods.class);
            currentStcLimit = Jackson.toMap(shareConfig.getString(STORE_STC_LIMIT_ + currentStoreId, "{}"), Integer.class);
        } else {
            currentCart = new HashMap<>();
            currentStcLimit = new HashMap<>();
        }
    }

    public void setCurrentStore(ShopInfo _currentStore){
        currentStore = _currentStore;
    }

    /**
     * Saved at once under the current store id, so set the store id first or the limits are stored
     * under the previous store.
     */
    public void setCurrentStcLimit(Map<String, Integer> _currentStcLimit) {
        currentStcLimit = _currentStcLimit;
        shareConfig.setValue(STORE_STC_LIMIT_ + currentStoreId, Jackson.toJson(currentStcLimit));
    }

    public ShopInfo getCurrentStore() {
        return currentStore;
    }

    public Map<String, Integer> getCurrentStcLimit() {
        return currentStcLimit;
    }


    /**
     * Returns 0 for an unknown category, and addGoodsInfo reads 0 as no limit.
     */
    public int getStcLimitCount(String stcId) {
        return (currentStcLimit.containsKey(stcId)) ? currentStcLimit.get(stcId) : 0;
    }


    /**
     * 根据商品id来获取本地购物车的商品数量
     */
    public int getCountByGoodsId(String goodsId, String cooperaterId) {
        // A cooperaterId of "0" returns the goods' total over all suppliers. Any other id returns
        // only that supplier's goods_num. An empty or null id logs a message and returns 0, as
        // does goods that is not in the cart.
        int count = 0;
        if (!TextUtils.isEmpty(cooperaterId)) {
            if (currentCart.containsKey(goodsId)) {
                if ("0".equals(cooperaterId)) {
                    count = currentCart.get(goodsId).count;
                } else {
                    CartSyncInfo.CooperaterBean cb = currentCart.get(goodsId).getCooperaterInfo(cooperaterId);
                    count = (cb != null) ? cb.goods_num : 0;
                }
            }
        } else {
            LogUtils.d("无法获取到供货商信息>>> goodsId = " + goodsId);
        }
        return count;
    }

    public LocalGoods getLocalGoods(String goodsId) {
        return (currentCart.containsKey(goodsId)) ? currentCart.get(goodsId) : null;
    }

    /**
     * Returns the supplier entry for this goods and supplier, or null when either the goods or the
     * supplier is absent.
     */
    public CartSyncInfo.CooperaterBean getLeastUnit(String goodsId, String cooperaterId) {
        CartSyncInfo.CooperaterBean cb = null;
        if (currentCart.containsKey(goodsId)) {
            cb = currentCart.get(goodsId).getCooperaterInfo(cooperaterId);
            cb = (cb != null) ? cb : null;
        }
        return cb;
    }

    /**
     * 购物车中该类别的商品总数量
     */
    public int getCountByStcId(String stcId) {
        // Sums quantities, unlike getKindCountByStcId, which counts entries. For example, goods
        // A×3 and B×2 in one category give 5 here and 2 there.
        int count = 0;
        for (LocalGoods localGoods : currentCart.values()) {
            if (localGoods.stcId.equals(stcId)) {
                count = count + localGoods.count;
            }
        }
        return count;

    }

    /**
     * Returns the live map, so changes made through it are held only in memory until save() runs.
     */
    public Map<String, LocalGoods> getCurrentCart() {
        return currentCart;
    }

    /**
     * A non-empty cart is written as JSON. An empty cart has its key removed instead, so a later
     * setCurrentStoreId sees this store as having no saved data.
     */
    public void save() {
        if (currentCart.size() > 0) {
            shareConfig.setValue(STORE_GOODS_ + currentStoreId, Jackson.toJson(currentCart));
        } else {
            if (shareConfig.isExist(STORE_GOODS_ + currentStoreId)) {
                shareConfig.remove(STORE_GOODS_ + currentStoreId);
            }
        }
    }

    /**
     * add
     * goods
     *
     * @param goodsId
     * @param stc_id
     * @param addValue
     */
    private void addGoods(String goodsId, String stc_id, int addValue, String cooperater_id) {
        // addValue may be negative. For an existing entry, the total changes by addValue; for
        // example, a total of 3 with -1 becomes 2.
        if (currentCart.containsKey(goodsId)) {
            LocalGoods localGoods = currentCart.get(goodsId);
            localGoods.count = localGoods.count + addValue;
            // Supplier "0" changes only the total. For any other supplier, the delta is merged
            // into that supplier's bean by LocalGoods.add.
            if (!cooperater_id.equals("0")) {
                CartSyncInfo.CooperaterBean cb = new CartSyncInfo.CooperaterBean();
                cb.cooperater_id = cooperater_id;
                cb.goods_num = addValue;
                localGoods.add(cb);
            }
            // An entry whose total reaches 0 or less is removed. For example, a total of 1 with -1
            // drops the goods.
            if (localGoods.count <= 0) {
                currentCart.remove(goodsId);
            }
        } else if (addValue > 0) {
            LocalGoods localGoods = new LocalGoods();
            localGoods.checked = true;
            localGoods.count = addValue;
            localGoods.stcId = stc_id;
            if (!cooperater_id.equals("0")) {
                CartSyncInfo.CooperaterBean cb = new CartSyncInfo.CooperaterBean();
                cb.cooperater_id = cooperater_id;
                cb.goods_num = addValue;
                cb.selected = 1;
                localGoods.add(cb);
            }
            currentCart.put(goodsId, localGoods);
        }
        save();
    }

    /**
     * Changes only the in-memory map; nothing is persisted until save() or another saving call
     * runs.
     */
    public void removeGoods(String goodsId) {
        if (currentCart.containsKey(goodsId)) {
            currentCart.remove(goodsId);
        }
    }

    public void deleteAllEnabledGoods() {
    }


    /**
     * 获取
     * 当前分类id的商品种类数
     *
     * @return 数量
     */
    private int getKindCountByStcId(String stcId) {
        // Counts distinct goods entries in the category, not their quantities.
        int count = 0;
        for (LocalGoods localGoods : currentCart.values()) {
            if (localGoods.stcId.equals(stcId)) {
                count++;
            }
        }
        return count;
    }

    /**
     * 获取
     * 所有加进来的商品的数量
     */
    public int getTotalCount() {
        // Sum of every entry's total quantity across the whole cart.
        int count = 0;
        for (LocalGoods localGoods : currentCart.values()) {
            count = count + localGoods.count;
        }
        return count;
    }

    //具体操作相关====================================================================================

    /**
     * 单独添加一个商品
     *
     * @param info 该商品的对象
     * @return 是否添加成功
     */
    public boolean addGoodsInfo(GoodInfo info) {
        boolean ok = true;
        // Validation order is supplier id, then store present, then store state, then category
        // limit. Each failure returns false, and every failure except a null store shows a toast.
        if (!TextUtils.isEmpty(info.cooperater_id)) {
            if (currentStore != null) {
                if ("3".equals(currentStore.store_state)) {
                    ToastBox.showBottom(context, "店铺休息中,暂时无法下单");
                    return false;
                } else if ("0".equals(currentStore.store_state)) {
                    ToastBox.showBottom(context, "店铺已关闭，暂时无法下单");
                    return false;
                } else {
                    //判断该商品的分类限制
                    int buyCount = getCountByGoodsId(info.goods_id, info.cooperater_id);
                    int classLimitCount = getStcLimitCount(info.stc_id);

                    // The kind limit applies only when this goods is new for this supplier. For
                    // example, with a limit of 2 and two kinds already in the category, a third
                    // kind is rejected, while more units of either existing kind are allowed.
                    if (classLimitCount > 0 && buyCount == 0) {
                        int buyKindCount = getKindCountByStcId(info.stc_id);
                        if (buyKindCount >= classLimitCount) {
                            ToastBox.showBottom(context, "该分类下最多可以选择" + classLimitCount + "种商品");
                            return false;
                        }
                    }

                    //首次购买且设置了起售数量时，按起售数量添加
                    if (buyCount == 0 && info.goods_min_ordernum > 0) {
                        // The first add takes the minimum order quantity in one step. For example,
                        // with a minimum of 5, the first tap adds 5 and later taps add 1.
                        addGoods(info.goods_id, info.stc_id, info.goods_min_ordernum, info.cooperater_id);
                        return ok;
                    } else {
                        addGoods(info.goods_id, info.stc_id, 1, info.cooperater_id);
                        return ok;
                    }
                }
            }
        } else {
            //提供商信息有误
            ToastBox.showBottom(context, "无法获取到供货商信息~");
        }

        return false;
    }

    /**
     * 单独删除
     * 一个商品
     *
     * @param info 该商品的对象
     * @return 是否删除成功
     */
    public boolean reduceGoodsInfo(GoodInfo info) {
        if (!TextUtils.isEmpty(info.cooperater_id)) {
            if (currentStore != null) {
                // An item with nothing in the cart returns false before the store state is
                // checked, so no toast is shown.
                int buyCount = getCountByGoodsId(info.goods_id, info.cooperater_id);
                if (buyCount > 0) {
                    if ("3".equals(currentStore.store_state)) {
                        ToastBox.showBottom(context, "店铺休息中,暂时无法下单");
                        return false;
                    } else if ("0".equals(currentStore.store_state)) {
                        ToastBox.showBottom(context, "店铺已关闭，暂时无法下单");
                        return false;
                    } else {
                        // Above the minimum, one unit is removed; at or below it, the minimum is
                        // subtracted, which normally removes the goods. With a minimum of 5, a
                        // count of 6 becomes 5, and a count of 5 becomes 0 and is removed.
                        if (buyCount > info.goods_min_ordernum) {
                            addGoods(info.goods_id, info.stc_id, -1, info.cooperater_id);
                        } else {
                            addGoods(info.goods_id, info.stc_id, info.goods_min_ordernum * -1, info.cooperater_id);
                        }
                        return true;
                    }
                }
            }
        } else {
            //提供商信息有误
            ToastBox.showBottom(context, "无法获取到供应商信息~");
        }
        return false;
    }

    /**
     * Builds one ShoppingParam per goods with a positive total, copying each supplier's quantity
     * and selection flag. The result is a JSON array string, or "" when no goods qualify.
     */
    public String getSubmitGoodsList() {
        String result = "";
        if (currentCart != null && currentCart.size() > 0) {
            List<ShoppingParam> params = new ArrayList<>();
            for (Map.Entry<String, LocalGoods> entry : currentCart.entrySet()) {
                LocalGoods localGoods = entry.getValue();
                if (localGoods.count > 0) {
                    ShoppingParam shoppingParam = new ShoppingParam();
                    shoppingParam.goods_id = entry.getKey();
                    shoppingParam.goods_num = localGoods.count;
                    if (localGoods.list != null && localGoods.list.size() > 0) {
                        for (CartSyncInfo.CooperaterBean cb : localGoods.list) {
                            ShoppingParam.ParamBean pb = new ShoppingParam.ParamBean();
                            pb.goods_num = cb.goods_num;
                            pb.cooperater_id = cb.cooperater_id;
                            pb.selected = cb.selected;
                            shoppingParam.list.add(pb);
                        }
                    }
                    params.add(shoppingParam);
                }
            }
            if (params.size() != 0) {
                result = Jackson.toJson(params);
            }
        }
        return result;
    }

    public void setAllCheckedState(boolean state) {
        // Sets the selected flag on every supplier bean, not LocalGoods.checked. The change is not
        // saved.
        int selectState = state ? 1 : 0;
        for (Map.Entry<String, LocalGoods> entry : currentCart.entrySet()) {
            LocalGoods localGoods = entry.getValue();
            for (CartSyncInfo.CooperaterBean cb : localGoods.list) {
                cb.selected = selectState;
            }
        }
    }


    //更新数据===================================================

    /**
     * 用同步数据更新本地购物车
     */
    public void updateLocalCarts(CartSyncInfo cartSyncInfo) {
        // clear() also saves, so the stored cart key is removed before the rebuild.
        clear();

        LocalGoods localGoods;
        for (CartSyncInfo.CartBean cb : cartSyncInfo.cart_info) {
            localGoods = new LocalGoods();
            localGoods.goods_id = cb.goods_id;
            localGoods.count = cb.goods_num;
            // Synced goods all get category "1", so category counts and limits group them together
            // afterward.
            localGoods.stcId = "1";

            // Server supplier rows with the same cooperater id are merged into one bean by
            // LocalGoods.add.
            for (CartSyncInfo.CooperaterBean ccb : cb.list) {
                localGoods.add(ccb);
            }
            currentCart.put(cb.goods_id, localGoods);
        }
        //执行一次保存即可
        save();
    }


    /**
     * 清空当前购物车并保存
     */
    public void clear() {
        currentCart.clear();
        save();
    }

    /**
     * 删除选中的供货商的所有数据
     */
    public void deleteBySupplier(String cooperater_id) {
        // Removes one supplier's share from every goods, deducting its quantity from each total.
        // Goods left with no supplier beans are then deleted, and the cart is saved.
        if (!TextUtils.isEmpty(cooperater_id)) {
            Iterator<Map.Entry<String, LocalGoods>> localIterator = currentCart.entrySet().iterator();
            while (localIterator.hasNext()) {
                Map.Entry<String, LocalGoods> entry = localIterator.next();
                LocalGoods localGoods = entry.getValue();
                localGoods.remove(cooperater_id);
                // Removing through the iterator avoids a ConcurrentModificationException during
                // the loop. Goods whose supplier list was already empty are removed as well.
                if (localGoods.list != null && localGoods.list.size() == 0 && currentCart.containsKey(entry.getKey())) {
                    localIterator.remove();
                }
            }
            save();
        } else {
            ToastBox.showBottom(context, "无法获取到供应商信息~");
        }
    }
}
