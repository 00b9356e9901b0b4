/*
 * Shows the shop account screen: a header with avatar, merchant name, mobile number and service
 * phone, above an eight-cell grid of actions. findViews binds the views, creates the
 * ProfileController with mHandler, registers the user-info receiver and does a first refresh. The
 * handler's profile message, the receiver, refreshData and the login and logout callbacks all end
 * in refreshUI, which switches between logged-in and logged-out layouts. MyProfileAdapter draws
 * the grid cells and the item click listener handles them, so both must agree on the position of
 * each action. Voucher and address actions require login first.
 */
package com.obrovel.shop.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmenix.utils.ImageCache;
import com.obrovel.shop.JiajiaApplication;
import com.obrovel.shop.MainActivity;
import com.obrovel.shop.R;
import com.obrovel.shop.Widget.CircleImageView;
import com.obrovel.shop.activity.FeedBackActivity;
import com.obrovel.shop.activity.FoodsGetLocationActivity;
import com.obrovel.shop.activity.LoginActivity;
import com.obrovel.shop.activity.SettingActivity;
import com.obrovel.shop.activity.VoucherActivity;
import com.obrovel.shop.model.ProfileInfo;
import com.obrovel.shop.newactivity.ZmdjWebViewActivity;
import com.obrovel.shop.task.AppVersionTask;
import com.obrovel.shop.ui.MyGridView;
import com.obrovel.shop.util.Utils;
import com.obrovel.shop.view.share.ShareDialog;

public class ProfileFragment  extends UMengFragment implements View.OnClickListener {
	
	private CircleImageView headPhoto;
	private TextView login;
	private TextView phone;
	private TextView logout;
	private ImageView setting;
	private TextView shopName;
	private RelativeLayout callLayout;
	private TextView servicePhone;
	private MyGridView grid;
	private MyProfileAdapter myProfileAdapter;
	/**
	 * Page opened in the in-app web view by the help cell at position 4.
	 */
	public static final String HELP_URL = "http://static.ixmenix.com/faq.html";
	private ProfileController mProfileController;

	/**
	 * The handler is tied to the looper of the thread that creates the fragment, so results posted
	 * here reach refreshUI on that thread. Only what 11 is handled, and its obj must be a
	 * ProfileInfo or the cast throws.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// profile info loaded
			case 11:
				refreshUI((ProfileInfo) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	private Handler logoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_profile,null);
		proContext = inflater.getContext();
		findViews(v);
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the receiver registration made in findViews during onCreateView.
		mActivity.unregisterReceiver(mUserInfoChangeReceiver);
	}

	/**
	 * Context of the inflater, set in onCreateView. The logout dialog, the service-terms page and
	 * the version check use it.
	 */
	private Context proContext;
	private void findViews(View v){
		headPhoto = (CircleImageView) v.findViewById(R.id.head_photo);
		phone = (TextView) v.findViewById(R.id.phone);
		login = (TextView) v.findViewById(R.id.login);
		logout = (TextView)v.findViewById(R.id.tv_fragment_logout);
		setting = (ImageView) v.findViewById(R.id.setting);
		grid = (MyGridView)v.findViewById(R.id.grid);
		shopName = (TextView)v.findViewById(R.id.tv_profile_shop);
		callLayout = (RelativeLayout)v.findViewById(R.id.call_layout);
		servicePhone = (TextView)v.findViewById(R.id.tv_profile_service_phone);
		// callLayout gets its listener later, in refreshUI, and only once profile data is present.
		// This keeps gotoPhoneCall from running before the service phone text has been set.
		setting.setOnClickListener(this);
		login.setOnClickListener(this);

		// Handing mHandler to the controller lets it deliver profile data as message 11.
		mProfileController = new ProfileController(mActivity, mHandler);

		// Any broadcast of this action re-renders the header from the controller's current
		// profile.
		mActivity.registerReceiver(mUserInfoChangeReceiver, new IntentFilter(
				"com.obrovel.shop.ACTION_USER_INFO_CHANGE"));

		logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				new AlertDialog.Builder(proContext).setTitle("提示")
						.setMessage("是否退出登录")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Order matters here: the controller logs out first, then the
								// login screen starts, then other components receive the logout
								// broadcast. Only after that is the host activity finished, so the
								// login screen takes its place.
								mProfileController.logout();
								dialog.dismiss();
								startActivity(new Intent(proContext, LoginActivity.class));
								if(proContext!=null){
									proContext.sendBroadcast(new Intent("user_logout_action"));
								}
								mActivity.finish();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			}
		});
		
		myProfileAdapter = new MyProfileAdapter();
		grid.setAdapter(myProfileAdapter);
		
		// Positions here must match the rows drawn by MyProfileAdapter.getView. For example,
		// position 7 is drawn as the update check, and here it calls checkVersion.
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				switch(position){
				case 0:
					gotoVoucher();
					break;
				case 1:
					gotoAddress();
					break;
				case 2:
					//推荐好友
					ProfileInfo profileInfo = mProfileController.getProfileInfo();
					// The referral web page is used only when the profile has a red_pack with
					// enable equal to 1. A missing profile, a missing red_pack or any other enable
					// value falls back to the generic share dialog.
					if (profileInfo != null && profileInfo.red_pack != null && profileInfo.red_pack.enable == 1) {
						Intent intent = new Intent(mActivity, ZmdjWebViewActivity.class);
						intent.putExtra("DATA_URL", profileInfo.red_pack.url);
						intent.putExtra("DATA_TITLE", "推荐给好友");
						startActivity(intent);
					} else {
						new ShareDialog(mActivity, false, false).show();
					}
					break;
				case 3:
					gotoFeedBack();
					break;
				case 4:
					gotoHelp();
					break;
				case 5:
					//评分
					gotoScore();
					break;
				case 6:
					gotoService();
					break;
				case 7:
					//检查更新
					checkVersion();
					break;
				}
			}
		});

		refreshData();
	}

	/**
	 * Re-renders from the profile the controller holds when it is told the user info changed.
	 */
	private BroadcastReceiver mUserInfoChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshUI(mProfileController.getProfileInfo());
		}
	};

	private void refreshData() {
		// Notifies cart listeners first, then renders whatever profile the controller holds now. A
		// null profile is handled by refreshUI.
		mActivity.sendBroadcast(new Intent("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE"));

		refreshUI(mProfileController.getProfileInfo());
	}

	private void gotoLogin() {
		Intent intent = new Intent(mActivity, LoginActivity.class);
		ResultReceiver resultReceiver = null;
		// A ResultReceiver with a null handler runs its callback on whichever thread sends the
		// result. The callback is empty, so the login outcome is ignored here.
		resultReceiver = new ResultReceiver(null) {

			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
			}
		};
		intent.putExtra("result_receiver", resultReceiver);
		intent.putExtra("title", "为方便您查看个人信息，请验证手机");
		startActivity(intent);
	}

	private void gotoHelp(){
		Intent intent = new Intent(mActivity, ZmdjWebViewActivity.class);
		intent.putExtra("DATA_URL", HELP_URL);
		intent.putExtra("DATA_TITLE", "帮助手册");
		startActivity(intent);
	}
	private void gotoPhoneCall(){
		Intent intent = new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:"+ servicePhone.getText().subSequence(3, servicePhone.getText().length())));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void gotoFeedBack(){
		Intent intent = new Intent(mActivity, FeedBackActivity.class);
		startActivity(intent);
	}
	
	private void gotoVoucher(){
		// A logged-out user is sent to login instead. Since the result receiver does nothing, the
		// voucher screen is not opened afterwards.
		if(!mProfileController.isLogin()){
			gotoLogin();
		}else{
			Intent intent = new Intent(mActivity, VoucherActivity.class);
			startActivity(intent);
		}
	}

	private void gotoService(){
		Intent intent = new Intent(proContext,ZmdjWebViewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("DATA_TITLE", "服务条款");
		intent.putExtra("DATA_URL", "http://static.ixmenix.com/protocol.html");
		proContext.startActivity(intent);
	}
	
	private void gotoAddress(){
		if(!mProfileController.isLogin()){
			gotoLogin();
		}else{
			Intent intent = new Intent(mActivity, FoodsGetLocationActivity.class);
			startActivity(intent);
		}
	}

	private void gotoScore() {
		// Asks an app-store handler to show this package's listing so the user can rate it.
		Uri uri = Uri.parse("market://details?id=com.obrovel.shop");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mActivity.startActivity(intent);
	}

	private void gotoSetting() {
		Intent intent = new Intent(JiajiaApplication.getInstance(), SettingActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mActivity.startActivity(intent);
	}

	@Override
	protected void onUserLogin() {
		refreshUI(mProfileController.getProfileInfo());
	}

	@Override
	protected void onUserLogout() {
		// A null profile is acceptable, because refreshUI reads the profile only when logged in
		// and the argument is non-null.
		refreshUI(null);
	}

	private void checkVersion(){
		// The check runs off the main thread and reports to MainActivity's version handler. The
		// fragment must therefore be hosted by MainActivity, or the cast fails.
		new Thread(new Runnable() {
			@Override
			public void run() {
				AppVersionTask appVersionTask = new AppVersionTask();
				appVersionTask.doVersionCheck(proContext,
						((MainActivity) getActivity()).getVersionHandler(), 2);
			}
		}).start();
	}
	@Override
	public void onClick(View v) {
		if (v == login) {
			gotoLogin();
		} else if (v == callLayout) {
			gotoPhoneCall();
		} else if (v == setting) {
			gotoSetting();
		}
	}

	private void refreshUI(ProfileInfo _profileInfo) {
		// Visibility follows the controller's login state, not the argument. The profile only
		// fills in the texts and avatar when present, so a logged-in call with null keeps the
		// previous texts.
		if (mProfileController.isLogin()) {
			login.setVisibility(View.GONE);
			headPhoto.setVisibility(View.VISIBLE);
			phone.setVisibility(View.VISIBLE);
			shopName.setVisibility(View.VISIBLE);

			if (_profileInfo != null) {

				// The prefix is exactly three characters, which gotoPhoneCall strips off before
				// dialing.
				servicePhone.setText("客服:" + _profileInfo.service_phone);
				callLayout.setOnClickListener(this);
				phone.setText(_profileInfo.merchant_name);
				shopName.setText(_profileInfo.mobile);
				ImageCache.loadImage(_profileInfo.avatar, headPhoto, R.drawable.profile_icon_head_photo);
			}
		} else {
			login.setVisibility(View.VISIBLE);
			headPhoto.setVisibility(View.GONE);
			phone.setVisibility(View.GONE);
			shopName.setVisibility(View.GONE);
		}
		// Redraws the grid, which re-reads the version name for the last row.
		myProfileAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Cached child views of one grid row. They are stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	public static class ViewHolder{
		//选项的图标
		public ImageView itemImg;
		public ImageView itemHintImg;
		//选项的名称
		public TextView itemName;
		//选项的提示
		public TextView itemHint;
	}

	public class MyProfileAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Fixed at eight rows, positions 0 to 7, matching the cases in getView and in the item
			// click listener.
			return 8;
		}

		@Override
		public Object getItem(int position) {
			// Rows carry no data object; getView picks each row's contents by position alone.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView == null){
				convertView = View.inflate(mActivity, R.layout.profile_item, null);
				viewHolder = new ViewHolder();
				viewHolder.itemImg = (ImageView) convertView.findViewById(R.id.profile_item_img);
				viewHolder.itemHintImg = (ImageView) convertView.findViewById(R.id.profile_item_hint_img);
				viewHolder.itemName = (TextView) convertView.findViewById(R.id.profile_item_name);
				viewHolder.itemHint = (TextView) convertView.findViewById(R.id.profile_item_hint);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Reset before filling because rows are recycled. Only position 7 shows a hint, and
			// without this reset a reused row would keep the version text.
			viewHolder.itemHint.setText("");
			viewHolder.itemHint.setVisibility(View.INVISIBLE);
			viewHolder.itemHintImg.setVisibility(View.INVISIBLE);


			switch(position){
				case 0:
					viewHolder.itemImg.setImageResource(R.drawable.ic_profile_ticket);
					viewHolder.itemName.setText("我的优惠券");
					break;
				case 1:
					viewHolder.itemImg.setImageResource(R.drawable.ic_profile_location);
					viewHolder.itemName.setText("收货地址");
					break;
				case 2:
					viewHolder.itemImg.setImageResource(R.drawable.ic_profile_push);
					viewHolder.itemName.setText("推荐好友");
					break;
				case 3:
					viewHolder.itemImg.setImageResource(R.drawable.ic_profile_advice);
					viewHolder.itemName.setText("意见反馈");
					break;
				case 4:
					viewHolder.itemImg.setImageResource(R.drawable.ic_profile_help);
					viewHolder.itemName.setText("帮助手册");
					break;
				case 5:
					viewHolder.itemImg.setImageResource(R.drawable.ic_profile_score);
					viewHolder.itemName.setText("点个赞吧");
					break;
				case 6:
					viewHolder.itemImg.setImageResource(R.drawable.ic_profile_service);
					viewHolder.itemName.setText("服务条款");
					break;
				case 7:
					viewHolder.itemImg.setImageResource(R.drawable.ic_profile_version_check);
					viewHolder.itemName.setText("检查更新");
					viewHolder.itemHint.setText("版本号:"+Utils.getVersionName(mActivity));
					viewHolder.itemHint.setTextColor(getResources().getColor(R.color.black_9));
					viewHolder.itemHint.setVisibility(View.VISIBLE);
					break;
			}
			return convertView;
		}
		
	}

}
