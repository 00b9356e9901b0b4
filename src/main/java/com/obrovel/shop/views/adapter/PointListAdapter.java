/*
 * Shows point-change records in list rows through CommonAdapter, filling the title, date and diff
 * and coloring the diff red when it starts with "-" and green otherwise.
 */
package com.obrovel.shop.views.adapter;

import android.content.Context;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.models.home.PointInfo;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class PointListAdapter extends CommonAdapter {
    public PointListAdapter(Context context, List datas){
        super(context,R.layout.item_point_list_layout, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, Object item, int position) {
        // The list is untyped, so an item of any other type throws ClassCastException here.
        PointInfo.PointModifyDetail pointModifyDetail = (PointInfo.PointModifyDetail) item;
        TextView tv_point = viewHolder.getView(R.id.tv_point);
        viewHolder.setText(R.id.tv_title, pointModifyDetail.detail )
                .setText(R.id.tv_subTitle, pointModifyDetail.date)
                .setText(R.id.tv_point, pointModifyDetail.diff);

        // Example: "-20" is red, while "+20" or "20" is green; an empty diff makes substring throw
        // StringIndexOutOfBoundsException.
        if(pointModifyDetail.diff.substring(0, 1).equals("-")){
            tv_point.setTextColor(mContext.getResources().getColor(R.color.theme_red));
        }else{
            tv_point.setTextColor(mContext.getResources().getColor(R.color.theme_green));
        }
    }
}
