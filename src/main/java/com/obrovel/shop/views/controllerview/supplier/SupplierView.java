/*
 * Wraps a ListView of supplier rows and sizes it so every row shows at once. setAdapter must run
 * first to create the SupplierAdapter with an empty list. After that, setData and addData pass
 * rows to the adapter and then recompute the list height, while notifyDataSetChanged only
 * refreshes the rows.
 */
package com.obrovel.shop.views.controllerview.supplier;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obrovel.shop.R;
import com.obrovel.shop.models.shop.SupplierInfo;
import com.obrovel.shop.views.adapter.SupplierAdapter;

import java.util.ArrayList;
import java.util.List;

public class SupplierView extends RelativeLayout {

    private ListView listView;
    private Activity mActivity;
    private SupplierAdapter adapter;

    public SupplierView(Context context) {
        this(context, null);
    }

    public SupplierView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SupplierView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.layout_list, this, true);
        listView = (ListView) layout.findViewById(R.id.lv_layout_list);
    }

    public void setAdapter(Activity activity) {
        mActivity = activity;
        adapter = new SupplierAdapter(activity, new ArrayList<SupplierInfo.SupplierBean>());
        listView.setAdapter(adapter);
    }

    public void setData(List<SupplierInfo.SupplierBean> list) {
        // Without an earlier setAdapter call the adapter is null and the data is silently dropped.
        if (adapter != null) {
            adapter.setData(list);
            measureListHeight();
        }
    }

    public void addData(List<SupplierInfo.SupplierBean> list) {
        if (adapter != null) {
            adapter.addData(list);
            measureListHeight();
        }
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The height is the first row's measured height times the row count, plus one divider between
     * each pair. For example, 3 rows of 100px with 2px dividers give 300 + 2 × 2 = 304px. Every
     * row is assumed to be as tall as row 0, and an empty adapter leaves the height unchanged.
     */
    private void measureListHeight() {
        if (adapter.getCount() != 0) {
            View listItem = adapter.getView(0, null, listView);
            // Zero specs are UNSPECIFIED, so the row reports its natural height.
            listItem.measure(0, 0);
            int listHight = listItem.getMeasuredHeight() * adapter.getCount();
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = listHight + (listView.getDividerHeight() * (adapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }

}
