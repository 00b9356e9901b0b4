/*
 * Shows vouchers as cards in a list and lets the user pick at most one usable voucher. getView
 * reuses rows through a ViewBinder stored as the row's tag and styles each row by whether the
 * voucher can be used. It attaches this adapter as click listener only on enabled rows, storing
 * the position and the voucher as view tags. onClick reads those tags, updates mCurSelected,
 * redraws, and reports the chosen voucher, or null, to the listener. resetList and clear drop the
 * selection together with the data, but clear and addList do not call notifyDataSetChanged, so the
 * caller must refresh the list.
 */
package com.obrovel.shop.views.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.models.activity.Voucher;
import com.obrovel.shop.models.activity.Voucher.VouchInfo;
import com.obrovel.shop.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class VoucherAdapter extends BaseAdapter implements View.OnClickListener {

    private OnVoucherSelectedListener mLisener;

    /**
     * Position in mVoucherList of the selected voucher, or -1 for none; it is an index, so it only
     * stays meaningful while earlier entries keep their order, which is why resetList and clear
     * reset it while addList, which only appends, leaves it.
     */
    private int mCurSelected = -1;

    private List<VouchInfo> mVoucherList = new ArrayList<>();

    private final Context mContext;

    private final LayoutInflater mInflater;

    /**
     * Fixed at construction: it sets checkbox visibility for newly inflated rows and is passed to
     * VouchInfo.canUse on every bind; both list-taking constructors pass false.
     */
    private boolean showSelectBtn;

    /**
     * The vouchers are added to the adapter's own list, so later additions to vList are not
     * reflected here.
     */
    public VoucherAdapter(Context context, List<VouchInfo> vList) {
        this(context, false);
        mVoucherList.addAll(vList);
    }

    public VoucherAdapter(Context context) {
        this(context, false);
    }

    public VoucherAdapter(Context context, boolean showSelectBtn) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.showSelectBtn = showSelectBtn;
    }

    /**
     * Changes the selection without notifyDataSetChanged; visible checkboxes update only on the
     * next getView.
     */
    public void setmSelected(int index) {
        mCurSelected = index;
    }


    public void setOnVoucherSelectedLisener(OnVoucherSelectedListener lisener) {
        mLisener = lisener;
    }

    public void resetList(List<VouchInfo> _voucherList) {
        mVoucherList.clear();
        mVoucherList.addAll(_voucherList);
        mCurSelected = -1;
        notifyDataSetChanged();
    }

    /**
     * Appends without notifying, unlike resetList, so new rows appear only after the caller calls
     * notifyDataSetChanged.
     */
    public void addList(List<VouchInfo> _voucherList) {
        mVoucherList.addAll(_voucherList);
    }

    public void clear() {
        mVoucherList.clear();
        mCurSelected = -1;
    }

    public int getSize() {
        return mVoucherList.size();
    }

    @Override
    public int getCount() {
        return mVoucherList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of an exception.
        return (mVoucherList.size() > 0 && position < mVoucherList.size()) ? mVoucherList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewBinder viewBinder;

        // Inflation and findViewById happen only for a new row; the binder kept in the tag lets
        // recycled rows skip the lookups, and checkbox visibility is set here only because
        // showSelectBtn never changes.
        if (convertView == null) {
            viewBinder = new ViewBinder();
            convertView = mInflater.inflate(R.layout.discount_item, null);

            viewBinder.parent = convertView.findViewById(R.id.parent_layout);
            viewBinder.money = (TextView) convertView.findViewById(R.id.money);
            viewBinder.state = (TextView) convertView.findViewById(R.id.state);
            viewBinder.title = (TextView) convertView.findViewById(R.id.discount_title);
            viewBinder.desc = (TextView) convertView.findViewById(R.id.discount_activity);
            viewBinder.period = (TextView) convertView.findViewById(R.id.discount_period);
            viewBinder.unit = (TextView) convertView.findViewById(R.id.label_unit);
            viewBinder.check = (CheckBox) convertView.findViewById(R.id.voucher_check);
            viewBinder.reason = (TextView) convertView.findViewById(R.id.tv_item_voucher_nouse_reason);

            viewBinder.onlineTip = (TextView) convertView.findViewById(R.id.tv_voucher_online_tip);

            convertView.setTag(viewBinder);

            if (showSelectBtn) {
                viewBinder.check.setVisibility(View.VISIBLE);
            } else {
                viewBinder.check.setVisibility(View.INVISIBLE);
            }

        } else {
            viewBinder = (ViewBinder) convertView.getTag();
        }

        // A recycled row may still show another voucher, so every view below is reset on each bind
        // rather than only when a value is present.
        viewBinder.voucher = mVoucherList.get(position);

        // reason must not be null here, since equals is called on it; any non-empty reason is
        // shown, otherwise the row is removed from layout.
        if (!viewBinder.voucher.reason.equals("")) {
            viewBinder.reason.setVisibility(View.VISIBLE);
            viewBinder.reason.setText(viewBinder.voucher.reason);
            viewBinder.reason.setTextColor(mContext.getResources().getColor(R.color.tv_nouse_reason));
        } else {
            viewBinder.reason.setVisibility(View.GONE);
        }

        viewBinder.state.setText(getVoucherStatusText(viewBinder.voucher));
        viewBinder.money.setText(Utils.formatDecimal(viewBinder.voucher.price));
        viewBinder.title.setText(viewBinder.voucher.title);
        bindText(viewBinder.desc, viewBinder.voucher.voucher_desc);
        if (TextUtils.isEmpty(viewBinder.voucher.reason) && viewBinder.voucher.pay_form.equals("1")) {
            //在线支付红色字体显示，其他的为灰色
            viewBinder.desc.setTextColor(Color.parseColor("#F14F51"));
        } else {
            viewBinder.desc.setTextColor(Color.parseColor("#909090"));
        }
        viewBinder.period.setText("有效期至 " + viewBinder.voucher.end_date);

        // canUse picks enabled or disabled styling; disabled rows are also forced unchecked so a
        // recycled row cannot show a stale tick.
        if (viewBinder.voucher.canUse(showSelectBtn)) {
            viewBinder.parent.setBackgroundResource(R.drawable.box_discount);
            viewBinder.title.setTextColor(Color.parseColor("#00C591"));
            viewBinder.money.setTextColor(Color.parseColor("#00C591"));
            viewBinder.unit.setTextColor(Color.parseColor("#00C591"));
            viewBinder.state.setTextColor(Color.parseColor("#666666"));

            viewBinder.check.setEnabled(true);

            // The tip's background must be a GradientDrawable or this cast throws; its fill color
            // is changed in place instead of setting a new background.
            GradientDrawable myGrad = (GradientDrawable) viewBinder.onlineTip.getBackground();
            myGrad.setColor(Color.parseColor("#4abfff"));

        } else {
            viewBinder.parent.setBackgroundResource(R.drawable.box_discount_disable);
            viewBinder.title.setTextColor(Color.parseColor("#cccccc"));
            viewBinder.money.setTextColor(Color.parseColor("#cccccc"));
            viewBinder.unit.setTextColor(Color.parseColor("#cccccc"));
            viewBinder.state.setTextColor(Color.parseColor("#999999"));

            viewBinder.check.setChecked(false);
            viewBinder.check.setEnabled(false);

            GradientDrawable myGrad = (GradientDrawable) viewBinder.onlineTip.getBackground();
            myGrad.setColor(Color.parseColor("#999999"));
        }
        // Enabled here means the canUse branch ran; the plain tag holds the position and the
        // R.id.voucher_check tag holds the voucher, and onClick reads both from whichever of
        // checkbox or row was tapped.
        if (viewBinder.check.isEnabled()) {
            viewBinder.check.setTag(position);
            viewBinder.check.setTag(R.id.voucher_check, viewBinder.voucher);
            viewBinder.check.setOnClickListener(this);

            viewBinder.parent.setTag(position);
            viewBinder.parent.setTag(R.id.voucher_check, viewBinder.voucher);
            viewBinder.parent.setOnClickListener(this);

            // The checked state comes from mCurSelected, not from the checkbox's own toggle, so
            // after onClick calls notifyDataSetChanged only the selected row stays ticked.
            if (mCurSelected == position) {
                viewBinder.check.setChecked(true);
            } else {
                viewBinder.check.setChecked(false);
            }
        } else {
            // Removes listeners left from a previous enabled voucher, so recycled disabled rows
            // never change the selection.
            viewBinder.check.setOnClickListener(null);
            viewBinder.parent.setOnClickListener(null);
        }
        if (viewBinder.voucher.pay_form.equals("1")) {
            viewBinder.onlineTip.setVisibility(View.VISIBLE);
        } else {
            viewBinder.onlineTip.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * A non-empty state_desc overrides the state code; otherwise, for example, state STATE_USED
     * gives "已使用", and any unlisted code falls back to the same text as STATE_PRE.
     */
    private String getVoucherStatusText(VouchInfo voucher) {
        String text;
        if (!TextUtils.isEmpty(voucher.state_desc)) {
            text = voucher.state_desc;
        } else {
            switch (voucher.state) {
                case Voucher.STATE_PRE:
                    text = "未使用";
                    break;
                case Voucher.STATE_USED:
                    text = "已使用";
                    break;
                case Voucher.STATE_DATEOUT:
                    text = "已过期";
                    break;
                case 4:
                    text = "已回收";
                    break;
                default:
                    text = "未使用";
                    break;
            }
        }
        return text;
    }

    class ViewBinder {
        public View parent;
        public TextView money;
        public TextView state;
        public TextView title;
        public TextView desc;
        public TextView period;
        public TextView unit;
        public CheckBox check;
        public VouchInfo voucher;
        public TextView reason;
        public TextView onlineTip;
    }

    /**
     * Hides the view for null or empty text, and shows it again otherwise, since a recycled view
     * may have been hidden.
     */
    private void bindText(TextView textView, String value) {
        if (TextUtils.isEmpty(value)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(value);
        }
    }

    @Override
    public void onClick(View v) {

        // tapping the already selected voucher again clears the selection
        int tag = (Integer) v.getTag();
        if (mCurSelected != tag) {
            mCurSelected = (Integer) v.getTag();
            notifyDataSetChanged();
            if (mLisener != null) {
                mLisener.onVoucherSelected((VouchInfo) v.getTag(R.id.voucher_check));
            }
        } else {
            mCurSelected = -1;
            notifyDataSetChanged();
            if (mLisener != null) {
                mLisener.onVoucherSelected(null);
            }
        }
    }

    /**
     * Receives the newly selected voucher, or null when the current selection is tapped again.
     */
    public interface OnVoucherSelectedListener {
        public void onVoucherSelected(VouchInfo item);
    }

}
