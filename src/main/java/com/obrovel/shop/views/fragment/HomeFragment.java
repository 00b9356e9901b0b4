package com.obrovel.shop.views.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.ixmenix.utils.ImageCache;
import com.ixmenix.utils.LogUtils;
import com.ixmenix.utils.SysUtils;
import com.ixmenix.utils.ToastBox;
import com.obrovel.shop.R;
import com.obrovel.shop.exceptions.ServerException;
import com.obrovel.shop.models.home.HomeClass;
import com.obrovel.shop.models.home.HomePopInfo;
import com.obrovel.shop.models.home.ROHome;
import com.obrovel.shop.models.home.Topic;
import com.obrovel.shop.models.shop.ShopInfo;
import com.obrovel.shop.models.shop.SupplierInfo;
import com.obrovel.shop.models.temp.LiveAreaInfo;
import com.obrovel.shop.presenters.controllers.IndexController;
import com.obrovel.shop.presenters.controllers.MainController;
import com.obrovel.shop.presenters.controllers.ProfileController;
import com.obrovel.shop.util.DisplayUtil;
import com.obrovel.shop.views.Widget.AutoTextView;
import com.obrovel.shop.views.Widget.ErrorLayout;
import com.obrovel.shop.views.Widget.LoadingLayout;
import com.obrovel.shop.views.activity.FeedBackActivity;
import com.obrovel.shop.views.activity.FoodsGetLocationActivity;
import com.obrovel.shop.views.activity.GoodsSearchActivity;
import com.obrovel.shop.views.activity.LoginActivity;
import com.obrovel.shop.views.activity.MainActivity;
import com.obrovel.shop.views.activity.VoucherActivity;
import com.obrovel.shop.views.activity.base.BasicActivity;
import com.obrovel.shop.views.adapter.BannerPagerAdapter;
import com.obrovel.shop.views.adapter.SupplierAdapter;
import com.obrovel.shop.views.controllerview.home.HomeClassView;
import com.obrovel.shop.views.controllerview.home.HomeGoodsList;
import com.obrovel.shop.views.controllerview.home.HomeTopic2;
import com.obrovel.shop.views.controllerview.home.HomeTopic3;
import com.obrovel.shop.views.controllerview.home.HomeTopic4;
import com.obrovel.shop.views.controllerview.home.HomeTopic5;
import com.obrovel.shop.views.controllerview.home.HomeTopic6;
import com.obrovel.shop.views.controllerview.home.HomeTopicNotice;
import com.obrovel.shop.views.controllerview.home.activity.ActivityAreaView;
import com.obrovel.shop.views.controllerview.home.activity.HotSaleActivityView;
import com.obrovel.shop.views.controllerview.home.topic.TopContainerView;
import com.obrovel.shop.views.customview.dialog.HomeDialog;
import com.obrovel.shop.views.customview.dialog.NoticeDialog;
import com.obrovel.shop.views.customview.dialog.StoreCloseDialog;
import com.obrovel.shop.views.customview.dialog.StoreRestDialog;
import com.obrovel.shop.views.fragment.base.BasicFragment;
import com.obrovel.shop.views.webview.ZmdjWebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BasicFragment {
    private static final int MSG_BANNER_SCROLL = 101;
    public LiveAreaInfo areaInfo;
    public ViewPager mBannerViewPager;
    public BannerPagerAdapter mBannerPagerAdapter;
    public LinearLayout classLayout;
    public View home_banner;
    public LinearLayout home_topic_layout;
    public LinearLayout home_topic_content;

    protected ViewGroup homeLayout;

    public static boolean isBinnerOpening = false;
    private ROHome roHome = null;
    private RelativeLayout mHeadLocationLayout;
    private RelativeLayout searchLayout;
    private ShopInfo shopInfo;
    private int yDistance = 0;
    private int yChangeDistance = 0;

    private ListView listView;
    private ImageView mSearchIcon;

    private SwipeRefreshLayout mRefreshLayout;
    private ErrorLayout mRefreshErrorLayout;

    private LoadingLayout mLoadingLayout;
    private IndexController mIndexController;
    private MainController mMainController;
    private ProfileController mProfileController;
    private SupplierAdapter homeAdapter;
    private HomeTopicNotice homeTopicNotice = null;
    private NoticeDialog noticeDialog = null;
    private ImageView icSearch;
    private View mLocationLine;
    private LinearLayout mLocationLayout;
    private View.OnClickListener noticeListener = null;
    private AutoTextView autoTextView;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Controllers are created once and kept across re-attach. They stay bound to the first
        // activity and to mHandler.
        if (mMainController == null) {
            mMainController = new MainController(activity, mHandler);
        }
        if (mIndexController == null) {
            mIndexController = new IndexController(activity, mHandler);
        }
        if (mProfileController == null) {
            mProfileController = new ProfileController(activity, mHandler);
        }
    }

    @Override
    protected View onCreateContentView() {
        LogUtils.d("HomeFragment--->onCreateView");

        // The inflated layout is kept and reused when the view is recreated.
        if (homeLayout == null) {
            homeLayout = (ViewGroup) mActivity.getLayoutInflater().inflate(
                    R.layout.fragment_home, null);
            setupViews();
        } else {
            // A view can have only one parent. The reused layout is detached from its old
            // container before it is returned, otherwise adding it again throws
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) homeLayout.getParent();
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }
        }
        return homeLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = mActivity.getIntent();
        areaInfo = (LiveAreaInfo) intent.getSerializableExtra("liveareainfo");
        int from = intent.getIntExtra(MainActivity.INTENT_FROM, MainActivity.INTENT_FROM_INDEX);
        // Loads right away only when launched from the index screen.
        if (from == MainActivity.INTENT_FROM_INDEX) {
            refreshHome(areaInfo);
        }
    }

    /**
     * With hide/show transactions onResume is not called again, so the list refresh and cart
     * broadcast are repeated here when the tab becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d("HOME--->onHiddenChanged()");
        if (!hidden) {
            if (homeAdapter != null) {
                homeAdapter.notifyDataSetChanged();
            }
            mActivity.sendBroadcast(new Intent("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("HOME--->onResume()");
        if (homeAdapter != null) {
            homeAdapter.notifyDataSetChanged();
        }
        mActivity.sendBroadcast(new Intent("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE"));
    }

    private class BannerPageChangeLisener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private int loopCount = 0;
    public boolean isFirst = true;
    /**
     * Rotates the shop notices every 3000 ms. It re-posts itself for as long as notice_list is
     * non-empty, and expects roHome and autoTextView to be set already.
     */
    private Handler noticeHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (roHome.notice_list.size()>0) {
                // Cycles through the list. Example: with 3 notices, loopCount 4 picks index 1.
                final int i = loopCount % roHome.notice_list.size();
                autoTextView.next();
                autoTextView.setText(roHome.notice_list.get(i).title);
                ++loopCount;
                // i is captured, so a tap opens the content of the notice shown at that moment,
                // not the current one.
                noticeListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadDialog(roHome.notice_list.get(i).content);
                    }
                };
                autoTextView.setOnClickListener(noticeListener);

                noticeHandler.sendEmptyMessageDelayed(-1, 3000);
            }
        }
    };



    /**
     * A new dialog is created for every notice tap.
     */
    private void loadDialog(String content) {

        noticeDialog = new NoticeDialog(mActivity);
        noticeDialog.show(content);
    }

    /**
     * Receives the results of the home requests made through mMainController. 13 and 15 carry an
     * ROHome for a first load and a pull-to-refresh; 14 and 16 carry the failure object for each.
     * The refresh cases leave the visible layouts as they are and only stop the spinner.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 13:
                    mLoadingLayout.stopLoading();
                    mLoadingLayout.setVisibility(View.GONE);
                    mRefreshErrorLayout.setVisibility(View.GONE);
                    mRefreshLayout.setVisibility(View.VISIBLE);

                    roHome = (ROHome) msg.obj;
                    // This must run before the store_state check below, because
                    // refreshShoppingCart is what assigns shopInfo from roHome.store.
                    refreshShoppingCart(roHome);

                    // Only a non-null empty list hides the banner. Any other value, null included,
                    // is passed to the adapter.
                    if (roHome.banner_list != null && roHome.banner_list.size() == 0) {
                        home_banner.setVisibility(View.GONE);
                    } else {
                        home_banner.setVisibility(View.VISIBLE);
                        mBannerPagerAdapter.setBanners(roHome.banner_list);
                        mBannerPagerAdapter.notifyDataSetChanged();
                    }
                    // Auto-scroll is restarted even when the banner is hidden. The scroll handler
                    // does nothing while the adapter count is 0.
                    startAutoScroll();
                    // Each fill method below appends to home_topic_content, so it is cleared
                    // first. The call order sets the vertical order: notice, then topics and
                    // activity strips.
                    home_topic_content.removeAllViews();
                    fillPublicNotice(roHome.notice_list);
                    fillActivityLayout(roHome);

                    homeAdapter.setData(roHome.cooperater_list);
                    homeAdapter.notifyDataSetChanged();
                    // A store_state of "3" shows the rest dialog. Its button opens the delivery
                    // address screen; a RESULT_OK reply carrying "liveareainfo" would reload the
                    // home page, but that screen sends none.
                    if ("3".equals(shopInfo.store_state)) {
                        final StoreRestDialog storeRestDialog = new StoreRestDialog(mActivity);
                        storeRestDialog.show(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                storeRestDialog.cancel();
                                Intent intent = new Intent(mActivity, FoodsGetLocationActivity.class);
                                // With a null Handler, onReceiveResult runs on whichever thread
                                // calls send().
                                ResultReceiver resultReceiver = new ResultReceiver(null) {
                                    @Override
                                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                                        if (resultCode == Activity.RESULT_OK) {
                                            areaInfo = (LiveAreaInfo) resultData.getSerializable("liveareainfo");
                                            refreshHome(areaInfo);
                                        }
                                    }
                                };
                                intent.putExtra("result_receiver", resultReceiver);
                                startActivity(intent);
                                mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_staying);
                            }
                        });
                    } else {
                        // The pop-up is asked for once per fragment instance, after the first
                        // successful load whose store is not in state "3".
                        if (isFirst) {
                            isFirst = false;
                            mMainController.getHomePop();
                        }
                    }

                    break;
                case 14:
                    mLoadingLayout.stopLoading();
                    mLoadingLayout.setVisibility(View.GONE);
                    mRefreshErrorLayout.setVisibility(View.VISIBLE);
                    // Reset first, so only a failure that is not a ServerException leaves the
                    // layout in network-error mode.
                    mRefreshErrorLayout.setNetError(false);
                    mRefreshLayout.setVisibility(View.GONE);
                    // handleFilter gets the first chance at the error. Only when it returns false
                    // does this code pick a dialog, a toast or the network-error state.
                    if (!handleFilter(msg.obj)) {
                        if (msg.obj instanceof ServerException) {
                            ServerException exception = (ServerException) msg.obj;
                            // Server code 10 shows the store-closed dialog, which leads to the
                            // delivery address screen. Any other code only shows the server message.
                            if (exception.getCode() == 10) {
                                final StoreCloseDialog storeCloseDialog = new StoreCloseDialog(mActivity);
                                storeCloseDialog.show(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        storeCloseDialog.cancel();
                                        Intent intent = new Intent(mActivity, FoodsGetLocationActivity.class);
                                        ResultReceiver resultReceiver = new ResultReceiver(null) {
                                            @Override
                                            protected void onReceiveResult(int resultCode, Bundle resultData) {
                                                if (resultCode == Activity.RESULT_OK) {
                                                    areaInfo = (LiveAreaInfo) resultData.getSerializable("liveareainfo");
                                                    refreshHome(areaInfo);
                                                }
                                            }
                                        };
                                        intent.putExtra("result_receiver", resultReceiver);
                                        startActivity(intent);
                                        mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_staying);
                                    }
                                });
                            } else {
                                showToast(exception.getMsg());
                            }
                        } else {
                            mRefreshErrorLayout.setNetError(true);
                        }
                    }
                    break;
                case 15:
                    mRefreshLayout.setRefreshing(false);
                    showToast("刷新成功");
                    roHome = (ROHome) msg.obj;
                    refreshShoppingCart(roHome);

                    if (roHome.banner_list != null && roHome.banner_list.size() == 0) {
                        home_banner.setVisibility(View.GONE);
                    } else {
                        home_banner.setVisibility(View.VISIBLE);
                        mBannerPagerAdapter.setBanners(roHome.banner_list);
                        mBannerPagerAdapter.notifyDataSetChanged();
                    }
                    startAutoScroll();
                    home_topic_content.removeAllViews();
                    fillPublicNotice(roHome.notice_list);
                    fillActivityLayout(roHome);
                    homeAdapter.setData(roHome.cooperater_list);
                    homeAdapter.notifyDataSetChanged();

                    if ("3".equals(shopInfo.store_state)) {
                        final StoreRestDialog storeRestDialog = new StoreRestDialog(mActivity);
                        storeRestDialog.show(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                storeRestDialog.cancel();
                                Intent intent = new Intent(mActivity, FoodsGetLocationActivity.class);
                                ResultReceiver resultReceiver = new ResultReceiver(null) {
                                    @Override
                                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                                        if (resultCode == Activity.RESULT_OK) {
                                            areaInfo = (LiveAreaInfo) resultData.getSerializable("liveareainfo");
                                            refreshHome(areaInfo);
                                        }
                                    }
                                };
                                intent.putExtra("result_receiver", resultReceiver);
                                startActivity(intent);
                                mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_staying);
                            }
                        });
                    } else {
                        if (isFirst) {
                            isFirst = false;
                            mMainController.getHomePop();
                        }
                    }
                    break;
                // A refresh failure keeps the current content on screen. The unbraced if below
                // covers the whole ServerException / toast block.
                case 16:
                    mRefreshLayout.setRefreshing(false);
                    if (!handleFilter(msg.obj))
                        if (msg.obj instanceof ServerException) {
                            ServerException exception = (ServerException) msg.obj;
                            if (exception.getCode() == 10) {
                                final StoreCloseDialog storeCloseDialog = new StoreCloseDialog(mActivity);
                                storeCloseDialog.show(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        storeCloseDialog.cancel();
                                        Intent intent = new Intent(mActivity, FoodsGetLocationActivity.class);
                                        ResultReceiver resultReceiver = new ResultReceiver(null) {
                                            @Override
                                            protected void onReceiveResult(int resultCode, Bundle resultData) {
                                                if (resultCode == Activity.RESULT_OK) {
                                                    areaInfo = (LiveAreaInfo) resultData.getSerializable("liveareainfo");
                                                    refreshHome(areaInfo);
                                                }
                                            }
                                        };
                                        intent.putExtra("result_receiver", resultReceiver);
                                        startActivity(intent);
                                        mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_staying);
                                    }
                                });
                            } else {
                                showToast(exception.getMsg());
                            }
                        } else {
                            showToast("加载失败");
                        }
                    break;
                // The pop-up page shows once per id, or every time when its rule is 1.
                case 17:
                    HomePopInfo.PopInfo popInfo = ((HomePopInfo) msg.obj).popover;
                    if (!TextUtils.isEmpty(popInfo.url) && mMainController.isPopShow(popInfo.id, popInfo.rule)) {
                        HomeDialog.Builder builder = new HomeDialog.Builder(mActivity);
                        builder.getDialogView((BasicActivity) mActivity);
                        builder.show(popInfo.url, popInfo.width, popInfo.height);
                    }
                    break;
            }
        }
    };

    /**
     * Stores the loaded store as the cart's current store, saves it and announces the change. It
     * also sets shopInfo, which the store_state check and the search buttons read. The category
     * limits are left as the category screens set them.
     */
    public void refreshShoppingCart(ROHome roHome) {
        shopInfo = roHome.store;

        myApp.cartsManager.setCurrentStoreId(shopInfo.store_id);
        myApp.cartsManager.setCurrentStore(shopInfo);
        myApp.cartsManager.save();
        mActivity.sendBroadcast(new Intent("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE"));
    }

    private void setupViews() {
        if (homeLayout != null) {
            mRefreshLayout = (SwipeRefreshLayout) homeLayout.findViewById(R.id.home_swipe_refresh_layout);
            mRefreshLayout.setColorSchemeColors(0xFF33C298);
            // Hidden until the first load result arrives.
            mRefreshLayout.setVisibility(View.INVISIBLE);
            // 0 is SwipeRefreshLayout.LARGE.
            mRefreshLayout.setSize(0);
            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mMainController.getHomeRefresh();
                }
            });
            mRefreshErrorLayout = (ErrorLayout) homeLayout.findViewById(R.id.refresh_error_layout);
            mRefreshErrorLayout.setErrorImg(R.drawable.emptypage_icon_wifi);
            mRefreshErrorLayout.setErrorMsg("网络不给力");
            mRefreshErrorLayout.setFixActionTitle("刷新");
            mRefreshErrorLayout.setFixActionLisener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The error layout's retry button reloads the whole page with the loading
                    // layout.
                    refreshHome(null);
                }
            });

            mLoadingLayout = (LoadingLayout) homeLayout.findViewById(R.id.main_loading_layout);
            mHeadLocationLayout = (RelativeLayout) homeLayout.findViewById(R.id.head_location_layout);
            mHeadLocationLayout.setBackgroundColor(Color.WHITE);
            icSearch = (ImageView) homeLayout.findViewById(R.id.iv_home_top_search);
            searchLayout = (RelativeLayout) homeLayout.findViewById(R.id.head_layout_home);
            mLocationLine = homeLayout.findViewById(R.id.head_location_line);

            mSearchIcon = (ImageView) homeLayout.findViewById(R.id.search);
            mSearchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Search opens only after a load has set shopInfo. Before that, a tap does
                    // nothing.
                    if (shopInfo != null) {
                        Intent intent = new Intent(view.getContext(), GoodsSearchActivity.class);
                        intent.putExtra("in_store", true);
                        intent.putExtra("shop_info", shopInfo);
                        mActivity.startActivity(intent);
                    }
                }
            });
            // Scroll thresholds for the header fade: full opacity at 132dp, search-bar swap at
            // 24dp.
            yDistance = DisplayUtil.dip2px(mActivity, 132);
            yChangeDistance = DisplayUtil.dip2px(mActivity, 24);

            listView = (ListView) homeLayout.findViewById(R.id.home_data_list);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Fade the header backgrounds while the list header scrolls away
                    if (firstVisibleItem == 0) {
                        // When firstVisibleItem is 0, child 0 is the header view, so its top
                        // offset shows how far the header has scrolled up.
                        View firstView = absListView.getChildAt(firstVisibleItem);
                        if (firstView != null) {
                            float dy = Math.abs(firstView.getTop());
                            if (dy <= yDistance) {
                                if (dy <= yChangeDistance) {
                                    searchLayout.setAlpha(0.0f);
                                    searchLayout.setVisibility(View.GONE);
                                    mLocationLine.setVisibility(View.GONE);
                                    icSearch.setVisibility(View.VISIBLE);
                                } else {
                                    searchLayout.setVisibility(View.VISIBLE);
                                    searchLayout.setAlpha(1.0f);
                                    mLocationLine.setVisibility(View.VISIBLE);
                                    icSearch.setVisibility(View.GONE);
                                }
                                // Maps scroll distance linearly onto 0..255. Example: yDistance
                                // 396 px (132dp at 3x) and dy 198 give an alpha of 127.
                                dy = (dy * 255) / yDistance;
                                // The background must be non-null. For mHeadLocationLayout it is
                                // the white ColorDrawable set in setupViews.
                                mHeadLocationLayout.getBackground().setAlpha((int) dy);
                                searchLayout.getBackground().setAlpha((int) dy);
                                // This overrides the GONE set in the near band. Inside the first
                                // 24dp the bar stays laid out but is fully transparent through its
                                // view alpha of 0.
                                searchLayout.setVisibility(View.VISIBLE);
                            } else {
                                mHeadLocationLayout.getBackground().setAlpha(255);
                                mLocationLine.setVisibility(View.VISIBLE);
                                searchLayout.getBackground().setAlpha(255);
                                searchLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mHeadLocationLayout.getBackground().setAlpha(255);
                            mLocationLine.setVisibility(View.VISIBLE);
                            searchLayout.getBackground().setAlpha(255);
                            searchLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mHeadLocationLayout.getBackground().setAlpha(255);
                        mLocationLine.setVisibility(View.VISIBLE);
                        searchLayout.getBackground().setAlpha(255);
                        searchLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Banner height keeps a 750:360 ratio to the screen width. Example: 1080 px wide gives
            // 1080*360/750 = 518 px.
            int banner_height = SysUtils.getDeviceWidth(mActivity) * 360 / 750;

            homeHeader = View.inflate(mActivity, R.layout.home_header, null);

            home_banner = homeHeader.findViewById(R.id.home_banner);

            home_banner.setVisibility(View.GONE);
            mBannerViewPager = (ViewPager) homeHeader.findViewById(R.id.banner_viewpager);
            mBannerPagerAdapter = new BannerPagerAdapter(mActivity, new ArrayList<>(), banner_height);
            mBannerViewPager.setAdapter(mBannerPagerAdapter);
            mBannerViewPager.addOnPageChangeListener(new BannerPageChangeLisener());

            classLayout = (LinearLayout) homeHeader.findViewById(R.id.home_class);
            home_topic_layout = (LinearLayout) homeHeader.findViewById(R.id.home_topic_layout);
            home_topic_content = (LinearLayout) homeHeader.findViewById(R.id.home_topic_content);
            // Header and footer are added before setAdapter. On older platform versions,
            // addHeaderView after setAdapter throws.
            listView.addHeaderView(homeHeader);

            ViewGroup.LayoutParams lp = home_banner.getLayoutParams();
            lp.height = banner_height;
            home_banner.setLayoutParams(lp);

            // While a finger is on the banner, pull-to-refresh is disabled so a horizontal swipe
            // is not read as a pull. Dragging also stops auto-scroll until release.
            mBannerViewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mRefreshLayout.setEnabled(false);
                            break;
                        case MotionEvent.ACTION_UP:
                            startAutoScroll();
                            mRefreshLayout.setEnabled(true);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            stopAutoScroll();
                            mRefreshLayout.setEnabled(false);
                            break;
                    }
                    // Returning false lets the ViewPager still handle the event itself.
                    return false;
                }
            });

            homeFooter = View.inflate(mActivity, R.layout.home_footer, null);
            homeFooterClickLayout = homeFooter.findViewById(R.id.home_footer_click_layout);
            homeFooterClickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) mActivity).setCurrentFragment(1);
                }
            });

            listView.addFooterView(homeFooter);
            homeAdapter = new SupplierAdapter(mActivity, new ArrayList<SupplierInfo.SupplierBean>());
            listView.setAdapter(homeAdapter);


            searchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), GoodsSearchActivity.class);
                    intent.putExtra("in_store", true);
                    intent.putExtra("shop_info", shopInfo);
                    startActivity(intent);
                }
            });
            icSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), GoodsSearchActivity.class);
                    intent.putExtra("in_store", true);
                    intent.putExtra("shop_info", shopInfo);
                    startActivity(intent);
                }
            });
        }
    }

    private View homeHeader;
    private View homeFooter;
    private View homeFooterClickLayout;

    /**
     * Shows only the loading layout and requests the home data again. The result arrives at
     * mHandler as 13 or 14.
     */
    private void refreshHome(LiveAreaInfo areaInfo) {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mRefreshErrorLayout.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.GONE);
        mMainController.getHome();
        mLoadingLayout.startLoading();
    }

    /**
     * Null gives an empty list, and blank tokens from repeated spaces are skipped. Example: "12 15
     * 20" gives [12, 15, 20]. A non-numeric token throws NumberFormatException.
     */
    private ArrayList<Integer> parseIntArray(String str) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        if (str == null)
            return list;
        String[] intsStrArray = str.split(" ");
        for (String intStr : intsStrArray) {
            intStr = intStr.trim();
            if (intStr.length() == 0) {
                continue;
            }
            Integer int_ = Integer.valueOf(intStr);
            list.add(int_);
        }
        return list;
    }

    protected void showToast(String message) {
        // Null or empty messages are ignored.
        if (!TextUtils.isEmpty(message)) {
            ToastBox.showBottom(mActivity, message);
        }
    }

    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Moves to the next page and wraps around. Example: with 3 banners, page 2 goes to
                // page 0. It reschedules itself, so the loop continues until stopAutoScroll.
                case MSG_BANNER_SCROLL:
                    if (mBannerPagerAdapter.getCount() > 0) {
                        int curPos = mBannerViewPager.getCurrentItem();
                        int newPos = (curPos + 1) % mBannerPagerAdapter.getCount();
                        mBannerViewPager.setCurrentItem(newPos, true);
                    }
                    startAutoScroll();
                    break;
            }
        }
    };

    public void stopAutoScroll() {
        mHandler2.removeMessages(MSG_BANNER_SCROLL);
    }

    /**
     * Pending ticks are removed first, so at most one scroll message is queued at a time.
     */
    private void sendScrollMessage(long delayTimeInMills) {
        mHandler2.removeMessages(MSG_BANNER_SCROLL);
        mHandler2.sendEmptyMessageDelayed(MSG_BANNER_SCROLL, delayTimeInMills);
    }

    public void startAutoScroll() {
        sendScrollMessage(3000);
    }

    /**
     * Lays out nav classes in rows of 4. homeClasses must be non-null.
     */
    private void fillHomeClass(List<HomeClass> homeClasses) {
        classLayout.removeAllViews();
        int size = homeClasses.size();
        if (size > 0) {
            // Example: 6 classes make 2 rows. Slots 2 and 3 of the second row are set INVISIBLE,
            // so the row keeps its spacing.
            for (int i = 0; i < size; i += 4) {
                HomeClassView homeClassView = new HomeClassView(mActivity);
                classLayout.addView(homeClassView.viewLayout);
                homeClassView.viewLayout.setVisibility(View.VISIBLE);
                for (int j = 0; j < 4; j++) {
                    final int index = i + j;
                    if (index < size) {
                        homeClassView.clickLayouts[j].setVisibility(View.VISIBLE);
                        final HomeClass homeClass = homeClasses.get(index);
                        ImageCache.loadImage(homeClass.image, homeClassView.imageViews[j], R.drawable.class_default);
                        homeClassView.textViews[j].setText(homeClass.name);
                        homeClassView.clickLayouts[j].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Jump codes "0" to "5" each choose an action. Any other value
                                // makes the tap do nothing. The extra_data keys read for each code
                                // are expected to be present.
                                if ("0".equals(homeClass.jump)) {
                                    showToast(homeClass.extra_data.get("msg"));
                                    MobclickAgent.onEvent(mActivity, "home_cate_none");
                                } else if ("1".equals(homeClass.jump)) {
                                    Intent intent = new Intent(mActivity, ZmdjWebViewActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    if (homeClass.extra_data.containsKey("title")) {
                                        intent.putExtra("DATA_TITLE", homeClass.extra_data.get("title"));
                                    }
                                    intent.putExtra("DATA_URL", homeClass.extra_data.get("url"));
                                    if (homeClass.extra_data.containsKey("need_login")) {
                                        // Login is required only when need_login is exactly "1". A
                                        // missing key or any other value means false.
                                        if ("1".equals(homeClass.extra_data.get("need_login"))) {
                                            intent.putExtra("DATA_IS_NEED_LOGIN", true);
                                        } else {
                                            intent.putExtra("DATA_IS_NEED_LOGIN", false);
                                        }
                                    } else {
                                        intent.putExtra("DATA_IS_NEED_LOGIN", false);
                                    }
                                    mActivity.startActivity(intent);
                                    mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_staying);
                                    MobclickAgent.onEvent(mActivity, "home_cate_webview");
                                } else if ("2".equals(homeClass.jump)) {
                                    ((MainActivity) mActivity).sort_fragment_stc_id = homeClass.extra_data.get("stc_id");
                                    ((MainActivity) mActivity).setCurrentFragment(1);
                                    MobclickAgent.onEvent(mActivity, "home_cate_goods");
                                } else if ("3".equals(homeClass.jump)) {
                                    Intent intent = new Intent(view.getContext(), FeedBackActivity.class);
                                    startActivity(intent);
                                    MobclickAgent.onEvent(mActivity, "home_cate_feedback");
                                } else if ("4".equals(homeClass.jump)) {
                                    Intent intent = new Intent(mActivity, ZmdjWebViewActivity.class);
                                    intent.putExtra("DATA_URL", "http://static.shop.example/faq.html");
                                    intent.putExtra("DATA_TITLE", "帮助手册");
                                    startActivity(intent);
                                    MobclickAgent.onEvent(mActivity, "home_cate_help");
                                } else if ("5".equals(homeClass.jump)) {
                                    // Vouchers need a login. Otherwise login opens first, and
                                    // vouchers open only on RESULT_OK.
                                    if (mProfileController.isLogin()) {
                                        Intent intent = new Intent(mActivity, VoucherActivity.class);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(mActivity, LoginActivity.class);
                                        ResultReceiver resultReceiver = new ResultReceiver(null) {
                                            @Override
                                            protected void onReceiveResult(int resultCode, Bundle resultData) {
                                                if (resultCode == Activity.RESULT_OK) {
                                                    Intent intent = new Intent(mActivity, VoucherActivity.class);
                                                    startActivity(intent);
                                                }
                                            }
                                        };
                                        intent.putExtra("result_receiver", resultReceiver);
                                        intent.putExtra("title", "为方便您查看个人信息，请验证手机");
                                        startActivity(intent);
                                    }
                                }
                            }
                        });
                    } else {
                        homeClassView.clickLayouts[j].setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    //专题类型
    public void fillTopicLayout(List<Topic> topic_list1) {

        // The layout is made visible here only when the first topic's title is exactly "商品分类".
        // title must be non-null.
        if (topic_list1.size() <= 0) {
            home_topic_layout.setVisibility(View.GONE);
        } else {
            if (topic_list1.get(0).title.equals("商品分类"))
                home_topic_layout.setVisibility(View.VISIBLE);

        }

        // Only lists of 2, 3 or 4 topics are rendered. Any other size adds nothing.
        if (topic_list1.size() > 0) {

            if (topic_list1.size() == 2) {
                HomeTopic2 homeTopic2 = new HomeTopic2(mActivity, topic_list1);
                home_topic_content.addView(homeTopic2.viewLayout);

            } else if (topic_list1.size() == 3) {
                HomeTopic3 homeTopic3 = new HomeTopic3(mActivity, topic_list1);
                home_topic_content.addView(homeTopic3.viewLayout);
            } else if (topic_list1.size() == 4) {
                HomeTopic4 homeTopic4 = new HomeTopic4(mActivity, topic_list1);
                home_topic_content.addView(homeTopic4.viewLayout);
            }

        } else {
            // fillClassTopicLayout runs after this and always sets home_topic_layout VISIBLE, so a
            // GONE set here does not last through a full load.
            home_topic_layout.setVisibility(View.GONE);
        }

    }

    //一级分类
    public void fillClassTopicLayout(List<Topic> topic_list1) {
        home_topic_layout.setVisibility(View.VISIBLE);
        if (topic_list1.size() > 0) {
            // Only 4 or 6 class topics are rendered. Other sizes add nothing, but the layout is
            // still made visible.
            if (topic_list1.size() == 4) {
                HomeTopic5 homeTopic5 = new HomeTopic5(mActivity, topic_list1);
                home_topic_content.addView(homeTopic5.viewLayout);

            } else if (topic_list1.size() == 6) {
                HomeTopic6 homeTopic6 = new HomeTopic6(mActivity, topic_list1);
                home_topic_content.addView(homeTopic6.viewLayout);
            }

        }
    }

    //商店公告
    public void fillPublicNotice(List<Topic> topic_list1) {
        home_topic_layout.setVisibility(View.VISIBLE);
        // A null or empty list adds no notice view, and autoTextView keeps its previous value.
        if (topic_list1 != null && topic_list1.size() > 0) {
            homeTopicNotice = new HomeTopicNotice(mActivity, topic_list1);
            home_topic_content.addView(homeTopicNotice.viewLayout);
            // The lookup must follow addView, because the text view lives inside the notice view
            // just added.
            autoTextView = (AutoTextView) home_topic_content.findViewById(R.id.autotv_public_notice);
        }

    }

    //专题及活动区: the topic cards, then the low-price, activity and hot-sale strips, each with its
    // "view more" cell from addMore(). The activity and hot-sale strips show only when the config
    // allows the lists.
    public void fillActivityLayout(ROHome roHome) {
        roHome.addMore();
        roHome.initTopicList();
        if (roHome.topic_list.size() > 0) {
            home_topic_content.addView(new TopContainerView(mActivity, roHome).getView());
        }
        if (roHome.lowprice_list.size() > 0) {
            HomeGoodsList homeGoodsList = new HomeGoodsList(mActivity, HomeGoodsList.MODE_TODAY_LOW, roHome.lowprice_list);
            homeGoodsList.refreshViews();
            home_topic_content.addView(homeGoodsList.rootView);
        }
        if (roHome.config.isShowList()) {
            if (roHome.activity_goods_list.size() > 0) {
                home_topic_content.addView(new ActivityAreaView(mActivity, roHome.activity_goods_list).getView());
            }
            if (roHome.hot_goods_list.size() > 0) {
                home_topic_content.addView(new HotSaleActivityView(mActivity, roHome.hot_goods_list).getView());
            }
        }
    }

    @Override
    public void onDestroy() {
        // The flag is static and shared by all instances. It is reset when the fragment is
        // destroyed.
        isBinnerOpening = false;
        home_topic_content.removeAllViews();
        super.onDestroy();
    }
}
