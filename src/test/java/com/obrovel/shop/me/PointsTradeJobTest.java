/*
 * Checks the points history and the monthly trade statistics screens against seeded orders. The
 * points tests read the total and its description, the oldest history row, and the empty page of
 * an account with no points. The trade test works out from today's date whether the seeded order
 * falls in the current month. It then opens the month picker, finds its number wheels and confirm
 * button by walking the dialog's view tree with collect, and picks a past month that has no
 * orders.
 */
package com.obrovel.shop.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrovel.shop.R;
import com.obrovel.shop.views.activity.PointListActivity;
import com.obrovel.shop.views.activity.TradeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Points history and monthly trade statistics. */
public class PointsTradeJobTest extends MeBase {

    @Test
    public void pointsHistoryListsEveryChange() {
        loggedIn("13800000000");
        PointListActivity a = launch(PointListActivity.class);
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
        until("points listed", () -> list.getCount() > 2);
        // seeded: 100 for opening; the delivered order's points; the cancelled order's points given and taken back
        assertEquals("233", text(a, R.id.tv_point));
        assertEquals("每消费1元积1分，评价订单再得10分", text(a, R.id.tv_point_desc));
        View oldest = list.getAdapter().getView(list.getCount() - 2, null, list); // the last row before the loading footer
        assertTrue(shows(oldest, "开店奖励"));
        assertTrue(shows(oldest, "+100"));
    }

    @Test
    public void noPointsShowsTheEmptyPage() {
        // This account is seeded with no points, so it shows a total of 0 and the empty page.
        loggedIn("13800000002");
        PointListActivity a = launch(PointListActivity.class);
        until("the empty page", () -> shows(root(a), "暂无数据哦~"));
        assertEquals("0", text(a, R.id.tv_point));
    }

    @Test
    public void tradeShowsThisMonthAndAnotherPickedMonth() {
        loggedIn("13800000000");
        TradeActivity a = launch(TradeActivity.class);
        loaded(a);
        // the delivered order was placed 3 days ago; the cancelled one does not count
        boolean orderThisMonth = LocalDate.now().minusDays(3).getMonth() == LocalDate.now().getMonth();
        assertEquals(orderThisMonth ? "1单" : "0单", text(a, R.id.tv_trade_num));
        assertEquals(orderThisMonth ? View.VISIBLE : View.GONE, a.findViewById(R.id.chart_trade).getVisibility());

        a.findViewById(R.id.tv_trade_date).performClick();
        // Clicking the date shows the picker as the latest dialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        // collect lists the dialog's views depth first, so the wheels come in layout order: the
        // year wheel first, then the month wheel.
        collect(picker.getWindow().getDecorView(), views);
        List<NumberPicker> wheels = new ArrayList<>();
        for (View v : views) {
            if (v instanceof NumberPicker) {
                wheels.add((NumberPicker) v);
            }
        }
        assertEquals(LocalDate.now().getYear(), wheels.get(0).getMaxValue()); // the range ends at today
        wheels.get(0).setValue(2020);
        wheels.get(1).setValue(5);
        // The confirm button is found by its label.
        for (View v : views) {
            if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) {
                v.performClick();
            }
        }
        // After May 2020 is picked, the screen reloads for that month and shows no orders, a zero
        // total and no chart.
        assertEquals("2020年5月", text(a, R.id.tv_trade_date));
        loaded(a);
        assertEquals("0单", text(a, R.id.tv_trade_num));
        assertEquals("0.00元", text(a, R.id.tv_trade_price));
        assertEquals(View.GONE, a.findViewById(R.id.chart_trade).getVisibility());
    }

    /**
     * Adds the view first, then each child's subtree in child order.
     */
    private static void collect(View v, List<View> into) {
        into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }
}
