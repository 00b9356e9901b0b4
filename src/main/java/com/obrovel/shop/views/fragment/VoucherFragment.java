/*
 * Shows a voucher list under a tappable header that opens a help page in a web view. onAttach
 * reads a "tip" argument. onCreateContentView inflates the layout, builds the list, header,
 * adapter and empty view, then wires the header click. The list bound to the adapter and the
 * empty-view choice are fixed when the view is built. setData only replaces the field, so it
 * affects the adapter only if it is called before onCreateContentView.
 */
package com.obrovel.shop.views.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrovel.shop.models.activity.Voucher;
import com.obrovel.shop.views.activity.VoucherActivity;
import com.obrovel.shop.views.adapter.VoucherAdapter;
import com.obrovel.shop.views.fragment.base.BasicFragment;
import com.obrovel.shop.views.webview.ZmdjWebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class VoucherFragment extends BasicFragment {

    private List<Voucher.VouchInfo> mVoucherList = new ArrayList<>();
    private ListView listView;
    private View header;
    private VoucherAdapter mVoucherAdapter;
    private Activity mActivity;
    private Context mContext;
    private View mEmptyLayout;
    protected TextView mEmptyMsg;
    protected ImageView mEmptyImage;
    private View rootView;
    private Voucher voucher;
    private int tip = -1;
    private OnDataChangeListener onDataChangeListener;
    private String HELP_URL = "http://help.example/voucher_help.html";

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        tip = bundle.getInt("tip");
    }

    @Override
    protected View onCreateContentView() {
        // The host must be a VoucherActivity. Any other host fails this cast with a
        // ClassCastException.
        mActivity = (VoucherActivity) getContext();
        mContext = getContext();
        rootView = mActivity.getLayoutInflater().inflate(com.obrovel.shop.R.layout.fragment_voucher, null, false);
        loadView(rootView);
        loadListener();

        return rootView;
    }

    @Override
    protected void init() {
        super.init();
    }

    private void loadView(View rootView) {
        listView = (ListView) rootView.findViewById(com.obrovel.shop.R.id.lv_voucher);
        mEmptyLayout = rootView.findViewById(com.obrovel.shop.R.id.empty_layout);
        mEmptyMsg = (TextView) rootView.findViewById(com.obrovel.shop.R.id.empty_message);
        mEmptyImage = (ImageView) rootView.findViewById(com.obrovel.shop.R.id.empty_image);

        mEmptyImage.setImageResource(com.obrovel.shop.R.drawable.emptypage_icon_ticket);
        mEmptyMsg.setText("您还没有相关的优惠券哦~");

        header = View.inflate(mContext, com.obrovel.shop.R.layout.activity_voucher_header, null);
        // The header is added before setAdapter and marked not selectable, so taps on it are
        // handled only by its own click listener. Adapter positions in list callbacks are shifted
        // by one.
        listView.addHeaderView(header, null, false);

        mVoucherList.size();
        mVoucherAdapter = new VoucherAdapter(mContext, mVoucherList);
        listView.setAdapter(mVoucherAdapter);
        mVoucherAdapter.resetList(mVoucherList);
        // The empty layout is chosen once here, from the list held when the view is built.
        if (mVoucherList == null || mVoucherList.size() <= 0) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sorts voucher.list into three lists by state: 1 for listPre, 2 for listUsed, 3 for
     * listDateout. Other states are dropped. The target lists are appended to without clearing, so
     * a second call on the same Voucher duplicates entries.
     */
    private void initData(Voucher voucher) {
        for (Voucher.VouchInfo vouch : voucher.list) {
            if (vouch.state == 1)
                voucher.listPre.add(vouch);
            else if (vouch.state == 2)
                voucher.listUsed.add(vouch);
            else if (vouch.state == 3)
                voucher.listDateout.add(vouch);
        }

    }

    public void setData(List<Voucher.VouchInfo> mVoucherList) {
        this.mVoucherList = mVoucherList;
    }

    public interface OnDataChangeListener {
        void onDataChanged(List<Voucher.VouchInfo> list);
    }

    private void loadListener() {
        header.findViewById(com.obrovel.shop.R.id.voucher_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the help page through the web view activity, passing the page address and
                // title as the DATA_URL and DATA_TITLE extras.
                Intent intent = new Intent(mContext, ZmdjWebViewActivity.class);
                intent.putExtra("DATA_URL", HELP_URL);
                intent.putExtra("DATA_TITLE", "优惠券使用说明");
                startActivity(intent);
            }
        });
    }

}
