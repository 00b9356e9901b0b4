/*
 * Lets the user rate an order with an overall, a delivery and a goods score, and submit a written
 * review. init wires the views and fills two tag grids from the cached Configure. It shows the
 * delivery and goods bars only after the user first sets the overall bar. Tapping a tag toggles
 * its text in the comment box and records it in mSpeedMap or mGoodsMap, whose keys are later
 * joined into comma lists for submission. The submit button sends everything through
 * OrderController, and isRequest blocks repeat taps until mHandler gets the result. On success it
 * tells an optional ResultReceiver and closes; on failure it restores the form and may show an
 * error.
 */
package com.obrovel.shop.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.exception.ServerException;
import com.obrovel.shop.model.Configure;
import com.obrovel.shop.model.OrderDetail;
import com.obrovel.shop.view.ConfigureController;
import com.obrovel.shop.view.OrderController;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apmem.tools.layouts.FlowLayout;

public class OrderCommentActivity extends BasicActivity {
    private static final String TAG = "OrderCommentActivity";


    /**
     * Overall score; it is truncated to an int before it is shown or sent.
     */
    private RatingBar mRatingBar;
    private RatingBar mDeliveryRatingBar; //配送评价
    private RatingBar mGoodsRatingBar; //商品质量评价

    private TextView mRatingBarLabel;
    private TextView mDeliveryRatingBarLabel;//配送标签
    private TextView mGoodsRatingBarLabel; //商品标签

    private EditText mEditComment; //用户自定义评价

    private Configure mConfigure;

    /**
     * Order id read from the "order_sn" intent extra; it is sent with the review and handed back
     * through the result receiver.
     */
    private String orderSn;
    private FlowLayout mSpeedFlowLayout;
    private FlowLayout mGoodsFlowLayout;

    //速度、质量
    private Map<String, String> mSpeedMap = new HashMap<String, String>();
    /**
     * Both maps go from a tag's first column to the exact text appended for it, leading comma
     * included, so a second tap can strip that same text. Their key sets become the submitted tag
     * lists.
     */
    private Map<String, String> mGoodsMap = new HashMap<String, String>();
    /**
     * Holds the delivery and goods rating rows, kept hidden until the user first touches the
     * overall bar.
     */
    private View mRatingLayout;

    /**
     * True while a submission is pending; set just before the request and cleared at the start of
     * every handler message.
     */
    private boolean isRequest;



    @Override
    public View onCreateView() {

        return View.inflate(getApplicationContext(), R.layout.activity_order_comment, null);
    }

    @Override
    protected void init() {

        showDataLayout();
        // mConfigure may be null, in which case no tags are added.
        mConfigure = new ConfigureController(getApplicationContext(), null).getConfigure();

        mRatingLayout = findViewById(R.id.rating_layout);
        mRatingLayout.setVisibility(View.GONE);

        mEditComment = (EditText)findViewById(R.id.editText);

        mRatingBar = (RatingBar) findViewById(R.id.rating_comments);
        mDeliveryRatingBar = (RatingBar) findViewById(R.id.rating_comments_delivery);
        mGoodsRatingBar = (RatingBar) findViewById(R.id.rating_comments_goods);

        mRatingBarLabel = (TextView) findViewById(R.id.rating_label);
        mDeliveryRatingBarLabel = (TextView) findViewById(R.id.delivery_label);
        mGoodsRatingBarLabel = (TextView) findViewById(R.id.goods_label);

        setBasicTitle("订单评价");

        orderSn = getIntent().getStringExtra("order_sn");
        mBasicRight.setVisibility(View.VISIBLE);
        // Labels start from the bars' initial ratings so their text matches before any change; the
        // int cast drops fractions, so 3.5 reads as 3.
        mRatingBarLabel.setText(OrderDetail.parseOrderEvaluation((int)mRatingBar.getRating()));
        mDeliveryRatingBarLabel.setText(OrderDetail.parseOrderEvaluation((int)mDeliveryRatingBar.getRating()));
        mGoodsRatingBarLabel.setText(OrderDetail.parseOrderEvaluation((int)mGoodsRatingBar.getRating()));

        mSpeedFlowLayout = (FlowLayout) findViewById(R.id.speed_flow_layout);
        mGoodsFlowLayout = (FlowLayout) findViewById(R.id.goods_flow_layout);

        if(mConfigure != null) {
            // Flag 1 routes taps on these tags to mSpeedMap, and any other value (2 here) routes
            // them to mGoodsMap.
            fillFlowLayout(mSpeedFlowLayout, mConfigure.evaluate_delivery, 1);
            fillFlowLayout(mGoodsFlowLayout, mConfigure.evaluate_goods, 2);
        }

        setLisener();

    }


    private void setLisener() {

        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // Only user changes are handled here, so setting this bar from code does not
                // update its label or reveal the rows.
                if(fromUser){

                    mRatingBarLabel.setText(OrderDetail.parseOrderEvaluation((int)rating));

                    if(rating >= 5.0f){ //如果为5星，那么配送和商品质量也为5星

                        // These setRating calls fire the delivery and goods listeners, which have
                        // no fromUser check, so their labels update too; lower overall ratings
                        // leave the two bars as they were.
                        mDeliveryRatingBar.setRating(rating);
                        mGoodsRatingBar.setRating(rating);
                    }

                    // The detail rows appear on the first user rating and are never hidden again
                    // here.
                    if(mRatingLayout.getVisibility() != View.VISIBLE){
                        mRatingLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        mDeliveryRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                mDeliveryRatingBarLabel.setText(OrderDetail.parseOrderEvaluation((int)rating));

                // Tags appear only for ratings under 3, so 2.5 shows them and 3 does not; an empty
                // tag layout stays as it was.
                if(rating < 3.0f && mSpeedFlowLayout.getChildCount() > 0){
                    mSpeedFlowLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        mGoodsRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // Same rule as the delivery bar: label always, tags only below 3 stars and only if
                // any tags exist.
                mGoodsRatingBarLabel.setText(OrderDetail.parseOrderEvaluation((int)rating));

                if(rating < 3.0f && mGoodsFlowLayout.getChildCount() > 0){
                    mGoodsFlowLayout.setVisibility(View.VISIBLE);
                }

            }
        });

        setupBasicRight("提交", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps during a pending request do nothing.
                if(!isRequest){
                    int rating = (int)mRatingBar.getRating();

                    // With no overall score the submit stops after a toast, and the sub-scores are
                    // not checked.
                    if(rating <= 0){
                        showToast("您还没评价哦~");
                        return;
                    }

                    int delivery = (int) mDeliveryRatingBar.getRating();
                    int goods = (int) mGoodsRatingBar.getRating();

                    // Both sub-scores must be at least 1 after truncation.
                    if(delivery > 0 && goods > 0) {

                        String content = mEditComment.getText().toString();

                        StringBuffer deliveryService = new StringBuffer();
                        StringBuffer goodsService = new StringBuffer();
                        // Joins the keys with commas and no trailing comma, e.g. keys a, b, c give
                        // "a,b,c". Order follows HashMap iteration, not tap order; an empty map
                        // sends "".
                        if(mSpeedMap.size() > 0){
                            Set<String> keys = mSpeedMap.keySet();
                            int i = 0;
                            for (String key : keys) {
                                if(i == keys.size()- 1){
                                    deliveryService.append(key);
                                }else {
                                    deliveryService.append(key + ",");
                                }
                                i++;
                            }
                        }

                        if(mGoodsMap.size() > 0){
                            Set<String> keys = mGoodsMap.keySet();
                            int i = 0;
                            for (String key : keys) {
                                if(i == keys.size()- 1){
                                    goodsService.append(key);
                                }else {
                                    goodsService.append(key + ",");
                                }
                                i++;
                            }
                        }

                        // Set before the call, so a second tap cannot start another request until
                        // mHandler clears it.
                        isRequest = true;

                        showLoadingLayout("正在提交评价...");
                        OrderController controller = new OrderController(getApplicationContext(), mHandler);
                        // Scores go as decimal strings, and the result arrives in mHandler as a
                        // Message.
                        controller.postOrderComments(orderSn, String.valueOf(rating), String.valueOf(delivery), String.valueOf(goods), content, deliveryService.toString(), goodsService.toString());

                    }else {
                        showToast("请评价完整吧~");

                    }

                }

            }
        });
    }


    /**
     * 根据数据源获取的结果集，生成相应的文本布局
     */
    private void fillFlowLayout(FlowLayout flowLayout, String[][] strs, final int flag) {

        // Each row of strs is read as [0] the key stored in the map and [1] the visible text; a
        // null array adds no tags.
        if(strs != null) {

            final int unSelectColor = Color.parseColor("#999999");
            final int selectColor = Color.parseColor("#33c298");

            for(int i = 0; i < strs.length; i++){

                FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                View view = View.inflate(getApplicationContext(), R.layout.comment_text_item, null);
                final TextView textView = (TextView) view.findViewById(R.id.text);
                // The whole row is stored as the tag so the click handler can read both the key
                // and the text.
                textView.setTag(strs[i]);
                textView.setText(strs[i][1]);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String[] word = (String[]) view.getTag();
                        String tmp = mEditComment.getText().toString();
                        String append = word[1];

                        // A full-width comma goes before the tag text unless the comment is empty
                        // or already ends in punctuation, e.g. "好" plus "快" becomes "好，快".
                        if(!TextUtils.isEmpty(tmp) && !tmp.endsWith(",") && !tmp.endsWith(".") && !tmp.endsWith("，") && !tmp.endsWith("。")){
                            append = "，" + append;
                        }

                        boolean isAdd = false;
                        if(flag == 1){ //速度

                            String mapWrod = mSpeedMap.get(word[0]);

                            // A stored entry means the tag is selected, so this tap removes the
                            // text that was added for it.
                            if(!TextUtils.isEmpty(mapWrod)){
                                tmp = tmp.replace(mapWrod, "");
                                mSpeedMap.remove(word[0]);
                            }else {
                                tmp = tmp + append;
                                mSpeedMap.put(word[0], append);
                                isAdd = true;
                            }

                        }else { //质量

                            String mapWrod = mGoodsMap.get(word[0]);

                            if(!TextUtils.isEmpty(mapWrod)){
                                tmp = tmp.replace(mapWrod, "");
                                mGoodsMap.remove(word[0]);
                            }else {
                                tmp = tmp + append;
                                mGoodsMap.put(word[0], append);
                                isAdd = true;
                            }
                        }

                        // Removing the first tag can leave the next tag's separator at the start,
                        // so one leading punctuation character is dropped, e.g. "，快" becomes "快".
                        if(!TextUtils.isEmpty(tmp) && (tmp.startsWith(",") || tmp.startsWith(".") || tmp.startsWith("，") || tmp.startsWith("。"))){
                            tmp = tmp.substring(1);
                        }

                        mEditComment.setText(tmp);
                        // Keeps the cursor at the end after the text is rewritten.
                        mEditComment.setSelection(tmp.length());

                        // The tag's look follows whether this tap added it or removed it.
                        if(isAdd){
                            textView.setTextColor(selectColor);
                            textView.setBackgroundResource(R.drawable.order_comment_text_item_selected_bg);
                        }else {
                            textView.setTextColor(unSelectColor);
                            textView.setBackgroundResource(R.drawable.order_comment_text_item_unselected_bg);
                        }

                    }
                });

                flowLayout.addView(view, layoutParams);

            }

        }

    }


    private Handler mHandler = new Handler(){

        public void handleMessage(android.os.Message msg) {

            // Cleared on any message so the user can submit again after a failure.
            isRequest = false;
            switch (msg.what) {
                case 5: //提交成功
                    showToast("评价成功~");

                    // The receiver is optional; when present it gets RESULT_OK and the order id
                    // before the activity closes.
                    if(getIntent().hasExtra("result_receiver")){
                        ResultReceiver receiver = getIntent().getParcelableExtra("result_receiver");
                        Bundle bundle = new Bundle();
                        bundle.putString("order_sn", orderSn);
                        receiver.send(Activity.RESULT_OK, bundle);
                    }

                    finish();

                    break;

                case 6: //提交失败

                    showDataLayout();
                    // handleFilter gets the first chance. Otherwise a ServerException's message
                    // shows only when its code is below 2000, other ServerExceptions show nothing,
                    // and any other object shows a generic toast.
                    if (!handleFilter(msg.obj)) {
                        if (msg.obj instanceof ServerException) {
                            ServerException e = (ServerException) msg.obj;
                            if (e.getCode() < 2000) {
                                showToast(e.getMsg());
                            }
                        } else {
                            showToast("评论提交失败");
                        }
                    }

                    break;
            }
        };

    };

    @Override
    public void onReload() {

    }
}
