/*
 * Renders each OrderStateInfo as a grid cell showing its state_name, using the selected drawable
 * and text color when isSelect is true and the normal pair otherwise. setDatas swaps the backing
 * list and redraws.
 */
package com.obrovel.shop.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.models.order.OrderStateInfo;

import java.util.List;

public class OrderStateAdapter extends BaseAdapter {

    private List<OrderStateInfo> datas;
    private Context context;

    public OrderStateAdapter(Context context, List<OrderStateInfo> datas) {
        this.context = context;
        this.datas = datas;
    }


    /**
     * Replaces the reference without copying; a caller that changes isSelect on items must call
     * this or notifyDataSetChanged to redraw.
     */
    public void setDatas(List<OrderStateInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public OrderStateInfo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so nothing carries over
        // between rows.
        View view = View.inflate(context, R.layout.item_category_grid, null);
        TextView name = (TextView) view.findViewById(R.id.tv_item_category_grid_name);
        name.setText(datas.get(position).state_name);
        if (datas.get(position).isSelect) {
            name.setBackground(context.getResources().getDrawable(R.drawable.ic_list_grid_sele));
            name.setTextColor(context.getResources().getColor(R.color.textcolor_simple_header_sele));
        } else {
            name.setBackground(context.getResources().getDrawable(R.drawable.ic_list_grid_normal));
            name.setTextColor(context.getResources().getColor(R.color.textcolor_simple_header_normal));
        }
        return view;
    }
}
