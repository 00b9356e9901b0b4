/*
 * Runs the category screen: a category ExpandableListView built from SortInfo.stc_list beside a
 * goods ExpandableListViewHeader built from SortInfo.sorted_list, both inside a SwipeRefreshLayout
 * whose pull refresh asks MainController for fresh data. setRecommendInfo installs a full load and
 * preselects the first category; a category tap stores mSelectStcInfo and calls refreshChildList,
 * and updateChildList later puts the loaded goods in place. selectClassGroupIndex and
 * selectClassChildIndex are shared by the category clicks, the goods scroll sync and setSelectStc.
 * The two top flags set by the scroll listeners decide, through iScroller, whether pull refresh is
 * enabled. Cart taps redraw both adapters and broadcast a cart-change intent.
 */
package com.obrovel.shop.views.controllerview.sort;

import android.content.Intent;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmenix.utils.ITask;
import com.ixmenix.utils.ToastBox;
import com.obrovel.shop.R;
import com.obrovel.shop.listener.goods.OnAddOrLoseClickListener;
import com.obrovel.shop.managers.permission.PermissionManager;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.models.goods.SimpleGoodClass;
import com.obrovel.shop.models.goods.StcInfo;
import com.obrovel.shop.models.shop.ShopInfo;
import com.obrovel.shop.models.shop.SortInfo;
import com.obrovel.shop.presenters.controllers.MainController;
import com.obrovel.shop.views.Widget.LoadingLayout;
import com.obrovel.shop.views.Widget.RequestView;
import com.obrovel.shop.views.activity.CaptureActivity;
import com.obrovel.shop.views.activity.GoodsSearchActivity;
import com.obrovel.shop.views.activity.MainActivity;
import com.obrovel.shop.views.adapter.GoodsClassAdapter;
import com.obrovel.shop.views.adapter.SimpleGoodClassAdapter;
import com.obrovel.shop.views.controllerview.product.AddCartAnim;
import com.obrovel.shop.views.customview.list.ExpandableListViewHeader;
import com.obrovel.shop.views.helper.scrollhelper.IScroller;

import java.util.ArrayList;

/**
 * Needs a view that holds every id looked up in initView; all listeners are attached from the
 * constructor, so the instance is usable once it returns.
 */
public class ShopGoods {

    private View           view;
    private MainController mMainController;

    private ExpandableListViewHeader   goodsListView;
    private ExpandableListView   classListView;
    private TextView             scanView;
    private SwipeRefreshLayout mDataLayout;
    private SimpleGoodClassAdapter goodsAdapter;
    private GoodsClassAdapter    classAdapter;
    private LoadingLayout        mLoadLayout;
    private RequestView mRequestView;
    private SortInfo             mSortInfo;
    private View                 mTopNoticeLayout;
    private TextView             mTopNoticeContext;

    private MainActivity mainActivity;


    /**
     * Category position currently shown as selected; -1 before any data, and the child index stays
     * -1 when a category without children is chosen.
     */
    private int selectClassGroupIndex = -1;
    private int selectClassChildIndex = -1;
    private ShopInfo            shopInfo       = new ShopInfo();
    /**
     * Set by the scroll listeners and the category clicks; iScroller enables pull refresh only
     * while the goods list sits at its top (and, for category scrolls, the category list too).
     */
    private boolean isTopGoodsListView = true;
    private boolean isTopClassListView = true;
    /**
     * Cleared by each category click so the next goods onScroll call does not move the selection
     * to whatever section is on screen; that skipped call sets it true again.
     */
    private boolean isGoodsOnScroll = true;

    /**
     * Redraws both lists so cart counts update and notifies other receivers through the
     * ACTION_SHOPPING_CART_CHANGE broadcast; the String variant does nothing.
     */
    private ITask itask = new ITask() {
        @Override
        public void execute() {
            goodsAdapter.notifyDataSetChanged();
            classAdapter.notifyDataSetChanged();
            mainActivity.sendBroadcast(new Intent("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE"));
        }

        @Override
        public void execute(String s) {
        }
    };

    public ShopGoods(MainActivity _mainActivity, MainController _mMainController, View _view) {
        mainActivity = _mainActivity;
        mMainController = _mMainController;
        view = _view;
        initView();
    }

    protected void initView() {
        mDataLayout = (SwipeRefreshLayout) view.findViewById(R.id.data_swipe_refresh_layout);
        // Assigned before addListener runs, because both scroll listeners call iScroller; its
        // field initializer to null runs before the constructor body, so this assignment is kept.
        iScroller = new IScroller() {
            @Override
            public void scrollerDown() {
                if(isTopGoodsListView == true){
                    mDataLayout.setEnabled(true);
                }else{
                    mDataLayout.setEnabled(false);
                }
            }

            @Override
            public void scrollerDownLeft() {
                // Scrolling the category list enables pull refresh only when both lists are at
                // their top, e.g. goods at top but categories scrolled down keeps it off.
                if(isTopClassListView == true && isTopGoodsListView == true){
                    mDataLayout.setEnabled(true);
                }else{
                    mDataLayout.setEnabled(false);
                }
            }
        };
        scanView = (TextView) view.findViewById(R.id.tv_sort_scan);
        classListView = (ExpandableListView) view.findViewById(R.id.category_list);
        goodsListView = (ExpandableListViewHeader) view.findViewById(R.id.goods_list);

        mLoadLayout = (LoadingLayout) view.findViewById(R.id.main_loading_layout);
        mRequestView = (RequestView) view.findViewById(R.id.rv_category);

        goodsListView.setHeaderView(View.inflate(mainActivity, R.layout.good_info_group, null));
        initSearchView();
        mTopNoticeLayout = view.findViewById(R.id.top_notice_layout);
        mTopNoticeContext = (TextView) view.findViewById(R.id.top_notice_content);
        // Both lists start with empty adapters so they can be attached before any data arrives;
        // setRecommendInfo replaces them.
        classAdapter = new GoodsClassAdapter(mainActivity,mainActivity.myApp.cartsManager, new ArrayList<StcInfo>());
        classListView.setAdapter(classAdapter);
        goodsAdapter = new SimpleGoodClassAdapter(mainActivity,mainActivity.myApp.cartsManager, goodsListView, new ArrayList<SimpleGoodClass>(), 1, "0");
        goodsListView.setAdapter(goodsAdapter);
        addListener();
        mDataLayout.setColorSchemeColors(0xFF33C298);
        // Hidden until setRecommendInfo makes it visible with the first data.
        mDataLayout.setVisibility(View.INVISIBLE);
        mDataLayout.setSize(SwipeRefreshLayout.LARGE);
        mDataLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mMainController.getRecommendInfoRefresh();

            }
        });
    }

    /**
     * Lets the controller start or stop the pull refresh spinner.
     */
    public void setRefreshing(boolean refresh){
        mDataLayout.setRefreshing(refresh);
    }


    /**
     * Installs a full data set: the selection is reset, both adapters are rebuilt, and listeners
     * are attached again because the new goods adapter has no add/lose listener yet.
     */
    public void setRecommendInfo(SortInfo _data) {
        mSortInfo = _data;
        mDataLayout.setVisibility(View.VISIBLE);
        mTopNoticeLayout.setVisibility(View.GONE);
        selectClassGroupIndex = -1;
        selectClassChildIndex = -1;
        classAdapter = new GoodsClassAdapter(mainActivity,mainActivity.myApp.cartsManager, mSortInfo.stc_list);
        classListView.setAdapter(classAdapter);
        // A first category is preselected only when goods_list has entries, and stc_list must then
        // hold at least one entry. With children, child 0 of group 0 is selected and the group
        // expanded; without, group 0 is selected with child index -1.
        if (mSortInfo.goods_list.size() > 0) {
            if(mSortInfo.stc_list.get(0).children != null && mSortInfo.stc_list.get(0).children.size() > 0) {
                classAdapter.setSelectPosition(0,0);
                classListView.setSelectedChild(0,0,true);
                selectClassGroupIndex = 0;
                selectClassChildIndex = 0;
                classListView.expandGroup(selectClassGroupIndex);
            }else{
                classAdapter.setSelectPosition(0,-1);
                classListView.setSelectedGroup(0);
                selectClassGroupIndex = 0;
                selectClassChildIndex = -1;
            }
        }

        goodsAdapter = new SimpleGoodClassAdapter(mainActivity,mainActivity.myApp.cartsManager, goodsListView, mSortInfo.sorted_list, 1, "0");
        goodsListView.setAdapter(goodsAdapter);
        // Every goods section is expanded here because the goods list's group click listener
        // swallows taps, so users cannot expand them.
        for (int i = 0; i < mSortInfo.sorted_list.size(); i++) {
            goodsListView.expandGroup(i);
        }
        addListener();
        refreshShoppingCart();
        // Runs last so a pending jump to a category sees the data just installed.
        refresh();
    }

    public void refreshShoppingCart(){
        goodsAdapter.notifyDataSetChanged();
    }
    /**
     * The pending id or name is cleared only when setSelectStc returns true, so a value set before
     * data loads stays pending until setRecommendInfo calls this again.
     */
    public void refresh(){
        goodsAdapter.notifyDataSetChanged();
        // A category left by a jump (stc_id) or a push (MainActivity.CATE_NAME) is opened once, as in ShopGoods2.
        if (setSelectStc(mainActivity.sort_fragment_stc_id, false)) {
            mainActivity.sort_fragment_stc_id = "";
        }
        if (setSelectStc(mainActivity.sort_fragment_stc_name, true)) {
            mainActivity.sort_fragment_stc_name = "";
        }
    }

    /**
     * Opens the top-level category with that id (or name) as a tap on it does. True whenever a value
     * is given and the data is loaded, even if no category matched.
     */
    public boolean setSelectStc(String key, boolean byName) {
        if (TextUtils.isEmpty(key) || mSortInfo == null) {
            return false;
        }
        for (int i = 0; i < mSortInfo.stc_list.size(); i++) {
            StcInfo stc = mSortInfo.stc_list.get(i);
            // Skips the category already selected, so no reload is requested for it: after
            // setRecommendInfo preselects group 0, a key matching stc_list[0] clicks nothing but
            // still returns true.
            if (key.equals(byName ? stc.stc_name : stc.stc_id) && i != selectClassGroupIndex) {
                // Clicking at the group's flat position goes through the group click listener, so
                // selection, goods reload and expansion happen as for a finger tap.
                classListView.performItemClick(null, classListView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i)), i);
                break;
            }
        }
        return true;
    }

    private void initSearchView() {
        // Opens GoodsSearchActivity limited to this shop, with from set to 2 and shopInfo
        // attached.
        view.findViewById(R.id.head_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopInfo != null) {
                    Intent intent = new Intent(v.getContext(), GoodsSearchActivity.class);
                    intent.putExtra("in_store", true);
                    intent.putExtra("from", 2);
                    intent.putExtra("shop_info", shopInfo);
                    mainActivity.startActivity(intent);
                }
            }
        });
    }

    private IScroller iScroller = null;
    private void addListener() {
        classListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change of the categories rechecks whether pull refresh may be
                // enabled.
                iScroller.scrollerDownLeft();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The list counts as at its top only when item 0 is first and its view starts at y
                // 0; a partly scrolled first row reads as not at top.
                if (firstVisibleItem == 0) {
                    View firstVisibleItemView = classListView.getChildAt(0);
                    if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
                        //到达顶部
                        isTopClassListView = true;
                    } else {
                        //不是顶部
                        isTopClassListView = false;
                    }
                } else {
                    //不是头部
                    isTopClassListView = false;
                }
            }
        });
        classListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                StcInfo goodClass = mSortInfo.stc_list.get(groupPosition);
                if (goodClass.children != null && goodClass.children.size() != 0) {
                    // A group with children reacts only when it is collapsed and not already
                    // selected; its first child becomes the selection and that child's goods are
                    // requested.
                    if (!classListView.isGroupExpanded(groupPosition) && selectClassGroupIndex != groupPosition) {
                        mSortInfo.mSelectStcInfo = mSortInfo.stc_list.get(groupPosition).children.get(0);
                        isGoodsOnScroll = false;
                        selectClassGroupIndex = groupPosition;
                        selectClassChildIndex = 0;
                        classAdapter.setSelectPosition(groupPosition, 0);
                        refreshChildList();
                        // Choosing the first category treats the goods as at their top and allows
                        // pull refresh; any other category turns it off until a scroll says
                        // otherwise.
                        if(groupPosition == 0){
                            isTopGoodsListView = true;
                            mDataLayout.setEnabled(true);
                        }else{
                            isTopGoodsListView = false;
                            mDataLayout.setEnabled(false);
                        }

                    }
                } else {
                    // A group without children is itself the selection, so its own stc_id is
                    // requested.
                    mSortInfo.mSelectStcInfo = mSortInfo.stc_list.get(groupPosition);
                    isGoodsOnScroll = false;
                    selectClassGroupIndex = groupPosition;
                    selectClassChildIndex = -1;
                    classAdapter.setSelectPosition(groupPosition, 0);
                    refreshChildList();

                    if(groupPosition == 0){
                        isTopGoodsListView = true;
                        mDataLayout.setEnabled(true);
                    }else{
                        isTopGoodsListView = false;
                        mDataLayout.setEnabled(false);
                    }
                }
                // Returning false lets ExpandableListView go on to expand or collapse the group.
                return false;
            }
        });

        classListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Child clicks are consumed (true) and always reload goods, even for the child
                // already selected.
                mSortInfo.mSelectStcInfo = mSortInfo.stc_list.get(groupPosition).children.get(childPosition);
                isGoodsOnScroll = false;
                selectClassGroupIndex = groupPosition;
                selectClassChildIndex = childPosition;
                classAdapter.setSelectPosition(groupPosition, childPosition);
                // Only child 0 of group 0 counts as the top of the goods.
                if(groupPosition == 0 && childPosition == 0){
                    isTopGoodsListView = true;
                    mDataLayout.setEnabled(true);
                }else{
                    isTopGoodsListView = false;
                    mDataLayout.setEnabled(false);
                }
                refreshChildList();
                return true;
            }
        });
        classListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps at most one category expanded by collapsing every other group when one
                // opens.
                for (int i = 0; i < classAdapter.getGroupCount(); i++) {
                    if (i != groupPosition) {
                        classListView.collapseGroup(i);
                    }
                }
            }
        });
        goodsListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // True consumes the tap, so goods sections stay expanded as setRecommendInfo left
                // them.
                return true;
            }
        });
        goodsListView.setOnScrollListener2(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                iScroller.scrollerDown();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // While the user scrolls the goods, the category list follows the section at the
                // top of the screen.
                if (isGoodsOnScroll) {
                    // The flat position is converted to a packed position; its group is -1 when
                    // the position maps to no group, and then the selection is left alone.
                    long flatPos = goodsListView.getExpandableListPosition(firstVisibleItem);
                    int groupPosition = ExpandableListView.getPackedPositionGroup(flatPos);
                    if (groupPosition >= 0) {
                        SimpleGoodClass simpleGoodClass = (SimpleGoodClass) goodsAdapter.getData().get(groupPosition);
                        // Each section carries the category indices it belongs to; only a change
                        // of those indices updates the selection and expands that category, which
                        // collapses the others through the expand listener.
                        if (simpleGoodClass.listview_group_index != selectClassGroupIndex || simpleGoodClass.listview_child_index != selectClassChildIndex) {
                            selectClassGroupIndex = simpleGoodClass.listview_group_index;
                            selectClassChildIndex = simpleGoodClass.listview_child_index;
                            if (!classListView.isGroupExpanded(selectClassGroupIndex)) {
                                classListView.expandGroup(selectClassGroupIndex);
                            }
                        }
                    }
                } else {
                    isGoodsOnScroll = true;
                }

                // Same top test as for the categories, feeding scrollerDown.
                if (firstVisibleItem == 0) {
                    View firstVisibleItemView = goodsListView.getChildAt(0);
                    if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
                        //到达顶部
                        isTopGoodsListView = true;
                    } else {
                        //不是顶部
                        isTopGoodsListView = false;
                    }
                } else {
                    //不是头部
                    isTopGoodsListView = false;
                }

            }
        });
            goodsAdapter.setOnAddOrLoseClickListener(new OnAddOrLoseClickListener() {
                @Override
                public void onLoseClick(View add, GoodInfo gi) {
                    goodsAdapter.notifyDataSetChanged();
                    classAdapter.notifyDataSetChanged();
                    mainActivity.sendBroadcast(new Intent("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE"));
                }

                @Override
                public void onAddClick(View v, GoodInfo gi) {

                    // The dot animation from the tapped view to the cart icon runs only on API 11
                    // or later and only when MainActivity has a cart icon; the redraw and
                    // broadcast below happen either way.
                    if (mainActivity.getCartImageView() != null ) {
                        if (Build.VERSION.SDK_INT >= 11) {
                            ImageView animView = new ImageView(mainActivity.getApplicationContext());
                            animView.setImageResource(R.drawable.shoppage_icon_shopcart_dot);
                            int[] startLocation = new int[2];
                            v.getLocationInWindow(startLocation);
                            int[] endLocation = new int[2];
                            mainActivity.getCartImageView().getLocationInWindow(endLocation);
                            AddCartAnim addCartAnim = new AddCartAnim(mainActivity);
                            addCartAnim.setAnim(animView, startLocation, endLocation);

                        }
                    }else{
                        ToastBox.showBottom(mainActivity, "cartImageView = null");
                    }

                    goodsAdapter.notifyDataSetChanged();
                    classAdapter.notifyDataSetChanged();
                    mainActivity.sendBroadcast(new Intent("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE"));
                }
            });

        //扫描二维码->商品信息
        scanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without camera permission the permission request is made and the scanner is not
                // opened from this tap.
                if(PermissionManager.isNeedAskCamera(mainActivity)){
                    PermissionManager.askCamera(mainActivity);

                }else {
                    Intent intent = new Intent(view.getContext(), CaptureActivity.class);
                    mainActivity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Puts the goods loaded for mSelectStcInfo in place; formatSimpleClass is called on mSortInfo
     * first, then sorted_list is read.
     */
    public void updateChildList() {
        mSortInfo.formatSimpleClass();
        // The empty view shows when sorted_list is null or empty or its first section has no
        // goods; the adapter still receives sorted_list in each case.
        if (mSortInfo.sorted_list != null && mSortInfo.sorted_list.size() > 0 && mSortInfo.sorted_list.get(0).goods_list.size() > 0) {
            // The loaded goods belong to the class just chosen; the goods scroll keeps that class selected.
            mSortInfo.sorted_list.get(0).listview_group_index = selectClassGroupIndex;
            mSortInfo.sorted_list.get(0).listview_child_index = selectClassChildIndex;
            mRequestView.success();
        } else {
            mRequestView.empty();
            mRequestView.setEmptyText("此分类暂无商品哦~");
        }
        goodsAdapter.setData(mSortInfo.sorted_list);
        goodsAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the loading layout and asks the controller for the goods of mSelectStcInfo, which each
     * caller in this class sets first.
     */
    public void refreshChildList() {
        mLoadLayout.startLoading();
        mMainController.getSortedChildGoods(mSortInfo.mSelectStcInfo.stc_id);
    }

}
