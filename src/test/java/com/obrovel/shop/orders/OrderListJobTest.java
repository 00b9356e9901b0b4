/*
 * Checks the order list in several ways: opening it with a state key, as the me tab does, and
 * switching states through the title's popup grid. It also covers the end-of-list toast on
 * pull-up, opening a row's detail with its number and state, and filtering by one day from the
 * calendar screen. pickState opens the popup, reads it from the spinner by reflection and clicks a
 * grid cell built from the adapter. Two orders are seeded, one delivered and one cancelled, so row
 * counts of two and one show whether a filter took effect.
 */
package com.obrovel.shop.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrovel.shop.R;
import com.obrovel.shop.views.activity.CalendarOrderActivity;
import com.obrovel.shop.views.activity.OrderActivity;
import com.obrovel.shop.views.activity.OrderDetailActivity;
import com.obrovel.shop.views.customview.collapsecalendar.CollapseCalendarView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.DayOfWeek;
import java.time.LocalDate;

public class OrderListJobTest extends OrderJobBase {

    @Test
    public void listsOrdersByStateAndOpensOne() {
        loggedIn(MOBILE);
        // as the me tab's 进行中 opens it
        OrderActivity a = launch(OrderActivity.class, new Intent(app, OrderActivity.class).putExtra("ORDER_STATE_KEY", "10"));
        ListView list = list(a);
        assertEquals("进行中", ((TextView) inList(a, R.id.basic_title)).getText().toString());
        // No seeded order is in progress, so the list fragment's error layout shows the empty
        // message.
        until("nothing in progress", () -> shows(inList(a, R.id.refresh_error_layout), "您没有进行中的订单哦~"));

        pickState(a, 0); // 全部订单
        until("both orders listed", () -> rows(list).size() == 2);
        assertEquals("全部订单", ((TextView) inList(a, R.id.basic_title)).getText().toString());
        // Both orders fit on the first page, so loading more finds nothing and toasts that this is
        // the last page.
        pullUp((PullToRefreshListView) a.findViewById(R.id.order_list));
        toast("已经是最后一页");

        pickState(a, 4); // 待评价
        until("only the unreviewed order", () -> rows(list).size() == 1 && row(list, DELIVERED) != null);
        assertEquals("待评价", ((TextView) inList(a, R.id.basic_title)).getText().toString());
        assertTrue(shows(row(list, DELIVERED), "已完成"));

        View row = row(list, DELIVERED);
        // The found row and its own position are passed, so the click listener sees that row; the
        // started detail carries its number and the delivered state.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent detail = started(OrderDetailActivity.class);
        assertEquals(DELIVERED, detail.getStringExtra("express_sn"));
        assertEquals("40", detail.getStringExtra("order_state"));
    }

    private static void pickState(OrderActivity a, int index) {
        a.findViewById(R.id.ll_order_title).performClick();
        PopupWindow pop = ReflectionHelpers.getField(a.findViewById(R.id.spinner_order), "mStatePop");
        assertTrue(pop.isShowing());
        GridView states = pop.getContentView().findViewById(R.id.gv_pop_state);
        // The clicked view is built from the adapter for that position, as a real tap would supply
        // it, and both position and id are the index.
        states.performItemClick(states.getAdapter().getView(index, null, states), index, index);
    }

    @Test
    public void listsOrdersOfADayFromTheCalendar() {
        loggedIn(MOBILE);
        OrderActivity orders = launch(OrderActivity.class);
        // The list fragment's right title button opens the calendar screen.
        inList(orders, R.id.basic_right).performClick();
        Intent intent = started(CalendarOrderActivity.class);

        CalendarOrderActivity a = launch(CalendarOrderActivity.class, intent);
        CollapseCalendarView calendar = a.findViewById(R.id.view_calendar);
        until("calendar shown", () -> calendar.getVisibility() == View.VISIBLE);
        // Before a day is picked, the calendar screen lists every order.
        until("all orders listed", () -> rows(list(a)).size() == 2);
        // The calendar starts on the current week, Monday first. When the delivered day, three
        // days back, falls before this Monday, the first header control is tapped to step back a
        // week. For example, on a Wednesday that day is last week's Sunday.
        if (DELIVERED_DAY.isBefore(LocalDate.now().with(DayOfWeek.MONDAY))) {
            ((ViewGroup) calendar.getChildAt(0)).getChildAt(0).performClick(); // previous week
        }
        ViewGroup week = (ViewGroup) ((ViewGroup) calendar.getChildAt(2)).getChildAt(0);
        // Day cells run Monday to Sunday, so getValue minus one is the column: a Sunday, value 7,
        // sits in column 6. The cell is checked to show that date before it is tapped.
        View day = week.getChildAt(DELIVERED_DAY.getDayOfWeek().getValue() - 1);
        assertTrue(shows(day, String.valueOf(DELIVERED_DAY.getDayOfMonth())));
        day.performClick();
        // Only the delivered order falls on that day; the cancelled one is dated a day later.
        until("only that day's order", () -> rows(list(a)).size() == 1 && row(list(a), DELIVERED) != null);
    }
}
