/*
 * Exercises the actions on order list rows: deleting the cancelled order after confirming,
 * reminding the supplier to ship, and ordering a delivered order again. A reorder fills the
 * shopping cart and opens the main screen on its cart tab. orders launches a fresh OrderActivity
 * and waits for rows, so calling it a second time reloads the list from the server and shows
 * whether a change stuck.
 */
package com.obrovel.shop.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obrovel.shop.R;
import com.obrovel.shop.views.activity.MainActivity;
import com.obrovel.shop.views.activity.OrderActivity;
import com.obrovel.shop.views.fragment.ShoppingCartFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.Server;

public class OrderActionsJobTest extends OrderJobBase {

    private ListView orders() {
        ListView list = list(launch(OrderActivity.class));
        until("orders listed", () -> !rows(list).isEmpty());
        return list;
    }

    @Test
    public void deletesAFinishedOrder() {
        loggedIn(MOBILE);
        ListView list = orders();
        row(list, CANCELLED).findViewById(R.id.iv_orderlist_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two orders are seeded, so after the delete exactly one row must remain and the cancelled
        // one must be gone from the open list.
        until("row removed", () -> row(list, CANCELLED) == null && rows(list).size() == 1);
        assertEquals("删除成功~", ShadowToast.getTextOfLatestToast());
        // A freshly loaded list proves the delete reached the server, not just the adapter.
        ListView again = orders();
        assertNull(row(again, CANCELLED));
        assertEquals(1, rows(again).size());
    }

    @Test
    public void remindsTheSupplierToShipOnce() {
        loggedIn(MOBILE);
        // Moving the delivered order to state 20 makes its row offer the ship reminder. The second
        // tap is refused with the already-reminded message.
        Server.setOrderState(DELIVERED, 20);
        ListView list = orders();
        View remind = row(list, DELIVERED).findViewById(R.id.tv_item_order_alert);
        assertTrue(shows(row(list, DELIVERED), "提醒发货"));
        remind.performClick();
        toast("已提醒丰禾粮油尽快发货");
        remind.performClick();
        toast("已提醒过供货商，请稍后再试");
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp") // every cart row laid out
    public void reorderPutsTheGoodsInTheCartAndOpensIt() {
        loggedIn(MOBILE);
        ListView list = orders();
        View again = row(list, DELIVERED).findViewById(R.id.tv_item_order_list_agin);
        assertEquals(View.VISIBLE, again.getVisibility());
        again.performClick();
        // The cart counts goods by goods id and supplier id, so both quantities from the order
        // must arrive under that order's supplier.
        assertEquals(2, cart().getCountByGoodsId("1001", "101"));
        assertEquals(6, cart().getCountByGoodsId("1005", "101"));
        // Reorder starts MainActivity with the cart tab index as an extra; the default of -1 makes
        // a missing extra fail the check.
        Intent main = started(MainActivity.class);
        assertEquals(MainActivity.INDEX_CART, main.getIntExtra(MainActivity.PAGE_START_INDEX, -1));

        MainActivity home = launch(MainActivity.class, main);
        // The cart fragment is found by type among the main screen's fragments, and it must be
        // visible, which shows that the start index selected its tab.
        ShoppingCartFragment tab = (ShoppingCartFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShoppingCartFragment).findFirst().orElse(null);
        assertTrue(tab != null && tab.isVisible());
        until("cart shows the goods", () -> shows(tab.getView(), "东北大米 10kg") && shows(tab.getView(), "生抽酱油 500ml"));
    }
}
