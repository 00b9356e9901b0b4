/*
 * Turns a list of GoodClass entries into header rows showing each class name, styling entries
 * whose isSelect flag is true with another name color and a visible line. getView inflates or
 * reuses a row through a ViewHolder tag, then loadView binds the item. Selection lives in the
 * items themselves, so several entries can be marked at once.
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

public class XListAdapter extends BaseAdapter {

    private Context context;
    private List<GoodClass> datas;

    public XListAdapter(Context context, List<GoodClass> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Swaps the backing list without notifyDataSetChanged, so the caller must refresh; the list
     * must not be null because getCount calls size on it.
     */
    public void setDatas(List<GoodClass> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public GoodClass getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_goods_class_header, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_simple_header_name);
            viewHolder.line = (TextView) convertView.findViewById(R.id.tv_simple_header_line);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        loadView(viewHolder, position);
        return convertView;
    }

    private void loadView(ViewHolder viewHolder, int position) {

        viewHolder.name.setText(getItem(position).stc_name);
        // Both branches set color and line visibility, since a recycled row keeps the previous
        // item's look.
        if (getItem(position).isSelect) {
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.textcolor_simple_header_sele));
            viewHolder.line.setVisibility(View.VISIBLE);
        } else {
            viewHolder.line.setVisibility(View.GONE);
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.textcolor_simple_header_normal));
        }
    }

    class ViewHolder {
        TextView name;
        TextView line;
    }
}
