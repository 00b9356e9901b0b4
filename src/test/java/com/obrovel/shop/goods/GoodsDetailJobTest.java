/*
 * Drives the favourites list and the goods detail screen as a logged-in user and checks them
 * against seeded goods. The first test adds one favourite to the cart, cancels another, and
 * relaunches the list to see the count drop from two to one. The second opens the detail screen
 * from a favourites row, keeps the captured intent to launch it twice, and checks prices, the
 * quantity stepper, the cart badge and the favourite toggle in both directions. Later steps rely
 * on what earlier steps left in the cart and the favourites, so their order matters.
 */
package com.obrovel.shop.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.obrovel.shop.JobBase;
import com.obrovel.shop.R;
import com.obrovel.shop.views.activity.MyCollActivity;
import com.obrovel.shop.views.activity.ProductDetailActivity;

import org.junit.Test;

/** Goods detail and my favourites. */
public class GoodsDetailJobTest extends JobBase {

    @Test
    public void favouritesListCancelsOneAndAddsOneToCart() {
        loggedIn("13800000000");
        MyCollActivity coll = launch(MyCollActivity.class);
        // The rows only appear once the favourites have loaded, so the test waits for the header
        // count before it looks up any row.
        until("the favourites", () -> shows(root(coll), "当前已收藏2件商品"));
        ListView list = coll.findViewById(R.id.lv_coll);
        assertTrue(row(list, "啤酒 500ml×12") != null);

        // Adding from a row must update both the badge on screen and the cart store, where the
        // rice is goods 1001 under cooperater 101.
        row(list, "东北大米 10kg").findViewById(R.id.add).performClick();
        assertEquals("1", text(coll, R.id.dot_coll_goods_num));
        assertEquals(1, cart().getCountByGoodsId("1001", "101"));

        row(list, "东北大米 10kg").findViewById(R.id.tv_item_coll_coll).performClick();
        toast("取消成功");
        // A fresh launch reloads the favourites, so a count of one and a missing rice row show
        // that the cancel was stored and not only drawn.
        MyCollActivity again = launch(MyCollActivity.class);
        until("the favourites again", () -> shows(root(again), "当前已收藏1件商品"));
        assertNull(row(again.findViewById(R.id.lv_coll), "东北大米 10kg"));
    }

    @Test
    public void detailFromFavouritesShowsPricesChangesCartAndFavourite() {
        loggedIn("13800000000");
        MyCollActivity coll = launch(MyCollActivity.class);
        ListView list = coll.findViewById(R.id.lv_coll);
        until("the favourites", () -> row(list, "啤酒 500ml×12") != null);
        row(list, "啤酒 500ml×12").performClick();
        // The row click only records a start intent, and the test launches the detail screen from
        // it, which lets it reopen the same goods later.
        Intent open = started(ProductDetailActivity.class);

        ProductDetailActivity detail = launch(ProductDetailActivity.class, open);
        until("the detail", () -> shows(root(detail), "¥ 36.00"));
        assertEquals("¥ 42.00", text(detail, R.id.product_detail_market_price));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.product_detail_market_price).getVisibility());

        // Two adds then one reduce leave 1, and the bottom cart badge and the cart entry for goods
        // 2003 under cooperater 102 follow the stepper.
        detail.findViewById(R.id.product_detail_add).performClick();
        detail.findViewById(R.id.product_detail_add).performClick();
        detail.findViewById(R.id.product_detail_reduce).performClick();
        assertEquals("1", text(detail, R.id.product_detail_num));
        assertEquals("1", text(detail, R.id.product_detail_bottom_cart_count));
        assertEquals(1, cart().getCountByGoodsId("2003", "102"));

        RadioButton collect = detail.findViewById(R.id.radio_product_detail_collect);
        // The favourite button starts checked because these goods come from the favourites.
        assertTrue(collect.isChecked());
        collect.performClick();
        toast("取消成功");
        assertFalse(collect.isChecked());

        // Relaunching with the same intent shows the cancel was kept, and clicking again adds the
        // favourite back.
        ProductDetailActivity reopened = launch(ProductDetailActivity.class, open);
        RadioButton collect2 = reopened.findViewById(R.id.radio_product_detail_collect);
        until("the detail again", () -> shows(root(reopened), "¥ 36.00"));
        assertFalse(collect2.isChecked());
        collect2.performClick();
        toast("添加成功");
        assertTrue(collect2.isChecked());
    }
}
