package com.obrovel.shop.orders;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrovel.shop.JobBase;
import com.obrovel.shop.R;
import com.obrovel.shop.models.order.Order;

import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/** The orders 13800000000 is seeded with (the stand-in numbers orders by day and sequence), and the order list's rows. */
abstract class OrderJobBase extends JobBase {

    static final String MOBILE = "13800000000";
    static final LocalDate DELIVERED_DAY = LocalDate.now().minusDays(3);
    /** Delivered (40), not reviewed: 2 x 东北大米 10kg and 6 x 生抽酱油 500ml from 丰禾粮油 (101). */
    static final String DELIVERED = DELIVERED_DAY.format(DateTimeFormatter.BASIC_ISO_DATE) + "0001";
    /** Cancelled (0): 1 x 啤酒 500ml×12 from 畅饮酒水 (102). */
    static final String CANCELLED = LocalDate.now().minusDays(2).format(DateTimeFormatter.BASIC_ISO_DATE) + "0002";

    static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.order_list)).getRefreshableView();
    }

    /** A view of the order list fragment, whose title bar and error layout reuse the ids of the activity's own. */
    static <T extends View> T inList(Activity a, int id) {
        Object fragment = ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(0);
        return ((View) ReflectionHelpers.getField(fragment, "mRootView")).findViewById(id);
    }

    /** The order rows shown, top down. */
    static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getTag(R.id.order_item) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    static View row(ListView list, String sn) {
        for (View r : rows(list)) {
            if (sn.equals(((Order) r.getTag(R.id.order_item)).express_sn)) {
                return r;
            }
        }
        return null;
    }
}
