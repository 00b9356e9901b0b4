/*
 * Base activity that inflates a shared frame holding a title bar, a data container and error,
 * loading and empty layouts. onCreate finds the views, wires listeners, creates the profile
 * controller and a login/logout receiver, and calls the subclass init hook last. Subclasses put
 * their content in through onCreateView and switch between the layouts with the show and hide
 * helpers. Launch, back and finish calls add slide transitions. ResponseListener and handleFilter
 * both treat code 900 the same way: they clear the token, broadcast a logout, show the message and
 * open LoginActivity.
 */
package com.obrovel.shop.views.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovel.shop.R;
import com.obrovel.shop.api.foundation.ROResp;
import com.obrovel.shop.app.JiajiaApplication;
import com.obrovel.shop.exceptions.ServerException;
import com.obrovel.shop.presenters.controllers.ProfileController;
import com.obrovel.shop.views.Widget.ErrorLayout;
import com.obrovel.shop.views.Widget.LoadingLayout;
import com.obrovel.shop.views.activity.LoginActivity;

public abstract class BasicActivity extends FragmentActivity {

	/**
	 * Simple name of the concrete subclass, set in initData.
	 */
	public String className;
	public JiajiaApplication myApp;

	/**
	 * Created in initData; used to clear the token when code 900 arrives.
	 */
	protected ProfileController _profileController;

	protected void init() {
	}

	/**
	 * A non-null view returned here fills mDataLayout. A null return hides the data container. It
	 * is called during onCreate before init, so it cannot rely on state that init sets up.
	 */
	public View onCreateView() {
		return null;
	}

	/**
	 * Sub classes would inherit this method to reload data
	 */
	protected void onReload() {
	}

	/**
	 * Sub classes would inherit this method when user login successfully
	 */
	protected void onUserLogin() {
	}

	/**
	 * Sub classes would inherit this method when user log out
	 */
	protected void onUserLogout() {
	}

	protected RelativeLayout mTitleLayout;

	protected LinearLayout mDataLayout;

	protected LinearLayout mBasicBackLayout;
	protected TextView mBasicTitle;
	protected TextView mBasicLeft;
	protected TextView mBasicRight;
	protected View mBasicTitleLine;

	protected TextView mErrorMsg;
	protected ImageView mErrorImg;
	protected TextView mErrorBtn;
	protected ErrorLayout mErrorLayout;

	protected LoadingLayout mLoadingLayout;

	protected View mEmptyLayout;
	protected TextView mEmptyMsg;
	protected ImageView mEmptyImage;

	/**
	 * Registered in initData and unregistered in onDestroy.
	 */
	private LoginReceiver _receiver;

	@Override
	protected void onDestroy() {
		unregisterReceiver(_receiver);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basic);
		initView();
		initListener();
		initData();
		// init runs last, so subclasses find every view, listener and field already set.
		init();
	}

	private void initView() {
		mTitleLayout = (RelativeLayout) findViewById(R.id.reltive_basic_title);
		mDataLayout = (LinearLayout) findViewById(R.id.data_layout);
		mErrorLayout = (ErrorLayout) findViewById(R.id.refresh_error_layout);
		mErrorMsg = (TextView) findViewById(R.id.error_message);
		mErrorBtn = (TextView) findViewById(R.id.error_btn);
		mErrorImg = (ImageView) findViewById(R.id.error_image);
		mBasicBackLayout = (LinearLayout) findViewById(R.id.basic_back_layout);
		mBasicTitle = (TextView) findViewById(R.id.basic_title);
		mBasicLeft = (TextView) findViewById(R.id.basic_left);
		mBasicRight = (TextView) findViewById(R.id.basic_right);
		mBasicTitleLine = findViewById(R.id.basic_title_line);

		mLoadingLayout = (LoadingLayout) findViewById(R.id._loading_layout);
		mEmptyLayout = findViewById(R.id.empty_layout);
		mEmptyMsg = (TextView) findViewById(R.id.empty_message);
		mEmptyImage = (ImageView) findViewById(R.id.empty_image);

		View contentView = onCreateView();
		if (contentView != null) {
			mDataLayout.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			mDataLayout.setVisibility(View.VISIBLE);
		} else {
			mDataLayout.setVisibility(View.GONE);
		}

		// The title bar stays hidden until setBasicTitle or showTitle is called.
		hideTitle();

	}

	private void initListener() {
		mErrorBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The error button retries by calling whatever onReload the subclass defines.
				onReload();
			}
		});

		mBasicBackLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish(true);
			}
		});
	}

	private void initData() {
		className = this.getClass().getSimpleName();
		myApp = (JiajiaApplication) getApplication();
		_profileController = new ProfileController(getApplicationContext(), new Handler());
		_receiver = new LoginReceiver();
		IntentFilter filter = new IntentFilter();
		// These action strings must match the ones sent on code 900 and the ones LoginReceiver
		// compares.
		filter.addAction("user_login_action");
		filter.addAction("user_logout_action");
		registerReceiver(_receiver, filter);
	}

	/**
	 * set the back show or hide on the title
	 */
	protected void setBtnBackShowState(boolean visible) {
		if (visible) {
			mBasicBackLayout.setVisibility(View.VISIBLE);

		} else {
			mBasicBackLayout.setVisibility(View.GONE);
		}

	}

	protected void hideTitle() {
		mTitleLayout.setVisibility(View.GONE);
	}

	protected void showTitle() {
		mTitleLayout.setVisibility(View.VISIBLE);
	}

	protected void setBasicTitle(String title) {
		// A null title leaves the title bar exactly as it was.
		if (title != null) {
			showTitle();
			mBasicTitle.setText(title);
		}
	}

	protected void setupBasicRight(String right, View.OnClickListener onClickListener) {
		mBasicRight.setVisibility(View.VISIBLE);
		// With a null label the existing text is kept, but the button is still shown and its
		// listener replaced.
		if (right != null) {
			mBasicRight.setText(right);
		}
		mBasicRight.setOnClickListener(onClickListener);
	}

	/**
	 * Shows the content and hides the error, loading and empty views.
	 */
	protected void showDataLayout() {
		mDataLayout.setVisibility(View.VISIBLE);
		mErrorLayout.setVisibility(View.INVISIBLE);
		mLoadingLayout.stopLoading();
		mEmptyLayout.setVisibility(View.GONE);
	}

	protected void showErrorLayout(String msgError, String btnError) {
		mDataLayout.setVisibility(View.INVISIBLE);
		mErrorLayout.setVisibility(View.VISIBLE);
		mLoadingLayout.stopLoading();
		mEmptyLayout.setVisibility(View.GONE);
		mErrorImg.setImageResource(R.drawable.emptypage_icon_wifi);
		String msg = msgError;
		// A null or empty message or button label falls back to a string resource.
		if (TextUtils.isEmpty(msgError)) {
			msg = getString(R.string.error_page_message_wifi);
		}
		String btn = btnError;
		if (TextUtils.isEmpty(btnError)) {
			btn = getString(R.string.error_page_btn_refresh);
		}
		mErrorBtn.setText(btn);
		mErrorMsg.setText(msg);
	}

	protected void showErrorLayout() {
		showErrorLayout(null, null);
	}

	protected void showErrorLayout(String msg) {
		showErrorLayout(msg, null);
	}

	public void showLoading() {
		showLoading(null);
	}

	public void showLoading(String msg) {
		String loading = msg;
		// A null or empty text is replaced by a default loading label.
		if (TextUtils.isEmpty(loading)) {
			loading = "玩命加载中...";
		}
		mLoadingLayout.setLoadingText(loading);
		mLoadingLayout.startLoading();
	}

	public void stopLoading() {
		mLoadingLayout.stopLoading();
	}

	/**
	 * Only shows the empty view and sets its text. Other layouts are left as they are, and
	 * showDataLayout hides this view again.
	 */
	protected void showEmptyLayout(String emptyMsg) {
		String msg = emptyMsg;
		if (TextUtils.isEmpty(msg)) {
			msg = "";
		}
		mEmptyLayout.setVisibility(View.VISIBLE);
		mEmptyMsg.setText(msg);
	}

	protected void hideEmptyLayout() {
		mEmptyLayout.setVisibility(View.GONE);
	}

	/**
	 * One object serves as both the success and the error listener. The response is cast to
	 * ROResp, so T must be an ROResp type or the cast throws.
	 */
	public abstract class ResponseListener<T> implements Response.Listener<T>, Response.ErrorListener {
		/**
		 * Counts successful responses of this listener instance and decides how a later network
		 * error is shown. With 0 the full error layout appears; after at least one success only a
		 * toast appears.
		 */
		private int successTimes = 0;

		@Override
		public void onResponse(T response) {
			mLoadingLayout.stopLoading();
			ROResp res = (ROResp) response;
			// Code 0 is success, and 900 ends the session. Any other code only toasts the server
			// message and leaves the layouts unchanged.
			if (res.code == 0) {
				successTimes++;
				mEmptyLayout.setVisibility(View.GONE);
				mErrorLayout.hide();
				processResponse(response);
			} else if (res.code == 900) {
				// After the token is cleared, the logout broadcast also reaches this activity's
				// own receiver, which calls onUserLogout.
				_profileController.clearToken();
				getApplicationContext().sendBroadcast(new Intent("user_logout_action"));
				Toast.makeText(getApplicationContext(), res.msg, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(BasicActivity.this, LoginActivity.class);
				intent.putExtra("title", "为方便查看订单，请验证手机");
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), res.msg, Toast.LENGTH_SHORT).show();
			}
		}

		abstract protected void processResponse(T response);

		@Override
		public void onErrorResponse(VolleyError error) {
			mLoadingLayout.stopLoading();
			if (successTimes > 0) {
				Toast.makeText(getApplicationContext(), "网络错误~", Toast.LENGTH_SHORT).show();
			} else {
				mErrorLayout.show();
			}
		}
	}

	protected void showToast(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void startActivity(Intent intent) {
		// Every plain launch plays the enter slide. The overload that takes a boolean can skip it.
		super.startActivity(intent);
		animEnter();
	}

	public void startActivity(Intent intent, boolean enter) {
		super.startActivity(intent);
		if (enter) {
			animEnter();
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		animEnter();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		animExit();
	}

	protected void onBackPressed(boolean anim) {
		super.onBackPressed();
		if (anim) animExit();
	}

	/**
	 * overridePendingTransition applies to the transition just requested, so it is called after
	 * the start, back or finish call.
	 */
	protected void animExit() {
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	protected void animEnter() {
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	protected void finish(boolean anim) {
		finish();
		if (anim) animExit();
	}

	/**
	 * Returns true only for a ServerException with code 900, after the same logout steps as
	 * ResponseListener. Any other input returns false and is left to the caller.
	 */
	protected boolean handleFilter(Object error) {
		if (error != null && error instanceof ServerException) {
			ServerException e = (ServerException) error;
			switch (e.getCode()) {
				case 900:
					_profileController.clearToken();
					getApplicationContext().sendBroadcast(new Intent("user_logout_action"));
					Toast.makeText(getApplicationContext(), e.getMsg(), Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(BasicActivity.this, LoginActivity.class);
					intent.putExtra("title", "为方便查看订单，请验证手机");
					startActivity(intent);
					return true;
			}
		}
		return false;
	}

	/**
	 * Sends the two broadcast actions to the subclass hooks and ignores any other action.
	 */
	public class LoginReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("user_login_action".equals(action)) {
				onUserLogin();
			} else if ("user_logout_action".equals(action)) {
				onUserLogout();
			}
		}
	}

	/**
	 * The back arrow and the left text label are shown one at a time; the other is made invisible.
	 */
	public void showLeftArrow() {
		mBasicBackLayout.setVisibility(View.VISIBLE);
		mBasicLeft.setVisibility(View.INVISIBLE);
	}

	public void showLeftWord() {
		mBasicBackLayout.setVisibility(View.INVISIBLE);
		mBasicLeft.setVisibility(View.VISIBLE);
	}
}
