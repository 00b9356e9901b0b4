/*
 * Settings screen with the app version, a link to the service terms, a logout entry for signed-in
 * users, and a hidden switch between the production and test API hosts. The switch works only
 * while logged out. Logo taps build up openTestHostClickCount, which onResume resets, and enough
 * taps set the test flag in ProfileController and rewrite the GlobalConstants base URLs. A single
 * tap while on the test host switches back to production. Logout clears the session, opens the
 * login screen, broadcasts "user_logout_action" and closes.
 */
package com.obrovel.shop.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmenix.utils.MyOnClickListener;
import com.ixmenix.utils.ToastBox;
import com.obrovel.shop.GlobalConstants;
import com.obrovel.shop.R;
import com.obrovel.shop.newactivity.ZmdjWebViewActivity;
import com.obrovel.shop.util.Utils;
import com.obrovel.shop.view.ProfileController;

public class SettingActivity extends BasicActivity {

	private ProfileController mProfileController;
	private Context mContext;
	private Activity mActivity;

	private ImageView mImagelogo;
	private View mRootLayout;
	private TextView mVersionTextView;
	private LinearLayout logoutLayout;
	private RelativeLayout service_notice_layout;

	private TextView mHostHint;

	@Override
	public View onCreateView() {
		mRootLayout = getLayoutInflater().inflate(R.layout.activity_setting,
				null);

		// setupView uses mRootLayout, mContext and mProfileController, so these are all set before
		// it runs.
		mContext = this;
		mActivity = this;

		mProfileController = new ProfileController(getApplicationContext(),
				null);

		setupView();
		showDataLayout();

		return mRootLayout;
	}

	/**
	 * Counts logo taps toward enabling the test host; onResume resets it, so the taps must happen
	 * in one visit.
	 */
	private int openTestHostClickCount = 0;

	@Override
	protected void onResume() {
		super.onResume();

		openTestHostClickCount = 0;
	}

	private void setupView() {

		setBasicTitle("设置");

		mImagelogo = (ImageView) mRootLayout.findViewById(R.id.setting_logo);
		mHostHint = (TextView) mRootLayout.findViewById(R.id.host_hint);

		// The hint reflects the stored flag at the time the view is built.
		if (mProfileController.isBaseUrlTest()) {
			mHostHint.setVisibility(View.VISIBLE);
		} else {
			mHostHint.setVisibility(View.GONE);
		}

		// 未登录时连续点击图标可在正式域名与测试域名之间切换
		mImagelogo.setOnClickListener(new MyOnClickListener() {
			@Override
			protected void myOnClick(View view) {
				Log.d("shopapp", ">>>>>>" + openTestHostClickCount);
				// While logged in, taps are ignored and the counter is untouched.
				if (!mProfileController.isLogin()) {

					// On the test host a single tap switches back and resets the counter.
					if (mProfileController.isBaseUrlTest()) {
						openTestHostClickCount = 0;
						mHostHint.setVisibility(View.GONE);
						mProfileController.setBaseUrlTest(false);
						GlobalConstants.BASE_URL = "http://shopapi.shopapp.example/";

						GlobalConstants.BASE_URL_HTTPS = "https://pay.shopapp.example/";
						ToastBox.showBottom(SettingActivity.this, "已切换为正式域名");
					} else {
						// The check comes before the increment: taps 1 to 20 raise the count to
						// 20, and the 21st switches hosts. Taps 15 through 20 show a countdown
						// from 5 to 0.
						if (openTestHostClickCount >= 20) {
							openTestHostClickCount = 0;
							ToastBox.showBottom(SettingActivity.this,
									"已切换为测试域名");

							mProfileController.setBaseUrlTest(true);
							GlobalConstants.BASE_URL = "http://test.shopapi.shopapp.example/";
							GlobalConstants.BASE_URL_HTTPS = "http://test.pay.shopapp.example/";
						} else {
							openTestHostClickCount++;
							if (openTestHostClickCount >= 15) {
								ToastBox.showBottom(
										SettingActivity.this, "还剩"
												+ (20 - openTestHostClickCount)
												+ "下，即可开启测试域名");
							}
						}
					}

				}

			}
		});
		mVersionTextView = (TextView) mRootLayout.findViewById(R.id.version);
		mVersionTextView
				.setText("小店管家 " + Utils.getVersionName(getApplicationContext()));

		logoutLayout = (LinearLayout) mRootLayout
				.findViewById(R.id.logout_layout);
		// The logout row shows only if the user is logged in when the screen is built.
		if (mProfileController.isLogin()) {
			logoutLayout.setVisibility(View.VISIBLE);
		} else {
			logoutLayout.setVisibility(View.GONE);
		}


		logoutLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(mContext).setTitle("提示")
						.setMessage("是否退出登录")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The session is cleared before the login screen opens and before
								// the logout broadcast is sent.
								mProfileController.logout();
								logoutLayout.setVisibility(View.GONE);
								dialog.dismiss();
								startActivity(new Intent(
										SettingActivity.this,
										LoginActivity.class));
								finish();
								if (mContext != null)
									mContext.sendBroadcast(new Intent(
											"user_logout_action"));
								mActivity.finish();

							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
			}
		});
		service_notice_layout = (RelativeLayout) mRootLayout.findViewById(R.id.service_notice);
		service_notice_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//服务条款
                Intent intent = new Intent(mContext, ZmdjWebViewActivity.class);
                // NEW_TASK is added because the start goes through mContext rather than a direct
                // activity call.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("DATA_TITLE", "服务条款");
                intent.putExtra("DATA_URL", "http://static.shopapp.example/protocol.html");
                mContext.startActivity(intent);
            }
        });
	}

	@Override
	public void onReload() {

	}
}
