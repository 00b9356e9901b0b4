/*
 * Holds the supplier list and hands each row to a SupplierItemView, which binds both the data and
 * the listeners. setData swaps in a new list and addData appends to the current one, and each
 * calls notifyDataSetChanged so the list view redraws.
 */
package com.obrovel.shop.views.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obrovel.shop.R;
import com.obrovel.shop.models.shop.SupplierInfo;
import com.obrovel.shop.views.controllerview.product.SupplierItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplier rows (R.layout.item_supplier, bound by SupplierItemView). A null list counts as empty.
 */
public class SupplierAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<SupplierInfo.SupplierBean> mDatas = new ArrayList<>();

    public SupplierAdapter(Activity activity, List<SupplierInfo.SupplierBean> datas) {
        mActivity = activity;
        if (datas != null) {
            // The caller's list is kept, not copied, so a later addData appends into that same
            // list.
            mDatas = datas;
        }
    }

    /**
     * Replaces the rows; null empties the list.
     */
    public void setData(List<SupplierInfo.SupplierBean> datas) {
        mDatas = datas != null ? datas : new ArrayList<SupplierInfo.SupplierBean>();
        notifyDataSetChanged();
    }

    public void addData(List<SupplierInfo.SupplierBean> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
        // Notifies even when datas is null, which only redraws the same rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public SupplierInfo.SupplierBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SupplierItemView itemView;
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.item_supplier, null);
            // SupplierItemView wraps the inflated row and is stored as its tag, so a recycled row
            // reuses it instead of inflating again.
            itemView = new SupplierItemView(mActivity, convertView);
            convertView.setTag(itemView);
        } else {
            itemView = (SupplierItemView) convertView.getTag();
        }
        SupplierInfo.SupplierBean supplier = getItem(position);
        // Data and listener are both bound on every call, so a recycled row shows, and acts for,
        // the supplier at this position.
        itemView.bindData(supplier);
        itemView.bindListener(supplier);
        return convertView;
    }
}
