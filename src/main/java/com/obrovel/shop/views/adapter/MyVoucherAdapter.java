/*
 * Shows a user's vouchers in a ListView and, when built with showSelectBtn set, lets the user
 * select at most one usable voucher. getView styles each row by Voucher.canUse(showSelectBtn):
 * usable rows are colored and clickable, and the rest are greyed out with their checkbox cleared
 * and disabled. Clickable rows carry their position and voucher as view tags, and the adapter
 * itself handles their clicks. onClick moves or clears the single selection in mCurSelected,
 * redraws, and reports the chosen voucher, or null, to the listener. resetList replaces the data
 * and clears the selection.
 */
package com.obrovel.shop.views.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.models.activity.Voucher;
import com.obrovel.shop.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyVoucherAdapter extends BaseAdapter implements View.OnClickListener {
    private final Context mContext;
    /**
     * Controls whether the checkbox is visible or only INVISIBLE, which keeps its space, and is
     * also passed to canUse. It is set only in the constructor.
     */
    private boolean showSelectBtn = false;
    /**
     * Position of the selected row; -1 means nothing is selected.
     */
    private int mCurSelected = -1;
    private List<Voucher.VouchInfo> mVoucherList = new ArrayList<Voucher.VouchInfo>();
    private final LayoutInflater mInflater;

    /**
     * Called from onClick with the selected voucher or null; while it is null, clicks still change
     * the selection but report nothing.
     */
    private OnVoucherSelectedListener mLisener;


    public MyVoucherAdapter(Context context) {
        this(context, false);
    }

    public MyVoucherAdapter(Context context, boolean showSelectBtn) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.showSelectBtn = showSelectBtn;
    }


    /**
     * Clears the selection because a stored position would otherwise point into the new list.
     */
    public void resetList(List<Voucher.VouchInfo> _voucherList) {
        this.mVoucherList.clear();
        this.mVoucherList.addAll(_voucherList);
        mCurSelected = -1;
        notifyDataSetChanged();
    }

    /**
     * Appends without resetting the selection and without redrawing.
     */
    public void addList(List<Voucher.VouchInfo> _voucherList) {
        this.mVoucherList.addAll(_voucherList);
    }

    @Override
    public int getCount() {
        return mVoucherList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for positions at or past the end instead of throwing.
        return mVoucherList.size() > 0 && position < mVoucherList.size() ? mVoucherList
                .get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewBinder binder;
        // Views are looked up once per inflated row and kept in a ViewBinder tag; checkbox
        // visibility is set only here because showSelectBtn does not change after construction.
        if (convertView == null) {
            binder = new ViewBinder();
            convertView = mInflater.inflate(R.layout.discount_item, null);
            binder.parent = convertView.findViewById(R.id.parent_layout);
            binder.money = (TextView) convertView.findViewById(R.id.money);
            binder.state = (TextView) convertView.findViewById(R.id.state);
            binder.title = (TextView) convertView.findViewById(R.id.discount_title);
            binder.desc = (TextView) convertView.findViewById(R.id.discount_activity);
            binder.period = (TextView) convertView.findViewById(R.id.discount_period);
            binder.unit = (TextView) convertView.findViewById(R.id.label_unit);
            binder.check = (CheckBox) convertView.findViewById(R.id.voucher_check);
            binder.reason = (TextView) convertView.findViewById(R.id.tv_item_voucher_nouse_reason);
            convertView.setTag(binder);

            if (showSelectBtn) {
                binder.check.setVisibility(View.VISIBLE);
            } else {
                binder.check.setVisibility(View.INVISIBLE);
            }
        } else {
            binder = (ViewBinder) convertView.getTag();
        }
        binder.voucher = (Voucher.VouchInfo) mVoucherList.get(position);

        // A non-empty reason shows the explanation line; an empty one removes it from the layout.
        if (!binder.voucher.reason.equals("")) {
            binder.reason.setVisibility(View.VISIBLE);
            binder.reason.setText(binder.voucher.reason);
            binder.reason.setTextColor(mContext.getResources().getColor(
                    R.color.tv_nouse_reason));
        } else {
            binder.reason.setVisibility(View.GONE);
        }

        // The server's state_desc text wins over the built-in labels.
        binder.state.setText(getVoucherStatusText(binder.voucher));
        binder.money.setText(Utils.formatDecimal(binder.voucher.price));
        binder.title.setText(binder.voucher.title);
        bindText(binder.desc, binder.voucher.voucher_desc);
        // Shown as a fixed prefix followed by end_date exactly as received.
        binder.period.setText("有效期至 " + binder.voucher.end_date);
        // Usable vouchers get the normal background, green title, amount and unit, and darker grey
        // state text.
        if (binder.voucher.canUse(showSelectBtn)) {
            binder.parent.setBackgroundResource(R.drawable.box_discount);
            binder.title.setTextColor(Color.parseColor("#00C591"));
            binder.money.setTextColor(Color.parseColor("#00C591"));
            binder.unit.setTextColor(Color.parseColor("#00C591"));
            binder.state.setTextColor(Color.parseColor("#666666"));
            binder.check.setEnabled(true);
        } else {
            binder.parent.setBackgroundResource(R.drawable.box_discount_disable);
            binder.title.setTextColor(Color.parseColor("#cccccc"));
            binder.money.setTextColor(Color.parseColor("#cccccc"));
            binder.unit.setTextColor(Color.parseColor("#cccccc"));
            binder.state.setTextColor(Color.parseColor("#999999"));

            // Unusable rows are unchecked and disabled, so a recycled row cannot keep a checked
            // state.
            binder.check.setChecked(false);
            binder.check.setEnabled(false);
        }

        // Only enabled rows become clickable. The plain tag holds the position read back in
        // onClick, and the keyed tag holds the voucher passed to the listener. Both the checkbox
        // and the whole row carry them, so tapping either toggles the selection.
        if (binder.check.isEnabled()) {
            binder.check.setTag(Integer.valueOf(position));
            binder.check.setTag(R.id.voucher_check, binder.voucher);
            binder.check.setOnClickListener(this);

            binder.parent.setTag(Integer.valueOf(position));
            binder.parent.setTag(R.id.voucher_check, binder.voucher);
            binder.parent.setOnClickListener(this);

            // 选中效果
            if (mCurSelected == position) {
                binder.check.setChecked(true);
            } else {
                binder.check.setChecked(false);
            }
        } else {
            // Listeners are cleared because a recycled view may still hold the one set for an
            // earlier usable row.
            binder.check.setOnClickListener(null);
            binder.parent.setOnClickListener(null);
        }

        return convertView;
    }

    /**
     * Uses state_desc when it is present; otherwise picks a fixed label by state, and any unlisted
     * state gets the same label as STATE_PRE.
     */
    private String getVoucherStatusText(Voucher.VouchInfo voucher) {
        String state_desc;
        if(!TextUtils.isEmpty(voucher.state_desc)){
            state_desc = voucher.state_desc;
        }else {
            switch (voucher.state) {
                case Voucher.STATE_PRE:
                    state_desc = "未使用";
                    break;
                case Voucher.STATE_USED:
                    state_desc = "已使用";
                    break;
                case Voucher.STATE_DATEOUT:
                    state_desc = "已过期";
                    break;
                case 4:
                    state_desc = "已回收";
                    break;
                default:
                    state_desc = "未使用";
                    break;
            }
        }

        return state_desc;
    }

    /**
     * Hides the view for null or empty text, so rows without a description collapse.
     */
    private void bindText(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    /**
     * Toggles the selection. From -1, tapping row 2 sets it to 2 and reports that row's voucher.
     * Tapping row 2 again resets it to -1 and reports null. Tapping row 3 while row 2 is selected
     * moves the selection to 3.
     */
    @Override
    public void onClick(View v) {
        // Depends on the Integer position tag set in getView; only enabled rows carry it and have
        // this listener.
        int position = (Integer) v.getTag();

        if (mCurSelected != position) {
            // 选择了其他项目
            mCurSelected = position;
            notifyDataSetChanged();
            if (mLisener != null) {
                mLisener.onVoucherSelected((Voucher.VouchInfo) v.getTag(R.id.voucher_check));
            }
        } else {
            mCurSelected = -1;
            notifyDataSetChanged();
            if (mLisener != null) {
                mLisener.onVoucherSelected(null);
            }
        }
    }

    public interface OnVoucherSelectedListener {
        void onVoucherSelected(Voucher.VouchInfo voucher);
    }

    /**
     * Per-row cache of child views plus the voucher currently bound to the row.
     */
    class ViewBinder {
        public CheckBox check;
        public TextView desc;
        public TextView money;
        public View parent;
        public TextView period;
        public TextView state;
        public TextView title;
        public TextView unit;
        public Voucher.VouchInfo voucher;
        public TextView reason;//未使用原因
    }
}
