/*
 * Hosts one OrderFragment in the activity_order container, passing it the order state string from
 * the launching intent, and sends the back button to MainActivity. init runs the base setup before
 * loadView, so the layout from onCreateView exists when the container is looked up.
 */
package com.obrovel.shop.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.obrovel.shop.R;
import com.obrovel.shop.views.activity.base.BasicActivity;
import com.obrovel.shop.views.fragment.OrderFragment;

/**
 * function:跳转订单详情和订单列表
 */
public class OrderActivity extends BasicActivity {
    /**
     * 布局容器
     */
    private LinearLayout container;
    private OrderFragment fragment;

    /**
     * 设置布局
     */
    @Override
    public View onCreateView() {
        return getLayoutInflater().inflate(R.layout.activity_order, null);
    }

    protected void init() {
        super.init();
        loadView();
    }

    /**
     * 加载布局
     */
    private void loadView() {
        container = (LinearLayout) findViewById(R.id.activity_order);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        String orderState = getIntent().getStringExtra("ORDER_STATE_KEY");
        // 如果传递过来的状态为null，将状态置为""
        if (orderState == null) {
            // The fragment always gets a non-null state, so it never has to check the argument for
            // null.
            orderState = "";
        }

        // 添加orderfragment
        fragment = (OrderFragment) getSupportFragmentManager().findFragmentById(R.id.activity_order);
        // If the container already holds a fragment, for example one the fragment manager restored
        // after recreation, the method returns without adding a second copy.
        if (fragment != null) {
            return;
        }
        fragment = new OrderFragment();

        Bundle bundle = new Bundle();
        bundle.putString("ORDER_STATE_KEY", orderState);
        fragment.setArguments(bundle);
        ft.add(R.id.activity_order, fragment);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // 回到首页
        Intent intent = new Intent(OrderActivity.this, MainActivity.class);
        // MainActivity is told which page to open and that the jump came from an order screen;
        // super.onBackPressed then closes this activity.
        intent.putExtra("PAGE_START_INDEX", 4);
        intent.putExtra(MainActivity.INTENT_FROM, MainActivity.INTENT_FROM_ORDER_DETAIL);
        startActivity(intent);
        super.onBackPressed();
    }
}
