/*
 * Runs the shop's five-tab main screen. A row of inflated tab views picks which of five fragments
 * shows in one container, and fragments are created on first use, then hidden and shown rather
 * than replaced. Intents at launch or through onNewIntent can choose the tab. Two app broadcasts
 * refresh the cart-count badge and the profile tab's voucher tip. mHandler re-polls profile info
 * every two minutes, and a background version check hands off to versionHandler, which starts an
 * APK download and polls its status.
 */
package com.obrovel.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.ixmenix.utils.LogUtils;
import com.ixmenix.utils.SdcardUtils;
import com.obrovel.shop.activity.UMengActivity;
import com.obrovel.shop.exception.ServerException;
import com.obrovel.shop.model.ApkInfo;
import com.obrovel.shop.model.ProfileInfo;
import com.obrovel.shop.task.AppVersionTask;
import com.obrovel.shop.util.APKDownUtil;
import com.obrovel.shop.util.VersionWork;
import com.obrovel.shop.view.ConfigureController;
import com.obrovel.shop.view.OrderFragment;
import com.obrovel.shop.view.ProfileController;
import com.obrovel.shop.view.ProfileFragment;
import com.obrovel.shop.view.ShoppingCartFragment;
import com.obrovel.shop.view.SortFragment;
import com.obrovel.shop.view.UMengFragment;
import com.obrovel.shop.view.home.HomeFragment;

import java.io.File;

public class MainActivity extends UMengActivity {
	/**
	 * Intent extra read by processIntent; values 0 to 4 select a tab by the INDEX_ constants,
	 * others leave the tab unchanged, and a missing extra means 0.
	 */
	public static final String PAGE_START_INDEX = "PAGE_START_INDEX";
	public static final String CATE_NAME = "CATE_NAME";
	public static String INTENT_FROM = "INTENT_FROM";

	public static int INTENT_FROM_INDEX = 0;
	public static int INTENT_FROM_ORDER_DETAIL = 1;
	public static int INTENT_FROM_PUSH = 2;
	public static int INTENT_FORM_CART_ACTIVITY = 3;

	/**
	 * Both actions are registered in onCreate and dispatched by tabChangeReceiver.
	 */
	public static final String ACTION_SHOPPING_CART_CHANGE = "com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE";
	public static final String ACTION_USER_INFO_CHANGE = "com.obrovel.shop.ACTION_USER_INFO_CHANGE";

	public static final int INDEX_HOME = 0; // 首页下标
	public static final int INDEX_SORT = 1; // 分类下标
	public static final int INDEX_CART = 2; // 购物车下标
	public static final int INDEX_ORDER = 3; // 我的订单下标
	public static final int INDEX_PERSON = 4; // 个人中心下标

	private LinearLayout mTabWidget;
	private TabItem[] tabItems;
	/**
	 * Set in onDestroy so mHandler drops messages that arrive after the activity is gone.
	 */
	private boolean isFinish = false;
	/**
	 * Starts at creation time, so a back press within two seconds of launch already counts as the
	 * second press and finishes.
	 */
	private long firstBackTime = System.currentTimeMillis();
	/**
	 * Static and shared; null until a profile arrives in message 11 and reset to null on logout,
	 * which hides the voucher tip.
	 */
	public static ProfileInfo mProfileInfo;
	/**
	 * 120000 ms; the same value also serves as the Message.what of the delayed refresh message.
	 */
	private static final int REFRESH_INTERVAL = 2 * 60 * 1000;
	/**
	 * Indexed by the INDEX_ constants; only slots 0 and 1 are filled in loadFragment, the rest
	 * stay null until first selected.
	 */
	private UMengFragment[] fragments;
	public int currentIndex = 0;
	public String sort_fragment_stc_id = "";
	public String sort_fragment_stc_name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The activity is registered before removeBesides runs, so this instance is the one kept.
		addToBackStack();
		initGeTui();
		checkVersion();
		JiajiaApplication.getInstance().removeBesides(MainActivity.this);
		isFinish = false;
		// The handler must be set before refreshUserInfo so profile results are delivered to
		// mHandler.
		_profileController.setUiHandler(mHandler);
		mTabWidget = (LinearLayout) findViewById(R.id.tabWidget1);

		// initTabs must precede loadFragment, whose updateTabIndicator call walks tabItems.
		initTabs();

		loadFragment();

		// Runs after loadFragment because processIntent needs fragments to be non-null.
		processIntent(getIntent());

		// 注册状态改变广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_USER_INFO_CHANGE);
		intentFilter.addAction(ACTION_SHOPPING_CART_CHANGE);
		registerReceiver(tabChangeReceiver, intentFilter);

		// 刷新用户信息
		refreshUserInfo();

		// 启动Controller进行更新
		ConfigureController configController = new ConfigureController(
				getApplicationContext(), null);
		configController.init();

		// 清除日志文件夹
		try {
			// Only direct entries are deleted; a non-empty subdirectory stays because File.delete
			// fails on it, and any error is only printed.
			File file = new File(SdcardUtils.root() + "/"
					+ LogUtils.LOG_FILE_PAHT);
			if (file.isDirectory()) {
				File filesName[] = file.listFiles();
				if (filesName != null) {
					for (int i = 0; i < filesName.length; i++) {
						filesName[i].delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addToBackStack() {
		JiajiaApplication.getInstance().addAdtivity(MainActivity.this);
	}

	private void checkVersion() {
		// The check runs off the main thread; its outcome reaches versionHandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				AppVersionTask task = new AppVersionTask();
				task.doVersionCheck(MainActivity.this, versionHandler, 1);
			}
		}).start();
	}

	/**
	 * 初始化 加载 Fragment
	 */
	private void loadFragment() {
		fragments = new UMengFragment[5];
		currentIndex = 0;
		fragments[0] = new HomeFragment();
		fragments[1] = new SortFragment();

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Sort is added before Home and then hidden, so Home is the visible page while both stay
		// attached for quick toggling.
		ft.add(R.id.id_content, fragments[1]);
		ft.add(R.id.id_content, fragments[0]);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.hide(fragments[1]);
		ft.commitAllowingStateLoss();
		updateTabIndicator(0);
	}

	/**
	 * 设置当前显示的fragment
	 * 
	 * @param newIndex
	 */
	public void setCurrentFragment(int newIndex) {
		// 如果点击自己不再进行操作
		if (newIndex != currentIndex) {
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			// Ends page statistics for the old fragment before the new one starts them, keeping
			// start/end calls paired.
			ft.hide(fragments[currentIndex]);
			fragments[currentIndex].stat_page_end();
			// First visit creates and adds the fragment; later visits only show it, so each
			// fragment keeps its state across tab switches.
			if (fragments[newIndex] == null) {
				if (newIndex == INDEX_HOME) {
					fragments[INDEX_HOME] = new HomeFragment();
				} else if (newIndex == INDEX_SORT) {
					fragments[INDEX_SORT] = new SortFragment();
				} else if (newIndex == INDEX_CART) {
					fragments[INDEX_CART] = new ShoppingCartFragment();
				} else if (newIndex == INDEX_ORDER) {
					fragments[INDEX_ORDER] = new OrderFragment();
				} else if (newIndex == INDEX_PERSON) {
					fragments[INDEX_PERSON] = new ProfileFragment();
				}
				ft.add(R.id.id_content, fragments[newIndex]);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			} else {
				ft.show(fragments[newIndex]);
			}
			ft.commitAllowingStateLoss();
			// Called right after commitAllowingStateLoss, which schedules the transaction rather
			// than running it at once.
			fragments[newIndex].stat_page_start();
			currentIndex = newIndex;
			updateTabIndicator(currentIndex);
		}
	}

	/**
	 * For pos 2, tab 2 gets the selected icon state and green text while tabs 0, 1, 3 and 4 are
	 * unselected and black.
	 */
	private void updateTabIndicator(int pos) {
		for (int i = 0; i < tabItems.length; i++) {
			if (i == pos) {
				tabItems[i].icon.setSelected(true);
				tabItems[i].name.setTextColor(getResources().getColor(
						R.color.green_60));
			} else {
				tabItems[i].icon.setSelected(false);
				tabItems[i].name.setTextColor(getResources().getColor(
						R.color.black_3));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPause so the visible fragment's page statistics follow the activity's
		// lifecycle.
		fragments[currentIndex].stat_page_start();
	}

	@Override
	protected void onPause() {
		fragments[currentIndex].stat_page_end();
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see this one.
		setIntent(intent);
		processIntent(intent);
	}

	private void processIntent(Intent processIntent) {
		LogUtils.d("cate_name=--->" + processIntent.getStringExtra(CATE_NAME));
		int startIdx = processIntent.getIntExtra(PAGE_START_INDEX, 0);
		sort_fragment_stc_name = processIntent.getStringExtra(CATE_NAME);
		// Out-of-range indexes are ignored; the fragments check guards calls made before
		// loadFragment.
		if (startIdx >= 0 && startIdx <= 4 && fragments != null) {
			setCurrentFragment(startIdx);
			// Received by tabChangeReceiver, refreshing the cart badge after a tab change.
			sendBroadcast(new Intent(ACTION_SHOPPING_CART_CHANGE));
		}
	}

	// 两秒内连按两次返回键退出程序
	@Override
	public void onBackPressed() {
		// Example: firstBackTime 5000, press at 10000 gives 5000 > 2000, so a toast shows, the
		// cart is saved and firstBackTime becomes 10000; a press at 11500 gives 1500 and finishes.
		if (System.currentTimeMillis() - firstBackTime > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			firstBackTime = System.currentTimeMillis();
			// 退出的时候保存购物车状态
			myApp.cartsManager.save();
		} else {
			finish(false);
			overridePendingTransition(0, R.anim.out_to_bottom);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isFinish = true;
		unregisterReceiver(tabChangeReceiver);
	}

	private void initTabs() {
		LayoutInflater li = LayoutInflater.from(this);
		String[] addresses = getResources().getStringArray(R.array.tab_names);
		int[] resIds = { R.drawable.tab_home_selector,
				R.drawable.tab_sort_selector, R.drawable.tab_cart_selector,
				R.drawable.tab_order_selector, R.drawable.tab_person_selector };
		// The tab count follows the string array length, while resIds, the click listener and the
		// badge code index up to five tabs.
		tabItems = new TabItem[addresses.length];

		for (int i = 0; i < addresses.length; i++) {
			tabItems[i] = new TabItem();
			tabItems[i].layout = (ViewGroup) li.inflate(
					R.layout.main_tab_indicator, null);
			tabItems[i].name = (TextView) tabItems[i].layout
					.findViewById(R.id.tab_txt);
			tabItems[i].icon = (ImageView) tabItems[i].layout
					.findViewById(R.id.tab_img);
			tabItems[i].tips = tabItems[i].layout.findViewById(R.id.tab_tip);
			tabItems[i].count = (TextView) tabItems[i].layout
					.findViewById(R.id.tab_cart_count);
			tabItems[i].name.setText(addresses[i]);
			tabItems[i].icon.setImageResource(resIds[i]);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			// Weight 1 on every tab splits the widget's width evenly.
			layoutParams.weight = 1;
			mTabWidget.addView(tabItems[i].layout, layoutParams);
			tabItems[i].layout.setOnClickListener(mTabClickListener);
		}
	}

	private class TabItem {
		ViewGroup layout;
		TextView name;
		ImageView icon;
		View tips;

		TextView count;
	}

	private View.OnClickListener mTabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Matches by reference against each tab's root layout, mapping tab position to the
			// INDEX_ constant.
			if (view == tabItems[0].layout) {
				setCurrentFragment(MainActivity.INDEX_HOME);
			} else if (view == tabItems[1].layout) {
				setCurrentFragment(MainActivity.INDEX_SORT);
			} else if (view == tabItems[2].layout) {
				setCurrentFragment(MainActivity.INDEX_CART);
			} else if (view == tabItems[3].layout) {
				setCurrentFragment(MainActivity.INDEX_ORDER);
			} else if (view == tabItems[4].layout) {
				setCurrentFragment(MainActivity.INDEX_PERSON);
			}
		}

	};

	public View getCartImageView() {
		// Hands out the cart badge TextView, or null if the tabs are not built yet.
		return tabItems != null ? tabItems[INDEX_CART].count : null;
	}

	/**
	 * 初始化个推推送
	 */
	private void initGeTui() {
		PushManager.getInstance().initialize(this.getApplicationContext());
	}

	private BroadcastReceiver tabChangeReceiver = new BroadcastReceiver() {


		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtils.d("action--->"+action);
			// User-info changes refresh the voucher tip; cart changes refresh the count badge.
			if (ACTION_USER_INFO_CHANGE.equals(intent.getAction())) {
				updateUserState();
			} else if (ACTION_SHOPPING_CART_CHANGE.equals(intent.getAction())) {
				updateTabCartCount();
			}
		}
	};

	@Override
	protected void onUserLogin() {
		refreshUserInfo();
	}

	@Override
	protected void onUserLogout() {
		// Removes any pending refresh message, whose what equals REFRESH_INTERVAL, which stops the
		// polling loop.
		mHandler.removeMessages(REFRESH_INTERVAL);
		mProfileInfo = null;
		sendBroadcast(new Intent(ACTION_USER_INFO_CHANGE));
	}

	private void refreshUserInfo() {
		// Creates the controller on demand, wired to mHandler, so its profile results arrive as
		// messages 11 or 12.
		if (_profileController == null) {
			_profileController = new ProfileController(
					getApplicationContext(), mHandler);
		}
		_profileController.refreshProfileInfo();
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (isFinish) {
				return;
			}
			switch (msg.what) {
			// A valid ProfileInfo is stored, announced by broadcast and followed by another
			// refresh two minutes later.
			case 11: {
				if (msg.obj != null && msg.obj instanceof ProfileInfo) {
					mProfileInfo = (ProfileInfo) msg.obj;
					sendBroadcast(new Intent(ACTION_USER_INFO_CHANGE));
					// Both the what value and the delay are 120000, so case REFRESH_INTERVAL fires
					// after two minutes.
					mHandler.sendEmptyMessageDelayed(REFRESH_INTERVAL,
							REFRESH_INTERVAL);
				}
			}
				break;

			case 12: {
				if (msg.obj != null && msg.obj instanceof ServerException) {
					ServerException error = (ServerException) msg.obj;
					// 如果不是用户没有登录则继续轮询，否则中断轮询
					if (error.getCode() != 900) {
						mHandler.sendEmptyMessageDelayed(REFRESH_INTERVAL,
								REFRESH_INTERVAL);
					}
				}
			}
				break;

			// The delayed poll re-requests the profile; the reply re-enters as 11 or 12, closing
			// the loop.
			case REFRESH_INTERVAL:
				// 刷新用户状态
				refreshUserInfo();
				break;
			}
		}
	};

	private void updateUserState() {
		boolean isHasUnreadVocucher = false;
		if (mProfileInfo != null) {
			isHasUnreadVocucher = mProfileInfo.isHasUnreadVoucher();

		}

		// INVISIBLE rather than GONE keeps the tip's space in the tab layout.
		if (isHasUnreadVocucher) {
			tabItems[4].tips.setVisibility(View.VISIBLE);
		} else {
			tabItems[4].tips.setVisibility(View.INVISIBLE);
		}
	}

	private void updateTabCartCount() {
		int cartCount = myApp.cartsManager.getTotalCount();
		// A zero count removes the badge with GONE; otherwise the total is shown, e.g. 3 shows
		// "3".
		if (cartCount == 0) {
			tabItems[2].count.setVisibility(View.GONE);
		} else {
			tabItems[2].count.setVisibility(View.VISIBLE);
			tabItems[2].count.setText(Integer.toString(cartCount));
		}
	}

	private Handler versionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Ignores the message contents and downloads whatever ApkInfo VersionWork currently
			// holds.
			final APKDownUtil apkDownUtil = new APKDownUtil(MainActivity.this);
			final ApkInfo apkInfo = VersionWork.getInstance().getApkInfo();
			apkDownUtil.download(apkInfo);

			// 线程检测下载状态
			new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					// Polls once per second while the status is 0 and stops at the first non-zero
					// status.
					for (;;) {
						int downloadStatus = apkDownUtil
								.queryDownloadStatus(apkInfo);
						if (downloadStatus != 0) {
							// 状态不为0时停止检测
							break;
						}
						Log.d("zhima", ">>>>>>检测其状态" + downloadStatus);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	};

	/**
	 * Lets other code post version-check results to the same download handler.
	 */
	public Handler getVersionHandler() {
		return versionHandler;
	}

}
