/*
 * Drives the cart through the real screens and through the cart manager that cart() returns, using
 * CartBase helpers to seed lines, launch activities and wait on conditions. Most tests either tap
 * rows on the hot-sale or cart pages and read counts back through cart(), or seed lines with put
 * and check what the pages show. The screen tests start with hotGoodsWithTheStoreLoaded, which
 * launches MainActivity so the home page loads the current store, and keeps it in main so the tab
 * badge can be read. Counts are looked up by goods id plus supplier id, and supplier "0" sums
 * across suppliers.
 */
package com.obrovel.shop.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.views.activity.CartActivity;
import com.obrovel.shop.views.activity.HotSaleActivity;
import com.obrovel.shop.views.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import shopserver.Server;

/** Adding goods (change quantities, the tab's count), the cart (priced by the stand-in, select, change, delete, clear), and the cart's rules. */
public class CartJobTest extends CartBase {

    private MainActivity main;

    /**
     * MainActivity is launched first so the current store is loaded. The first wait keeps the hot
     * screen from opening before cart() has that store, and the second waits until the soy sauce
     * row is bound.
     */
    private HotSaleActivity hotGoodsWithTheStoreLoaded() {
        main = launch(MainActivity.class);
        until("the store from home", () -> "城东供货站".equals(cart().getCurrentStore().store_name));
        HotSaleActivity hot = launch(HotSaleActivity.class);
        until("hot goods", () -> row(root(hot), null, "生抽酱油 500ml") != null);
        return hot;
    }

    /**
     * Finds the goods row by name and clicks one of its buttons, then idles so the cart and badge
     * updates posted by the click have run before the caller asserts.
     */
    private void tap(HotSaleActivity hot, String goods, int button) {
        row(root(hot), null, goods).findViewById(button).performClick();
        idle();
    }

    /**
     * Clicks the positive button of the newest alert dialog, so callers must have just raised one;
     * otherwise an older dialog would be clicked.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void goodsRowAddsTheMinimumFirstAndTheTabCountsIt() {
        HotSaleActivity hot = hotGoodsWithTheStoreLoaded();
        TextView badge = (TextView) main.getCartImageView();

        // The first add jumps straight to the goods' minimum order of 6 rather than 1, and the
        // badge shows the same 6.
        tap(hot, "生抽酱油 500ml", R.id.add);
        until("6, the minimum", () -> "6".equals(text(row(root(hot), null, "生抽酱油 500ml"), R.id.num)));
        assertEquals("6", badge.getText().toString());
        // Trace: soy sauce goes 6 → 7 and rice 0 → 1, so the badge totals 7 + 1 = 8 while the soy
        // sauce line alone counts 7.
        tap(hot, "生抽酱油 500ml", R.id.add);
        tap(hot, "东北大米 10kg", R.id.add);
        until("8 on the tab", () -> "8".equals(badge.getText().toString()));
        assertEquals(7, cart().getCountByGoodsId("1005", "101"));

        // Above the minimum a reduce takes off one (7 → 6), but at the minimum it removes all 6,
        // leaving only the rice's 1 on the badge.
        tap(hot, "生抽酱油 500ml", R.id.reduce);
        assertEquals(6, cart().getCountByGoodsId("1005", "101"));
        tap(hot, "生抽酱油 500ml", R.id.reduce);
        assertEquals("at the minimum the whole minimum goes", 0, cart().getCountByGoodsId("1005", "101"));
        until("1 on the tab", () -> "1".equals(badge.getText().toString()));
    }

    @Test
    public void restingStoreRefusesToChangeTheCart() {
        // The store state is set on the server before any screen loads, so the store the home page
        // fetches already refuses changes: the add only toasts and the cart stays empty.
        Server.setStoreState("3");
        HotSaleActivity hot = hotGoodsWithTheStoreLoaded();
        tap(hot, "东北大米 10kg", R.id.add);
        assertEquals("店铺休息中,暂时无法下单", ShadowToast.getTextOfLatestToast());
        assertEquals(0, cart().getTotalCount());
    }

    @Test
    public void categoryKindLimitRefusesAnotherGoodsButNotMoreOfOne() {
        // Allows one kind of goods under key 1001. Goods 1001 is put under that key and fills it,
        // while goods 1003 sits under 1002 and does not count.
        Map<String, Integer> limits = new HashMap<>();
        limits.put("1001", 1);
        cart().setCurrentStcLimit(limits);
        put("1001", "1001", "101", 1);
        put("1003", "1002", "101", 1);

        // Goods 1002 would be a second kind under 1001, so the add returns false with the limit
        // toast and stores nothing, yet another unit of goods 1001 is still accepted (1 → 2).
        assertFalse(cart().addGoodsInfo(goods("1002", "1001", "101")));
        assertEquals("该分类下最多可以选择1种商品", ShadowToast.getTextOfLatestToast());
        put("1001", "1001", "101", 1);
        assertEquals(2, cart().getCountByGoodsId("1001", "101"));
        assertEquals(0, cart().getCountByGoodsId("1002", "101"));
    }

    @Test
    public void cartTabShowsTheStandInsGroupsAndChangesThem() {
        // Four lines across three suppliers are seeded before MainActivity launches, so the cart
        // tab prices them as soon as it is shown.
        loggedIn("13800000000");
        put("1001", "1001", "101", 2);
        put("2002", "2001", "102", 2);
        put("3001", "3001", "103", 2);
        put("2004", "2003", "102", 1);
        main = launch(MainActivity.class);
        tab(main, MainActivity.INDEX_CART);
        View page = root(main);
        until("the cart priced", () -> shows(page, "¥173.8"));
        assertTrue(shows(page, "丰禾粮油") && shows(page, "畅饮酒水") && shows(page, "万家百货"));

        // Deleting the milk line through its own control leaves no count for it under any
        // supplier, which the "0" lookup confirms.
        row(page, null, "纯牛奶").findViewById(R.id.delete).performClick();
        until("the milk out of sale time gone", () -> !shows(page, "纯牛奶"));
        assertEquals(0, cart().getCountByGoodsId("2004", "0"));

        // Tapping the checkbox area deselects the paper: the priced total drops to 142 and the
        // line stores selected = 0.
        row(page, "万家百货", "抽纸").findViewById(R.id.checkbox_layout).performClick();
        until("without the unselected paper", () -> shows(page, "¥142"));
        assertEquals(0, cart().getLeastUnit("3001", "103").selected);

        // One more rice lifts the total from 142 to 194, so each rice adds 52.
        row(page, "丰禾粮油", "东北大米").findViewById(R.id.add).performClick();
        until("3 rice priced", () -> shows(page, "¥194"));

        // The first reduce takes the water from 2 to 1 without asking. The second, at 1, asks for
        // confirmation before deleting, and the total then falls from 194 to 146.
        row(page, "畅饮酒水", "矿泉水").findViewById(R.id.reduce).performClick();
        assertEquals(1, cart().getCountByGoodsId("2002", "102"));
        row(page, "畅饮酒水", "矿泉水").findViewById(R.id.reduce).performClick();
        assertEquals("是否要删除该商品?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        until("the water gone", () -> !shows(page, "矿泉水") && shows(page, "¥146"));

        // Clearing the whole cart also asks first. Afterwards the empty-cart text shows and the
        // tab badge is hidden, not just set to 0.
        main.findViewById(R.id.delete_btn).performClick();
        confirm();
        until("the empty cart", () -> shows(page, "您的购物车还是空的哦～"));
        assertEquals(0, cart().getTotalCount());
        assertEquals(View.GONE, ((TextView) main.getCartImageView()).getVisibility());
    }

    @Test
    public void oneGoodsFromTwoSuppliersStaysSplitUntilOneSupplierIsDeleted() {
        // The same goods from suppliers 101 and 103 makes two lines, summed as 2 + 1 = 3 under
        // supplier "0".
        put("1001", "1001", "101", 2);
        put("1001", "1001", "103", 1);
        assertEquals(3, cart().getCountByGoodsId("1001", "0"));

        CartActivity page = openCart("万家百货");
        assertEquals("2", text(row(root(page), "丰禾粮油", "东北大米"), R.id.num));
        assertEquals("1", text(row(root(page), "万家百货", "东北大米"), R.id.num));

        // Deleting the group of supplier 103 drops only that line, so the sum falls to 2 and no
        // least-unit entry remains for 103.
        row(root(page), "万家百货", "东北大米").findViewById(R.id.tv_sort_supplier_delete).performClick();
        confirm();
        until("万家百货 gone", () -> !shows(root(page), "万家百货"));
        assertEquals(2, cart().getCountByGoodsId("1001", "0"));
        assertNull(cart().getLeastUnit("1001", "103"));
    }

    @Test
    public void eachStoreKeepsItsOwnCart() {
        // The line goes into the current store's cart, which is x007, as switching back shows.
        // Under x008 the same goods counts 0, and returning to x007 restores the 2.
        put("1001", "1001", "101", 2);
        cart().setCurrentStoreId("x008"); // home names another store
        assertEquals(0, cart().getCountByGoodsId("1001", "0"));
        cart().setCurrentStoreId("x007");
        assertEquals(2, cart().getCountByGoodsId("1001", "0"));
    }
}
