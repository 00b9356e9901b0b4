package com.obrovel.shop.cart;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.obrovel.shop.JobBase;
import com.obrovel.shop.R;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.storages.dao.UserDAO;
import com.obrovel.shop.views.activity.CartActivity;
import com.obrovel.shop.views.activity.SubmitOrderActivity;

import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** What the cart, checkout and pay tests share: a tall screen (every cart row laid out), the cart, rows, the stand-in's view of orders. */
@Config(qualifiers = "w360dp-h1600dp")
abstract class CartBase extends JobBase {

    protected static GoodInfo goods(String goodsId, String stcId, String cooperaterId) {
        GoodInfo g = new GoodInfo();
        g.goods_id = goodsId;
        g.stc_id = stcId;
        g.cooperater_id = cooperaterId;
        return g;
    }

    /** Puts goods in the local cart as a goods row's add button does, n taps. */
    protected void put(String goodsId, String stcId, String cooperaterId, int n) {
        for (int i = 0; i < n; i++) {
            assertTrue(cart().addGoodsInfo(goods(goodsId, stcId, cooperaterId)));
        }
    }

    /** The row of a shown list (ListView or RecyclerView) under v that shows the text, in the group of the named supplier when given. */
    protected static View row(View v, String supplier, String text) {
        if (v.getVisibility() != View.VISIBLE || !(v instanceof ViewGroup)) return null;
        ViewGroup g = (ViewGroup) v;
        boolean list = g instanceof AbsListView || g.getClass().getName().contains("RecyclerView");
        String group = null;
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (list) {
                View head = c.findViewById(R.id.ll_item_cart_supplier_container);
                if (head != null && head.getVisibility() == View.VISIBLE) {
                    group = ((TextView) c.findViewById(R.id.tv_sort_supplier_name)).getText().toString();
                }
                if ((supplier == null || supplier.equals(group)) && shows(c, text)) return c;
            } else {
                View r = row(c, supplier, text);
                if (r != null) return r;
            }
        }
        return null;
    }

    protected static String text(View row, int id) {
        View v = row.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    /** The cart screen opened, with the stand-in's reply shown. */
    protected CartActivity openCart(String expected) {
        CartActivity page = launch(CartActivity.class);
        until("the cart", () -> shows(root(page), expected));
        return page;
    }

    /** From a shown cart, "结算" to the order screen with prepare_order's reply shown. */
    protected SubmitOrderActivity settle(Activity cartPage) {
        cartPage.findViewById(R.id.settlement).performClick();
        Intent next = nextStarted();
        SubmitOrderActivity page = launch(SubmitOrderActivity.class, next);
        until("the order prepared", () -> shows(root(page), "商品金额"));
        return page;
    }

    /** A GET to the stand-in as the logged-in merchant, its JSON reply as text. */
    protected static String server(String pathAndQuery) throws IOException {
        URL url = new URL("http://api.shop.example/" + pathAndQuery + (pathAndQuery.contains("?") ? "&" : "?")
                + "token=" + UserDAO.sharedInstance().getToken());
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The merchant's newest order, as express_order/detail gives it. */
    protected static String newestOrder() throws IOException {
        String list = server("express_order/list?p=1");
        String sn = list.replaceFirst("(?s).*?\"express_sn\":\"(\\d+)\".*", "$1");
        return server("express_order/detail?express_sn=" + sn);
    }
}
