/*
 * Shows the shopping cart screen. The inflated layout holds the cart fragment. init picks up that
 * fragment and an optional ResultReceiver from the launching intent. finish then reports RESULT_OK
 * through that receiver before the normal close.
 */
package com.obrovel.shop.views.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.view.View;

import com.obrovel.shop.R;
import com.obrovel.shop.views.activity.base.BasicActivity;
import com.obrovel.shop.views.fragment.ShoppingCartFragment;

/**************************
 * 类名： CartActivity
 * 说明： 购物车
 ************************/
public class CartActivity extends BasicActivity {

    /**
     * Stays null unless the launching intent carried a "result_receiver" extra, and then finish
     * sends nothing.
     */
    ResultReceiver mResultReceiver;
    private ShoppingCartFragment cartFragment;

    @Override
    public View onCreateView() {
        return getLayoutInflater().inflate(R.layout.activity_cart, null);
    }

    @Override
    protected void init() {
        // The cast assumes the fragment declared under fragment_cart in the layout is a
        // ShoppingCartFragment.
        cartFragment = (ShoppingCartFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_cart);
        Parcelable objResultReceiver = getIntent().getParcelableExtra("result_receiver");
        if (objResultReceiver != null) mResultReceiver = (ResultReceiver) objResultReceiver;
    }

    @Override
    public void finish() {
        // The bundle is empty, so the caller learns only that the screen closed with RESULT_OK.
        // This is sent before super.finish runs.
        if (mResultReceiver != null) {
            Bundle bundle = new Bundle();
            mResultReceiver.send(Activity.RESULT_OK, bundle);
        }
        super.finish();
    }
}
