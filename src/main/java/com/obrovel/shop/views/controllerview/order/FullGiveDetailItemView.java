/*
 * Builds a standalone panel listing goods, one row per list entry, each showing the goods name and
 * the quantity prefixed with "X". The title row of the shared layout is hidden, and rows are
 * inflated into the content container. Callers attach viewLayout to their own hierarchy after
 * construction.
 */
package com.obrovel.shop.views.controllerview.order;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.models.temp.PromotionGroup;

import java.util.ArrayList;

public class FullGiveDetailItemView {
    private Activity mContext;
    private LinearLayout content ;
    public View viewLayout;

    public PromotionGroup promotionGroup;

    ArrayList<GoodInfo> list;
    public FullGiveDetailItemView(Activity _Activity, ArrayList<GoodInfo> _list){
        mContext = _Activity;
        viewLayout = View.inflate(_Activity, R.layout.layout_detail_full_give, null);
        LinearLayout item_title = (LinearLayout) viewLayout.findViewById(R.id.ll_item_full_give_title);
        // Hiding the title strip leaves only the item rows visible in this panel.
        item_title.setVisibility(View.GONE);
        content = (LinearLayout) viewLayout.findViewById(R.id.layout_cart_full_give_content);
        list = _list;
        // Rows follow list order. An empty list leaves the container empty, and a null list throws
        // here.
        for (int i = 0; i < list.size(); i++) {
            View tempView = View.inflate(mContext, R.layout.item_submit_full_give, null);
            TextView name = (TextView) tempView.findViewById(R.id.tv_item_submit_name);
            TextView count = (TextView) tempView.findViewById(R.id.tv_item_submit_num);
            name.setText(list.get(i).goods_name);
            count.setText("X"+list.get(i).goods_num);
            content.addView(tempView);
        }
    }

}
