/*
 * Hosts the app's five bottom tabs, each backed by a fragment held in the fragments array at its
 * INDEX_* position; tapping a tab calls setCurrentFragment, which hides the current fragment and
 * then adds or shows the target one. init() has to run initTabs before loadFragment, because
 * loadFragment's updateTabIndicator walks tabItems, and fragments must exist before processIntent
 * can switch pages. mHandler runs a profile refresh loop: each successful fetch, and each failure
 * other than code 900, posts message 120000 two minutes later, and that message fetches again;
 * logout cancels it. A registered receiver refreshes the cart badge on cart broadcasts, and the
 * public static mProfileInfo holds the latest fetched profile until logout clears it.
 */
package com.obrovel.shop.views.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.sophix.SophixManager;
import com.ixmenix.utils.LogUtils;
import com.ixmenix.utils.SdcardUtils;
import com.obrovel.shop.R;
import com.obrovel.shop.api.ConfigApi;
import com.obrovel.shop.exceptions.ServerException;
import com.obrovel.shop.models.user.ProfileInfo;
import com.obrovel.shop.presenters.controllers.ConfigController;
import com.obrovel.shop.presenters.controllers.MainController;
import com.obrovel.shop.presenters.controllers.ProfileController;
import com.obrovel.shop.storages.dao.GlobalDAO;
import com.obrovel.shop.util.MainStatUtil;
import com.obrovel.shop.views.activity.base.BasicActivity;
import com.obrovel.shop.views.customview.dialog.AdviceJumpDialog;
import com.obrovel.shop.views.fragment.HomeFragment;
import com.obrovel.shop.views.fragment.ProfileFragment;
import com.obrovel.shop.views.fragment.ShoppingCartFragment;
import com.obrovel.shop.views.fragment.SortFragment;
import com.obrovel.shop.views.fragment.SupplierFragment;
import com.obrovel.shop.views.fragment.base.BasicFragment;

import java.io.File;

/**
 * 主界面
 */
public class MainActivity extends BasicActivity {

    /**
     * Intent extra that processIntent reads as the tab index to open; values outside 0..4 are
     * ignored, and an absent extra yields 0 (home).
     */
    public static final String PAGE_START_INDEX = "PAGE_START_INDEX";

    /**
     * Extra keys that processIntent copies into the public sort_fragment_stc_* fields on every
     * incoming intent, overwriting earlier values.
     */
    public static final String CATE_NAME = "CATE_NAME";
    public static final String CATE_ID = "CATE_ID";

    public String sort_fragment_stc_id = "";
    public String sort_fragment_stc_name = "";

    public static String INTENT_FROM = "INTENT_FROM";//启动MainActivity类型
    public static int INTENT_FROM_INDEX = 0;//来自默认
    public static int INTENT_FROM_ORDER_DETAIL = 1;//来自订单详情
    public static int INTENT_FROM_PUSH = 2; //来自推送
    public static int INTENT_FORM_CART_ACTIVITY = 3;//来自购物车

    //购物车改变的广播
    public static final String ACTION_SHOPPING_CART_CHANGE = "com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE";

    //商品信息改变的广播
    public static final String ACTION_GOODS_INFO_CHANGE = "com.obrovel.shop.ACTION_GOODS_INFO_CHANGE";

    //个人信息改变的广播
    public static final String ACTION_USER_INFO_CHANGE = "com.obrovel.shop.ACTION_USER_INFO_CHANGE";

    //首页 分类 供应商 购物车 我的 对应的索引值
    public static final int INDEX_HOME = 0;
    /**
     * These indices are also positions in tabItems, in fragments and in the resIds and tab_names
     * order used by initTabs, so they must stay 0..4 in this order.
     */
    public static final int INDEX_SORT = 1;
    public static final int INDEX_SUPPLIER = 2;
    public static final int INDEX_CART = 3;
    public static final int INDEX_PERSON = 4;

    private static final int TAB_INDEX_UNDATE_COUNT = 3;

    //当前用户信息
    public static ProfileInfo mProfileInfo;

    /**
     * 指示当前fragment索引值
     */
    public int currentIndex = 0;

    private ConfigController mConfigController = null;

    @Override
    public View onCreateView() {
        // Queries Sophix for a newer hot patch each time the layout is created, before inflating
        // it.
        SophixManager.getInstance().queryAndLoadNewPatch();

        return getLayoutInflater().inflate(R.layout.activity_main, null);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d("MainActivity >>> onPause");
        // Pairs with backToCurrentPage in onResume and switchPage in setCurrentFragment to track
        // page time for statistics.
        MainStatUtil.leaveCurrentPage(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d("MainActivity >>> onResume");
        MainStatUtil.backToCurrentPage(this);
    }

    /**
     * 2分钟 刷新一次商户信息
     */
    private static final int REFRESH_INTERVAL = 2 * 60 * 1000;

    /**
     * Set true in onDestroy so mHandler drops messages still queued after the activity is gone,
     * such as a pending delayed 120000 refresh.
     */
    private boolean isFinish = false;

    private LinearLayout mTabWidget;
    private TabItem tabItems[];//底部tab的控件

    //控制Fragment显示隐藏
    private BasicFragment[] fragments;

    private MainController mainController;

    /**
     * Receives ProfileController results, because init registers it as the UI handler, and also
     * its own 120000 timer message.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (isFinish) {
                return;
            }
            switch (msg.what) {
                case ProfileController.MSG_REFRESH_INFO_SUCC:
                    //获取个人信息成功
                    if (msg.obj != null && msg.obj instanceof ProfileInfo) {
                        mProfileInfo = (ProfileInfo) msg.obj;

                        // A status of -1 opens ProfileActivity and finishes this activity, but the
                        // code below still broadcasts and schedules the next refresh.
                        if (Integer.parseInt(mProfileInfo.status) == -1) {
                            Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
                            startActivity(intent);
                            finish();
                        }

                        //不管有没有登录都发消息 刷新界面
                        sendBroadcast(new Intent(ACTION_USER_INFO_CHANGE));

                        //120000 为刷新个人信息的消息
                        mHandler.sendEmptyMessageDelayed(120000, REFRESH_INTERVAL);
                    }
                    break;
                case ProfileController.MSG_REFRESH_INFO_FAIL:
                    //获取个人信息失败
                    if (msg.obj != null && msg.obj instanceof ServerException) {
                        ServerException e = (ServerException) msg.obj;
                        if (e.getCode() != 900) {
                            //错误码900时不再刷新，否则2分钟后重新请求
                            mHandler.sendEmptyMessageDelayed(120000, REFRESH_INTERVAL);
                        }
                    }
                    break;
                // Delayed self-message that fetches the profile again; the result message re-arms
                // it, which forms the two-minute loop.
                case 120000:
                    refreshUserInfo();
                    break;
            }
        }
    };

    @Override
    protected void init() {
        super.init();

        // In the shown code this controller only backs the isFeedbackDialogShow check in
        // adviceHandler.
        mainController = new MainController(this, null);

        checkVersion();

        isFinish = false;

        // Has to happen before refreshUserInfo below, so that the first fetch reports to mHandler.
        _profileController.setUiHandler(mHandler);

        mTabWidget = (LinearLayout) findViewById(R.id.tabWidget1);
        mConfigController = new ConfigController();
        mConfigController.saveConfigInfo();
        // Order matters: initTabs fills tabItems, which loadFragment reads, and loadFragment
        // creates fragments, which processIntent needs to switch tabs.
        initTabs();
        loadFragment();
        processIntent(getIntent());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_USER_INFO_CHANGE);
        intentFilter.addAction(ACTION_SHOPPING_CART_CHANGE);
        // Paired with unregisterReceiver in onDestroy; the filter holds only the user-info and
        // cart actions.
        registerReceiver(tabChangeReceiver, intentFilter);

        refreshUserInfo();

        //清除缓存日志
        try {
            // Deletes only the files directly inside the log directory on each init, without
            // recursing into subdirectories; any exception is printed and ignored.
            File file = new File(SdcardUtils.root() + "/" + LogUtils.LOG_FILE_PAHT);
            if (file.isDirectory()) {
                File[] childFile = file.listFiles();
                if (childFile != null) {
                    for (int i = 0; i < childFile.length; i++) {
                        childFile[i].delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //全局引用
        myApp.mainActivity = MainActivity.this;

        //5s之后发消息展示弹窗提示
        adviceHandler.sendEmptyMessageDelayed(-1, 5000);

        // Reports home as the starting page to statistics, matching the currentIndex that
        // loadFragment sets.
        MainStatUtil.setCurrentIndex(this, INDEX_HOME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isFinish = true;
        unregisterReceiver(tabChangeReceiver);
    }

    /**
     * 检查更新
     */
    private void checkVersion() {
        //版本检测
        ConfigApi.versionCheck(this);
    }

    /**
     * Only home and sort are created up front; the other three tabs are built lazily by
     * setCurrentFragment on first visit.
     */
    private void loadFragment() {
        //手动创建首页
        fragments = new BasicFragment[5];

        currentIndex = INDEX_HOME;
        fragments[INDEX_HOME] = new HomeFragment();
        fragments[INDEX_SORT] = new SortFragment();

        // 开启事务
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();

        //控制fragment的显示和隐藏
        fragmentTransaction.add(R.id.id_content, fragments[INDEX_SORT]);
        // Both are added in one transaction and sort is hidden right after, so home is the only
        // visible fragment while sort already exists for a later show().
        fragmentTransaction.add(R.id.id_content, fragments[currentIndex]);

        //设置打开动画
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.hide(fragments[INDEX_SORT]);
        fragmentTransaction.commitAllowingStateLoss();


        //初始化tab
        updateTabIndicator(INDEX_HOME);
    }

    //==================用户点击切换fragment的逻辑========================

    /**
     * 切换fragment，修改tab的选择状态
     *
     * @param index
     */
    public void setCurrentFragment(int index) {
        // Statistics are recorded even when index equals currentIndex; everything else is skipped
        // then, so reselecting the active tab changes nothing on screen.
        MainStatUtil.switchPage(this, index);
        if (index != currentIndex) {
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            ft.hide(fragments[currentIndex]);

            // First visit creates the fragment and adds it to id_content; later visits only show
            // it, so hidden fragments keep their state. Example: from home (0), tapping cart (3)
            // hides fragments[0], creates a ShoppingCartFragment with IS_SHOW_BACK false, adds it,
            // commits, sets currentIndex to 3 and turns tab 3 green.
            if (fragments[index] == null) {
                //切换后的fragment尚未创建
                if (index == INDEX_HOME) {
                    fragments[INDEX_HOME] = new HomeFragment();
                } else if (index == INDEX_SORT) {
                    fragments[INDEX_SORT] = new SortFragment();
                } else if (index == INDEX_SUPPLIER) {
                    fragments[INDEX_SUPPLIER] = new SupplierFragment();
                } else if (index == INDEX_CART) {
                    fragments[INDEX_CART] = new ShoppingCartFragment();

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IS_SHOW_BACK", false);
                    fragments[INDEX_CART].setArguments(bundle);
                } else if (index == INDEX_PERSON) {
                    fragments[INDEX_PERSON] = new ProfileFragment();
                }

                ft.add(R.id.id_content, fragments[index]);
                //设置打开动画
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            } else {
                //切换后的fragment已创建，可直接拿出来显示
                ft.show(fragments[index]);
            }
            // Unlike commit(), commitAllowingStateLoss does not throw after state is saved; the
            // change may then be lost when the state is restored.
            ft.commitAllowingStateLoss();

            currentIndex = index;

            /**
             * 更新tab状态
             */
            updateTabIndicator(currentIndex);
        }
    }

    /**
     * The selected tab gets a selected icon and green_60 text, all others black_3; tabItems must
     * already be built by initTabs.
     */
    private void updateTabIndicator(int pos) {
        for (int i = 0; i < tabItems.length; i++) {
            if (i == pos) {
                //选中
                tabItems[i].icon.setSelected(true);
                tabItems[i].name.setTextColor(getResources().getColor(R.color.green_60));
            } else {
                //未选中
                tabItems[i].icon.setSelected(false);
                tabItems[i].name.setTextColor(getResources().getColor(R.color.black_3));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see this one and not the launch
        // intent.
        setIntent(intent);

        processIntent(intent);
    }

    private void processIntent(Intent intent) {
        // An intent without the extra yields 0, so it switches to home, or only records statistics
        // if home is already current.
        int startIdx = intent.getIntExtra(PAGE_START_INDEX, 0);
        // Each may be null when its extra is absent.
        sort_fragment_stc_name = intent.getStringExtra(CATE_NAME);
        sort_fragment_stc_id = intent.getStringExtra(CATE_ID);

        //显示需要加载的Fragment
        if (startIdx >= 0 && startIdx <= 4 && fragments != null) {
            setCurrentFragment(startIdx);
        }

        //处理推送跳转界面
        if (intent != null) {
            // Push payload: "page" must be a decimal tab index; it is applied after
            // PAGE_START_INDEX, so it decides the final tab when both are present.
            String page = intent.getStringExtra("page");
            if (!TextUtils.isEmpty(page)) {
                setCurrentFragment(Integer.parseInt(page));
                sendBroadcast(new Intent(ACTION_SHOPPING_CART_CHANGE));
            }

        }

        //广播：tab购物车数值改变
        sendBroadcast(new Intent(ACTION_SHOPPING_CART_CHANGE));
    }


    //记录上次按返回键的时间
    private long firstBackTime = System.currentTimeMillis();

    //两秒内连续按两次后退键退出程序
    @Override
    public void onBackPressed() {
        // Example: a press at time t more than 2000 ms after firstBackTime shows the toast and
        // stores t; a second press at t+1500 gives 1500, which is not over 2000, so the activity
        // finishes. firstBackTime starts at construction time, so a press within 2 s of creation
        // exits at once.
        if (System.currentTimeMillis() - firstBackTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            firstBackTime = System.currentTimeMillis();

            if(myApp != null && myApp.cartsManager != null){
                // The cart is saved on the warning press, before the second press can exit.
                myApp.cartsManager.save();
            }
        } else {
            finish();
            overridePendingTransition(0, R.anim.out_to_bottom);
        }
    }


    /**
     * Views of one inflated main_tab_indicator; count is the cart badge that updateTabCartCount
     * drives.
     */
    private class TabItem {
        ViewGroup layout;

        TextView name;
        ImageView icon;
        TextView count;
        View tips;
    }

    private void initTabs() {
        LayoutInflater li = LayoutInflater.from(this);

        // The number of tabs comes from the tab_names array, while resIds is indexed alongside it,
        // so the array needs five entries in INDEX_* order.
        String[] addresses = getResources().getStringArray(R.array.tab_names);
        int[] resIds = new int[]{R.drawable.tab_home_selector,
                R.drawable.tab_sort_selector, R.drawable.tab_supplier_selector,
                R.drawable.tab_cart_selector, R.drawable.tab_person_selector};

        tabItems = new TabItem[addresses.length];
        for (int i = 0; i < addresses.length; i++) {
            tabItems[i] = new TabItem();
            tabItems[i].layout = (ViewGroup) li.inflate(R.layout.main_tab_indicator, null);

            tabItems[i].name = (TextView) tabItems[i].layout.findViewById(R.id.tab_txt);
            tabItems[i].icon = (ImageView) tabItems[i].layout.findViewById(R.id.tab_img);
            tabItems[i].tips = tabItems[i].layout.findViewById(R.id.tab_tip);
            tabItems[i].count = (TextView) tabItems[i].layout.findViewById(R.id.tab_cart_count);

            tabItems[i].name.setText(addresses[i]);
            tabItems[i].icon.setImageResource(resIds[i]);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // Weight 1 on each tab splits the widget's width equally.
            params.weight = 1;
            mTabWidget.addView(tabItems[i].layout, params);
            tabItems[i].layout.setOnClickListener(mTabClickListener);
        }
    }

    private View.OnClickListener mTabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Matches the clicked view by identity against each tab's root layout; tabItems[0] is
            // the home tab.
            if (v == tabItems[0].layout) {
                setCurrentFragment(INDEX_HOME);
            } else if (v == tabItems[INDEX_SORT].layout) {
                //分类
                setCurrentFragment(INDEX_SORT);
            } else if (v == tabItems[INDEX_SUPPLIER].layout) {
                //供应商
                setCurrentFragment(INDEX_SUPPLIER);
            } else if (v == tabItems[INDEX_CART].layout) {
                setCurrentFragment(INDEX_CART);
            } else if (v == tabItems[INDEX_PERSON].layout) {
                setCurrentFragment(INDEX_PERSON);
            }
        }
    };

    /**
     * Returns the cart badge TextView, or null before initTabs has run.
     */
    public View getCartImageView() {
        return tabItems != null ? tabItems[INDEX_CART].count : null;
    }


    @Override
    protected void onUserLogin() {
        // Fetches at once on login; a successful result restarts the two-minute timer.
        refreshUserInfo();
    }

    @Override
    protected void onUserLogout() {
        // Cancels the pending timer so no further refresh is scheduled from it, then clears the
        // cached profile.
        mHandler.removeMessages(120000);
        mProfileInfo = null;
        // 广播：用户退出通知
        sendBroadcast(new Intent(ACTION_USER_INFO_CHANGE));
    }

    private void refreshUserInfo() {
        // Creates a controller bound to mHandler if the base class provided none.
        if (_profileController == null) {
            _profileController = new ProfileController(getApplicationContext(), mHandler);
        }
        _profileController.refreshProfileInfo();
    }

    private void updateUserState() {
    }

    private void refreshGoodsInfo() {

    }

    /**
     * Example: 0 hides the badge, 5 shows "5", 150 shows "99+".
     */
    public void updateTabCartCount() {
        int count = myApp.cartsManager.getTotalCount();
        if (count == 0) {
            tabItems[INDEX_CART].count.setVisibility(View.GONE);
        } else {
            tabItems[INDEX_CART].count.setVisibility(View.VISIBLE);
            if (count > 99) {
                tabItems[INDEX_CART].count.setText("99+");
            } else {
                tabItems[INDEX_CART].count.setText(Integer.toString(count));
            }
        }
    }

    /**
     * Posted once from init with a 5 s delay; the message content is not read.
     */
    private Handler adviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (MainActivity.this == null || MainActivity.this.isFinishing()) return;

            // When the controller says the dialog is due, it is shown and the show time is
            // recorded through GlobalDAO.
            if (mainController.isFeedbackDialogShow()) {
                new AdviceJumpDialog.Builder(MainActivity.this).show();
                GlobalDAO.sharedInstance().setFeedbackTime();
            }
        }
    };

    /**
     * Dispatches on the broadcast action; only cart changes update visible UI here, through
     * updateTabCartCount.
     */
    private BroadcastReceiver tabChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.d("action--->" + action);
            if (ACTION_USER_INFO_CHANGE.equals(intent.getAction())) {
                //个人信息改变通知
                updateUserState();
            } else if (ACTION_SHOPPING_CART_CHANGE.equals(intent.getAction())) {
                //购物车改变
                updateTabCartCount();
            } else if (ACTION_GOODS_INFO_CHANGE.equals(intent.getAction())) {
                //商品信息改变
                refreshGoodsInfo();
            }
        }
    };
}
