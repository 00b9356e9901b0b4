/*
 * Shows the user's vouchers as a paged list, fetching one page at a time from ProfileManager
 * whenever the list is scrolled to its end. The inner Tab holds the next page number and a
 * TabStatus, and loadData only sends a request from idle, so repeated scroll callbacks during a
 * request or after the last page do nothing. Results are posted through handler before they touch
 * the adapter or views. refreshUI turns status and page number into the visible layout and footer
 * state. Tapping any voucher opens MainActivity and closes this screen, and the header opens a
 * help page in a web view.
 */
package com.obrovel.shop.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.obrovel.shop.MainActivity;
import com.obrovel.shop.R;
import com.obrovel.shop.logic.ManagerCallback;
import com.obrovel.shop.logic.ProfileManager;
import com.obrovel.shop.logic.ProfileManagerFactory;
import com.obrovel.shop.logic.SearchObjResult;
import com.obrovel.shop.model.Voucher;
import com.obrovel.shop.newactivity.ZmdjWebViewActivity;
import com.obrovel.shop.view.FooterLoadingView;
import com.obrovel.shop.view.VoucherAdapter;

/**
 * 说明：优惠券
 */
public class VoucherActivity extends BasicActivity {
    private static final String TAG = "VoucherActivity";
    private ProfileManager mProfileManager;
    private ListView mListView;
    private Tab mTab;
    private VoucherAdapter mVoucherAdapter;
    private FooterLoadingView mFootLoadingView;
    private String HELP_URL = "http://help.example/voucher_help.html";
    private View rootLayout;
    @Override
    public View onCreateView() {
        // Inflated with no parent; rootLayout must be assigned before initView runs, because
        // initView looks up the list inside it.
        rootLayout = this.getLayoutInflater().inflate(R.layout.activity_voucher, null);
        initView();
        return rootLayout;
    }
    private void initView(){
        setBasicTitle("我的优惠券");
        this.mProfileManager = (ProfileManager) ProfileManagerFactory.createInterface(this);
        mTab = new Tab();
        View header = View.inflate(getApplicationContext(), R.layout.activity_voucher_header, null);
        mListView = (ListView) rootLayout.findViewById(R.id.list_view);
        // Passing false makes the header unselectable. It still takes adapter position 0, so click
        // positions are offset by one.
        mListView.addHeaderView(header,null,false);
        // mEmptyImage is not declared here; it comes from BasicActivity and is shown by
        // showEmptyLayout.
        this.mEmptyImage.setImageResource(R.drawable.emptypage_icon_ticket);
        mVoucherAdapter = new VoucherAdapter(this, false);
        mListView.setAdapter(this.mVoucherAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position is ignored: every voucher row leads to the same screen.
                startActivity(new Intent(VoucherActivity.this, MainActivity.class));
                finish();
            }
        });
        mFootLoadingView = (FooterLoadingView) this.getLayoutInflater().inflate(
                R.layout.view_footer_loading, null);
        mFootLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The footer only reacts while a later-page load has failed; in every other state
                // a tap is ignored.
                if (mTab.status == TabStatus.error_retry) {
                    doReload();
                }
            }
        });
        mListView.addFooterView(mFootLoadingView, null, false);
        // Paging is driven entirely by this listener; there is no explicit "load more" button
        // except the footer's retry view.
        mListView.setOnScrollListener(mScrollListener);
        header.findViewById(R.id.voucher_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ZmdjWebViewActivity.class);
                intent.putExtra("DATA_URL", HELP_URL);
                intent.putExtra("DATA_TITLE", "优惠券使用说明");
                startActivity(intent);
            }
        });
        // Starts from page 1 as soon as the views are built.
        doLoadData();
    }

    /**
     * Transitions: idle goes to loading; loading goes to idle (more pages), finished (last page)
     * or error_retry (failure). Only reset returns finished or error_retry to idle.
     */
    enum TabStatus {
        idle,
        error_retry,
        loading,
        finished
    }

    class Tab {
        public TabStatus status;
        /**
         * The page the next request will ask for. It only advances after a successful response
         * that is not the last page.
         */
        public int    mCurrentPage = 1;

        public void reset() {
            mCurrentPage = 1;
            status = TabStatus.idle;
        }

        public void loadData() {
            // This guard is what stops duplicate or out-of-order requests when onScroll fires many
            // times.
            if (status == TabStatus.idle) {
                status = TabStatus.loading;
                // Called before the request so page 1 shows the full-screen loading layout and
                // later pages show the footer spinner.
                refreshUI();
                mProfileManager.getVouchersList(new ManagerCallback() {
                    @Override
                    public void onSucc(final Object data) {
                        // The callback may arrive off the UI thread, so adapter and view changes
                        // are posted to handler.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                SearchObjResult result = (SearchObjResult) data;
                                Voucher voucher = (Voucher) result.object;
                                // Page 1 means a fresh load or reload, so old rows are replaced
                                // rather than appended to.
                                if (mCurrentPage == 1) {
                                    mVoucherAdapter.clear();
                                }
                                mVoucherAdapter.addList(voucher.list);
                                mVoucherAdapter.notifyDataSetChanged();
                                // Example: page 1 returns isEnd false, so status goes to idle and
                                // mCurrentPage to 2. Page 2 returns isEnd true, so status becomes
                                // finished, the page stays 2, and later scrolls send nothing.
                                status = result.isEnd ? TabStatus.finished
                                        : TabStatus.idle;
                                if (!result.isEnd) {
                                    mCurrentPage++;
                                }
                                refreshUI();
                            }
                        });
                    }

                    @Override
                    public void onFail(final Exception e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // handleFilter comes from BasicActivity. error_retry then blocks
                                // loadData until reset puts the Tab back to idle.
                                handleFilter(e);
                                status = TabStatus.error_retry;
                                refreshUI();
                            }
                        });
                    }
                }, mCurrentPage);
            }
        }

        /**
         * Which layout and footer parts show depends on both status and whether this is page 1.
         * Page 1 uses the full-screen layouts; later pages keep the list visible and use the
         * footer.
         */
        public void refreshUI() {
            switch (status) {
                case idle:
                    showDataLayout();
                    mFootLoadingView.mReloadView.setVisibility(View.GONE);
                    mFootLoadingView.mLoadingLayout.setVisibility(View.GONE);
                    break;
                case loading:
                    if (mCurrentPage == 1) {
                        showLoadingLayout();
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
                    // Page 1 finishing means the first response was also the last. Only then can
                    // the list be empty, so only then is the empty message shown.
                    if (mCurrentPage == 1) {
                        if(mVoucherAdapter.getSize()  > 0){
                            showDataLayout();
                        } else {
                            showEmptyLayout("您还没有任何优惠券呢");
                        }
                    }
                    mFootLoadingView.mReloadView.setVisibility(View.GONE);
                    mFootLoadingView.mLoadingLayout.setVisibility(View.GONE);
                    break;
                case error_retry:
                    if (mCurrentPage == 1) {
                        // A page-1 failure replaces the whole screen with the error layout (code
                        // 1001). A later-page failure keeps the loaded rows and shows the footer's
                        // reload view instead.
                        showErrorLayout(1001);
                        Toast.makeText(VoucherActivity.this, "网络连接不可用,请稍后重试", Toast.LENGTH_SHORT).show();
                        mFootLoadingView.mReloadView.setVisibility(View.GONE);
                        mFootLoadingView.mLoadingLayout.setVisibility(View.GONE);
                    } else {
                        showDataLayout();
                        Toast.makeText(VoucherActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        mFootLoadingView.mReloadView.setVisibility(View.VISIBLE);
                        mFootLoadingView.mLoadingLayout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Created with no looper argument while the activity is constructed, so it posts to the UI
     * thread's queue.
     */
    private Handler handler = new Handler();
    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // totalItemCount includes the header and the footer. Example: first 0, visible 8,
            // total 8 gives 8 == 8, so the footer is on screen and the next page is requested.
            final int lastItem = firstVisibleItem + visibleItemCount;
            if (lastItem == totalItemCount) {
                mTab.loadData();
            }
        }
    };
    private void doLoadData() {
        // reset must come first; from finished or error_retry, loadData alone would send nothing.
        mTab.reset();
        mTab.loadData();
    }
    private void doReload() {

    }
    @Override
    public void onReload(){
        doLoadData();
        showLoadingLayout();
    }

}
