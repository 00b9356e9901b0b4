/*
 * Shows the shopping cart by placing a ShoppingCartFragment, with IS_SHOW_BACK set to true, into
 * cart_layout, and reports to its launcher through an optional ResultReceiver taken from the
 * "result_receiver" extra. Every finish, including one from a back press, sends that receiver
 * RESULT_OK with an empty Bundle.
 */
package com.obrovel.shop.view.cart;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.obrovel.shop.R;
import com.obrovel.shop.activity.UMengActivity;
import com.obrovel.shop.view.ShoppingCartFragment;

public class CartActivity extends UMengActivity {
	/**
	 * Null when the launcher passed no receiver; finish then just closes the screen.
	 */
	ResultReceiver mResultReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);
		Fragment cartFragment = new ShoppingCartFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("IS_SHOW_BACK", true);
		cartFragment.setArguments(bundle);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.cart_layout, cartFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commit();

		Parcelable objResultReceiver = getIntent().getParcelableExtra(
				"result_receiver");
		if (objResultReceiver != null) {
			mResultReceiver = (ResultReceiver) objResultReceiver;
		}
	}

	@Override
	public void finish() {
		if (mResultReceiver != null) {
			Bundle bundle = new Bundle();
			mResultReceiver.send(Activity.RESULT_OK, bundle);
		}
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// Going through finish here makes a back press notify the receiver before the screen
		// closes.
		this.finish();
	}
}
