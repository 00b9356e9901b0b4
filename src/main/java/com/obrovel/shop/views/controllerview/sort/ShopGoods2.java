/*
 * Drives a supplier's goods screen. It shows a category list with expandable groups, a goods list
 * grouped by category, a header with supplier details and a cart badge. The constructor stores the
 * activity and root view, and initView wires widgets, empty adapters and listeners.
 * setRecommendInfo then loads the data, selects the first category and fills the goods list.
 * Picking a category (by click, setSelectStcId or setSelectStcName) filters all_goods_list into
 * currentListInfo, rebuilds the goods adapter and re-attaches listeners, while scrolling the goods
 * list moves the category highlight back. Cart changes go to the app's cartsManager, are saved,
 * and are announced with a broadcast.
 */
package com.obrovel.shop.views.controllerview.sort;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmenix.utils.ITask;
import com.ixmenix.utils.ToastBox;
import com.obrovel.shop.R;
import com.obrovel.shop.listener.goods.OnAddOrLoseClickListener;
import com.obrovel.shop.models.goods.GoodClass;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.models.goods.SimpleGoodClass;
import com.obrovel.shop.models.shop.RecommendInfo;
import com.obrovel.shop.models.shop.ShopInfo;
import com.obrovel.shop.presenters.controllers.MainController;
import com.obrovel.shop.util.DisplayUtil;
import com.obrovel.shop.views.activity.CartActivity;
import com.obrovel.shop.views.activity.GoodsSearchActivity;
import com.obrovel.shop.views.activity.SupplierSortActivity;
import com.obrovel.shop.views.adapter.CategoryGridAdapter;
import com.obrovel.shop.views.adapter.GoodsClassAdapter2;
import com.obrovel.shop.views.adapter.SimpleGoodClassAdapter;
import com.obrovel.shop.views.controllerview.function.ActivitiesView;
import com.obrovel.shop.views.controllerview.supplier.SupplierScoreView;
import com.obrovel.shop.views.customview.dialog.NoticeDialog;
import com.obrovel.shop.views.customview.list.ConflictExpandableListView;
import com.obrovel.shop.views.customview.list.ConflictExpandableListViewHeader;
import com.obrovel.shop.views.customview.scroll.CustomScrollView;
import com.obrovel.shop.views.helper.scrollhelper.IScroller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain holder class, not a View: it binds to a layout the caller has already inflated and passed
 * to the constructor.
 */
@SuppressLint("NewApi")
public class ShopGoods2 {
    /**
     * Supplies myApp.cartsManager, the pending sort_fragment_stc_id and sort_fragment_stc_name,
     * and the context for intents, toasts and broadcasts.
     */
    private SupplierSortActivity mainActivity;
    private MainController mMainController;
    /**
     * Root of the inflated layout; initView looks up every widget by id inside it, so it must be
     * assigned before initView runs, which the constructor does.
     */
    private View view;

    private View headerContainerView;//头部布局
    private TextView supplierName;
    private RelativeLayout back, cartLayout;
    private TextView search, cartGoodsNum, supplierCall, synthesizeGrade;
    private ImageView cartImage;
    private CustomScrollView scrollView;
    private ConflictExpandableListView classListView;
    private ConflictExpandableListViewHeader goodsListView;

    /**
     * Current category highlight shared by the child click, the goods scroll listener and
     * setSelectStcId/setSelectStcName; -1 means nothing selected, and a child index of -1 means a
     * group with no children is selected.
     */
    private int selectClassGroupIndex = -1, selectClassChildIndex = -1;
    private GoodsClassAdapter2 classAdapter;
    /**
     * Replaced by a new instance on every category change, so anything registered on the old
     * instance is lost until addListener runs again.
     */
    private SimpleGoodClassAdapter goodsAdapter;

    private ShopInfo shopInfo;                                       //店铺信息
    /**
     * Stays null until setRecommendInfo; the public refresh methods check it before use.
     */
    private RecommendInfo recommendInfo = null;                     //分类与商品详细信息
    /**
     * The same list object is cleared and refilled in place by setCurrentGoodsList and handed to
     * each new goods adapter.
     */
    private List<SimpleGoodClass> currentListInfo = new ArrayList<>();   //界面显示的商品详细数据

    private SupplierScoreView deliveryGrade, goodsGrade;

    private ActivitiesView activitiesView;

    private TextView mTopNoticeContext;

    /**
     * Sub-category strip for the selected group, rebuilt by setHeaderView with a synthetic first
     * entry.
     */
    private List<GoodClass> headerDatas = new ArrayList<>();
    private CategoryGridAdapter gridAdapter;
    /**
     * isGoodsOnScroll is cleared before a programmatic jump in the goods list, so that the next
     * scroll callback skips syncing the category highlight and sets the flag back to true.
     */
    private boolean isTopGoodsListView = true, isTopClassListView = true, isGoodsOnScroll = true;
    private IScroller iScroller = null;
    private boolean isGridShow = false;
    /**
     * Passed to every SimpleGoodClassAdapter; it is still "" when the constructor builds the first
     * adapter and is replaced in setRecommendInfo.
     */
    public String mCooperaterId = "";

    /**
     * The order matters: widgets must be found before configListViewHeight and before addListener,
     * and both adapters must exist before addListener, because it registers on goodsAdapter and on
     * mTopNoticeContext.
     */
    protected void initView() {
        headerContainerView = view.findViewById(R.id.view_supplier_heaer_container);
        supplierName = (TextView) view.findViewById(R.id.tv_supplier_header_supplier_name);
        back = (RelativeLayout) view.findViewById(R.id.rl_supplier_back);
        search = (TextView) view.findViewById(R.id.tv_supplier_supplier_search);
        classListView = (ConflictExpandableListView) view.findViewById(R.id.category_list);
        goodsListView = (ConflictExpandableListViewHeader) view.findViewById(R.id.goods_list);
        // The goods list gets a separate header view, inflated without a parent from the
        // good_info_group layout.
        goodsListView.setHeaderView(View.inflate(mainActivity, R.layout.good_info_group, null));

        cartLayout = (RelativeLayout) view.findViewById(R.id.rl_supplier_cart);

        cartGoodsNum = (TextView) view.findViewById(R.id.tv_supplier_cart);
        cartImage = (ImageView) view.findViewById(R.id.iv_supplier_cart);

        scrollView = (CustomScrollView) view.findViewById(R.id.scroll_supplier_sort);

        activitiesView = (ActivitiesView) view.findViewById(R.id.av_supplier_header);

        supplierCall = (TextView) view.findViewById(R.id.tv_supplier_header_call);
        synthesizeGrade = (TextView) view.findViewById(R.id.tv_supplier_header_grade_synthesize);

        goodsGrade = (SupplierScoreView) view.findViewById(R.id.tv_supplier_header_goods_score);
        deliveryGrade = (SupplierScoreView) view.findViewById(R.id.tv_supplier_header_delivery_score);

        // Needs classListView and goodsListView to be found already, since it writes their layout
        // heights.
        configListViewHeight();

        // Both lists are handed the outer scroll view they sit in.
        classListView.setScrollView(scrollView);
        goodsListView.setScrollView(scrollView);
        initSearchView();

        mTopNoticeContext = (TextView) view.findViewById(R.id.tv_supplier_header_shop_notice);

        // An empty class adapter lets the list have an adapter before any data arrives;
        // setRecommendInfo replaces it.
        classAdapter = new GoodsClassAdapter2(mainActivity, mainActivity.myApp.cartsManager, new ArrayList<GoodClass>());
        classListView.setAdapter(classAdapter);

        // currentListInfo is still empty here, so the goods list starts blank.
        goodsAdapter = new SimpleGoodClassAdapter(mainActivity, mainActivity.myApp.cartsManager, goodsListView,
                currentListInfo, 2, mCooperaterId);
        goodsListView.setAdapter(goodsAdapter);
        // Runs after mTopNoticeContext is found and both adapters exist, since addListener sets
        // listeners on all of them.
        addListener();

        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.finish();
            }
        });

        //设置购物车点击事件
        cartLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart screen opens only when cartsManager holds at least one item; otherwise
                // a toast is shown and nothing is launched.
                if (mainActivity.myApp.cartsManager.getTotalCount() > 0) {
                    //跳到购物车
                    Intent intent = new Intent(mainActivity.getApplicationContext(), CartActivity.class);
                    mainActivity.startActivity(intent);
                } else {
                    ToastBox.showBottom(mainActivity, "当前购物车为空~");
                }
            }
        });
    }

    /**
     * Expects a non-null RecommendInfo with a non-null goods_list. It resets the selection and
     * builds a new class adapter, then selects the first category. If goods_list[0] has three
     * children, the selection becomes (0,0), group 0 is expanded and the goods are matched by
     * stc_parent_id. With no children the selection becomes (0,-1) and the goods are matched by
     * exact stc_id.
     */
    public void setRecommendInfo(RecommendInfo _recommendInfo, String cooperaterId) {
        recommendInfo = _recommendInfo;
        // shopInfo feeds the search intent and the store passed to cartsManager in
        // refreshShoppingCart.
        shopInfo = recommendInfo.store;
        mCooperaterId = cooperaterId;

        selectClassGroupIndex = -1;
        selectClassChildIndex = -1;

        classAdapter = new GoodsClassAdapter2(mainActivity, mainActivity.myApp.cartsManager, recommendInfo.goods_list);

        classListView.setAdapter(classAdapter);

        // With an empty goods_list no category is selected and changeSimpleList is skipped, so the
        // goods adapter keeps its previous contents.
        if (recommendInfo.goods_list.size() > 0) {
            if (recommendInfo.goods_list.get(0).children != null && recommendInfo.goods_list.get(0).children.size() > 0) {
                classAdapter.setSelectPosition(0, 0);
                classListView.setSelectedChild(0, 0, true);
                selectClassGroupIndex = 0;
                selectClassChildIndex = 0;
                classListView.expandGroup(selectClassGroupIndex);
            } else {
                classAdapter.setSelectPosition(0, -1);
                classListView.setSelectedGroup(0);
                selectClassGroupIndex = 0;
                selectClassChildIndex = -1;
            }
        }
        if (recommendInfo != null && recommendInfo.goods_list.size() > 0) {
            // The second argument is true exactly when the first group has children, which
            // switches the filter to match goods by parent id.
            changeSimpleList(recommendInfo.goods_list.get(0).stc_id, recommendInfo.goods_list.get(0).children != null && recommendInfo.goods_list.get(0).children.size() > 0);
        }
        // The header and the badge are refreshed last, after the lists hold the new data.
        refreshSupplierInfo();
        refreshCartShow();
    }

    /**
     * Fields are written only when their values are non-empty, so a blank name or notice leaves
     * the previous text on screen.
     */
    private void refreshSupplierInfo() {
        if (recommendInfo != null && recommendInfo.cooperater_info != null) {
            final RecommendInfo.CooperaterInfo info = recommendInfo.cooperater_info;
            if (!TextUtils.isEmpty(info.name)) {
                supplierName.setText(info.name);
            }
            if (!TextUtils.isEmpty(info.notice)) {
                mTopNoticeContext.setText(info.notice);
            }

            // The listener captures this call's info and is replaced on each refresh; dialing is
            // used only when a mobile number is present.
            supplierCall.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(info.mobile)) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + info.mobile));
                        mainActivity.startActivity(intent);
                    } else {
                        ToastBox.showBottom(mainActivity, "未获取到电话信息~");
                    }
                }
            });
            if (!TextUtils.isEmpty(info.service_score)) {
                // Only the exact string "0.0" shows the no-rating text; other values, such as "0",
                // are shown as given.
                if (info.service_score.equals("0.0")) {
                    synthesizeGrade.setText("暂无评分");
                } else {
                    synthesizeGrade.setText(info.service_score);
                }
            }

            goodsGrade.setGradeStar(info.goods_score);
            deliveryGrade.setGradeStar(info.delivery_score);

            // The activities strip is hidden when discount_labels is null and shown with the
            // labels and their count otherwise.
            if (info.discount_labels != null) {
                activitiesView.setVisibility(View.VISIBLE);
                activitiesView.setActivities(info.discount_labels);
                activitiesView.setActivityNum(info.discount_label_count);
            } else {
                activitiesView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each list is made screen height minus 66dp tall. On a 1920 px screen at density 3, 66dp is
     * about 198 px, so the lists get about 1722 px.
     */
    private void configListViewHeight() {
        int searchBarHeight = DisplayUtil.dip2px(mainActivity, 66);
        int listViewHeight = DisplayUtil.getScreenHeight(mainActivity) - searchBarHeight;

        // The enclosing container gets the same height, so it holds the full-height lists.
        view.findViewById(R.id.include_supplier_date).getLayoutParams().height = listViewHeight;
        classListView.getLayoutParams().height = listViewHeight;
        goodsListView.getLayoutParams().height = listViewHeight;
    }

    /**
     * When infer is true, goods are kept whose stc_parent_id equals stc_id, as for a group with
     * children. Otherwise goods are kept whose stc_id equals it. For example, infer true with "12"
     * keeps every item whose parent is "12", in all_goods_list order. recommendInfo and
     * all_goods_list must be non-null.
     */
    private void setCurrentGoodsList(String stc_id, boolean infer) {
        if (currentListInfo != null) {
            currentListInfo.clear();
        }

        for (SimpleGoodClass info : recommendInfo.all_goods_list) {
            if (infer) {
                if (info.stc_parent_id.equals(stc_id)) {
                    currentListInfo.add(info);
                }
            } else {
                if (info.stc_id.equals(stc_id)) {
                    currentListInfo.add(info);
                }
            }
        }
    }

    /**
     * Refills the shared list and rebuilds the goods adapter, then expands every group so all
     * items show. It then rebuilds the header strip and re-registers listeners on the new adapter
     * before syncing the cart.
     */
    private void changeSimpleList(String stc_id, boolean infer) {
        setCurrentGoodsList(stc_id, infer);
        goodsAdapter = null;
        System.gc();
        goodsAdapter = new SimpleGoodClassAdapter(mainActivity, mainActivity.myApp.cartsManager, goodsListView, currentListInfo, 2, mCooperaterId);
        goodsListView.setAdapter(goodsAdapter);
        // Each SimpleGoodClass in currentListInfo is one group of the goods list, so index i
        // expands the i-th category block.
        for (int i = 0; i < currentListInfo.size(); i++) {
            goodsListView.expandGroup(i);
        }
        setHeaderView(stc_id);
        // Without this call the add/remove listener would stay on the discarded adapter; repeating
        // it for the other widgets replaces their listeners rather than adding more.
        addListener();
        refreshShoppingCart();
    }

    //设置或刷新购物车信息
    public void refreshShoppingCart() {
        // Builds a map from stc_id to order_goods_limit over the top-level categories and one
        // level of children. If an id repeats, the later put wins. For example, group "5" with
        // limit 3 and child "6" with limit 1 gives {5=3, 6=1}. shopInfo must be non-null when
        // recommendInfo is set.
        if (recommendInfo != null) {
            Map<String, Integer> stcLimit = new HashMap<>();
            for (GoodClass goodClass : recommendInfo.goods_list) {
                stcLimit.put(goodClass.stc_id, goodClass.order_goods_limit);
                if (goodClass.children != null && goodClass.children.size() > 0) {
                    for (GoodClass subGoodClass : goodClass.children) {
                        stcLimit.put(subGoodClass.stc_id, subGoodClass.order_goods_limit);
                    }
                }
            }

            mainActivity.myApp.cartsManager.setCurrentStoreId(shopInfo.store_id);
            mainActivity.myApp.cartsManager.setCurrentStore(shopInfo);
            mainActivity.myApp.cartsManager.setCurrentStcLimit(stcLimit);
            // The store, its id and the limits are all set before save, so the saved state
            // includes them.
            mainActivity.myApp.cartsManager.save();
            // Other components listening for this action learn that the cart changed.
            mainActivity.sendBroadcast(new Intent("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE"));
            goodsAdapter.notifyDataSetChanged();
            classAdapter.notifyDataSetChanged();
        }
    }

    //设置或刷新购物车信息
    public void refresh() {
        // Does the same cart sync as refreshShoppingCart but sends no broadcast. It then applies
        // any pending category the activity stored, first by id and then by name.
        if (recommendInfo != null) {
            Map<String, Integer> stcLimit = new HashMap<>();
            for (GoodClass goodClass : recommendInfo.goods_list) {
                stcLimit.put(goodClass.stc_id, goodClass.order_goods_limit);
                if (goodClass.children != null && goodClass.children.size() > 0) {
                    for (GoodClass subGoodClass : goodClass.children) {
                        stcLimit.put(subGoodClass.stc_id, subGoodClass.order_goods_limit);
                    }
                }
            }

            mainActivity.myApp.cartsManager.setCurrentStoreId(shopInfo.store_id);
            mainActivity.myApp.cartsManager.setCurrentStore(shopInfo);
            mainActivity.myApp.cartsManager.setCurrentStcLimit(stcLimit);
            mainActivity.myApp.cartsManager.save();
            goodsAdapter.notifyDataSetChanged();
            classAdapter.notifyDataSetChanged();
            // setSelectStcId returns true for any non-empty id once data is loaded, even if no
            // group matched, so the pending id is cleared after one attempt. If both id and name
            // are set, the name is applied last and its selection stays.
            if (setSelectStcId(mainActivity.sort_fragment_stc_id)) {
                mainActivity.sort_fragment_stc_id = "";
            }
            if (setSelectStcName(mainActivity.sort_fragment_stc_name)) {
                mainActivity.sort_fragment_stc_name = "";
            }
        }
    }


    /**
     * Clicks do nothing until shopInfo is loaded. The intent always carries in_store, from and
     * shop_info, and adds cooperater_id only when cooperater_info exists.
     */
    private void initSearchView() {
        search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopInfo != null) {
                    Intent intent = new Intent(v.getContext(), GoodsSearchActivity.class);
                    intent.putExtra("in_store", true);
                    intent.putExtra("from", 1);
                    intent.putExtra("shop_info", shopInfo);
                    if (recommendInfo.cooperater_info != null) {
                        intent.putExtra("cooperater_id", recommendInfo.cooperater_info.cooperater_id);
                    }
                    mainActivity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Called from initView, changeSimpleList and seleHeaderPosition. Each set call replaces the
     * widget's previous listener, so running it again does not stack handlers.
     */
    private void addListener() {
        //设置分类点击第一级监听器
        classListView.setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The group position indexes goods_list directly because the class adapter was
                // built from that same list. Returning false lets the list still expand or
                // collapse the group.
                GoodClass goodClass = recommendInfo.goods_list.get(groupPosition);
                if (goodClass.children == null || goodClass.children.size() == 0) {
                    changeSimpleList(goodClass.stc_id, false);
                } else {
                    changeSimpleList(goodClass.stc_id, true);
                }
                return false;
            }
        });

        // Collapsing every other group keeps at most one category group open at a time.
        classListView.setOnGroupExpandListener(new OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int position) {
                //关闭其他已展开组
                for (int i = 0; i < classAdapter.getGroupCount(); i++) {
                    if (i != position) {
                        classListView.collapseGroup(i);
                    }
                }
            }
        });
        classListView.setOnChildClickListener(new OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Clearing the flag makes the scroll callback caused by the jump below skip its
                // highlight sync.
                isGoodsOnScroll = false;
                selectClassGroupIndex = groupPosition;
                selectClassChildIndex = childPosition;
                classAdapter.setSelectPosition(groupPosition, childPosition);
                // Jumps the goods list to the group whose index equals the clicked child's
                // position. Returning true consumes the click.
                goodsListView.setSelectedGroup(childPosition);
                // Only the very first child (0,0) counts as the goods list being at its top.
                if (groupPosition == 0 && childPosition == 0) {
                    isTopGoodsListView = true;
                } else {
                    isTopGoodsListView = false;
                }
                return true;
            }
        });

        // Taps on goods group headers are consumed, so groups stay expanded as changeSimpleList
        // left them.
        goodsListView.setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        goodsListView.setOnScrollListener2(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (isGoodsOnScroll) {
                    // Converts the first visible flat row into a group index; rows that map to no
                    // group give a negative index and are skipped.
                    long flatPos = goodsListView.getExpandableListPosition(firstVisibleItem);
                    int groupPosition = ExpandableListView.getPackedPositionGroup(flatPos);
                    if (groupPosition >= 0) {
                        // Each goods group records which category row it belongs to; the class
                        // highlight is changed only when those indices differ from the current
                        // selection.
                        SimpleGoodClass simpleGoodClass = (SimpleGoodClass) goodsAdapter.getData().get(groupPosition);
                        if (simpleGoodClass.listview_group_index != selectClassGroupIndex || simpleGoodClass.listview_child_index != selectClassChildIndex) {
                            selectClassGroupIndex = simpleGoodClass.listview_group_index;
                            selectClassChildIndex = simpleGoodClass.listview_child_index;
                            if (!classListView.isGroupExpanded(selectClassGroupIndex)) {
                                classListView.expandGroup(selectClassGroupIndex);
                            }
                            // A goods group tied to a childless category has child index -1. For
                            // example, indices (2,-1) expand class group 2 and highlight (2,0).
                            if (selectClassChildIndex >= 0) {
                                classAdapter.setSelectPosition(selectClassGroupIndex, selectClassChildIndex);
                            } else {
                                classAdapter.setSelectPosition(selectClassGroupIndex, 0);
                            }
                        }
                    }
                } else {
                    // This is the one skipped callback after a programmatic jump; later scrolls
                    // sync again.
                    isGoodsOnScroll = true;
                }
                // The goods list is at the top only when row 0 is first and its view's top is
                // exactly 0; any offset or later row clears the flag.
                if (firstVisibleItem == 0) {
                    // 判断第0个子项对应的View的顶部是否到达屏幕顶部了
                    View firstVisibleItemView = goodsListView.getChildAt(0);
                    if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
                        // 滚动到顶部
                        isTopGoodsListView = true;
                    } else {
                        isTopGoodsListView = false;
                    }
                } else {
                    isTopGoodsListView = false;
                }

            }
        });

        // The full notice opens in a dialog only when a non-empty notice exists.
        mTopNoticeContext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recommendInfo != null && recommendInfo.cooperater_info != null && !TextUtils.isEmpty(recommendInfo.cooperater_info.notice)) {
                    NoticeDialog noticeDialog = new NoticeDialog(mainActivity);
                    noticeDialog.show(recommendInfo.cooperater_info.notice);
                }
            }
        });

        // Registered on the current goodsAdapter; both callbacks redraw both adapters, broadcast
        // the cart change and update the badge.
        goodsAdapter.setOnAddOrLoseClickListener(new OnAddOrLoseClickListener() {
            @Override
            public void onLoseClick(View add, GoodInfo gi) {
                goodsAdapter.notifyDataSetChanged();
                classAdapter.notifyDataSetChanged();

                mainActivity.sendBroadcast(new Intent("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE"));
                refreshCartShow();
            }

            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onAddClick(View v, GoodInfo gi) {
                if (cartImage != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    }

                } else {
                    // When cartImage is null a toast with diagnostic text is shown; the redraw and
                    // broadcast below run either way.
                    ToastBox.showBottom(mainActivity, "cartImageView = null");
                }

                goodsAdapter.notifyDataSetChanged();
                classAdapter.notifyDataSetChanged();

                mainActivity.sendBroadcast(new Intent("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE"));
                refreshCartShow();
            }
        });
    }

    /**
     * Redraws the goods, then shows the cart count or hides the badge. A NullPointerException in
     * these steps is caught and printed, so the caller continues without an updated badge.
     */
    public void refreshCartShow() {
        try {
            goodsAdapter.notifyDataSetChanged();
            int num = mainActivity.myApp.cartsManager.getTotalCount();
            // A count of 0 or less hides the badge; 3 shows "3".
            if (num > 0) {
                cartGoodsNum.setVisibility(View.VISIBLE);
                cartGoodsNum.setText(num + "");
            } else {
                cartGoodsNum.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same result as refreshCartShow but updates the badge first, so a NullPointerException from
     * the adapter redraw no longer stops the badge update.
     */
    public void refreshCartShow2() {
        try {
            int num = mainActivity.myApp.cartsManager.getTotalCount();
            if (num > 0) {
                cartGoodsNum.setVisibility(View.VISIBLE);
                cartGoodsNum.setText(num + "");
            } else {
                cartGoodsNum.setVisibility(View.GONE);
            }
            goodsAdapter.notifyDataSetChanged();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * execute() redraws both adapters and broadcasts the cart-change action; execute(String) does
     * nothing.
     */
    private ITask itask = new ITask() {

        @Override
        public void execute(String str) {
        }

        @Override
        public void execute() {
            goodsAdapter.notifyDataSetChanged();
            classAdapter.notifyDataSetChanged();

            mainActivity.sendBroadcast(new Intent("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE"));
        }
    };

    /**
     * initView runs at once, so _view must already contain every id it looks up; mCooperaterId is
     * still "" at that point.
     */
    public ShopGoods2(SupplierSortActivity _mainActivity, MainController _mMainController, View _view) {
        mainActivity = _mainActivity;
        mMainController = _mMainController;
        view = _view;
        initView();
    }

    /**
     * Matches only top-level stc_id values, and the first match wins. It returns true whenever the
     * id is non-empty and data is loaded, and false otherwise. For example, with ids ["a","b"] and
     * "b" having children, goods are filtered by parent "b" and other groups collapse. The
     * selection becomes (1,0), the goods list jumps to children[0].goodsGroupIndex, and
     * isTopGoodsListView becomes false.
     */
    public boolean setSelectStcId(String stc_id) {
        if (!TextUtils.isEmpty(stc_id) && recommendInfo != null) {
            for (int i = 0; i < recommendInfo.goods_list.size(); i++) {
                if (stc_id.equals(recommendInfo.goods_list.get(i).stc_id)) {
                    changeSimpleList(recommendInfo.goods_list.get(i).stc_id, recommendInfo.goods_list.get(i).children != null && recommendInfo.goods_list.get(i).children.size() > 0);
                    if (recommendInfo.goods_list.get(i).children != null && recommendInfo.goods_list.get(i).children.size() > 0) {
                        // Cleared so the scroll caused by the jump below does not move the
                        // highlight elsewhere.
                        isGoodsOnScroll = false;
                        for (int j = 0; j < recommendInfo.goods_list.size(); j++) {
                            if (j != i && classListView.isGroupExpanded(j)) {
                                classListView.collapseGroup(j);
                            }
                        }
                        selectClassGroupIndex = i;
                        selectClassChildIndex = 0;
                        classAdapter.setSelectPosition(i, 0);
                        classListView.setSelectedChild(i, 0, true);
                        classListView.expandGroup(selectClassGroupIndex);
                        // goodsGroupIndex on a category gives the position of its block in the
                        // goods list.
                        goodsListView.setSelectedGroup(recommendInfo.goods_list.get(i).children.get(0).goodsGroupIndex);
                        if (selectClassGroupIndex == 0) {
                            isTopGoodsListView = true;
                        } else {
                            isTopGoodsListView = false;
                        }
                    } else {
                        isGoodsOnScroll = false;
                        for (int j = 0; j < recommendInfo.goods_list.size(); j++) {
                            if (j != i && classListView.isGroupExpanded(j)) {
                                classListView.collapseGroup(j);
                            }
                        }
                        selectClassGroupIndex = i;
                        selectClassChildIndex = -1;
                        classAdapter.setSelectPosition(i, -1);
                        classListView.setSelectedGroup(i);
                        // A childless group jumps to its own goodsGroupIndex and is highlighted
                        // with child index -1.
                        goodsListView.setSelectedGroup(recommendInfo.goods_list.get(i).goodsGroupIndex);
                        if (selectClassGroupIndex == 0) {
                            isTopGoodsListView = true;
                        } else {
                            isTopGoodsListView = false;
                        }
                    }
                    break;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Same as setSelectStcId but matches stc_name, so the first group with a duplicate name wins.
     * It also expands the group before selecting the child.
     */
    public boolean setSelectStcName(String stc_name) {
        if (!TextUtils.isEmpty(stc_name) && recommendInfo != null) {
            for (int i = 0; i < recommendInfo.goods_list.size(); i++) {
                if (stc_name.equals(recommendInfo.goods_list.get(i).stc_name)) {
                    changeSimpleList(recommendInfo.goods_list.get(i).stc_id, recommendInfo.goods_list.get(i).children != null && recommendInfo.goods_list.get(i).children.size() > 0);
                    if (recommendInfo.goods_list.get(i).children != null && recommendInfo.goods_list.get(i).children.size() > 0) {
                        isGoodsOnScroll = false;
                        for (int j = 0; j < recommendInfo.goods_list.size(); j++) {
                            if (j != i && classListView.isGroupExpanded(j)) {
                                classListView.collapseGroup(j);
                            }
                        }
                        selectClassGroupIndex = i;
                        selectClassChildIndex = 0;
                        classAdapter.setSelectPosition(i, 0);
                        classListView.expandGroup(selectClassGroupIndex);
                        classListView.setSelectedChild(selectClassGroupIndex, 0, true);
                        goodsListView.setSelectedGroup(recommendInfo.goods_list.get(i).children.get(0).goodsGroupIndex);
                        if (selectClassGroupIndex == 0) {
                            isTopGoodsListView = true;
                        } else {
                            isTopGoodsListView = false;
                        }
                    } else {
                        isGoodsOnScroll = false;
                        for (int j = 0; j < recommendInfo.goods_list.size(); j++) {
                            if (j != i && classListView.isGroupExpanded(j)) {
                                classListView.collapseGroup(j);
                            }
                        }
                        selectClassGroupIndex = i;
                        selectClassChildIndex = -1;
                        classAdapter.setSelectPosition(i, -1);
                        classListView.setSelectedGroup(i);
                        goodsListView.setSelectedGroup(recommendInfo.goods_list.get(i).goodsGroupIndex);
                        if (selectClassGroupIndex == 0) {
                            isTopGoodsListView = true;
                        } else {
                            isTopGoodsListView = false;
                        }
                    }
                    break;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the strip from the children of stc_id, with a synthetic first entry whose stc_id is
     * "-1" and whose stc_parent_id is stc_id. For example, parent "7" with children c1 and c2
     * gives [entry -1, c1, c2]. If there are no children, only the synthetic entry is kept.
     */
    private void setHeaderView(String stc_id) {
        headerDatas.clear();
        if (getChildren(stc_id) != null) {
            // addAll adds the child GoodClass objects themselves, so the isSelect flags set below
            // are written on the same objects that goods_list holds.
            headerDatas.addAll(getChildren(stc_id));
        }
        if (headerDatas.size() > 0) {
            GoodClass goodClass = new GoodClass();
            goodClass.stc_name = "全部";
            goodClass.stc_id = "-1";
            goodClass.stc_parent_id = stc_id;
            headerDatas.add(0, goodClass);
        } else {
            headerDatas = new ArrayList<>();
            GoodClass goodClass = new GoodClass();
            goodClass.stc_name = "全部";
            goodClass.stc_id = "-1";
            goodClass.stc_parent_id = stc_id;
            headerDatas.add(0, goodClass);
        }
        // Only the first (synthetic) entry starts selected.
        for (int i = 0; i < headerDatas.size(); i++) {
            if (i == 0) {
                headerDatas.get(i).isSelect = true;
            } else {
                headerDatas.get(i).isSelect = false;
            }
        }
    }

    /**
     * Searches only top-level categories and returns the first match's children. It returns null
     * when no id matches or when that group has no children list.
     */
    private List<GoodClass> getChildren(String stc_id) {
        for (GoodClass goodClass : recommendInfo.goods_list) {
            if (goodClass.stc_id.equals(stc_id)) {
                return goodClass.children;
            }
        }
        return null;
    }

    /**
     * Marks the chosen strip entry as selected. The "-1" entry shows all goods under
     * stc_parent_id, matched by parent, and any other entry shows goods with exactly its stc_id.
     * It then rebuilds the goods adapter as changeSimpleList does but keeps the current strip.
     */
    private void seleHeaderPosition(String stc_id, String stc_parent_id) {
        for (GoodClass goodClass : headerDatas) {
            if (goodClass.stc_id.equals(stc_id)) {
                goodClass.isSelect = true;
            } else {
                goodClass.isSelect = false;
            }
        }
        if (stc_id.equals("-1")) {
            setCurrentGoodsList(stc_parent_id, true);
        } else {
            setCurrentGoodsList(stc_id, false);
        }
        goodsAdapter = null;
        goodsAdapter = new SimpleGoodClassAdapter(mainActivity, mainActivity.myApp.cartsManager, goodsListView, currentListInfo, 2, mCooperaterId);
        goodsListView.setAdapter(goodsAdapter);
        for (int i = 0; i < currentListInfo.size(); i++) {
            goodsListView.expandGroup(i);
        }
        // Re-registers listeners on the freshly built adapter before the cart is synced.
        addListener();
        refreshShoppingCart();
    }
}
