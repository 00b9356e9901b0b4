/*
 * Checks the voucher screen for a merchant who has vouchers and for one who has none. The pager
 * holds three pages, each voucher lands on the page for its state, the state tabs switch pages,
 * and the page header opens the help page. page reaches the fragment behind a pager position
 * through VoucherPagerAdapter, so it throws if the pager holds another adapter type.
 */
package com.obrovel.shop.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obrovel.shop.R;
import com.obrovel.shop.views.activity.VoucherActivity;
import com.obrovel.shop.views.adapter.VoucherPagerAdapter;
import com.obrovel.shop.views.webview.ZmdjWebViewActivity;

import org.junit.Test;

/** The merchant's vouchers in three tabs (unused, used, expired) and the help page. */
public class VoucherJobTest extends MeBase {

    @Test
    public void vouchersAreSplitIntoThreeTabsWithHelp() {
        loggedIn("13800000000");
        VoucherActivity a = launch(VoucherActivity.class);
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager_voucher);
        // Polls until the adapter is set, the first page's view exists and the loaded vouchers are
        // shown, because the pages fill only after the voucher request returns.
        until("vouchers listed", () -> pager.getAdapter() != null && page(pager, 0) != null && shows(page(pager, 0), "满50元可用"));
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(shows(page(pager, 0), "在线支付券"));
        assertFalse(shows(page(pager, 0), "开业券"));

        // Tapping a state tab moves the pager; idle lets the page switch run before the current
        // item is read.
        a.findViewById(R.id.tv_voucher_state_used).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(shows(page(pager, 1), "开业券"));
        a.findViewById(R.id.tv_voucher_state_dateout).performClick();
        idle();
        assertTrue(shows(page(pager, 2), "满150元可用"));
        assertFalse(shows(page(pager, 2), "开业券"));

        Intent help = opens(page(pager, 2).findViewById(R.id.voucher_header), ZmdjWebViewActivity.class);
        assertEquals("http://help.example/voucher_help.html", help.getStringExtra("DATA_URL"));
    }

    @Test
    public void noVouchersShowsTheEmptyPage() {
        // This second account has no vouchers, so the activity shows its empty message and the
        // first page shows its own.
        loggedIn("13800000002");
        VoucherActivity a = launch(VoucherActivity.class);
        until("the empty page", () -> shows(root(a), "您还没有任何优惠券呢"));
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager_voucher);
        assertTrue(shows(page(pager, 0), "您还没有相关的优惠券哦~"));
    }

    /**
     * The page view can be null before the pager has built that page, which is why the wait in the
     * first test checks for null before reading it.
     */
    private static View page(ViewPager pager, int i) {
        PagerAdapter adapter = pager.getAdapter();
        return ((VoucherPagerAdapter) adapter).getItem(i).getView();
    }
}
