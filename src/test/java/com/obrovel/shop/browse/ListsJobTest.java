/*
 * Opens the low-price, hot-sale and activity lists in turn and checks the goods each one loads.
 * Adding from the low-price list must update its cart badge and open the cart. The hot-sale list,
 * opened later, must already show the same count from the local cart.
 */
package com.obrovel.shop.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obrovel.shop.JobBase;
import com.obrovel.shop.R;
import com.obrovel.shop.views.activity.ActivitiesActivity;
import com.obrovel.shop.views.activity.CartActivity;
import com.obrovel.shop.views.activity.CheapActivity;
import com.obrovel.shop.views.activity.HotSaleActivity;

import org.junit.Test;

/** The low-price, hot-sale and activity goods lists. */
public class ListsJobTest extends JobBase {

    @Test
    public void listsShowTheirGoodsAndTheCartCount() {
        CheapActivity cheap = launch(CheapActivity.class);
        View root = root(cheap);
        until("the low-price goods", () -> shows(root, "东北大米 10kg"));
        assertTrue(shows(root, "每日精选低价好货，数量有限"));
        TextView count = root.findViewById(R.id.tv_cart_num);
        // An empty cart hides the badge rather than showing zero.
        assertEquals(View.GONE, count.getVisibility());

        View row = row((RecyclerView) root.findViewById(R.id.rv_cheap), "大豆油 5L");
        row.findViewById(R.id.add).performClick();
        row.findViewById(R.id.add).performClick();
        // Idling lets the two taps' cart updates reach the badge before it is read.
        idle();
        assertEquals("2", count.getText().toString());
        assertEquals(View.VISIBLE, count.getVisibility());
        root.findViewById(R.id.view_cart).performClick();
        started(CartActivity.class);

        HotSaleActivity hot = launch(HotSaleActivity.class);
        View hotRoot = root(hot);
        until("the hot-sale goods", () -> shows(hotRoot, "生抽酱油 500ml"));
        // Two adds on the first list show here too, since both read the same local cart.
        assertEquals("2", ((TextView) hotRoot.findViewById(R.id.tv_cart_num)).getText().toString());

        ActivitiesActivity activities = launch(ActivitiesActivity.class);
        View actRoot = root(activities);
        until("the activity goods", () -> shows(actRoot, "花生油 5L"));
        assertTrue(shows(actRoot, "橙汁 1L"));
    }
}
