/*
 * Opens MainActivity on the home tab as a push would, and checks the banners, top entries, goods
 * list and popover against the server's home data. It then checks that each entry starts its
 * screen. The isPopShow rule is exercised directly on a MainController. The last test sets the
 * server's store state before each launch and checks the closed and resting dialogs and their
 * buttons.
 */
package com.obrovel.shop.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.obrovel.shop.JobBase;
import com.obrovel.shop.R;
import com.obrovel.shop.presenters.controllers.MainController;
import com.obrovel.shop.storages.kvstorage.IKvStorage;
import com.obrovel.shop.storages.kvstorage.KvFactory;
import com.obrovel.shop.views.activity.ActivitiesActivity;
import com.obrovel.shop.views.activity.CheapActivity;
import com.obrovel.shop.views.activity.FoodsGetLocationActivity;
import com.obrovel.shop.views.activity.HotSaleActivity;
import com.obrovel.shop.views.activity.MainActivity;
import com.obrovel.shop.views.customview.dialog.StoreCloseDialog;
import com.obrovel.shop.views.customview.dialog.StoreRestDialog;
import com.obrovel.shop.views.webview.ZmdjWebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import shopserver.Server;

/** The home tab. */
public class HomeJobTest extends JobBase {

    @Test
    public void homeShowsTheStoreAndOpensItsScreens() {
        // as push action 3 or the page's GOTO_MAIN_PAGE starts it, the app not running
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra(MainActivity.INTENT_FROM, MainActivity.INTENT_FROM_PUSH).putExtra(MainActivity.PAGE_START_INDEX, 0));
        View root = root(main);
        until("the home page", () -> shows(root, "满99元免配送费"));
        ViewPager banners = root.findViewById(R.id.banner_viewpager);
        // Two banners are expected, and the first opens the web page its link names.
        assertEquals(2, banners.getAdapter().getCount());
        assertTrue(shows(root, "活动专区") && shows(root, "热销排行") && shows(root, "今日低价"));
        ListView list = root.findViewById(R.id.home_data_list);
        // The list carries header views, so the wrapped adapter is counted to get only the data
        // rows.
        assertEquals(3, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        // the popover was asked for and passed its rule
        until("the popover's rule", () -> "pop1".equals(((IKvStorage) KvFactory.createInterface(app)).getString(MainController.KEY_HOME_POP_ID, "")));

        banners.getChildAt(0).performClick();
        Intent web = started(ZmdjWebViewActivity.class);
        assertEquals("http://www.market.example/page/new_store", web.getStringExtra("DATA_URL"));

        root.findViewById(R.id.view_top_container_0).performClick();
        started(ActivitiesActivity.class);
        root.findViewById(R.id.view_top_container_1).performClick();
        started(HotSaleActivity.class);
        ((View) textView(root, "货真价实，进好货").getParent()).performClick();
        started(CheapActivity.class);

        // Scrolling to row one lays out the rows further down, so a supplier's text there can be
        // found.
        list.setSelection(1);
        idle();
        assertTrue(shows(list, "丰禾粮油"));
    }

    @Test
    public void popoverShowsOncePerIdUnlessItsRuleIsAlways() {
        // The controller is built with a null handler, which is enough for the rule checks below.
        MainController c = new MainController(app, null);
        // With rule 0 an id shows once: the first call is true and the repeat is false. A new id
        // shows again, and with rule 1 it shows on every call.
        assertTrue(c.isPopShow("pop1", 0));
        assertFalse(c.isPopShow("pop1", 0));
        assertTrue(c.isPopShow("pop2", 0));
        assertTrue(c.isPopShow("pop2", 1));
        assertTrue(c.isPopShow("pop2", 1));
    }

    @Test
    public void closedOrRestingStoreShowsItsDialog() {
        Server.setStoreState("0");
        MainActivity main = launch(MainActivity.class);
        // Store state 0 must bring the closed dialog, whose change-store button opens location
        // selection and dismisses the dialog.
        until("the store-closed dialog", () -> ShadowDialog.getLatestDialog() instanceof StoreCloseDialog);
        Dialog closed = ShadowDialog.getLatestDialog();
        closed.findViewById(R.id.change_store_btn).performClick();
        started(FoodsGetLocationActivity.class);
        assertFalse(closed.isShowing());
        // Finishing this main screen before the next launch leaves the second dialog to be found
        // as the latest.
        main.finish();

        Server.setStoreState("3");
        launch(MainActivity.class);
        // Store state 3 must bring the resting dialog, and staying dismisses it.
        until("the store-resting dialog", () -> ShadowDialog.getLatestDialog() instanceof StoreRestDialog);
        Dialog resting = ShadowDialog.getLatestDialog();
        resting.findViewById(R.id.stay_store_btn).performClick();
        assertFalse(resting.isShowing());
    }
}
