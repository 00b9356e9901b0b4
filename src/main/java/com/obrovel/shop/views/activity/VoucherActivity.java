/*
 * Shows the user's vouchers as a paged ListView and also as three ViewPager fragments split by
 * voucher state (usable, used, expired) with matching clickable titles. The inner Tab object holds
 * the page number and a TabStatus; Tab.loadData asks ProfileController for the current page only
 * when idle, and replies arrive in handler. Each successful reply is sorted into the three state
 * lists, merged into mAllVoucher, used to rebuild the pager fragments and appended to the list
 * adapter before the status and page advance. Scrolling to the list's bottom drives further pages,
 * and refreshUI maps the status to loading, data, empty or error views.
 */
package com.obrovel.shop.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrovel.shop.R;
import com.obrovel.shop.models.activity.Voucher;
import com.obrovel.shop.presenters.controllers.ProfileController;
import com.obrovel.shop.views.activity.base.BasicActivity;
import com.obrovel.shop.views.adapter.VoucherAdapter;
import com.obrovel.shop.views.adapter.VoucherPagerAdapter;
import com.obrovel.shop.views.customview.FooterLoadingView;
import com.obrovel.shop.views.fragment.VoucherFragment;
import com.obrovel.shop.views.webview.ZmdjWebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class VoucherActivity extends BasicActivity {
    private static final String TAG = "VoucherActivity";
    private View rootLayout;
    private ViewPager viewPager;
    private VoucherPagerAdapter pagerAdapter;
    private VoucherFragment fragmentPre;
    private VoucherFragment fragmentUsed;
    private VoucherFragment fragmentDateout;
    private List<Fragment> fragments;

    private TextView preTitle;
    private TextView usedTitle;
    private TextView dateoutTitle;
    private View linePre;
    private View lineUsed;
    private View lineDateout;

    private String HELP_URL = "http://help.example/voucher_help.html";

    private List<VoucherFragment.OnDataChangeListener> listeners = new ArrayList<VoucherFragment.OnDataChangeListener>();

    private int currentPage = 0;
    private ProfileController mProfileController;
    private ListView mListView;
    private VoucherAdapter mVoucherAdapter;
    private FooterLoadingView mFootLoadingView;
    private Tab mTab;
    private Voucher mAllVoucher;

    /**
     * Paging states of Tab: idle means ready to request the next page, loading means a request is
     * in flight, finished means the server reported no further page, and error_retry follows a
     * failed request.
     */
    enum TabStatus {idle, error_retry, loading, finished}

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 请求成功
                case ProfileController.MSG_VOUCHER_SUCC:
                    Voucher voucher = (Voucher) msg.obj;
                    // Sorts this page's raw list into its listPre, listUsed and listDateout by
                    // state before they are merged below.
                    mTab.initData(voucher);
                    // The first page becomes the accumulated result; later pages append their
                    // three sorted lists to it, so the pager shows every voucher loaded so far.
                    if (mTab.mCurrentPage == 1) {
                        mAllVoucher = voucher;
                    } else {
                        mAllVoucher.listPre.addAll(voucher.listPre);
                        mAllVoucher.listUsed.addAll(voucher.listUsed);
                        mAllVoucher.listDateout.addAll(voucher.listDateout);
                    }
                    // The three fragments and the pager adapter are created anew on every
                    // successful page, from the accumulated lists.
                    initVoucherPager(mAllVoucher);

                    // The flat list adapter is cleared only for page 1, so a reload from page 1
                    // drops earlier rows, while later pages append the raw unsorted list.
                    if (mTab.mCurrentPage == 1) {
                        mVoucherAdapter.clear();
                    }
                    mVoucherAdapter.addList(voucher.list);
                    mVoucherAdapter.notifyDataSetChanged();
                    // The page counter advances only when another page exists; for example page 1
                    // with a next page leaves status idle and mCurrentPage 2, so the next bottom
                    // scroll requests page 2, whereas a last page leaves status finished and the
                    // counter unchanged.
                    mTab.status = voucher.isHasNext() ? TabStatus.idle : TabStatus.finished;
                    if (voucher.isHasNext()) {
                        mTab.mCurrentPage++;
                    }
                    mTab.refreshUI();
                    break;

                // 请求失败
                case ProfileController.MSG_VOUCHER_FAIL:
                    // Only an Exception payload moves the tab to error_retry; any other payload
                    // leaves the status at loading, so Tab.loadData will not request again.
                    if (msg.obj instanceof Exception) {
                        Exception e = (Exception) msg.obj;
                        handleFilter(e);
                        mTab.status = TabStatus.error_retry;
                        mTab.refreshUI();
                    }
                    break;
            }
        }
    };


    @Override
    public View onCreateView() {
        // 加载布局文件
        rootLayout = getLayoutInflater().inflate(R.layout.activity_voucher, null);
        return rootLayout;
    }

    @Override
    protected void init() {
        initView();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            setPagerState(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 初始化界面控件
     */

    private void initView() {
        setBasicTitle("我的优惠券");
        mProfileController = new ProfileController(this, handler);
        mTab = new Tab();

        // Header and footer are added as non-selectable rows, so they take no item clicks, and
        // they count toward totalItemCount in the scroll listener.
        View header=View.inflate(getApplicationContext(), R.layout.activity_voucher_header, null);
        mListView = (ListView)rootLayout.findViewById(R.id.list_view);
        preTitle = (TextView) rootLayout.findViewById(R.id.tv_voucher_state_pre);
        usedTitle = (TextView) rootLayout.findViewById(R.id.tv_voucher_state_used);
        dateoutTitle = (TextView) rootLayout.findViewById(R.id.tv_voucher_state_dateout);

        linePre = rootLayout.findViewById(R.id.line_voucher_state_pre);
        lineUsed = rootLayout.findViewById(R.id.line_voucher_state_used);
        lineDateout = rootLayout.findViewById(R.id.line_voucher_state_dateout);

        viewPager = (ViewPager) rootLayout.findViewById(R.id.viewpager_voucher);
        mListView.addHeaderView(header, null, false);
        mEmptyImage.setImageResource(R.drawable.emptypage_icon_ticket);
        mVoucherAdapter = new VoucherAdapter(this, false);
        mFootLoadingView = (FooterLoadingView) getLayoutInflater().inflate(R.layout.view_footer_loading, null);
        mListView.addFooterView(mFootLoadingView, null, false);
        mListView.setAdapter(mVoucherAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping any voucher row opens MainActivity and closes this screen.
                startActivity(new Intent(VoucherActivity.this, MainActivity.class));
                finish();
            }
        });

        mFootLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mTab.status == TabStatus.error_retry) {
                    doReload();
                }
            }
        });
        mListView.setOnScrollListener(mScrollListener);

        // The help header opens the voucher help page in the in-app web view with a fixed title.
        header.findViewById(R.id.voucher_header).setOnClickListener(new View.OnClickListener() {    //帮助说明

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), ZmdjWebViewActivity.class);
                intent.putExtra("DATA_URL", HELP_URL);
                intent.putExtra("DATA_TITLE", "优惠券使用说明");
                startActivity(intent);
            }
        });

        setPagerTitleClick();
        // Title clicks are wired before the first load; doLoadData resets the tab, so status is
        // idle rather than null when loadData checks it.
        doLoadData();
    }
    public void addListener(VoucherFragment.OnDataChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * 初始化viewpager的三个fragment
     */
    private void initVoucherPager(Voucher voucher) {
        // Keeps one page on each side of the visible one alive, which covers all three fragments
        // while the middle one is shown.
        viewPager.setOffscreenPageLimit(1);
        fragments = new ArrayList<Fragment>();
        fragmentPre = new VoucherFragment();
        fragmentUsed = new VoucherFragment();
        fragmentDateout = new VoucherFragment();
        fragmentPre.setData(voucher.listPre);
        fragmentUsed.setData(voucher.listUsed);
        fragmentDateout.setData(voucher.listDateout);

        // The tip values 0, 1 and 2 follow the fragment order, which is also the index
        // setPagerState uses for each title.
        Bundle bundle = new Bundle();
        bundle.putInt("tip", 0);
        Bundle bundle2 = new Bundle();
        bundle2.putInt("tip", 1);
        Bundle bundle3 = new Bundle();
        bundle3.putInt("tip", 2);

        fragmentPre.setArguments(bundle);
        fragmentUsed.setArguments(bundle2);
        fragmentDateout.setArguments(bundle3);

        fragments.add(fragmentPre);
        fragments.add(fragmentUsed);
        fragments.add(fragmentDateout);

        pagerAdapter = new VoucherPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Swipes reach setPagerState through this listener, so swiping and title taps update the
        // same title colours and underlines.
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * 设置标题点击事件
     */
    private void setPagerTitleClick() {
        preTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPagerState(0);

            }
        });
        usedTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPagerState(1);


            }
        });
        dateoutTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPagerState(2);

            }
        });
    }

    /**
     * 加载数据
     */
    private void doLoadData() {
        // Resetting first puts the page back to 1 and status to idle; without it loadData would do
        // nothing while status is null or finished.
        mTab.reset();
        mTab.loadData();
    }

    /**
     * 点击底部重试时调用，目前为空
     */
    private void doReload() {

    }

    @Override
    public void onReload() {
        // Restarts paging from page 1 and shows the loading view.
        doLoadData();
        showLoading();
    }

    /**
     * 设置pager的状态
     *
     * @param state
     */
    private void setPagerState(int state) {

        // The chosen index's title gets the selected colour and its underline becomes visible, the
        // other two get the normal colour and GONE; an index outside 0..2 only moves the pager and
        // sets currentPage.
        int colorSele = getResources().getColor(R.color.voucher_page_sele);
        int colorNormal = getResources().getColor(R.color.voucher_page_normal);
        currentPage = state;
        viewPager.setCurrentItem(state); // 设置当前页
        switch (state) {
            case 0:
                preTitle.setTextColor(colorSele);
                linePre.setVisibility(View.VISIBLE);
                usedTitle.setTextColor(colorNormal);
                lineUsed.setVisibility(View.GONE);
                dateoutTitle.setTextColor(colorNormal);
                lineDateout.setVisibility(View.GONE);
                break;
            case 1:
                preTitle.setTextColor(colorNormal);
                linePre.setVisibility(View.GONE);
                usedTitle.setTextColor(colorSele);
                lineUsed.setVisibility(View.VISIBLE);
                dateoutTitle.setTextColor(colorNormal);
                lineDateout.setVisibility(View.GONE);
                break;
            case 2:
                preTitle.setTextColor(colorNormal);
                linePre.setVisibility(View.GONE);
                usedTitle.setTextColor(colorNormal);
                lineUsed.setVisibility(View.GONE);
                dateoutTitle.setTextColor(colorSele);
                lineDateout.setVisibility(View.VISIBLE);

                break;
        }
    }

    //滚动到底部时加载下一页数据
    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Runs on scrolling and on layout changes, so this check can fire repeatedly while the
            // end is visible; Tab.loadData ignores it unless status is idle. Example: first 0, 6
            // visible, 6 total rows including header and footer loads the next page.
            int lastItem = firstVisibleItem + visibleItemCount;
            if (lastItem == totalItemCount) { // 滚动到底部了
                mTab.loadData();
            }
        }
    };

    /**
     * 优惠券列表的分页加载状态
     */
    class Tab {
        public int mCurrentPage = 1;
        public TabStatus status;

        public void reset() {
            mCurrentPage = 1;
            status = TabStatus.idle;
        }


        public void loadData(){
            // The idle check blocks duplicate requests and stops requests once the last page or an
            // error has been reached.
            if (status == TabStatus.idle) {
                status = TabStatus.loading;
                refreshUI();
                mProfileController.getVoucher(mCurrentPage);

            }
        }

        /**
         * 按状态对优惠券数据进行分类，分到相应的fragment中
         *
         * @param voucher
         */
        private void initData(Voucher voucher) {
            // States 1, 2 and 3 go to the usable, used and expired lists; any other state is left
            // out of all three but stays in voucher.list for the flat adapter.
            for (Voucher.VouchInfo vouchInfo : voucher.list) {
                if (vouchInfo.state == 1) { // 可用
                    voucher.listPre.add(vouchInfo);
                    continue;
                }

                if (vouchInfo.state == 2) { // 已使用
                    voucher.listUsed.add(vouchInfo);
                    continue;
                }

                if (vouchInfo.state == 3) { // 已过期
                    voucher.listDateout.add(vouchInfo);
                }
            }
        }

        private void resetPager(Voucher voucher) {
            fragmentPre.setData(voucher.listPre);
            fragmentUsed.setData(voucher.listUsed);
            fragmentDateout.setData(voucher.listDateout);
        }

        public void refreshUI() {
            Tab tab = Tab.this;
            // First-page states use full-screen views, later pages use the footer's loading or
            // reload row.
            switch (tab.status) {

                case loading:
                    if (mCurrentPage == 1) {
                        showLoading();
                        mFootLoadingView.mReloadView.setVisibility(View.GONE);
                        mFootLoadingView.mLoadingLayout.setVisibility(View.GONE);
                    } else {
                        showDataLayout();
                        mFootLoadingView.mReloadView.setVisibility(View.GONE);
                        mFootLoadingView.mLoadingLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case finished:
                    showDataLayout();
                    // In finished, mCurrentPage is still 1 only when the first page was also the
                    // last, so an empty adapter then means the user has no vouchers.
                    if (mCurrentPage == 1) {
                        if (mVoucherAdapter.getSize() > 0) {
                            showDataLayout();
                        } else {

                            showEmptyLayout("您还没有任何优惠券呢");

                        }
                    }
                    mFootLoadingView.mReloadView.setVisibility(View.GONE);
                    mFootLoadingView.mLoadingLayout.setVisibility(View.GONE);
                    break;
                case idle:
                    showDataLayout();
                    mFootLoadingView.mReloadView.setVisibility(View.GONE);
                    mFootLoadingView.mLoadingLayout.setVisibility(View.GONE);
                    break;
                case error_retry:
                    // A first-page failure replaces the screen with the error layout; a later-page
                    // failure keeps the loaded rows and shows the footer's reload row.
                    if (mCurrentPage == 1) {
                        showErrorLayout();
                        Toast.makeText(VoucherActivity.this, "网络连接不可用，请稍后重试", Toast.LENGTH_SHORT).show();
                        mFootLoadingView.mReloadView.setVisibility(View.GONE);
                        mFootLoadingView.mLoadingLayout.setVisibility(View.GONE);
                    } else {
                        showDataLayout();
                        Toast.makeText(VoucherActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        mFootLoadingView.mReloadView.setVisibility(View.VISIBLE);
                        mFootLoadingView.mLoadingLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

}
