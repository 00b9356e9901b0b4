/*
 * Feeds a grid of GoodClass categories. Each cell shows stc_name and is styled as selected or
 * normal from the item's isSelect flag. To change the selection, update isSelect on the items,
 * then call setDatas or notifyDataSetChanged to redraw.
 */
package com.obrovel.shop.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.models.goods.GoodClass;

import java.util.List;

public class CategoryGridAdapter extends BaseAdapter {
    private Context context;
    private List<GoodClass> datas;

    public CategoryGridAdapter(Context context, List<GoodClass> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setDatas(List<GoodClass> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // datas must be non-null; an empty list gives an empty grid.
        return datas.size();
    }

    @Override
    public GoodClass getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new cell is inflated on each call, so no styling carries
        // over between positions.
        View view = View.inflate(context, R.layout.item_category_grid, null);
        TextView name = (TextView) view.findViewById(R.id.tv_item_category_grid_name);
        name.setText(datas.get(position).stc_name);
        // Both branches set the background and the text colour, so each cell is fully styled
        // either way.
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
