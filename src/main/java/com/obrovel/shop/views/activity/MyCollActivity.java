/*
 * Shows the user's favourited goods in a list, with a collapsible grid of categories above it that
 * filters the list. loadData fetches a CollInfo; on success successCallback runs initData, which
 * flattens the category tree (children take the place of their parent when present) into
 * allClassList and gathers the goods into goods_list, then fills both adapters. Picking a grid
 * item rebuilds curGoodsList for that category and collapses the grid. The cart badge reads the
 * shared CartsManager total on load and after each add or lose callback from the list adapter.
 */
package com.obrovel.shop.views.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixmenix.utils.ToastBox;
import com.obrovel.shop.R;
import com.obrovel.shop.api.ProfileApi;
import com.obrovel.shop.listener.goods.OnAddOrLoseClickListener;
import com.obrovel.shop.managers.cart.CartsManager;
import com.obrovel.shop.models.goods.CollInfo;
import com.obrovel.shop.models.goods.GoodClass;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.views.activity.base.BasicActivity;
import com.obrovel.shop.views.adapter.CategoryGridAdapter;
import com.obrovel.shop.views.adapter.CollListAdapter;

import java.util.ArrayList;

/**
 * Serves as click listener for the cart icon and as the list adapter's add/lose callback.
 */
public class MyCollActivity extends BasicActivity implements View.OnClickListener, OnAddOrLoseClickListener {

    private CategoryGridAdapter gridAdapter;
    private TextView tvcolltitlealert;
    private RelativeLayout activitymycoll;
    private ImageView ivcollcart;
    private TextView dotcollgoodsnum;
    private ImageView ivcollarrow;
    private GridView gridcoll;
    private ListView lvcoll;
    private TextView tvClassTitle;
    private LinearLayout gridTitle;

    /**
     * Set by successCallback; the grid click and refreshGoodsClass work on the lists derived from
     * it.
     */
    private CollInfo mCollInfo;
    private CartsManager cartsManager;
    private CollListAdapter collListAdapter;

    //抽屉是否展开
    private boolean isExpand = false;

    @Override
    public View onCreateView() {
        return getLayoutInflater().inflate(R.layout.activity_my_coll, null);
    }

    @Override
    protected void init() {
        loadView();
        loadData();
        loadListener();
    }

    @Override
    protected void onReload() {
        // Re-runs the same fetch as init, including the loading state.
        loadData();
    }

    private void loadView() {
        activitymycoll = (RelativeLayout) findViewById(R.id.activity_my_coll);
        gridcoll = (GridView) findViewById(R.id.grid_coll);
        lvcoll = (ListView) findViewById(R.id.lv_coll);
        ivcollarrow = (ImageView) findViewById(R.id.iv_coll_arrow);
        tvcolltitlealert = (TextView) findViewById(R.id.tv_coll_title_alert);
        tvClassTitle = (TextView) findViewById(R.id.tv_coll_coll_tip_show);
        dotcollgoodsnum = (TextView) findViewById(R.id.dot_coll_goods_num);
        ivcollcart = (ImageView) findViewById(R.id.iv_coll_cart);
        gridTitle = (LinearLayout) findViewById(R.id.ll_coll_grid_title);
        setBasicTitle("我的收藏");

        cartsManager = myApp.cartsManager;
        // Badge text is the raw cart total, shown even when it is 0.
        dotcollgoodsnum.setText("" + cartsManager.getTotalCount());

        // Both adapters start empty and are filled once the fetch succeeds.
        collListAdapter = new CollListAdapter(this, cartsManager, new ArrayList<>());
        collListAdapter.setListener(this);
        lvcoll.setAdapter(collListAdapter);

        //抽屉
        gridAdapter = new CategoryGridAdapter(this, new ArrayList<>());
        gridcoll.setAdapter(gridAdapter);
    }

    private void loadData() {
        showLoading();
        ProfileApi.getCollInfo(this, new Response.Listener<CollInfo>() {
            @Override
            public void onResponse(CollInfo response) {
                showDataLayout();
                // Code 0 is success; any other code keeps the data layout and shows the server's
                // msg.
                if (response != null && response.code == 0) {
                    successCallback(response);
                } else if (response != null) {
                    ToastBox.showBottom(MyCollActivity.this, response.msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorLayout();
                ToastBox.showBottom(MyCollActivity.this, "网络错误");
            }
        });
    }

    private void loadListener() {
        ivcollcart.setOnClickListener(this);

        gridcoll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Position indexes curGoodsClass, the list handed to gridAdapter in
                // successCallback, whose first entry is the "全部" item.
                tvClassTitle.setText(mCollInfo.curGoodsClass.get(position).stc_name);
                refreshGoodsClass(mCollInfo.curGoodsClass.get(position).stc_id);
                setGridState(false);
            }
        });

        gridTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExpand) {
                    setGridState(false);
                } else {
                    setGridState(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_coll_cart:
                Intent intent = new Intent(this, CartActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void successCallback(CollInfo collInfo) {
        mCollInfo = collInfo;
        // A missing or empty top-level list shows the empty layout, and initData is skipped.
        if (mCollInfo.list != null && mCollInfo.list.size() > 0) {
            initData();

            // goodsCount was accumulated by initData just above.
            tvcolltitlealert.setText("当前已收藏" + goodsCount + "件商品");

            // The list starts with every collected good, which matches the preselected "全部" entry.
            collListAdapter.setData(collInfo.goods_list);
            gridAdapter.setDatas(collInfo.curGoodsClass);
        } else {
            showEmptyLayout("您还没有收藏任何商品哦~");
        }
    }

    /**
     * 按照分类刷新List的商品信息
     *
     * @param stcId 分类id
     */
    private void refreshGoodsClass(String stcId) {
        // Example: stcId "-1" copies all of goods_list; "12" keeps only goods whose stc_id is
        // "12". The selection flags are set so that only the class with this id is marked.
        mCollInfo.curGoodsList.clear();
        for (GoodClass goodClass : mCollInfo.allClassList) {
            if (goodClass.stc_id.equals(stcId)) {
                goodClass.isSelect = true;
            } else {
                goodClass.isSelect = false;
            }
        }

        for (GoodInfo goodInfo : mCollInfo.goods_list) {
            // "-1" is the id initGoodsClass gives to the synthetic "全部" entry.
            if (stcId.equals("-1")) {
                mCollInfo.curGoodsList.add(goodInfo);
            } else {
                if (goodInfo.stc_id.equals(stcId)) {
                    mCollInfo.curGoodsList.add(goodInfo);
                }
            }
        }
        collListAdapter.setData(mCollInfo.curGoodsList);
        gridAdapter.setDatas(mCollInfo.allClassList);
    }

    /**
     * Adds the synthetic "全部" class with id "-1", preselected; initData calls it right after
     * clearing, so it sits at grid position 0.
     */
    private void initGoodsClass() {
        GoodClass goodClass = new GoodClass();
        goodClass.stc_id = "-1";
        goodClass.stc_name = "全部";
        goodClass.isSelect = true;
        mCollInfo.allClassList.add(goodClass);
    }

    /**
     * Incremented once per good in initData.
     */
    private int goodsCount = 0;

    /**
     * 统计商品个数
     * 抽屉展示
     * List展示所有商品
     */
    private void initData() {
        mCollInfo.allClassList.clear();
        mCollInfo.goods_list.clear();
        initGoodsClass();
        if (mCollInfo != null) {
            for (int i = 0; i < mCollInfo.list.size(); i++) {
                GoodClass goodClass = mCollInfo.list.get(i);
                // Example: top class A with children A1 (2 goods) and A2 (1 good), plus top class
                // B without children (3 goods), gives allClassList [全部, A1, A2, B] and 6 goods; A
                // itself is not listed.
                if (goodClass.children.size() > 0) {
                    for (int j = 0; j < goodClass.children.size(); j++) {
                        GoodClass subGoodClass = goodClass.children.get(j);
                        mCollInfo.allClassList.add(subGoodClass);
                        for (GoodInfo goodInfo : subGoodClass.goods_list) {
                            mCollInfo.goods_list.add(goodInfo);
                            goodsCount++;
                        }
                    }
                } else {
                    mCollInfo.allClassList.add(goodClass);
                    for (GoodInfo goodInfo : goodClass.goods_list) {
                        mCollInfo.goods_list.add(goodInfo);
                        goodsCount++;
                    }
                }
            }
        }
        // The grid's data source, with the same entries in the same order as allClassList.
        mCollInfo.curGoodsClass.addAll(mCollInfo.allClassList);
    }

    /**
     * true shows the grid with the pick-up arrow; false hides it (GONE) with the pull-down arrow.
     * isExpand mirrors the state for the title toggle.
     */
    private void setGridState(boolean state) {
        if (state) {
            ivcollarrow.setImageResource(R.drawable.ic_list_pickup);
            gridcoll.setVisibility(View.VISIBLE);
            isExpand = true;
        } else {
            ivcollarrow.setImageResource(R.drawable.ic_list_pulldown);
            gridcoll.setVisibility(View.GONE);
            isExpand = false;
        }
    }

    @Override
    public void onAddClick(View add, GoodInfo gi) {
        // Re-reads the CartsManager total after the adapter changed the cart instead of adjusting
        // the shown number.
        dotcollgoodsnum.setText("" + cartsManager.getTotalCount());
    }

    @Override
    public void onLoseClick(View add, GoodInfo gi) {
        dotcollgoodsnum.setText("" + cartsManager.getTotalCount());
    }
}
