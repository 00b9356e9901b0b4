/*
 * Shows a searchable list of suppliers fetched through SupplierApi.supplierSearch, with a
 * swipe-to-refresh list and a toggle between a search hint and an edit box. init finds the views,
 * builds one shared pair of success and error listeners, then attaches the input listeners.
 * onStart runs loadData, and every search goes through refreshPage or the swipe callback, both
 * passing those shared listeners. The request callbacks re-enable the swipe, stop its spinner and
 * pick the data or error layout. hasSuccess, set by the first response, decides how later failures
 * are shown.
 */
package com.obrovel.shop.views.fragment;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixmenix.utils.ToastBox;
import com.obrovel.shop.api.SupplierApi;
import com.obrovel.shop.models.shop.SupplierInfo;
import com.obrovel.shop.util.WebJumpUtil;
import com.obrovel.shop.views.adapter.SupplierAdapter;
import com.obrovel.shop.views.customview.refresh.CustomSwipeToRefresh;
import com.obrovel.shop.views.fragment.base.BasicFragment;

public class SupplierFragment extends BasicFragment {
    private static final String TAG = "SupplierFragment";
    private EditText searchEdit;
    private TextView searchTo;
    private LinearLayout searchEditLayout;
    private ImageView searchClean;
    private RelativeLayout searchContainer;
    private TextView supplierAlert;
    private TextView levelAlert;
    private CustomSwipeToRefresh refreshLayout;
    private ListView listView;

    /**
     * Text of the last search sent by refreshPage. A swipe refresh reuses it, so text typed but
     * not yet submitted is not used by a pull-down.
     */
    private String searchKey = "";

    private SupplierAdapter adapter;

    private SupplierInfo mSupplierInfo;
    /**
     * True while the edit box is shown instead of the hint; it changes only through setSearState.
     */
    private boolean searchState = false;

    private Response.Listener<SupplierInfo> succListener;
    private Response.ErrorListener errorListener;
    /**
     * Set on the first response of any kind and never cleared. After that, network errors keep the
     * current list on screen and show a toast instead of replacing it with the error layout.
     */
    private boolean hasSuccess = false;

    @Override
    protected View onCreateContentView() {
        return mActivity.getLayoutInflater().inflate(com.obrovel.shop.R.layout.fragment_supplier, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        loadData();
    }

    @Override
    protected void init() {
        // Views must be looked up before loadListener attaches handlers to them. The request
        // listeners are read from fields when a request is sent, so they only need to exist before
        // the first search.
        super.init();
        loadView();
        loadRequestListener();
        loadListener();
    }

    private void loadView() {
        listView = (ListView) mDataLayout.findViewById(com.obrovel.shop.R.id.lv_supply);
        searchClean = (ImageView) mDataLayout.findViewById(com.obrovel.shop.R.id.iv_supply_search_clean);
        searchEdit = (EditText) mDataLayout.findViewById(com.obrovel.shop.R.id.et_supply_search);
        searchTo = (TextView) mDataLayout.findViewById(com.obrovel.shop.R.id.tv_supply_search_to);
        searchEditLayout = (LinearLayout) mDataLayout.findViewById(com.obrovel.shop.R.id.ll_supply_search_edit);
        searchContainer = (RelativeLayout) mDataLayout.findViewById(com.obrovel.shop.R.id.rl_supply_search_container);
        supplierAlert = (TextView) mDataLayout.findViewById(com.obrovel.shop.R.id.tv_supply_alert);
        levelAlert = (TextView) mDataLayout.findViewById(com.obrovel.shop.R.id.tv_supply_level_alert);
        refreshLayout = (CustomSwipeToRefresh) mDataLayout.findViewById(com.obrovel.shop.R.id.swipe_supply);
        refreshLayout.setColorSchemeColors(0xff33c298);
        refreshLayout.setSize(0);

        // Until a successful response arrives, the adapter shows the list of a fresh SupplierInfo.
        // A response then replaces it through setData.
        mSupplierInfo = new SupplierInfo();
        adapter = new SupplierAdapter(mActivity, mSupplierInfo.list);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onReload() {
        refreshPage();
    }

    private void loadRequestListener() {
        succListener = new Response.Listener<SupplierInfo>() {
            @Override
            public void onResponse(SupplierInfo response) {
                // This flag is set before the code check, so a response carrying a server error
                // code also counts as a success for later error handling.
                hasSuccess = true;
                showDataLayout();
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(false);
                // A null response or a non-zero code leaves the shown list unchanged. Only the
                // server message is shown, and only when a response object exists.
                if (response == null || response.code != 0) {
                    if (response != null) {
                        ToastBox.showBottom(mActivity, response.msg);
                    }
                    return;
                }
                mSupplierInfo = response;
                if (response.list != null) {
                    // The count label changes only when a list came back. For example, 12 entries
                    // produce the label for 12 suppliers.
                    supplierAlert.setText("共计" + response.list.size() + "家供应商");
                }
                adapter.setData(mSupplierInfo.list);
            }
        };
        errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(false);
                // If the first load fails, the error layout is shown, and its reload goes through
                // onReload to refreshPage. Later failures keep the data layout and only show a
                // toast.
                if (hasSuccess) {
                    showDataLayout();
                    ToastBox.showBottom(mActivity, "加载失败~");
                } else {
                    showErrorLayout();
                }
            }
        };

    }

    private void loadData() {
        // Runs on every onStart, so returning to the fragment repeats the search with whatever
        // text is in the edit box.
        mSupplierInfo = new SupplierInfo();
        refreshPage();
    }

    private void loadListener() {
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Accepts the IME send action or a hardware Enter key. Both cases are consumed
                // (handled is true) so the editor does not act on them further.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Soft keyboard actions arrive with a null event. For a hardware key, only
                    // ACTION_DOWN searches, so the matching key-up does not send a second request.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                        refreshPage();
                    }
                    handled = true;
                }
                return handled;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is visible only while the box holds text.
                String searchContent = searchEdit.getText() + "";
                if (TextUtils.isEmpty(searchContent)) {
                    searchClean.setVisibility(View.GONE);
                } else {
                    searchClean.setVisibility(View.VISIBLE);
                }
            }
        });
        searchClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空
                setSearState(false);
                // setSearState(false) empties the box first, so this refresh sends an empty key,
                // which is the unfiltered search.
                refreshPage();
            }
        });
        searchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode this way clears the text but sends no request, so the list
                // still shows the last search result.
                if (searchState) {
                    //现在是编辑状态，返回未编辑状态
                    setSearState(false);
                } else {
                    setSearState(true);
                }
            }
        });
        levelAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入等级介绍页
                WebJumpUtil.getInstance().levelIntroduce(mActivity);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Calls the API directly with the stored searchKey. It does not show the loading
                // layout and does not disable the swipe, because the swipe widget already shows
                // its own spinner.
                SupplierApi.supplierSearch(mActivity, searchKey, succListener, errorListener);
            }
        });
    }

    /**
     * Switches between edit mode (edit box shown, focused, keyboard forced open) and hint mode
     * (text cleared, box hidden, keyboard closed). Clearing the text also fires afterTextChanged,
     * which hides the clear icon.
     */
    private void setSearState(boolean state) {
        if (state) {
            searchTo.setVisibility(View.GONE);
            searchEditLayout.setVisibility(View.VISIBLE);
            //获取焦点
            searchEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
        } else {
            searchEdit.setText("");
            searchEditLayout.setVisibility(View.GONE);
            searchTo.setVisibility(View.VISIBLE);
            InputMethodManager imm1 = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm1.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
        searchState = state;
    }

    private void refreshPage() {
        // Disabling the swipe while a request is in flight stops a pull-down from starting a
        // second request. Both listeners re-enable it.
        refreshLayout.setEnabled(false);
        // Appending an empty string turns the Editable into a String snapshot, so later edits do
        // not change the key sent.
        searchKey = searchEdit.getText() + "";
        showLoadingLayout();
        SupplierApi.supplierSearch(mActivity, searchKey, succListener, errorListener);
    }

}
