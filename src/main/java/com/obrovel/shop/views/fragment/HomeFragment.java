/*
 * Shows a shop's home screen: a list whose header holds an auto-rotating banner pager and a strip
 * of notice, topic and goods views, and whose rows are supplier entries. Loading is asynchronous:
 * refreshHome or a pull-to-refresh asks MainController, which answers through mHandler with
 * success or failure codes. On success the handler stores the store as the cart's current store,
 * refills the banner, the header strip and the adapter, then either shows a rest dialog or asks
 * once for a pop-up. A second handler re-posts itself every three seconds to advance the banner,
 * and is paused while the user drags it. Scrolling the list fades the top bar and swaps a floating
 * search icon for a search bar. The content view is inflated once and reused each time the
 * fragment's view is recreated.
 */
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

import com.ixmenix.utils.LogUtils;
import com.ixmenix.utils.SysUtils;
import com.obrovel.shop.R;
import com.obrovel.shop.exceptions.ServerException;
import com.obrovel.shop.models.home.HomePopInfo;
import com.obrovel.shop.models.home.ROHome;
import com.obrovel.shop.models.home.Topic;
import com.obrovel.shop.models.shop.ShopInfo;
import com.obrovel.shop.models.shop.SupplierInfo;
import com.obrovel.shop.models.temp.LiveAreaInfo;
import com.obrovel.shop.presenters.controllers.MainController;
import com.obrovel.shop.util.DisplayUtil;
import com.obrovel.shop.views.Widget.ErrorLayout;
import com.obrovel.shop.views.Widget.LoadingLayout;
import com.obrovel.shop.views.activity.FoodsGetLocationActivity;
import com.obrovel.shop.views.activity.GoodsSearchActivity;
import com.obrovel.shop.views.activity.MainActivity;
import com.obrovel.shop.views.activity.base.BasicActivity;
import com.obrovel.shop.views.adapter.BannerPagerAdapter;
import com.obrovel.shop.views.adapter.SupplierAdapter;
import com.obrovel.shop.views.controllerview.home.HomeGoodsList;
import com.obrovel.shop.views.controllerview.home.HomeTopicNotice;
import com.obrovel.shop.views.controllerview.home.activity.ActivityAreaView;
import com.obrovel.shop.views.controllerview.home.activity.HotSaleActivityView;
import com.obrovel.shop.views.controllerview.home.topic.TopContainerView;
import com.obrovel.shop.views.customview.dialog.HomeDialog;
import com.obrovel.shop.views.customview.dialog.StoreCloseDialog;
import com.obrovel.shop.views.customview.dialog.StoreRestDialog;
import com.obrovel.shop.views.fragment.base.BasicFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * All view references are set once by setupViews and stay valid because homeLayout is reused
 * rather than inflated again.
 */
public class HomeFragment extends BasicFragment {
    /**
     * The only message code of mHandler2, kept apart from the MainController codes that mHandler
     * reads.
     */
    private static final int MSG_BANNER_SCROLL = 101;
    /**
     * Set from the launching intent in onActivityCreated and from the address screen's result
     * receiver; it may be null when the intent carries no area.
     */
    public LiveAreaInfo areaInfo;
    public ViewPager mBannerViewPager;
    public BannerPagerAdapter mBannerPagerAdapter;
    public View home_banner;
    public LinearLayout home_topic_layout;
    /**
     * Header strip filled by fillPublicNotice and fillActivityLayout; it is cleared before each
     * fill and again in onDestroy.
     */
    public LinearLayout home_topic_content;

    protected ViewGroup homeLayout;

    /**
     * Static, so shared by every instance; the only write in this class resets it in onDestroy.
     */
    public static boolean isBinnerOpening = false;
    private ROHome roHome = null;
    private RelativeLayout mHeadLocationLayout;
    private RelativeLayout searchLayout;
    /**
     * Null until the first successful load, when refreshShoppingCart sets it from the response.
     */
    private ShopInfo shopInfo;
    /**
     * Pixel distance over which the top bar fades in, set in setupViews from 132 dp;
     * yChangeDistance (24 dp) is the point where the search icon gives way to the search bar.
     */
    private int yDistance = 0;
    private int yChangeDistance = 0;

    private ListView listView;
    private ImageView mSearchIcon;

    private SwipeRefreshLayout mRefreshLayout;
    private ErrorLayout mRefreshErrorLayout;

    private LoadingLayout mLoadingLayout;
    private MainController mMainController;
    private SupplierAdapter homeAdapter;
    private HomeTopicNotice homeTopicNotice = null;
    private ImageView icSearch;
    private View mLocationLine;
    private LinearLayout mLocationLayout;


    /**
     * The controller is built once, so later attaches keep the same controller and the same
     * handler for its replies; mHandler is a field initializer and already exists here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (mMainController == null) {
            mMainController = new MainController(activity, mHandler);
        }
    }

    /**
     * Returns the same layout on every call after the first, so setupViews and its listeners run
     * only once per fragment instance.
     */
    @Override
    protected View onCreateContentView() {
        LogUtils.d("HomeFragment--->onCreateView");

        if (homeLayout == null) {
            homeLayout = (ViewGroup) mActivity.getLayoutInflater().inflate(
                    R.layout.fragment_home, null);
            setupViews();
        } else {
            // When the view is recreated the cached layout may still sit in its old container, and
            // a view with a parent cannot be added to a new one, so that container is emptied
            // first.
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
        // A missing extra defaults to INTENT_FROM_INDEX, so a plain launch loads at once.
        int from = intent.getIntExtra(MainActivity.INTENT_FROM, MainActivity.INTENT_FROM_INDEX);
        // Loads right away when launched from the index screen, a push, a page or a jump.
        if (from == MainActivity.INTENT_FROM_INDEX || from == MainActivity.INTENT_FROM_PUSH) {
            // Any other launch source requests nothing here and leaves the refresh layout
            // invisible, as setupViews left it.
            refreshHome(areaInfo);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d("HOME--->onHiddenChanged()");
        // Each time the fragment becomes visible the rows are redrawn and the cart-change
        // broadcast is sent, the same two steps onResume takes.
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

    /**
     * Registered on the banner pager in setupViews; its three callbacks are empty, so page changes
     * start nothing here.
     */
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

    /**
     * Cleared when the pop-up is first requested, so getHomePop runs at most once per instance.
     */
    public boolean isFirst = true;
    /**
     * Receives MainController's results. Built with the no-argument constructor, it binds to the
     * looper of the thread that constructs the fragment, so every view update below runs on that
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MainController.MSG_GET_HOME_SUCC:
                    // Initial-load path: the spinner and error page go away and the list is shown.
                    mLoadingLayout.stopLoading();
                    mLoadingLayout.setVisibility(View.GONE);
                    mRefreshErrorLayout.setVisibility(View.GONE);
                    mRefreshLayout.setVisibility(View.VISIBLE);

                    // refreshShoppingCart must run before the store_state check below, because
                    // that check reads the shopInfo it sets.
                    roHome = (ROHome) msg.obj;
                    refreshShoppingCart(roHome);

                    // Only a non-null empty list hides the banner; a null list takes the else
                    // branch and is handed to the adapter.
                    if (roHome.banner_list != null && roHome.banner_list.size() == 0) {
                        home_banner.setVisibility(View.GONE);
                    } else {
                        home_banner.setVisibility(View.VISIBLE);
                        mBannerPagerAdapter.setBanners(roHome.banner_list);
                        mBannerPagerAdapter.notifyDataSetChanged();
                    }
                    // Re-arms the 3 s banner timer; any pending tick is dropped first, so repeated
                    // loads do not speed up the rotation.
                    startAutoScroll();
                    // Each fill method below appends to home_topic_content, so it is cleared
                    // first. The call order sets the vertical order: notice, then topics and
                    // activity strips.
                    home_topic_content.removeAllViews();
                    fillPublicNotice(roHome.notice_list);
                    fillActivityLayout(roHome);

                    // cooperater_list becomes the supplier rows below the header.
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
                // Initial load failed: the list is hidden and the error page with its retry button
                // is shown.
                case MainController.MSG_GET_HOME_FAIL:
                    mLoadingLayout.stopLoading();
                    mLoadingLayout.setVisibility(View.GONE);
                    mRefreshErrorLayout.setVisibility(View.VISIBLE);
                    // Starts with the non-network look; only an error object that is not a
                    // ServerException switches it to the network look further down.
                    mRefreshErrorLayout.setNetError(false);
                    mRefreshLayout.setVisibility(View.GONE);
                    // Nothing more is done when the base class's handleFilter returns true for
                    // this error object.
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
                // Pull-to-refresh succeeded: the same refill as the initial load, except that the
                // list is already visible, the swipe indicator stands in for the spinner and a
                // toast confirms.
                case MainController.MSG_GET_HOME_REFRESH_SUCC:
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

                    // Same store_state "3" rule as the initial load, so every refresh of a resting
                    // store shows the dialog again.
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
                // Pull-to-refresh failed: the old content stays on screen, the indicator stops and
                // a dialog or toast reports the error.
                case MainController.MSG_GET_HOME_REFRESH_FAIL:
                    mRefreshLayout.setRefreshing(false);
                    // With no braces this if governs the whole if/else that follows, so
                    // handleFilter returning true suppresses both the dialog and the toasts.
                    if (!handleFilter(msg.obj))
                        if (msg.obj instanceof ServerException) {
                            ServerException exception = (ServerException) msg.obj;
                            // Code 10 leads to the same store-closed dialog and address flow as
                            // the initial-load failure.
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
                            // Errors that are not a ServerException show a toast here rather than
                            // the error page used on the initial load.
                            showToast("加载失败");
                        }
                    break;
                // The pop-up page shows once per id, or every time when its rule is 1.
                case MainController.MSG_GET_HOME_POP_SUCC:
                    // The pop-up shows only with a non-empty url and when the controller's
                    // isPopShow accepts its id and rule; popover itself is read without a null
                    // check.
                    HomePopInfo.PopInfo popInfo = ((HomePopInfo) msg.obj).popover;
                    if (!TextUtils.isEmpty(popInfo.url) && mMainController.isPopShow(popInfo.id, popInfo.rule)) {
                        HomeDialog.Builder builder = new HomeDialog.Builder(mActivity);
                        // The cast requires the host activity to be a BasicActivity; the dialog is
                        // then sized by the width and height the server sent.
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
        // roHome.store is read without a null check, so every successful response must carry a
        // store.
        shopInfo = roHome.store;

        // Id and store are both set before save(), so the saved cart holds the new store together
        // with its id.
        myApp.cartsManager.setCurrentStoreId(shopInfo.store_id);
        myApp.cartsManager.setCurrentStore(shopInfo);
        myApp.cartsManager.save();
        mActivity.sendBroadcast(new Intent("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE"));
    }

    /**
     * Runs once per inflated layout: finds the views, wires listeners, builds the list header
     * (banner and topic strip) and footer, and sets an empty supplier adapter. Header and footer
     * are added before setAdapter, which older ListView versions require.
     */
    private void setupViews() {
        if (homeLayout != null) {
            mRefreshLayout = (SwipeRefreshLayout) homeLayout.findViewById(R.id.home_swipe_refresh_layout);
            mRefreshLayout.setColorSchemeColors(0xFF33C298);
            // Starts invisible; the load handlers make it visible on success.
            mRefreshLayout.setVisibility(View.INVISIBLE);
            // Size 0 is SwipeRefreshLayout.LARGE, the larger indicator.
            mRefreshLayout.setSize(0);
            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The reply comes back to mHandler as MSG_GET_HOME_REFRESH_SUCC or
                    // MSG_GET_HOME_REFRESH_FAIL, and both stop the indicator.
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
                    // Retry from the error page restarts the full load with the spinner.
                    refreshHome(null);
                }
            });

            mLoadingLayout = (LoadingLayout) homeLayout.findViewById(R.id.main_loading_layout);
            mHeadLocationLayout = (RelativeLayout) homeLayout.findViewById(R.id.head_location_layout);
            // A colour drawable is set so the scroll listener can change its alpha through
            // getBackground().
            mHeadLocationLayout.setBackgroundColor(Color.WHITE);
            icSearch = (ImageView) homeLayout.findViewById(R.id.iv_home_top_search);
            searchLayout = (RelativeLayout) homeLayout.findViewById(R.id.head_layout_home);
            mLocationLine = homeLayout.findViewById(R.id.head_location_line);

            mSearchIcon = (ImageView) homeLayout.findViewById(R.id.search);
            mSearchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This button does nothing before the first load sets shopInfo.
                    if (shopInfo != null) {
                        Intent intent = new Intent(view.getContext(), GoodsSearchActivity.class);
                        intent.putExtra("in_store", true);
                        intent.putExtra("shop_info", shopInfo);
                        mActivity.startActivity(intent);
                    }
                }
            });
            // Both distances are turned from dp into pixels once, since the scroll listener
            // compares them with pixel offsets.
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
                        View firstView = absListView.getChildAt(firstVisibleItem);
                        if (firstView != null) {
                            // getTop() is zero or negative while the header scrolls up, so its
                            // absolute value is how far the header has moved.
                            float dy = Math.abs(firstView.getTop());
                            if (dy <= yDistance) {
                                // Within the first 24 dp the bar and divider are hidden and only
                                // the floating search icon shows; past that point the bar and
                                // divider show and the icon hides.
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
                                // Maps 0..yDistance onto alpha 0..255: with yDistance 264 px and
                                // dy 132 px, 132*255/264 = 127.5, cast to 127, about half opaque.
                                dy = (dy * 255) / yDistance;
                                mHeadLocationLayout.getBackground().setAlpha((int) dy);
                                searchLayout.getBackground().setAlpha((int) dy);
                                // This overrides the GONE set above for dy within yChangeDistance,
                                // so in that range the bar ends up visible with view alpha 0.
                                searchLayout.setVisibility(View.VISIBLE);
                            } else {
                                // Past the fade range the header is taken as fully scrolled away
                                // and both backgrounds are fully opaque.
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
                        // Any first visible item other than the header also means full opacity, so
                        // flinging back up resets the bar until the header row is on screen again.
                        mHeadLocationLayout.getBackground().setAlpha(255);
                        mLocationLine.setVisibility(View.VISIBLE);
                        searchLayout.getBackground().setAlpha(255);
                        searchLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            // The banner keeps a 750:360 ratio of the screen width: a 1080 px wide device gives
            // 1080*360/750 = 518 px (518.4 truncated).
            int banner_height = SysUtils.getDeviceWidth(mActivity) * 360 / 750;

            homeHeader = View.inflate(mActivity, R.layout.home_header, null);

            home_banner = homeHeader.findViewById(R.id.home_banner);

            // Hidden until a load brings a banner list that is not empty.
            home_banner.setVisibility(View.GONE);
            mBannerViewPager = (ViewPager) homeHeader.findViewById(R.id.banner_viewpager);
            // Starts empty; setBanners fills it after each load.
            mBannerPagerAdapter = new BannerPagerAdapter(mActivity, new ArrayList<>(), banner_height);
            mBannerViewPager.setAdapter(mBannerPagerAdapter);
            mBannerViewPager.addOnPageChangeListener(new BannerPageChangeLisener());

            home_topic_layout = (LinearLayout) homeHeader.findViewById(R.id.home_topic_layout);
            home_topic_content = (LinearLayout) homeHeader.findViewById(R.id.home_topic_content);
            listView.addHeaderView(homeHeader);

            // The same height given to the adapter is applied to the banner container, so pages
            // and container match.
            ViewGroup.LayoutParams lp = home_banner.getLayoutParams();
            lp.height = banner_height;
            home_banner.setLayoutParams(lp);

            // Returns false so the pager still receives every event and turns pages; this listener
            // only manages the side effects.
            mBannerViewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Disabling the refresh layout keeps a vertical drift of the finger
                            // from starting pull-to-refresh while the banner is touched.
                            mRefreshLayout.setEnabled(false);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Release restarts the 3 s countdown from now, so the next automatic
                            // move waits a full period after the user lets go.
                            startAutoScroll();
                            mRefreshLayout.setEnabled(true);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Dragging cancels the pending tick so the pager does not jump in the
                            // middle of a swipe.
                            stopAutoScroll();
                            mRefreshLayout.setEnabled(false);
                            break;
                    }
                    return false;
                }
            });

            homeFooter = View.inflate(mActivity, R.layout.home_footer, null);
            homeFooterClickLayout = homeFooter.findViewById(R.id.home_footer_click_layout);
            // Tapping the footer switches the host to the sort tab; the cast requires the host to
            // be a MainActivity.
            homeFooterClickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) mActivity).setCurrentFragment(MainActivity.INDEX_SORT);
                }
            });

            listView.addFooterView(homeFooter);
            // Starts with an empty list; the load handlers set the supplier rows.
            homeAdapter = new SupplierAdapter(mActivity, new ArrayList<SupplierInfo.SupplierBean>());
            listView.setAdapter(homeAdapter);


            // Unlike the search icon, this and icSearch start the search screen whatever shopInfo
            // holds, so before the first load the extra is null.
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
     * Switches to the spinner and asks the controller for the home data; the answer arrives in
     * mHandler as MSG_GET_HOME_SUCC or MSG_GET_HOME_FAIL, which hides the spinner again.
     */
    private void refreshHome(LiveAreaInfo areaInfo) {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mRefreshErrorLayout.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.GONE);
        mMainController.getHome();
        mLoadingLayout.startLoading();
    }

    /**
     * Drives the banner rotation: each MSG_BANNER_SCROLL moves one page and re-posts itself, so it
     * keeps running until stopAutoScroll removes the pending message.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BANNER_SCROLL:
                    // With an empty adapter no page changes, but the timer is still re-armed.
                    if (mBannerPagerAdapter.getCount() > 0) {
                        int curPos = mBannerViewPager.getCurrentItem();
                        // Wraps to the first page: with 3 banners, position 2 goes to (2+1)%3 = 0.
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

    private void sendScrollMessage(long delayTimeInMills) {
        // Removing first keeps at most one tick pending, however many callers there are.
        mHandler2.removeMessages(MSG_BANNER_SCROLL);
        mHandler2.sendEmptyMessageDelayed(MSG_BANNER_SCROLL, delayTimeInMills);
    }

    public void startAutoScroll() {
        // 3000 ms between automatic page moves.
        sendScrollMessage(3000);
    }

    //商店公告
    public void fillPublicNotice(List<Topic> topic_list1) {
        // The topic area is always shown; the notice view is added only for a non-empty list.
        home_topic_layout.setVisibility(View.VISIBLE);
        if (topic_list1 != null && topic_list1.size() > 0) {
            // A new HomeTopicNotice is built per load; the caller's removeAllViews has already
            // taken off the previous one.
            homeTopicNotice = new HomeTopicNotice(mActivity, topic_list1);
            home_topic_content.addView(homeTopicNotice.viewLayout);
        }

    }

    //专题及活动区: the topic cards, then the low-price, activity and hot-sale strips, each with its
    // "view more" cell from addMore(). The activity and hot-sale strips show only when the config
    // allows the lists.
    public void fillActivityLayout(ROHome roHome) {
        // addMore and initTopicList run before the size checks, so the checks see the lists as
        // these calls leave them; each list must be non-null since size() is called on it.
        roHome.addMore();
        roHome.initTopicList();
        if (roHome.topic_list.size() > 0) {
            home_topic_content.addView(new TopContainerView(mActivity, roHome).getView());
        }
        if (roHome.lowprice_list.size() > 0) {
            // The low-price strip depends only on its list size, not on the config.
            HomeGoodsList homeGoodsList = new HomeGoodsList(mActivity, HomeGoodsList.MODE_TODAY_LOW, roHome.lowprice_list);
            homeGoodsList.refreshViews();
            home_topic_content.addView(homeGoodsList.rootView);
        }
        // Only the activity and hot-sale strips are gated by the config flag.
        if (roHome.config.isShowList()) {
            if (roHome.activity_goods_list.size() > 0) {
                home_topic_content.addView(new ActivityAreaView(mActivity, roHome.activity_goods_list).getView());
            }
            if (roHome.hot_goods_list.size() > 0) {
                home_topic_content.addView(new HotSaleActivityView(mActivity, roHome.hot_goods_list).getView());
            }
        }
    }

    /**
     * Removes the header views and cancels the pending banner tick, so mHandler2 no longer moves
     * the pager after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        isBinnerOpening = false;
        home_topic_content.removeAllViews();
        stopAutoScroll();
        super.onDestroy();
    }
}
