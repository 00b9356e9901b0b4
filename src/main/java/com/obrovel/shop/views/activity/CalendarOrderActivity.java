/*
 * Hosts an OrderFragment2 for order viewing from the calendar. It forwards the ORDER_STATE_KEY
 * intent extra as the fragment's argument, using an empty string when the extra is absent.
 */
package com.obrovel.shop.views.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.obrovel.shop.R;
import com.obrovel.shop.views.activity.base.BasicActivity;
import com.obrovel.shop.views.fragment.OrderFragment2;

/**
 * 日历订单查看
 */
public class CalendarOrderActivity extends BasicActivity {

    private LinearLayout container;
    private OrderFragment2 fragment;

    @Override
    public View onCreateView() {
        return getLayoutInflater().inflate(R.layout.activity_calendar_order, null);
    }

    @Override
    protected void init() {
        loadView();
    }

    private void loadView(){

        container = (LinearLayout) findViewById(R.id.activity_calendar_order);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        String orderState = getIntent().getStringExtra("ORDER_STATE_KEY");

        // The fragment always receives a non-null state string.
        if (orderState == null) {
            orderState = "";
        }

        fragment = new OrderFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("ORDER_STATE_KEY",orderState);
        fragment.setArguments(bundle);

        // The fragment is added into the root layout of activity_calendar_order.
        ft.add(R.id.activity_calendar_order, fragment);
        ft.commit();
    }

}
