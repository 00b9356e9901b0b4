/*
 * Shows one supplier's offer for a goods item in a list row and lets the user change that
 * supplier's cart quantity. The constructor looks up the child views once, and bindData must be
 * called before the plus and minus buttons do anything, because it stores the goods and supplier
 * that the click handlers read and then installs those handlers. Cart counts are read from and
 * changed through the shared CartsManager, and successful changes are reported to the
 * GoodsView.UpdateListener so the owner can refresh. The footer methods let the owning list show,
 * label and wire the expand/collapse link under a group of supplier rows.
 */
package com.obrovel.shop.views.controllerview.product;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.managers.cart.CartsManager;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.models.shop.SupplierInfo;

public class SupplierView {
    public View view;

    private RelativeLayout mainContainer;
    private LinearLayout moreContainer;
    private TextView moreText;

    private TextView shopName;
    private TextView timlyRate;
    private TextView price;

    private ImageView reduce;
    private TextView num;
    private ImageView add;

    private TextView unit;
    private TextView minSaleNum;
    private TextView minSaleNumDesc;

    private GoodInfo goodInfo;
    private SupplierInfo.SupplierBean supplier;
    /**
     * May be null; cart changes are then still applied, just without a callback.
     */
    private GoodsView.UpdateListener listener;

    private CartsManager cartsManager;

    /**
     * Used only in setMoreState, to load the footer arrow drawables.
     */
    public Activity mActivity;

    /**
     * The view must be an inflated row containing every id looked up in init; a missing id leaves
     * its field null and the first bindData or setter call that touches it throws.
     */
    public SupplierView(View view, Activity mActivity, CartsManager cartsManager, GoodsView.UpdateListener listener) {
        this.view = view;
        this.mActivity = mActivity;
        this.cartsManager = cartsManager;
        this.listener = listener;

        init();
    }

    private void init() {
        mainContainer = (RelativeLayout) view.findViewById(R.id.rl_item_cate_supplier_container);
        moreContainer = (LinearLayout) view.findViewById(R.id.ll_item_cate_supplier_more);
        moreText = (TextView) view.findViewById(R.id.tv_item_cate_supplier_more);

        shopName = (TextView) view.findViewById(R.id.tv_item_cate_supplier_name);
        timlyRate = (TextView) view.findViewById(R.id.tv_item_cate_supplier_timly);
        price = (TextView) view.findViewById(R.id.tv_item_cate_supplier_price);

        reduce = (ImageView) view.findViewById(R.id.reduce);
        add = (ImageView) view.findViewById(R.id.add);
        num = (TextView) view.findViewById(R.id.num);
        unit = (TextView) view.findViewById(R.id.unit);
        minSaleNum = (TextView) view.findViewById(R.id.min_sale_num);
        minSaleNumDesc = (TextView) view.findViewById(R.id.min_sale_num_desc);
    }

    public void bindData(GoodInfo goodInfo, SupplierInfo.SupplierBean supplier) {
        this.goodInfo = goodInfo;
        this.supplier = supplier;

        // The same views are rebound for each supplier, so every label and visibility is set on
        // each call and nothing from the previous binding remains.
        shopName.setText(supplier.cooperater_name);
        // Shows the supplier's fast-delivery rate as a percent label, e.g. delivery_rate 95 gives
        // 快送率：95%.
        timlyRate.setText("快送率：" + supplier.delivery_rate + "%");
        price.setText("¥" + supplier.goods_price);
        // The unit comes from the goods, not the supplier, so the row reads like ¥12.5/box.
        unit.setText("/" + goodInfo.goods_unit);
        // The stepper count is looked up by the supplier's goods id and cooperater id, so the same
        // goods held from another supplier does not count here.
        int goodsNum = cartsManager.getCountByGoodsId(supplier.goods_id, supplier.cooperater_id);
        // With nothing in the cart only the plus button shows; a count of 3 shows the minus button
        // and the text "3".
        if (goodsNum == 0) {
            reduce.setVisibility(View.GONE);
            num.setVisibility(View.GONE);
        } else {
            reduce.setVisibility(View.VISIBLE);
            num.setVisibility(View.VISIBLE);
            num.setText("" + goodsNum);
        }
        // This lookup uses goodInfo's goods id rather than the supplier's, and decides whether the
        // minimum-order hint appears.
        int buyCount = cartsManager.getCountByGoodsId(goodInfo.goods_id, supplier.cooperater_id);
        // The "sold from N units" hint shows only while the goods has a positive minimum and none
        // is in the cart, e.g. minimum 5 and count 0 shows "5" and "box起售"; after the first add it
        // is hidden.
        if (goodInfo.goods_min_ordernum > 0 && buyCount <= 0) {
            minSaleNum.setVisibility(View.VISIBLE);
            minSaleNumDesc.setVisibility(View.VISIBLE);
            minSaleNum.setText(Integer.toString(goodInfo.goods_min_ordernum));
            minSaleNumDesc.setText(goodInfo.goods_unit + "起售");
        } else {
            minSaleNum.setVisibility(View.GONE);
            minSaleNumDesc.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind; setOnClickListener replaces the previous one, so
        // handlers never stack on recycled rows.
        bindListener();
    }

    private void bindListener() {
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes the supplier onto the shared goods object before each change, so
                // CartsManager files the item under the supplier shown in this row.
                goodInfo.cooperater_id = supplier.cooperater_id;
                // The listener fires only when CartsManager reports the add succeeded.
                if (cartsManager.addGoodsInfo(goodInfo) && listener != null) {
                    listener.onChanged();
                }
            }
        });
        reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goodInfo.cooperater_id = supplier.cooperater_id;
                if (cartsManager.reduceGoodsInfo(goodInfo) && listener != null) {
                    listener.onChanged();
                }
            }
        });
    }

    public void setFooterState(boolean isShow) {
        if (isShow) {
            moreContainer.setVisibility(View.VISIBLE);
        } else {
            moreContainer.setVisibility(View.GONE);
        }
    }

    public void setMoreTextShowState(boolean isShow) {
        if (isShow) {
            moreText.setVisibility(View.VISIBLE);
        } else {
            moreText.setVisibility(View.GONE);
        }
    }

    public void setMoreListener(View.OnClickListener listener) {
        if (listener != null) {
            moreText.setOnClickListener(listener);
        }
    }

    /**
     * Maps the goods' bottom state to the footer link: hidden, expanded (collapse text with an up
     * arrow) or collapsed (more-suppliers text with a down arrow); any other value leaves the link
     * unchanged.
     */
    public void setMoreState(int state) {
        switch (state) {
            case GoodInfo.BOTTOM_STATE_HIDE:
                setMoreTextShowState(false);
                break;

            case GoodInfo.BOTTOM_STATE_SHOW_EXPAND:
                setMoreTextShowState(true);

                moreText.setText("收起报价");
                Drawable upDrawable = mActivity.getResources().getDrawable(R.drawable.ic_cate_supplier_collapse);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so its
                // minimum size is applied first.
                upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
                moreText.setCompoundDrawables(null, null, upDrawable, null);
                break;

            case GoodInfo.BOTTOM_STATE_SHOW_COLLAPSE:
                setMoreTextShowState(true);

                moreText.setText("查看更多供货商报价");
                Drawable downDrawable = mActivity.getResources().getDrawable(R.drawable.ic_cate_supplier_more);
                downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
                moreText.setCompoundDrawables(null, null, downDrawable, null);
                break;
        }
    }

    public void setMainContainerListener(View.OnClickListener listener) {
        // A null listener is ignored, leaving any listener set earlier in place.
        if (listener != null)
            mainContainer.setOnClickListener(listener);
    }
}
