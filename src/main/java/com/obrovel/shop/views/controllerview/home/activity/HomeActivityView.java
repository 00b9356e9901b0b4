/*
 * Abstract base for a home page section with a header and a horizontal list of goods cards. The
 * constructor inflates the section, finds its views and sets a horizontal layout manager. It then
 * calls setTitleStyle and processLogic, in which subclasses style the header and attach an
 * adapter. The inner holder binds a good's image, badge and price, and turns the last position
 * into a check-all card. Subclasses extend both its binding and its listener steps.
 */
package com.obrovel.shop.views.controllerview.home.activity;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.util.MyGlide;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页-活动区域的抽象类
 */
public abstract class HomeActivityView {

    protected static final int LIST_ITEM_VIEW_ID = R.layout.item_home_activity_goods;

    /**
     * Replaced by the constructor argument, which is stored as given and not copied.
     */
    protected List<GoodInfo> mDatas = new ArrayList<>();

    protected Activity mActivity;
    protected View rootView;
    protected RelativeLayout headerView;
    protected ImageView headerIcon;
    protected TextView headerTip;
    protected TextView headerStepIn;
    protected RecyclerView listView;

    public HomeActivityView(Activity mActivity, List<GoodInfo> mDatas) {
        this.mActivity = mActivity;
        this.mDatas = mDatas;
        // This order is required. findViews creates the views that initRecycler and setTitleStyle
        // use, and processLogic attaches the adapter last. Both hooks run before any subclass
        // constructor body or field initializer, so they may use only the state set here.
        findViews();
        initRecycler();
        setTitleStyle();
        processLogic();
    }

    /**
     * Returns the section root. It was inflated with no parent, so the caller must add it to one.
     */
    public View getView() {
        return rootView;
    }

    private void findViews() {
        rootView = View.inflate(mActivity, R.layout.layout_home_category, null);
        headerView = (RelativeLayout) rootView.findViewById(R.id.rl_home_header_container);
        headerIcon = (ImageView) rootView.findViewById(R.id.iv_home_header_icon);
        headerTip = (TextView) rootView.findViewById(R.id.tv_home_header_tip);
        headerStepIn = (TextView) rootView.findViewById(R.id.tv_home_header_step_in);
        listView = (RecyclerView) rootView.findViewById(R.id.rv_home_category);
    }

    private void initRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listView.setLayoutManager(linearLayoutManager);
    }

    protected abstract void setTitleStyle();

    protected abstract void processLogic();


    protected class ActivityViewHolder extends RecyclerView.ViewHolder {

        protected LinearLayout rootLayout;
        protected ImageView picture;
        protected TextView voucherActivity;
        protected TextView price;
        protected TextView checkAll;

        public ActivityViewHolder(View v) {
            super(v);
            rootLayout = (LinearLayout) v.findViewById(R.id.ll_home_goods_root);
            picture = (ImageView) v.findViewById(R.id.iv_home_goods_pic);
            voucherActivity = (TextView) v.findViewById(R.id.tv_home_goods_voucher);
            price = (TextView) v.findViewById(R.id.tv_home_goods_price);
            checkAll = (TextView) v.findViewById(R.id.tv_home_goods_check_all);
        }

        /**
         * With four entries, positions 0 to 2 show goods and position 3 shows the check-all card,
         * so the good in the last entry is never displayed. With a single entry, position 0 is
         * already the check-all card.
         */
        public void bindData(int position) {
            // the last item shows the "check all" entry instead of a good
            if (position >= mDatas.size() - 1) {
                picture.setVisibility(View.GONE);
                voucherActivity.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the space the price takes in the layout.
                price.setVisibility(View.INVISIBLE);
                checkAll.setVisibility(View.VISIBLE);
            } else {
                picture.setVisibility(View.VISIBLE);
                voucherActivity.setVisibility(View.VISIBLE);
                price.setVisibility(View.VISIBLE);
                checkAll.setVisibility(View.GONE);

                GoodInfo goodInfo = mDatas.get(position);
                MyGlide.loadImage(mActivity, goodInfo.goods_image, picture, R.drawable.product_small_default);
                if (!TextUtils.isEmpty(goodInfo.voucher_label)) {
                    voucherActivity.setVisibility(View.VISIBLE);
                    voucherActivity.setText(goodInfo.voucher_label);
                } else {
                    voucherActivity.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(goodInfo.goods_price)) {
                    price.setText("¥" + goodInfo.goods_price);
                } else {
                    // A missing price is shown as "¥0".
                    price.setText("¥" + 0);
                }
            }
        }

        /**
         * Empty hook. Subclasses override it to attach click handlers and call it first.
         */
        public void bindListener(int position) {

        }
    }
}
