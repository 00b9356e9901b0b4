/*
 * Hosts the category tab. It asks MainController for category data, switches between loading,
 * error and data layouts by result, and hands the SortInfo to ShopGoods, which draws the lists.
 * Results come back to mHandler as success or failure messages for the first load, for
 * pull-to-refresh and for the child list. The root view is inflated once and reused whenever the
 * view is created again. ShopGoods is refreshed on each resume and each time the fragment is shown
 * again. The controllers are built in onAttach before any view exists, because setupViews passes
 * mMainController to ShopGoods.
 */
package com.obrovel.shop.views.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.obrovel.shop.R;
import com.obrovel.shop.exceptions.ServerException;
import com.obrovel.shop.models.goods.SimpleGoodClass;
import com.obrovel.shop.models.shop.ShopInfo;
import com.obrovel.shop.models.shop.SortInfo;
import com.obrovel.shop.models.temp.LiveAreaInfo;
import com.obrovel.shop.presenters.controllers.IndexController;
import com.obrovel.shop.presenters.controllers.MainController;
import com.obrovel.shop.presenters.controllers.ProfileController;
import com.obrovel.shop.views.Widget.ErrorLayout;
import com.obrovel.shop.views.Widget.LoadingLayout;
import com.obrovel.shop.views.activity.MainActivity;
import com.obrovel.shop.views.controllerview.sort.ShopGoods;
import com.obrovel.shop.views.fragment.base.BasicFragment;

import java.util.ArrayList;

/**
 *  分类Fragment，处理ShopGoods逻辑和展示
 *  1.商品列表与展示逻辑
 *  2.搜索集合 逻辑和展示
 */
public class SortFragment extends BasicFragment {
    /**
     * Cached root view. It is kept across onCreateContentView calls so the views and shopGoods are
     * built only once.
     */
    protected ViewGroup mRootViewGroup;

    private View mDataLayout;
    private ErrorLayout mRefreshErrorLayout; //网络错误
    private LoadingLayout mLoadingLayout;  //加载中

    private MainController mMainController;
    private IndexController mIndexController;
    private ProfileController mProfileController;

    /**
     * Built in setupViews and null until then, which is why onResume and onHiddenChanged check it.
     */
    public ShopGoods shopGoods;
    private LiveAreaInfo areaInfo;
    /**
     * Latest category data. Child-list results are merged into it, so while it is null they are
     * kept but not drawn.
     */
    private SortInfo mSortInfo; //商品分类
    private SimpleGoodClass mSimpleClass;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Each controller is created only once, even if the fragment is attached again. All three
        // post their results to mHandler.
        if (mMainController == null)
            mMainController = new MainController(activity, mHandler);
        if (mIndexController == null)
            mIndexController = new IndexController(activity, mHandler);
        if (mProfileController == null)
            mProfileController = new ProfileController(activity, mHandler);
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 加载商品分类
                case MainController.MSG_GET_RECOMMEND_INFO_SUCC:
                    // A first-load success swaps the loading layout for the data layout before
                    // handing the data on. If the cast or ShopGoods throws, the error is only
                    // printed and the data layout stays visible.
                    mLoadingLayout.stopLoading();
                    mLoadingLayout.setVisibility(View.GONE);
                    mRefreshErrorLayout.setVisibility(View.GONE);
                    mDataLayout.setVisibility(View.VISIBLE);
                    // msg.obj: SortInfo
                    try {
                        mSortInfo = (SortInfo) msg.obj;
                        // 推荐商品
                        shopGoods.setRecommendInfo(mSortInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // 加载商品分类失败
                case MainController.MSG_GET_RECOMMEND_INFO_FAIL:
                    // A first-load failure shows the error layout. setNetError starts as false and
                    // becomes true only when the failure is not a ServerException.
                    mLoadingLayout.stopLoading();
                    mLoadingLayout.setVisibility(View.GONE);
                    mRefreshErrorLayout.setVisibility(View.VISIBLE);
                    mRefreshErrorLayout.setNetError(false);
                    mDataLayout.setVisibility(View.GONE);
                    // When handleFilter returns true, the error is not reported any further here.
                    if (!handleFilter(msg.obj)) {
                        if (msg.obj instanceof ServerException) {
                            ServerException exception = (ServerException) msg.obj;

                            // A server code of 10 sets store_state to "0" on the cart manager's
                            // current store, if there is one, before the server's message is
                            // shown.
                            if (exception.getCode() == 10) {
                                ShopInfo shopInfo = myApp.cartsManager.getCurrentStore();
                                if (shopInfo != null) {
                                    shopInfo.store_state = "0";
                                }
                            }

                            showToast(exception.getMsg());
                        } else {
                            mRefreshErrorLayout.setNetError(true);
                            showToast("加载失败~");
                        }
                    }
                    break;

                // 刷新完成
                case MainController.MSG_GET_RECOMMEND_INFO_REFRESH_SUCC:
                    // A pull-to-refresh result only stops the spinner and replaces the data. The
                    // loading and error layouts are left as they are.
                    shopGoods.setRefreshing(false);
                    showToast("刷新成功");
                    mSortInfo = (SortInfo) msg.obj;

                    shopGoods.setRecommendInfo(mSortInfo);
                    break;
                case MainController.MSG_GET_RECOMMEND_INFO_REFRESH_FAIL:
                    // A refresh failure keeps the data already on screen and reports the error
                    // only by toast.
                    shopGoods.setRefreshing(false);
                    if (!handleFilter(msg.obj)) {
                        if (msg.obj instanceof ServerException) {
                            ServerException exception = (ServerException) msg.obj;

                            if (exception.getCode() == 10) {
                                ShopInfo shopInfo = myApp.cartsManager.getCurrentStore();
                                if (shopInfo != null) {
                                    shopInfo.store_state = "0";
                                }
                            }


                            showToast(exception.getMsg());
                        } else {
                            showToast("加载失败~");
                        }
                    }
                    break;
                // 加载失败
                case MainController.MSG_GET_RECOMMEND_CHILD_FAIL:
                    // A child-list failure stops both the refresh spinner and the loading
                    // animation, but changes no layout visibility.
                    shopGoods.setRefreshing(false);
                    mLoadingLayout.stopLoading();
                    if (!handleFilter(msg.obj)) {
                        if (msg.obj instanceof ServerException) {
                            ServerException exception = (ServerException) msg.obj;

                            if (exception.getCode() == 10) {
                                ShopInfo shopInfo = myApp.cartsManager.getCurrentStore();
                                if (shopInfo != null) {
                                    shopInfo.store_state = "0";
                                }
                            }
                            showToast(exception.getMsg());
                        } else {
                            showToast("加载失败~");
                        }
                    }
                    break;

                // 获取搜索商品
                case MainController.MSG_GET_RECOMMEND_CHILD_SUCC:
                    // The child list is merged into mSortInfo, and ShopGoods redraws only its
                    // child list. If no category data has loaded yet, the result stays in
                    // mSimpleClass without being shown.
                    mLoadingLayout.stopLoading();
                    mLoadingLayout.setVisibility(View.GONE);
                    mRefreshErrorLayout.setVisibility(View.GONE);
                    mDataLayout.setVisibility(View.VISIBLE);
                    //搜索结果
                    mSimpleClass = (SimpleGoodClass) msg.obj;
                    mSimpleClass.goods_list.size();
                    // 搜索Goods
                    if (mSortInfo != null) {
                        mSortInfo.setData(mSimpleClass);
                        shopGoods.updateChildList();
                    }
                    break;
            }
        }
    };

    @Override
    protected View onCreateContentView() {
        // The first call inflates the layout and wires the views. Later calls return the same
        // root.
        if(mRootViewGroup == null) {
            mRootViewGroup = (ViewGroup) mActivity.getLayoutInflater().inflate(R.layout.fragment_sort, null);
            setupViews();
        } else {
            // A reused root may still sit in its old container, and Android will not add a view
            // that already has a parent. Removing all children of that parent detaches the root
            // along with them.
            ViewGroup parent = (ViewGroup) mRootViewGroup.getParent();
            if(parent != null) {
                parent.removeAllViewsInLayout();
            }
        }

        return mRootViewGroup;
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = mActivity.getIntent();
        areaInfo = (LiveAreaInfo) intent
                .getSerializableExtra("liveareainfo");

        // A missing extra counts as coming from the index. That entry point and a push, page or
        // jump load the category data here.
        int from = intent.getIntExtra(MainActivity.INTENT_FROM, MainActivity.INTENT_FROM_INDEX);
        // 从主页输入过来
        if (from == MainActivity.INTENT_FROM_INDEX || from == MainActivity.INTENT_FROM_PUSH) {
            refreshMainPage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes ShopGoods on every resume once the root and ShopGoods exist.
        if(mRootViewGroup != null && shopGoods != null) {
            shopGoods.refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Being shown again sends the cart-change broadcast and refreshes ShopGoods, the same
            // refresh onResume does.
            mActivity.sendBroadcast(new Intent(
                    "com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE"));

            if(mRootViewGroup != null && shopGoods != null) {
                shopGoods.refresh();
            }
        }
    }

    private void setupViews() {
        if(mRootViewGroup != null) {
            mDataLayout = mRootViewGroup.findViewById(R.id.data_layout);
            mRefreshErrorLayout = (ErrorLayout) mRootViewGroup.findViewById(R.id.refresh_error_layout);
            mRefreshErrorLayout.setErrorImg(R.drawable.emptypage_icon_wifi);
            //网络不给力
            mRefreshErrorLayout.setErrorMsg("网络不给力");
            mRefreshErrorLayout.setFixActionTitle("刷新");
            // The error layout's action button reruns the full first load, not a pull-to-refresh.
            mRefreshErrorLayout.setFixActionLisener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshMainPage();
                }
            });

            mLoadingLayout = (LoadingLayout) mRootViewGroup.findViewById(R.id.main_loading_layout);
            // ShopGoods takes the host as MainActivity and uses mMainController. So the fragment
            // must sit in a MainActivity, and onAttach must have run before this.
            shopGoods = new ShopGoods((MainActivity) mActivity, mMainController, mRootViewGroup);
        }
    }

    // 请求商品分类信息
    private void refreshMainPage() {
        // Shows only the loading layout. The result message on mHandler then decides which layout
        // comes back.
        mLoadingLayout.setVisibility(View.VISIBLE);
        mRefreshErrorLayout.setVisibility(View.GONE);
        mDataLayout.setVisibility(View.GONE);

        mLoadingLayout.startLoading();
        mMainController.getRecommendInfo();
    }

    private ArrayList<Integer> parseIntArray(String str) {
        ArrayList<Integer> list = new ArrayList<>();
        if (str != null) {
            String[] intsStrArray = str.split(" ");
            int count = intsStrArray.length;
            for (int i = 0; i < count; i++) {
                String intStr = intsStrArray[i].trim();
                if (intStr != null && intStr.length() != 0) {

                    Integer aa = Integer.valueOf(intStr);
                    list.add(aa);
                }
            }
        }
        return list;
    }

}
