/*
 * Builds a submit-page panel listing gift goods, inflating one row per SendGoodsInfo into the
 * content container. Each row shows the name after the bracketed gift tag and the quantity as "X"
 * followed by send_num, so a send_num of 2 shows "X2". Callers attach viewLayout after
 * construction.
 */
package com.obrovel.shop.views.controllerview.order;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.models.goods.SendGoodsInfo;
import com.obrovel.shop.models.temp.PromotionGroup;

import java.util.ArrayList;

public class FullGiveSubmitItemView {
    private Activity mContext;
    private LinearLayout content ;
    public View viewLayout;

    public PromotionGroup promotionGroup;

    ArrayList<SendGoodsInfo> list;
    public FullGiveSubmitItemView(Activity _Activity, ArrayList<SendGoodsInfo> _list){
        mContext = _Activity;
        viewLayout = View.inflate(_Activity, R.layout.layout_submit_full_give, null);
        content = (LinearLayout) viewLayout.findViewById(R.id.layout_cart_full_give_content);
        list = _list;
        for (int i = 0; i < list.size(); i++) {
            View tempView = View.inflate(mContext, R.layout.item_submit_full_give, null);
            TextView name = (TextView) tempView.findViewById(R.id.tv_item_submit_name);
            TextView count = (TextView) tempView.findViewById(R.id.tv_item_submit_num);
            // Unlike the detail panel, this panel keeps its title row visible and puts the gift
            // tag before every name.
            name.setText("[赠品] "+list.get(i).send);
            count.setText("X"+list.get(i).send_num);
            content.addView(tempView);
        }
    }

}
