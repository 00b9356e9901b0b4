/*
 * Binds one supplier row in a list: it looks up child views once from a supplied item view and
 * fills them from a SupplierBean. It also wires clicks that open the supplier's category screen,
 * dial its phone and open its comments. bindData and bindListener each take the bean separately.
 * The optional parts (new badge, tag, main products and activities) are shown or hidden on every
 * bind, so a reused row does not keep them from a previous supplier.
 */
package com.obrovel.shop.views.controllerview.product;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmenix.utils.ToastBox;
import com.obrovel.shop.R;
import com.obrovel.shop.models.shop.SupplierInfo;
import com.obrovel.shop.util.MyGlide;
import com.obrovel.shop.views.activity.SupplierSortActivity;
import com.obrovel.shop.views.activity.UserCommentActivity;
import com.obrovel.shop.views.controllerview.function.ActivitiesView;
import com.obrovel.shop.views.controllerview.supplier.SupplierScoreView;
import com.obrovel.shop.views.customview.MainlyManageView;

//供货商item
public class SupplierItemView {
    private Activity mActivity;
    private View view;
    private TextView shopName;
    private ImageView shopPic;//供货商图标
    private ImageView newTip;//是否是新供货商的标识
    private SupplierScoreView scoreView;//sp星级评分
    private TextView tag;//供货商的tag文本
    private TextView timlyRate;//即使率显示
    private LinearLayout manageContainer;//如果有供货信息，则在界面上显示，没有则隐藏
    private MainlyManageView manageView;//经营产品的view
    private TextView call;
    private TextView goodsAmount;//商家动销商品数量
    private TextView saleAmount;//供货量
    private TextView commentCheck;//查看全部评论按钮
    private View activityDividerLine;//活动上面的分割线,共用！
    private LinearLayout footerContainer;//底部布局
    private ActivitiesView activitiesView;

    /**
     * Takes an already-inflated view, so inflation and reuse stay with the caller.
     */
    public SupplierItemView(Activity _activity,View _view){
        mActivity = _activity;
        view = _view;
        findViews();
    }

    private void findViews() {
        shopPic = (ImageView) view.findViewById(R.id.iv_supplier_shop_pic);
        shopName = (TextView) view.findViewById(R.id.tv_item_supplier_shop_name);
        tag = (TextView) view.findViewById(R.id.tv_supplier_buy_recently);
        scoreView = (SupplierScoreView) view.findViewById(R.id.ssv_supplier_level_show);
        timlyRate = (TextView) view.findViewById(R.id.tv_supplier_timely_rate);
        manageContainer = (LinearLayout) view.findViewById(R.id.ll_supplier_manage_container);
        manageView = (MainlyManageView) view.findViewById(R.id.ll_supplier_mainly_container);
        newTip = (ImageView) view.findViewById(R.id.iv_item_supplier_new);
        call = (TextView) view.findViewById(R.id.tv_supplier_call);
        activityDividerLine = view.findViewById(R.id.line_item_supplier_before_activity);
        activitiesView = (ActivitiesView) view.findViewById(R.id.av_item_supplier);
        footerContainer = (LinearLayout) view.findViewById(R.id.item_item_suppier_footer);
        saleAmount = (TextView) view.findViewById(R.id.tv_supply_sale_amount);
        goodsAmount = (TextView) view.findViewById(R.id.tv_supply_goods_count);
        commentCheck = (TextView) view.findViewById(R.id.tv_supply_comment_check);
    }

    public void bindData(final SupplierInfo.SupplierBean supplier){
        // This method always hides the footer, yet its sales and goods-count texts are still
        // refreshed below.
        footerContainer.setVisibility(View.GONE);
        // Counts are joined to the label exactly as received. For example, a total_sales of 120
        // gives the sales label followed by 120.
        saleAmount.setText("销量"+supplier.total_sales);
        goodsAmount.setText("共"+supplier.goods_count+"件商品");
        MyGlide.loadImage(mActivity,supplier.image,shopPic,R.drawable.ic_supplier_default);

        //显示后台是否是新的
        if(supplier.isNew()){
            newTip.setVisibility(View.VISIBLE);
        }else{
            newTip.setVisibility(View.GONE);
        }

        shopName.setText(supplier.cooperater_name);
        scoreView.setVisibility(View.VISIBLE);
        // The score view is forced visible and given service_score unchanged.
        scoreView.setGradeStar(supplier.service_score);//设置星级展示


        if(!TextUtils.isEmpty(supplier.cooperater_tag)){
            tag.setVisibility(View.VISIBLE);
            tag.setText(supplier.cooperater_tag);
        }else{
            tag.setVisibility(View.GONE);
        }

        // A null main_sale list and an empty one both hide the container.
        if(supplier.main_sale != null&&supplier.main_sale.size()>0){//供货商的经营产品
            manageContainer.setVisibility(View.VISIBLE);
            manageView.setViews(supplier.main_sale);
        }else{
            manageContainer.setVisibility(View.GONE);
        }


        // Only null hides the activity section. An empty discount_labels list still shows the
        // divider and passes the empty list to ActivitiesView.
        if(supplier.discount_labels!=null){
            activityDividerLine.setVisibility(View.VISIBLE);
            activitiesView.setVisibility(View.VISIBLE);
            activitiesView.setActivities(supplier.discount_labels);
        }else{
            activityDividerLine.setVisibility(View.GONE);
            activitiesView.setVisibility(View.GONE);
        }
    }

    /**
     * The handlers capture this bean, so bindListener must be called again whenever the row is
     * rebound to another supplier; otherwise clicks act on the old one.
     */
    public void bindListener(final SupplierInfo.SupplierBean supplier){
        view.setOnClickListener(new OnClickListener() { //点击item，跳转到供货商的代售类别
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity,SupplierSortActivity.class);
                // The category screen receives the id and name under lowercase keys, while the
                // comment screen below uses the uppercase COOPERATER_ID key.
                intent.putExtra("cooperater_id",supplier.cooperater_id);
                intent.putExtra("cooperater_name",supplier.cooperater_name);
                mActivity.startActivity(intent);
            }
        });

        call.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击拨打电话，
                if(!TextUtils.isEmpty(supplier.mobile)){
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + supplier.mobile);
                    intent.setData(data);
                    mActivity.startActivity(intent);
                }else{
                    ToastBox.showBottom(mActivity,"无该供货商电话~");
                }
            }
        });

        commentCheck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至该供货商的评论界面
                Intent userCommentIntent = new Intent(mActivity, UserCommentActivity.class);
                userCommentIntent.putExtra("COOPERATER_ID", supplier.cooperater_id);
                mActivity.startActivity(userCommentIntent);
            }
        });

    }

}
