/*
 * Lets the user rate a finished order (overall, delivery and goods), pick quick comment tags,
 * attach photos and submit the review. init wires the views and asks OrderController for the order
 * detail by express_sn; the controller reports back through mHandler, which also runs the submit
 * request, so screen updates happen on the main thread. The isRequest flag blocks a second submit:
 * evaluateSubmit sets it and any other handler message clears it. Picked photos live in the
 * PicPickUtil singleton, and bitmaps mirrors them for the grid with an add-photo placeholder kept
 * last.
 */
package com.obrovel.shop.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmenix.utils.ToastBox;
import com.obrovel.shop.R;
import com.obrovel.shop.exceptions.ServerException;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.models.order.OrderDetail;
import com.obrovel.shop.presenters.controllers.OrderController;
import com.obrovel.shop.util.DisplayUtil;
import com.obrovel.shop.util.PicPickUtil;
import com.obrovel.shop.util.Utils;
import com.obrovel.shop.views.activity.base.BasicActivity;
import com.obrovel.shop.views.adapter.CommentPicAdapter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apmem.tools.layouts.FlowLayout;

public class OrderCommentActivity extends BasicActivity {
    private static final String TAG = "OrderCommentActivity";

    /**
     * These local codes share the switch in mHandler with OrderController's MSG_ codes, so they
     * must stay distinct from them.
     */
    private static final int HANDLER_POST_EVALUATE = 1000;
    private static final int HANDLER_POST_EVALUATE_NET_FAIL = 1001;

    /**
     * Grid heights in dp for one and two rows of thumbnails; processGridViewHeight converts them
     * with DisplayUtil.dip2px.
     */
    private static final int HEIGHT_ROW_1 = 90;
    private static final int HEIGHT_ROW_2 = 180;

    private TextView tv_comment_order_state; // 订单状态
    private TextView tv_comment_supplier; // 供应商
    private LinearLayout moneyLayout;

    private GridView picGird;
    private CommentPicAdapter picAdapter;
    private PicPickUtil picPickUtil;
    private List<Bitmap> bitmaps;

    /**
     * Order number from the intent, used to fetch the detail, to post the review and to report
     * back to the caller's result receiver.
     */
    private String express_sn = "";
    private boolean isRequest; // 评价提交请求中

    private View mRatingLayout;

    private EditText mEditComment;

    private RatingBar mRatingBar;
    private RatingBar mDeliveryRatingBar;
    private RatingBar mGoodsRatingBar;

    private TextView mRatingBarLabel;
    private TextView mDeliveryRatingBarLabel;
    private TextView mGoodsRatingBarLabel;

    private FlowLayout mSpeedFlowLayout;
    private FlowLayout mGoodsFlowLayout;
    private OrderDetail mOrderDetail = null;

    /**
     * Selected delivery tags: key is the tag id word[0], value is the exact text added to the
     * comment box, including any leading "，", so the same text can be cut out again when the tag
     * is deselected.
     */
    private Map<String, String> mSpeedMap = new HashMap<String, String>();
    private Map<String, String> mGoodsMap = new HashMap<String, String>();

    private OrderController orderController;

    @Override
    public View onCreateView() {
        View view = View.inflate(getApplicationContext(), R.layout.activity_order_comment, null);
        return view;
    }

    @Override
    protected void init() {
        showDataLayout();
        mRatingLayout = findViewById(R.id.rating_layout);
        // The delivery and goods ratings stay hidden until the user first sets the overall rating.
        mRatingLayout.setVisibility(View.GONE);
        mEditComment = (EditText) findViewById(R.id.editText);
        mRatingBar = (RatingBar) findViewById(R.id.rating_comments);// 订单评级
        mDeliveryRatingBar = (RatingBar) findViewById(R.id.rating_comments_delivery);// 配送评级
        mGoodsRatingBar = (RatingBar) findViewById(R.id.rating_comments_goods);// 商品评级
        mRatingBarLabel = (TextView) findViewById(R.id.rating_label);
        mDeliveryRatingBarLabel = (TextView) findViewById(R.id.delivery_label);// 配送label
        mGoodsRatingBarLabel = (TextView) findViewById(R.id.goods_label);// 商品label

        tv_comment_order_state = (TextView) findViewById(R.id.tv_comment_order_state);
        tv_comment_supplier = (TextView) findViewById(R.id.tv_comment_supplier);

        setBasicTitle("订单评价");
        express_sn = getIntent().getStringExtra("express_sn");
        mBasicRight.setVisibility(View.VISIBLE);
        // The RatingBar values are cut to int before parseOrderEvaluation turns them into label
        // text, so a rating of 3.5 shows the label for 3.
        mRatingBarLabel.setText(OrderDetail.parseOrderEvaluation((int) mRatingBar.getRating()));
        mDeliveryRatingBarLabel.setText(OrderDetail.parseOrderEvaluation((int) mDeliveryRatingBar.getRating()));
        mGoodsRatingBarLabel.setText(OrderDetail.parseOrderEvaluation((int) mGoodsRatingBar.getRating()));

        mSpeedFlowLayout = (FlowLayout) findViewById(R.id.speed_flow_layout);
        mGoodsFlowLayout = (FlowLayout) findViewById(R.id.goods_flow_layout);

        picGird = (GridView) findViewById(R.id.gv_comment_pic);
        moneyLayout = (LinearLayout) findViewById(R.id.ll_comment_money);

        // The controller gets mHandler, so its success and failure results arrive as messages in
        // the switch below.
        orderController = new OrderController(getApplicationContext(), mHandler);
        // Order matters: orderController must exist before processBundleData uses it, and picGird
        // must already be found before loadData sets its adapter.
        processBundleData();
        loadData();
        setLisener();
    }

    private void processBundleData() {
        try {
            express_sn = getIntent().getStringExtra("express_sn");
            // The detail is only requested for a non-empty order number; otherwise no loading
            // state is shown and nothing fills the goods list.
            if (!TextUtils.isEmpty(express_sn)) {
                showLoading();
                orderController.getOrderDetail(express_sn, null);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    private void loadData() {
        picPickUtil = PicPickUtil.getInstance();
        // The adapter keeps this same list, so processBitmaps refills it in place rather than
        // replacing it.
        bitmaps = new LinkedList<>();
        picAdapter = new CommentPicAdapter(this, bitmaps);
        picGird.setAdapter(picAdapter);
        processBitmaps();
    }

    private void setLisener() {
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser) {
                    mRatingBarLabel.setText(OrderDetail.parseOrderEvaluation((int) rating));
                    // A full overall rating also fills the delivery and goods ratings. Their
                    // listeners do not check fromUser, so these setRating calls update their
                    // labels too.
                    if (rating >= 5F) {
                        mDeliveryRatingBar.setRating(rating);
                        mGoodsRatingBar.setRating(rating);
                    }
                    if (mRatingLayout.getVisibility() != View.VISIBLE) {
                        mRatingLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        mDeliveryRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                mDeliveryRatingBarLabel.setText(OrderDetail.parseOrderEvaluation((int) rating));
                // The delivery tag panel only appears for a rating under 3 and only when tags were
                // added to it.
                if (rating < 3F && mSpeedFlowLayout.getChildCount() > 0) {
                    mSpeedFlowLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        mGoodsRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                mGoodsRatingBarLabel.setText(OrderDetail.parseOrderEvaluation((int) rating));
                if (rating < 3F && mGoodsFlowLayout.getChildCount() > 0) {
                    mGoodsFlowLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        setupBasicRight("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit goes through the handler instead of calling evaluateSubmit directly, so
                // it runs on the main thread in message order.
                mHandler.sendEmptyMessage(HANDLER_POST_EVALUATE);
            }
        });

        picGird.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // bitmaps holds the photos plus the placeholder at the end. With 3 photos the size
                // is 4, and tapping position 3 (the placeholder) opens the picker; with 5 photos
                // the size is 6, and any tap shows the limit toast.
                if (bitmaps.size() < 6) {
                    if (position == bitmaps.size() - 1) {
                        picPickUtil.showPop(OrderCommentActivity.this, true);
                    }
                } else {
                    ToastBox.showBottom(OrderCommentActivity.this, "最多上传5张图片~");
                }
            }

        });

    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Every message except a submit request clears isRequest before its case runs.
            if (msg.what != HANDLER_POST_EVALUATE) {
                isRequest = false;
            }
            switch (msg.what) {
                case HANDLER_POST_EVALUATE:
                    evaluateSubmit();
                    break;

                case OrderController.MSG_POST_ORDER_COMMENTS_SUC: // 评价提交成功
                    showToast("评价成功~");
                    // The singleton's images are cleared so the next review screen starts with no
                    // photos.
                    picPickUtil.clearImages();
                    // The receiver is optional; when present it gets RESULT_OK with this order
                    // number so the caller can update that order.
                    if (getIntent().hasExtra("result_receiver")) {
                        ResultReceiver receiver = getIntent().getParcelableExtra("result_receiver");
                        Bundle mBundle = new Bundle();
                        mBundle.putString("express_sn", express_sn);
                        receiver.send(Activity.RESULT_OK, mBundle);
                    }
                    finish();
                    break;

                case OrderController.MSG_GET_ORDER_DETAIL_SUC: // 订单详情获取成功
                    // The controller puts the parsed OrderDetail in msg.obj.
                    mOrderDetail = (OrderDetail) msg.obj;
                    moneyLayout.setVisibility(View.VISIBLE);
                    processUIData();
                    addGoodsInfo();
                    stopLoading();
                    break;

                // The upload failed before any request was made; isRequest was already reset at
                // the top of handleMessage.
                case HANDLER_POST_EVALUATE_NET_FAIL:
                    showDataLayout();
                    break;

                case OrderController.MSG_GET_ORDER_DETAIL_FAIL: // 订单详情获取失败
                    moneyLayout.setVisibility(View.GONE);
                    stopLoading();
                    ToastBox.showBottom(OrderCommentActivity.this, "网络错误，请重试~");
                    break;
                case OrderController.MSG_POST_ORDER_COMMENTS_FAIL: // 评价提交失败
                    showDataLayout();
                    if (!handleFilter(msg.obj)) {
                        if (msg.obj instanceof ServerException) {
                            ServerException e = (ServerException) msg.obj;
                            // 没有自己处理的异常
                            if (e.getCode() < 2000) {
                                showToast(e.getMsg());
                            }
                        } else {
                            showToast("评论提交失败");
                        }
                    }
                    break;
            }

        }

        ;
    };


    private void evaluateSubmit() {
        if (!isRequest) {
            // The ratings are cut to int, so 0 means the bar was never set.
            int rating = (int) mRatingBar.getRating();
            if (rating <= 0) {
                showToast("您还没评价哦~");
                return;
            }
            final int delivery = (int) mDeliveryRatingBar.getRating();
            final int goods = (int) mGoodsRatingBar.getRating();
            final String content = mEditComment.getText().toString();
            // Both sub-ratings must be at least 1 before anything is sent.
            if (delivery > 0 && goods > 0) {
                StringBuffer deliveryService = new StringBuffer();
                StringBuffer goodsService = new StringBuffer();
                if (mSpeedMap.size() > 0) {
                    // The tag ids are joined with commas and no trailing comma, e.g. keys a and b
                    // give "a,b"; HashMap gives them in no fixed order.
                    Set<String> keys = mSpeedMap.keySet();
                    int i = 0;
                    for (String key : keys) {
                        if (i == keys.size() - 1) {
                            deliveryService.append(key);
                        } else {
                            deliveryService.append(key + ",");
                        }
                        i++;
                    }
                }
                if (mGoodsMap.size() > 0) {
                    Set<String> keys = mGoodsMap.keySet();
                    int i = 0;
                    for (String key : keys) {
                        if (i == keys.size() - 1) {
                            goodsService.append(key);
                        } else {
                            goodsService.append(key + ",");
                        }
                        i++;
                    }
                }
                // Set before any network work so repeated taps are ignored until a result message
                // clears it.
                isRequest = true;
                showLoading("正在提交评价...");
                // 有图片的时候处理
                if (picPickUtil.getImgAmount() > 0) {
                    // The upload runs off the main thread, and the failure Toast is shown on the
                    // main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // uploadPic blocks this worker thread and returns the image URLs as
                            // one string; null or empty counts as failure.
                            String imageUrls = picPickUtil.uploadPic(OrderCommentActivity.this);
                            if (imageUrls != null && !"".equals(imageUrls)) {
                                // Posting from the worker thread is fine here because the
                                // controller's result still comes back as a mHandler message.
                                orderController.postOrderComments(express_sn, String.valueOf(rating), String.valueOf(delivery), String.valueOf(goods), content, deliveryService.toString(), goodsService.toString(), imageUrls);
                            } else {
                                // Sending the failure message restores the data layout and clears
                                // isRequest so the user can retry.
                                mHandler.sendEmptyMessage(HANDLER_POST_EVALUATE_NET_FAIL);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(OrderCommentActivity.this, "提交失败，请重新尝试", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    }).start();
                } else { // 没有图片
                    // With no photos, the comment is posted right away on the main thread with an
                    // empty image string.
                    orderController.postOrderComments(express_sn, String.valueOf(rating), String.valueOf(delivery), String.valueOf(goods), content, deliveryService.toString(), goodsService.toString(), "");
                }
            } else {
                showToast("请评价完整吧~");
            }
        }
    }

    /**
     * Each strs[i] is a pair {id, text}; the whole pair is kept as the view tag. A flag of 1
     * records picks in mSpeedMap, any other value in mGoodsMap. Each tap toggles the tag in the
     * comment text and in the map.
     */
    private void fillFlowLayout(FlowLayout flowLayout, String[][] strs, final int flag) {
        if (strs != null) {
            final int unSelectColor = Color.parseColor("#999999");
            final int selectColor = Color.parseColor("#33c298");
            for (int i = 0; i < strs.length; i++) {
                FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                View view = View.inflate(getApplicationContext(), R.layout.comment_text_item, null);
                final TextView textView = (TextView) view.findViewById(R.id.text);
                textView.setTag(strs[i]);
                textView.setText(strs[i][1]);
                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String[] word = (String[]) v.getTag();
                        String tmp = mEditComment.getText().toString();
                        String append = word[1];
                        // A full-width comma is put in front when the box has text not ending in
                        // punctuation. For example, text "好" plus tag "快" gives append "，快", the
                        // box becomes "好，快", and the map stores "，快".
                        if (!TextUtils.isEmpty(tmp) && !tmp.endsWith(",") && !tmp.endsWith(".") && !tmp.endsWith("，") && !tmp.endsWith("。")) {
                            append = "，" + append;
                        }
                        boolean isAdd = false;
                        if (flag == 1) {
                            // 配送
                            String mapWrod = mSpeedMap.get(word[0]);
                            // A stored value means the tag is already selected: every occurrence
                            // of its stored text is removed from the box and the tag is dropped
                            // from the map.
                            if (!TextUtils.isEmpty(mapWrod)) {
                                tmp = tmp.replace(mapWrod, "");
                                mSpeedMap.remove(word[0]);
                            } else {
                                tmp = tmp + append;
                                mSpeedMap.put(word[0], append);
                                isAdd = true;
                            }
                        } else {
                            // 商品
                            String mapWrod = mGoodsMap.get(word[0]);
                            if (!TextUtils.isEmpty(mapWrod)) {
                                tmp = tmp.replace(mapWrod, "");
                                mGoodsMap.remove(word[0]);
                            } else {
                                tmp = tmp + append;
                                mGoodsMap.put(word[0], append);
                                isAdd = true;
                            }
                        }
                        // Strips one leading separator left behind when the first tag is removed,
                        // e.g. "，快" becomes "快".
                        if (!TextUtils.isEmpty(tmp) && (tmp.startsWith(",") || tmp.startsWith(".") || tmp.startsWith("，") || tmp.startsWith("。"))) {
                            tmp = tmp.substring(1);
                        }
                        mEditComment.setText(tmp);
                        // Moves the cursor to the end so typing goes on after the inserted tags.
                        mEditComment.setSelection(tmp.length());
                        if (isAdd) {
                            textView.setTextColor(selectColor);
                            textView.setBackgroundResource(R.drawable.order_comment_text_item_selected_bg);
                        } else {
                            textView.setTextColor(unSelectColor);
                            textView.setBackgroundResource(R.drawable.order_comment_text_item_unselected_bg);
                        }
                    }
                });
                flowLayout.addView(view, layoutParams);
            }

        }
    }

    @Override
    public void onReload() {

    }

    /**
     * 动态添加商品信息
     */
    private void addGoodsInfo() {
        // 移除之前商品的内容
        moneyLayout.removeAllViews();
        // 当商品列表大于0
        if (mOrderDetail.goods_list != null && mOrderDetail.goods_list.size() > 0) {
            // Items are drawn in list order; the divider row is hidden only on the first item.
            for (int i = 0; i < mOrderDetail.goods_list.size(); i++) {
                GoodInfo goodInfo = mOrderDetail.goods_list.get(i);

                try {
                    View view = View.inflate(this, R.layout.submit_order_goods_item, null);
                    if (i == 0) {
                        view.findViewById(R.id.goods_line).setVisibility(View.GONE);
                    } else {
                        view.findViewById(R.id.goods_line).setVisibility(View.VISIBLE);
                    }
                    view.findViewById(R.id.promotion_name).setVisibility(View.GONE);
                    ((TextView) view.findViewById(R.id.goods_price)).setText("¥ "
                            + Utils.formatDecimal(Float.valueOf(goodInfo.goods_num)
                            * Float.valueOf(goodInfo.goods_price)));
                    ((TextView) view.findViewById(R.id.goods_name)).setText(goodInfo.goods_name);
                    ((TextView) view.findViewById(R.id.goods_num)).setText("X " + goodInfo.goods_num);
                    moneyLayout.addView(view);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * 处理UI
     */
    private void processUIData() {
        try {
            // A missing cooperater throws here; the supplier text keeps its layout value and the
            // rest of the detail still loads.
            tv_comment_supplier.setText("发货方：" + mOrderDetail.cooperater.name);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * 处理图片列表
     */
    private void processBitmaps() {
        bitmaps.clear();
        // The add-photo placeholder is always added after the picked photos, so it stays in the
        // last grid cell.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_comment_pic_pick);
        if (picPickUtil.getBitmaps() != null && picPickUtil.getBitmaps().size() > 0) {
            bitmaps.addAll(picPickUtil.getBitmaps());
        }
        bitmaps.add(bitmap);
        processGridViewHeight();
        picAdapter.notifyDataSetChanged();
    }

    /**
     * 处理GridView的高度
     */
    private void processGridViewHeight() {
        // bitmaps中默认有1个添加图片，所以在大于4的时候需处理多出来的高度
        if (bitmaps != null && bitmaps.size() > 4) {
            // Sizes 5 and 6 (4 or 5 photos plus the placeholder) need two rows; up to 3 photos fit
            // in one row.
            picGird.getLayoutParams().height = DisplayUtil.dip2px(this, HEIGHT_ROW_2);
        } else {
            picGird.getLayoutParams().height = DisplayUtil.dip2px(this, HEIGHT_ROW_1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PicPickUtil handles the picker or camera result first, then the grid is rebuilt from its
        // updated images.
        picPickUtil.onActivityIntent(requestCode, resultCode, data);
        processBitmaps();
    }
}
