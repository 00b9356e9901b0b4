/*
 * Shows a centered list dialog for picking a voucher during order submission, backed by a
 * VoucherAdapter created in onCreate. show(...) calls Dialog.show first, because onCreate, which
 * creates the adapter and finds the tip views, only runs on first display. It then hands the
 * listener and list to the adapter, marks the current voucher as selected, and fills in or hides
 * the two tip lines. The cancel button and taps on voucher_layout both close the dialog.
 */
package com.obrovel.shop.views.customview.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.models.activity.Voucher;
import com.obrovel.shop.views.adapter.VoucherAdapter;

import java.util.List;

public class SelectVoucherDialog extends Dialog {

    private Activity  activity;
    private View      mVoucherLayout;
    private ListView  mVoucherListView;
    private TextView  voucher_limit_label;
    private TextView  voucher_act_tip;
    private VoucherAdapter mVoucherAdapter;

    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_submit_order_select_voucher);

        mVoucherLayout = findViewById(R.id.voucher_layout);
        mVoucherListView = (ListView) findViewById(R.id.voucher_list_view);
        voucher_limit_label = (TextView) findViewById(R.id.voucher_limit_label);
        voucher_act_tip = (TextView) findViewById(R.id.voucher_act_tip);

        mVoucherAdapter = new VoucherAdapter(getContext(), true);
        mVoucherListView.setAdapter(mVoucherAdapter);

        Display d = activity.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // Window size is a fraction of the display: for 1080x1920 it gives 972 wide (90%) and 1075
        // high (1920 * 0.56 = 1075.2, truncated).
        p.width = (int) (d.getWidth() * 0.90);    //宽度设置为屏幕的90%
        p.height = (int) (d.getHeight() * 0.56);
        p.gravity = Gravity.CENTER;

        getWindow().setAttributes(p);     //设置生效

        findViewById(R.id.voucher_cancel).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                SelectVoucherDialog.this.cancel();
            }
        });

        // Taps on the voucher_layout view close the dialog, the same as the cancel button.
        mVoucherLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                SelectVoucherDialog.this.cancel();
            }
        });

    }

    public SelectVoucherDialog(Activity activity) {
        super(activity, R.style.dialog);
        this.activity = activity;
    }

    public void show(List<Voucher.VouchInfo> newList, final Voucher.VouchInfo mCurVoucher, String tip, String act_tip, VoucherAdapter.OnVoucherSelectedListener lisener) {
        // This call must stay first, because the adapter and text views are still null until the
        // first show has run onCreate.
        show();
        mVoucherAdapter.setOnVoucherSelectedLisener(lisener);
        mVoucherAdapter.resetList(newList);
        // 设置当前选中优惠券
        // 获取当前选中优惠券位置
        if (mCurVoucher != null && mCurVoucher.canUse(true)) {
            for (int i = 0; i < newList.size(); i++) {
                if (newList.get(i) == mCurVoucher) {
                    mVoucherAdapter.setmSelected(i);
                }
            }
        }

        // TextUtils.isEmpty treats null and "" alike, so either one hides the label instead of
        // leaving a blank line.
        if (TextUtils.isEmpty(tip)) {
            voucher_limit_label.setVisibility(View.GONE);
        } else {
            voucher_limit_label.setVisibility(View.VISIBLE);
            voucher_limit_label.setText(tip);
        }

        if (TextUtils.isEmpty(act_tip)) {
            voucher_act_tip.setVisibility(View.GONE);
        } else {
            voucher_act_tip.setVisibility(View.VISIBLE);
            voucher_act_tip.setText(act_tip);
        }
    }
}
