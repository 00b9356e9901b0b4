/*
 * Runs a goods search screen: before any search it shows hot words and the search history, and
 * after a search it shows paged results, grouped by supplier, in an expandable list inside a
 * pull-to-refresh layout. init reads the intent extras, builds the views and asks SearchController
 * for the hot words and the history. Every way of starting a search (keyboard action, search
 * button, hot word, history row, retry) ends in doSearch, which restarts paging and calls loadData
 * and then requestData. Replies arrive through ManagerCallback, are posted to the main-thread
 * handler, and are dropped if mRequestSeq has moved on since the request was sent. The shared
 * status field decides what switchStatus shows: loading, empty, error or the list.
 */
package com.obrovel.shop.views.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.ixmenix.utils.ToastBox;
import com.obrovel.shop.R;
import com.obrovel.shop.listener.goods.OnAddOrLoseClickListener;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.models.home.HotSearchInfo;
import com.obrovel.shop.models.search.SearchGoodsInfo;
import com.obrovel.shop.models.shop.ShopInfo;
import com.obrovel.shop.presenters.controllers.SearchController;
import com.obrovel.shop.presenters.logic.service.ManagerCallback;
import com.obrovel.shop.util.Utils;
import com.obrovel.shop.views.Widget.RequestView;
import com.obrovel.shop.views.activity.base.BasicActivity;
import com.obrovel.shop.views.adapter.SearchHistoryAdapter;
import com.obrovel.shop.views.adapter.SupplierGoodsAdapter;
import com.obrovel.shop.views.controllerview.product.AddCartAnim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class GoodsSearchActivity extends BasicActivity implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Values of the "from" intent extra. init falls back to FROM_MAIN when the extra is absent.
     * The value picks the edit hint and is passed to the goods adapter.
     */
    public static final int FROM_COOPERATER = 1;
    public static final int FROM_MAIN = 2;

    private SmartRefreshLayout refreshView;

    public TextView cartCount;

    public ImageView cartIcon;


    /**
     * idle means another page may be requested, because loadData only proceeds from idle. loading
     * means a request is in flight, finished means the server reported no further page, and
     * error_retry means the last request failed.
     */
    enum TabStatus {
        idle, error_retry, loading, finished
    }

    private boolean mInStore;
    private int mFrom = 0;
    /**
     * Taken from the optional "shop_info" extra and stays null without it. It is sent with every
     * goods request.
     */
    private String mStoreId;
    private ShopInfo mCurShopInfo;
    /**
     * Created when the activity is built, so it posts to the main looper. Every controller
     * callback is moved onto the UI thread through it before touching views.
     */
    private Handler handler = new Handler();
    private Handler mHandler = new Handler();

    private SearchController mSearchController;

    private EditText mEditText;
    private View mDeleteBtn;

    private ExpandableListView mGoodsList;
    private TextView mClearHistoryTextView;
    private SupplierGoodsAdapter mGoodsInfoAdapter;

    private ArrayList<String> mSearchHistoryList;
    private ListView mSearchHistoryListView;
    private SearchHistoryAdapter mSearchhistoryAdapter;


    private ViewGroup mHistorySearchLayout;
    private ViewGroup mHotSearchLayout;
    private FlowLayout mHotSearchFlowLayout;

    private TabStatus status = TabStatus.idle;
    private RequestView requestView;
    /**
     * The term sent with every page request. Only doSearch sets it, so load-more and
     * pull-to-refresh reuse the last submitted word even after the edit text has changed.
     */
    private String searchWords = "";
    private String cooperater_id;

    @Override
    public View onCreateView() {
        return getLayoutInflater().inflate(R.layout.activity_goods_search, null);
    }


    /**
     * 1-based page to fetch next. It is advanced only after a successful page that reports a next
     * page.
     */
    private int mCurrentPage = 1;
    /**
     * Generation counter for requests. reset() bumps it and requestData captures it, so a reply
     * carrying an older value is ignored. For example, a request sent at 3 whose reply arrives
     * after a new search raised the counter to 4 is discarded.
     */
    private int mRequestSeq = 0;

    static {
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                //设置 Header 的主题色和样式
                layout.setPrimaryColorsId(R.color.seablue, android.R.color.white);
                return new ClassicsHeader(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
    }

    /**
     * Handed to SearchController in init as its UI-thread handler.
     */
    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){

            }
        }
    };

    /**
     * The order matters. The controller must exist before initView, whose clear-history listener
     * uses it. loadInitSearch must run after initView because its callbacks touch the hot layout,
     * the history list and the goods adapter. The store id comes from the ShopInfo extra when one
     * is present.
     */
    @Override
    protected void init() {
        mSearchController = new SearchController(this, uiHandler);
        Intent intent = getIntent();
        if (intent != null) {
            mFrom = intent.getIntExtra("from", FROM_MAIN);
            mInStore = intent.getBooleanExtra("in_store", false);
            cooperater_id = intent.getStringExtra("cooperater_id");
            Serializable info = intent.getSerializableExtra("shop_info");
            if (info != null) {
                mCurShopInfo = (ShopInfo) info;
                mStoreId = mCurShopInfo.store_id;
            }
        }

        initView();
        loadInitSearch();
    }


    /**
     * Reruns the search with the current trimmed text. Empty text only shows the toast in
     * doSearch.
     */
    @Override
    public void onReload() {
        doSearch(mEditText.getText().toString().trim());
    }

    /**
     * Inflates one item per word and appends it to the flow layout without removing existing
     * children. The word is stored as the view's tag so the click handler can search it.
     */
    private void fillHotSearchLayout(List<String> hotList) {
        for (final String item : hotList) {
            FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = View.inflate(GoodsSearchActivity.this.getApplicationContext(), R.layout.search_hot_item, null);
            TextView hotwordView = (TextView) view.findViewById(R.id.hotword);
            hotwordView.setTag(item);
            hotwordView.setText(item);
            hotwordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String word = (String) v.getTag();
                    doSearch(word);
                }
            });
            mHotSearchFlowLayout.addView(view, layoutParams);
        }
    }

    /**
     * Fires two independent requests, hot words and history, and posts each result or failure to
     * the main thread. The history is rebuilt de-duplicated in arrival order, so ["a","b","a"]
     * becomes ["a","b"]. On failure the error goes to handleFilter and the section is hidden.
     */
    private void loadInitSearch() {
        mSearchController.getHotSearch(new ManagerCallback() {
            @Override
            public void onSucc(final Object data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        final HotSearchInfo hotSearchInfo = (HotSearchInfo) data;
                        // The hot list is made visible only while idle with no results on screen;
                        // otherwise the hot words are added but stay hidden behind the results.
                        if (status == TabStatus.idle && mGoodsInfoAdapter.getGroupCount() == 0) {
                            mHotSearchLayout.setVisibility(View.VISIBLE);
                        }
                        fillHotSearchLayout(hotSearchInfo.hot);
                    }
                });
            }

            @Override
            public void onFail(final Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleFilter(e);
                        mHotSearchLayout.setVisibility(View.GONE);
                    }
                });
            }
        }, cooperater_id);
        mSearchController.getSearchHistory(new ManagerCallback() {
            @Override
            public void onSucc(final Object data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        final ArrayList<String> result = (ArrayList<String>) data;
                        mHistorySearchLayout.setVisibility(View.VISIBLE);
                        mSearchHistoryList.clear();
                        for(String s: result) {
                            if( !mSearchHistoryList.contains(s)) {
                                mSearchHistoryList.add(s);
                            }
                        }
                        mSearchhistoryAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFail(final Exception e) {
                handler.post(new Runnable() {
                             @Override
                             public void run() {
                                 handleFilter(e);
                                 mHistorySearchLayout.setVisibility(View.GONE);
                             }
                         }
                );
            }
        });
    }

    /**
     * Wires every view and listener. It must run before anything that reads the view fields.
     */
    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cartIcon = (ImageView) findViewById(R.id.cart_icon);
        cartCount = (TextView) findViewById(R.id.cart_count);
        updateCartCount();

        requestView = (RequestView) findViewById(R.id.view_request_search);

        cartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                startActivity(intent, false);
            }
        });

        mEditText = (EditText) findViewById(R.id.edit_text);
        // The hint depends on where the screen was opened from. Any other value of mFrom leaves
        // the hint set in the layout.
        if(mFrom == FROM_MAIN) {
            mEditText.setHint("请输入供货商或商品名称");
        }else if(mFrom == FROM_COOPERATER) {
            mEditText.setHint("请输入商品名称");
        }
        mEditText.addTextChangedListener(this);
        mEditText.setOnEditorActionListener(this);
        findViewById(R.id.search).setOnClickListener(this);
        mDeleteBtn = findViewById(R.id.delete_icon);
        mDeleteBtn.setOnClickListener(this);
        mGoodsList = (ExpandableListView) findViewById(R.id.goods_list);

        refreshView = (SmartRefreshLayout)findViewById(R.id.refresh_search);
        mSearchHistoryListView = (ListView) findViewById(R.id.search_history_list);
        mSearchHistoryList = new ArrayList<String>();
        mSearchhistoryAdapter = new SearchHistoryAdapter(this, mSearchHistoryList);
        mSearchHistoryListView.setAdapter(mSearchhistoryAdapter);
        mSearchHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The keyword is read from the row view's tag under R.id.keyword, not looked up by
                // position.
                final String keyword = (String) view.getTag(R.id.keyword);
                doSearch(keyword);
            }
        });

        // Second watcher: it shows the delete button while there is text. Emptying the field
        // returns status to idle and refreshes the view state, so the next loadData is allowed to
        // run.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mEditText.getText().toString().length() > 0) {
                    mDeleteBtn.setVisibility(View.VISIBLE);
                } else {
                    mDeleteBtn.setVisibility(View.GONE);
                    status = TabStatus.idle;
                    switchStatus();
                }
            }
        });

        mHotSearchFlowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        mHotSearchLayout = (ViewGroup) findViewById(R.id.hot_layout);
        mHistorySearchLayout = (ViewGroup) findViewById(R.id.history_layout);

        // Starts with an empty list. Results are filled in by requestData.
        mGoodsInfoAdapter = new SupplierGoodsAdapter(this, myApp.cartsManager, new ArrayList<>() ,mFrom);
        mGoodsInfoAdapter.setOnAddOrLoseClickListener(new OnAddOrLoseClickListener() {
            // Removing an item re-renders the rows and the badge, then broadcasts the cart-change
            // action so other listeners can update.
            @Override
            public void onLoseClick(View add, GoodInfo gi) {
                mGoodsInfoAdapter.notifyDataSetChanged();
                updateCartCount();
                sendBroadcast(new Intent("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE"));
            }

            @Override
            public void onAddClick(View v, GoodInfo gi) {
                updateCartCount();
                if (cartCount != null) {
                    // The fly-to-cart animation runs only on API 11 and up. It starts at the
                    // clicked button's window position and ends at the badge's.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                        ImageView ivAnimShopIcon = new ImageView(GoodsSearchActivity.this.getApplicationContext());
                        ivAnimShopIcon.setImageResource(R.drawable.shoppage_icon_shopcart_dot);

                        final int[] start_location = new int[2];// 记录起始坐标
                        v.getLocationInWindow(start_location);
                        // 设置商品的落点位置
                        final int[] end_location = new int[2];// 记录落点坐标
                        cartCount.getLocationInWindow(end_location);
                        AddCartAnim addCartAnim = new AddCartAnim(GoodsSearchActivity.this);
                        addCartAnim.setAnim(ivAnimShopIcon, start_location, end_location);
                    }
                } else {
                    ToastBox.showBottom(GoodsSearchActivity.this,
                            "cartImageView = null");
                }

                mGoodsInfoAdapter.notifyDataSetChanged();
                sendBroadcast(new Intent("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE"));
            }
        });
        // Returning true consumes group clicks, so tapping a supplier header never collapses it.
        // expandAllList keeps all groups open.
        mGoodsList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
        mGoodsList.setAdapter(mGoodsInfoAdapter);

        mClearHistoryTextView = (TextView) findViewById(R.id.clear_history);
        mClearHistoryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the history section at once. The clear request is sent with a null
                // callback, so its outcome is not observed here, and mSearchHistoryList itself is
                // left as it is.
                mHistorySearchLayout.setVisibility(View.GONE);
                mSearchController.clearSearchHistory(null);
            }
        });

        // Load-more toasts and stops the footer when the last page was reached. Otherwise it
        // requests mCurrentPage, which requestData already advanced. Pull-to-refresh restarts at
        // page 1 with the same searchWords.
        refreshView.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                if (status == TabStatus.finished) {
                    ToastBox.showBottom(GoodsSearchActivity.this, "已经是最后一页");
                    refreshView.finishLoadmore();
                } else {
                    requestData();
                }
            }

            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                reset();
                requestData();
            }
        });

        // The retry button on the request view shows loading and reruns the current text from page
        // 1.
        requestView.setFixActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestView.startLoad();
                reset();
                doSearch(mEditText.getText().toString().trim());
            }
        });
    }

    private void doReload(){
        status = TabStatus.idle;
        loadData();
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action, including the keyboard search key, restarts the search from page 1
        // and is consumed. A hardware Enter sends its down and up events here; only the down one
        // searches.
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
            reset();
            doSearch(mEditText.getText().toString().trim());
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mEditText.getText().toString().length() > 0) {
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Delete clears the text, which also fires the watcher that returns status to idle. It then
     * hides the error and empty states and the results, and shows history and hot words again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_icon:
                mEditText.setText("");
                mErrorLayout.hide();
                hideEmptyLayout();
                mGoodsList.setVisibility(View.GONE);
                mHistorySearchLayout.setVisibility(View.VISIBLE);
                mHotSearchLayout.setVisibility(View.VISIBLE);
                break;
            // doSearch also calls reset, so the counter rises twice here. Only its increase
            // matters.
            case R.id.search:
                reset();
                doSearch(mEditText.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    /**
     * Empty input only shows a toast and leaves state untouched. Otherwise it restarts paging,
     * puts the word in the field with the cursor at the end, records it in the history, stores it
     * as searchWords, starts loading and hides the keyboard.
     */
    private void doSearch(String search) {
        if (TextUtils.isEmpty(search)) {
            Toast.makeText(this, "木有输入内容~", Toast.LENGTH_SHORT).show();
        }else {
            reset();
            mEditText.setText(search);
            mEditText.setSelection(search.length());
            mSearchController.addGoodSearchItem(search);
            searchWords = search;
            loadData();
            Utils.hideInputMethod(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGoodsInfoAdapter.notifyDataSetChanged();
        updateCartCount();
    }

    /**
     * Starts a new generation so in-flight replies are dropped, rewinds to page 1, and sets idle
     * so loadData will run.
     */
    public void reset() {
        mRequestSeq++;
        mCurrentPage = 1;
        status = TabStatus.idle;
    }

    /**
     * Proceeds only from idle, so a second call while loading does nothing. It hides the
     * pre-search sections and shows the first-page loading state before requesting.
     */
    public void loadData() {
        if(status == TabStatus.idle) {
            status = TabStatus.loading;
            mHotSearchLayout.setVisibility(View.GONE);
            mHistorySearchLayout.setVisibility(View.GONE);
            switchStatus();
            requestData();
        }
    }

    /**
     * The generation is captured before the request so that the reply can be checked against the
     * current value.
     */
    private void requestData() {
        final int requestSeq = mRequestSeq;
        mSearchController.getSearchGoodsList(new ManagerCallback() {
            @Override
            public void onSucc(final Object data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (requestSeq != mRequestSeq) return;
                        refreshView.finishRefresh();
                        refreshView.finishLoadmore();
                        final SearchGoodsInfo searchGoodsInfo = (SearchGoodsInfo) data;
                        // A first page replaces the adapter's contents and supplier list. Later
                        // pages only append goods.
                        if (mCurrentPage == 1) {
                            mGoodsInfoAdapter.clearDatas();
                            mGoodsInfoAdapter.setSupplierDatas(searchGoodsInfo.cooperater_list);
                        }
                        mGoodsList.setVisibility(View.VISIBLE);
                        mGoodsInfoAdapter.addDatas(searchGoodsInfo.goods_list);
                        if (mCurrentPage == 1) {
                            // Each new search scrolls back to the top.
                            mGoodsList.setSelection(0);
                        }

                        // Example: page 1 with a next page gives idle and page 2, and load-more
                        // then asks for page 2. If page 2 has no next page the status becomes
                        // finished and the page stays at 2.
                        status = searchGoodsInfo.isHasNext() ? TabStatus.idle : TabStatus.finished;

                        if (searchGoodsInfo.isHasNext())
                            mCurrentPage++;
                        switchStatus();
                    }
                });
            }

            @Override
            public void onFail(final Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The page is not advanced, so a retry requests the same page again.
                        if (requestSeq != mRequestSeq) return;
                        handleFilter(e);
                        status = TabStatus.error_retry;
                        switchStatus();
                    }
                });
            }
        }, searchWords, mStoreId, mCurrentPage,cooperater_id);
    }

    /**
     * The count comes from the shared carts manager. INVISIBLE keeps the badge's space in the
     * layout when the cart is empty.
     */
    public void updateCartCount() {
        int count = myApp.cartsManager.getTotalCount();
        if (count == 0) {
            cartCount.setVisibility(View.INVISIBLE);
        } else {
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText(Integer.toString(count));
        }
    }

    /**
     * Maps status to what is shown. Full-screen states are used only for page 1, and later pages
     * keep the rows already loaded.
     */
    private void switchStatus() {
        switch (status) {
            case idle:
                showDataLayout();
                expandAllList();
                requestView.hideAll();
                break;
            case loading:
                // Only the first page gets the full-screen loader. Later pages keep the list
                // visible while the footer spins.
                if (mCurrentPage == 1) {
                    requestView.showLoading();
                } else {
                    showDataLayout();
                    expandAllList();
                    requestView.hideAll();
                }
                break;
            case finished:
                showDataLayout();
                // With mCurrentPage still 1, the search returned a single page, so an empty
                // adapter means nothing was found.
                if(mCurrentPage == 1){
                    if (mGoodsInfoAdapter.getDatas().size() > 0){
                        showDataLayout();
                        expandAllList();
                        requestView.hideAll();
                    }else {
                        requestView.setEmptyText("没有找到相关商品");
                        requestView.empty();
                    }
                }
                break;

            case error_retry:
                showDataLayout();
                expandAllList();
                // A first-page failure shows the error view with its retry action. A later page
                // keeps the loaded rows and only toasts.
                if (mCurrentPage == 1) {
                    requestView.error();
                } else {
                    Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Expands every group the adapter currently holds. It is called after data changes because new
     * groups start collapsed.
     */
    private void expandAllList() {
        for (int i = 0; i < mGoodsInfoAdapter.getGroupCount(); i++) {
            mGoodsList.expandGroup(i);
        }
    }
}
