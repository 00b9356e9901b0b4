/*
 * Shows the detail screen for one order: status progress, goods, money lines, comment scores,
 * address and a bottom bar of actions. Data arrives either as a serialized OrderDetail in the
 * intent, shown at once, or from OrderController, whose results come back as messages on mHandler
 * and are rendered through fillData. fillData then drives updateOrderState, addShoppingCardGoods,
 * setMoneyLayout and the red pack logic, and several of these read the mOrderDetail field rather
 * than their argument, so the field must hold the order before fillData runs. onResume calls
 * onReload, which fetches unless processIntent has just cleared isNeedReLoad. Cancelling goes from
 * cancelOrder's dialog to OrderController and back through mHandler, which reloads on success.
 */
package com.obrovel.shop.views.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ixmenix.utils.Jackson;
import com.ixmenix.utils.ShareConfig;
import com.obrovel.shop.R;
import com.obrovel.shop.app.JiajiaApplication;
import com.obrovel.shop.exceptions.ServerException;
import com.obrovel.shop.models.global.EventMsg;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.models.goods.Subs;
import com.obrovel.shop.models.order.OrderCancelTip;
import com.obrovel.shop.models.order.OrderDetail;
import com.obrovel.shop.presenters.controllers.OrderController;
import com.obrovel.shop.util.Utils;
import com.obrovel.shop.views.activity.base.BasicActivity;
import com.obrovel.shop.views.adapter.UserCommPicAdapter;
import com.obrovel.shop.views.controllerview.order.FullGiveSubmitItemView;
import com.obrovel.shop.views.controllerview.share.ShareDialog;
import com.obrovel.shop.views.customview.dialog.PicCheckDialog;
import com.obrovel.shop.views.customview.dialog.RedPackDialog;
import com.obrovel.shop.views.customview.footer.FoldFooter;
import com.obrovel.shop.wxapi.WXPayEntryActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity registers with EventBus in onCreateView and unregisters in onDestroy. onDestroy
 * also sets mContextCancel so that controller results arriving later are dropped.
 */
@SuppressWarnings("deprecation")
public class OrderDetailActivity extends BasicActivity {
	/**
	 * Sizes the rating and state arrays; init fills indices 0 to 2, and fillData puts the service
	 * score at 0, delivery at 1 and goods at 2.
	 */
	private static final int COMMENT_COUNT = 3;
	private ImageView redPackBtn;
	/**
	 * Non-cancelable progress dialog created by onReload while waiting after a payment return;
	 * mHandler dismisses it on every message, before anything else.
	 */
	private ProgressDialog dialog;
	/**
	 * Hidden when the order's online_pay is "0", together with the left line of step 2.
	 */
	private LinearLayout layout_status1;

	@Override
	public View onCreateView() {
		// Registration is paired with the unregister in onDestroy; onShowMsgEvent is the
		// subscriber method for it.
		EventBus.getDefault().register(this);
		return View.inflate(getApplicationContext(), R.layout.activity_order_detail, null);
	}

	private PullToRefreshScrollView mScrollView;

	// cancelled order state layout
	private View mCancelOrderStateLayout;
	// normal order state layout
	private View mNormalOrderStateLayout;

	/**
	 * String form of the order state sent with every getOrderDetail call; processIntent may
	 * overwrite it with a null extra when it is missing.
	 */
	private String order_state = "";

	private ImageView order_state_top_icon;
	private TextView order_state_top_label;
	private TextView order_state_top_hint_1;
	private TextView order_state_top_hint_2;

	private ImageView order_state_1_icon;
	private ImageView order_state_2_icon;
	private ImageView order_state_3_icon;
	private ImageView order_state_4_icon;

	private TextView order_state_1_text;
	private TextView order_state_2_text;
	private TextView order_state_3_text;
	private TextView order_state_4_text;

	private View order_state_1_line_r;
	private View order_state_2_line_l;
	private View order_state_2_line_r;
	private View order_state_3_line_l;
	private View order_state_3_line_r;
	private View order_state_4_line_l;

	private ImageView commentDot;

	private OrderController mOrderController;

	private View mPayLayout;
	private TextView mPayTotal;
	private TextView mTotal;

	private LinearLayout mGoodsLayout;
	private LinearLayout mFullGiveLayout;

	private LinearLayout mMoneyLayout;

	private FoldFooter expander;

	private View mCommentLayout;
	/**
	 * Parallel arrays indexed the same way: mRatingBar[i] shows a score and mCommentState[i] shows
	 * the text that OrderDetail.parseOrderEvaluation gives for that score.
	 */
	private RatingBar[] mRatingBar = new RatingBar[COMMENT_COUNT];
	private TextView[] mCommentState = new TextView[COMMENT_COUNT];

	private TextView mCommentContent;
	private HListView commImgListView;
	private UserCommPicAdapter commImgAdapter;
	/**
	 * One-shot skip flag: processIntent clears it when a full OrderDetail came with the intent so
	 * that the next onReload does not fetch, and onReload sets it back to true every time it runs.
	 */
	private boolean isNeedReLoad = true;
	private View mDownBarBtnLayout;
	private TextView mDownBarCancelOrder;
	private TextView mDownBarOtherBtn;
	private TextView mPayOrderBtn;

	/**
	 * Set from the "pay_return" extra; makes onReload wait before fetching and makes the success
	 * handler warn when pay_state is not "2"; cleared at the end of every handled message.
	 */
	private boolean mPayResultCheck = false;
	private String mPayCode;

	private OrderDetail mOrderDetail;

	private TextView mCommentGetVoucherTip;

	private PicCheckDialog.Builder picDialog;

	/**
	 * Order key passed to every controller call and to the comment screen.
	 */
	private String express_sn;

	/**
	 * Set in onDestroy; mHandler returns early when it is true so that views of a finished
	 * activity are not touched.
	 */
	private boolean mContextCancel;

	/**
	 * Index of the chosen cancel reason, -1 for none; it is kept between dialog openings, so the
	 * last choice comes back pre-checked.
	 */
	private int mCancelResonIndex = -1;

	/**
	 * Created during construction on the main thread, so controller results are handled on the UI
	 * thread, including the fetch started from onReload's worker thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
			}
			// The dialog is dismissed before this check so it never stays up after destroy.
			if (mContextCancel) {
				return;
			}
			switch (msg.what) {
				case OrderController.MSG_GET_ORDER_DETAIL_SUC:
					mScrollView.onRefreshComplete();
					showDataLayout();
					// The field is assigned before splitImages and fillData because the adapter
					// takes commImages and fillData's helpers read mOrderDetail directly.
					mOrderDetail = (OrderDetail) msg.obj;
					mOrderDetail.evaluation_info.splitImages();
					commImgAdapter = new UserCommPicAdapter(OrderDetailActivity.this, mOrderDetail.evaluation_info.commImages);
					commImgListView.setAdapter(commImgAdapter);
					fillData(mOrderDetail);
					// A pay_state of "2" counts as paid; otherwise a failure toast is shown, with
					// the pay code appended after a colon when one was passed.
					if (mPayResultCheck && !"2".equals(mOrderDetail.pay_state)) {
						showToast("支付失败" + (TextUtils.isEmpty(mPayCode) ? "" : "：" + mPayCode));
					}
					break;

				case OrderController.MSG_GET_ORDER_DETAIL_FAIL:
					mScrollView.onRefreshComplete();
					if (null != mErrorLayout)
						showErrorLayout();
					// Errors the base class does not consume are shown only for ServerException
					// codes below 2000; codes of 2000 and above stay silent, and any other error
					// gets a generic toast.
					if (!handleFilter(msg.obj)) {
						if (msg.obj instanceof ServerException) {
							ServerException exception = (ServerException) msg.obj;
							if (exception.getCode() < 2000)
								showToast(exception.getMsg());
						} else {
							showToast("加载失败");
						}
					}
					break;
				case OrderController.MSG_CANCEL_ORDER_SUC:
					// A String payload is shown as is and no change event is posted; otherwise
					// ACTION_ORDER_CHANGE is posted so other subscribers can refresh. Both paths
					// then force a reload.
					if (msg.obj != null && msg.obj instanceof String) {
						showToast((String) msg.obj);
					} else {
						EventMsg eventMsg = new EventMsg(EventMsg.ACTION_ORDER_CHANGE);
						EventBus.getDefault().post(eventMsg);
						showToast("订单取消成功！");
					}
					// Set so that onReload really fetches instead of consuming a pending skip.
					isNeedReLoad = true;
					onReload();
					break;
				case OrderController.MSG_CANCEL_ORDER_FAIL:
					showDataLayout();
					if (null != msg.obj && msg.obj instanceof ServerException) {
						ServerException exception = (ServerException) msg.obj;
						// Code 10 carries a JSON body in its message: "msg" is the toast text and
						// "data" is parsed into an OrderCancelTip. Parse errors are swallowed; the
						// finally block still toasts, with a fallback text when msg is empty, and
						// shows the contact dialog only if the tip was parsed.
						if (exception.getCode() == 10) {
							// show cancel dialog
							String tmpMsg = null;
							OrderCancelTip tmpCancelTip = null;
							try {
								JSONObject tmp = new JSONObject(exception.getMsg());
								tmpCancelTip = new Gson().fromJson(tmp.optString("data"), OrderCancelTip.class);
								tmpMsg = tmp.optString("msg");
							} catch (Exception e) {
							} finally {
								if (TextUtils.isEmpty(tmpMsg)) {
									tmpMsg = "取消失败";
								}
								showToast(tmpMsg);
								if (null != tmpCancelTip) {
									showCancelDialog(tmpCancelTip);
								}
							}
							// Leaves the switch so the generic error handling below is skipped for
							// code 10.
							break;
						}
					}
					if (!handleFilter(msg.obj)) {
						if (msg.obj instanceof ServerException) {
							ServerException exception = (ServerException) msg.obj;
							if (exception.getCode() < 2000)
								showToast(exception.getMsg());
						} else {
							showToast("取消订单失败!");
						}
					}
					break;
			}
			// Reset after any handled message, so the payment failure check applies to the first
			// result only.
			mPayResultCheck = false;
		}
	};

	@Override
	protected void init() {
		setBasicTitle("订单详情");
		// The controller reports back through mHandler; its message codes are the cases handled
		// there.
		mOrderController = new OrderController(getApplicationContext(), mHandler);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view);
		// Only pull-down refresh is enabled; pulling runs the same getOrderDetail call as
		// onReload.
		mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		mCancelOrderStateLayout = findViewById(R.id.cancel_order_layout);
		mNormalOrderStateLayout = findViewById(R.id.normal_order_layout);

		order_state_top_icon = (ImageView) findViewById(R.id.order_state_top_icon);
		order_state_top_label = (TextView) findViewById(R.id.order_state_top_label);
		order_state_top_hint_1 = (TextView) findViewById(R.id.order_state_top_hint_1);
		order_state_top_hint_2 = (TextView) findViewById(R.id.order_state_top_hint_2);

		order_state_1_icon = (ImageView) findViewById(R.id.order_state_1_icon);
		order_state_2_icon = (ImageView) findViewById(R.id.order_state_2_icon);
		order_state_3_icon = (ImageView) findViewById(R.id.order_state_3_icon);
		order_state_4_icon = (ImageView) findViewById(R.id.order_state_4_icon);

		order_state_1_text = (TextView) findViewById(R.id.order_state_1_text);
		order_state_2_text = (TextView) findViewById(R.id.order_state_2_text);
		order_state_3_text = (TextView) findViewById(R.id.order_state_3_text);
		order_state_4_text = (TextView) findViewById(R.id.order_state_4_text);

		order_state_1_line_r = findViewById(R.id.order_state_1_line_r);
		order_state_2_line_l = findViewById(R.id.order_state_2_line_l);
		order_state_2_line_r = findViewById(R.id.order_state_2_line_r);
		order_state_3_line_l = findViewById(R.id.order_state_3_line_l);
		order_state_3_line_r = findViewById(R.id.order_state_3_line_r);
		order_state_4_line_l = findViewById(R.id.order_state_4_line_l);

		commentDot = (ImageView) findViewById(R.id.iv_order_detail_comment_dot);
		layout_status1 = (LinearLayout) findViewById(R.id.ll_status_1);

		mBasicRight.setBackgroundResource(R.drawable.topbar_icon_call_hl);

		mPayLayout = findViewById(R.id.pay_layout);
		mPayTotal = (TextView) findViewById(R.id.pay_total);
		mTotal = (TextView) findViewById(R.id.total);

		mGoodsLayout = (LinearLayout) findViewById(R.id.goods_layout);

		mFullGiveLayout = (LinearLayout) findViewById(R.id.full_give_layout);

		mMoneyLayout = (LinearLayout) findViewById(R.id.money_layout);
		expander = (FoldFooter) findViewById(R.id.fold_order_detail_folder);

		mCommentLayout = findViewById(R.id.comments_layout);

		mRatingBar[0] = (RatingBar) findViewById(R.id.rating_comments0);
		mCommentState[0] = (TextView) findViewById(R.id.comments_state0);
		mRatingBar[1] = (RatingBar) findViewById(R.id.rating_comments1);
		mCommentState[1] = (TextView) findViewById(R.id.comments_state1);
		mRatingBar[2] = (RatingBar) findViewById(R.id.rating_comments2);
		mCommentState[2] = (TextView) findViewById(R.id.comments_state2);
		mCommentContent = (TextView) findViewById(R.id.comments_content);
		commImgListView = (HListView) findViewById(R.id.hlistview_order_detail);

		mDownBarBtnLayout = findViewById(R.id.btn_layout);
		mDownBarCancelOrder = (TextView) findViewById(R.id.cancel_order);
		mDownBarOtherBtn = (TextView) findViewById(R.id.btn_other);
		mPayOrderBtn = (TextView) findViewById(R.id.pay_order);
		mCommentGetVoucherTip = (TextView) findViewById(R.id.get_voucher_tip);
		redPackBtn = (ImageView) findViewById(R.id.red_pack_btn);
		// Built once and reused; its images are set again on each click.
		picDialog = new PicCheckDialog.Builder(this);
		// Views are looked up first because processIntent may call fillData at once, and fillData
		// touches most of them.
		setListener();
		processIntent();
	}

	/**
	 * Reads one of three extra sets. A full "order_detail" is rendered at once, and express_sn and
	 * order_state are taken from it so pull-to-refresh still works. "from" equal to "web" supplies
	 * only express_sn, and any other "from" value sets nothing. Otherwise the payment-return
	 * extras and the order key are read.
	 */
	private void processIntent() {
		if (getIntent().hasExtra("order_detail")) {
			showDataLayout();
			mOrderDetail = (OrderDetail) getIntent().getSerializableExtra("order_detail");
			fillData(mOrderDetail);
			// Makes the next onReload (from onResume) skip the network fetch, since the data is
			// already shown.
			isNeedReLoad = false;
			express_sn = mOrderDetail.express_sn;
			order_state = mOrderDetail.order_state + "";
		} else if (getIntent().hasExtra("from")) {
			String from = getIntent().getStringExtra("from");
			if ("web".equals(from)) {
				express_sn = getIntent().getStringExtra("express_sn");
			}
		} else {
			mPayResultCheck = getIntent().getBooleanExtra("pay_return", false);
			mPayCode = getIntent().getStringExtra("pay_code");
			express_sn = getIntent().getStringExtra("express_sn");
			order_state = getIntent().getStringExtra("order_state");
		}
	}

	private void setListener() {
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mOrderController.getOrderDetail(express_sn, order_state);
			}
		});

		// Hides the voucher tip once the view is scrolled to within 10 px of the bottom. For
		// example, with scrollY 1190, height 800 and content 2000: 1200 + 800 >= 2000, so the tip
		// hides. INVISIBLE keeps its space in the layout.
		mScrollView.setOnScrollChangeListener(new PullToRefreshScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(int l, int t, int oldl, int oldt) {
				if (mCommentGetVoucherTip.getVisibility() == View.VISIBLE) {
					int yStart = ((ScrollView) mScrollView.getRefreshableView()).getScrollY() + 10;
					int height = ((ScrollView) mScrollView.getRefreshableView()).getHeight();
					int scrollViewMeasuredHeight = ((ScrollView) mScrollView.getRefreshableView()).getChildAt(0).getMeasuredHeight();

					if (yStart + height >= scrollViewMeasuredHeight) { // bottom
						mCommentGetVoucherTip.setVisibility(View.INVISIBLE);
					}
				}
			}
		});

		mBasicBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(true);
			}
		});

		mPayOrderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goPay();
			}
		});

		commImgListView.setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> parent, View view, int position, long id) {
				// The images are read from the current mOrderDetail on each click, so they follow
				// the latest load.
				picDialog.setImages(mOrderDetail.evaluation_info.commImages);
				picDialog.show(position);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Set after unregistering; mHandler checks it for messages still in flight.
		mContextCancel = true;
	}

	/**
	 * Called from onResume and after a successful cancel. The normal path shows the loading view
	 * and fetches. After a payment return it shows a progress dialog, sleeps 3000 ms on a worker
	 * thread and then fetches; mHandler dismisses the dialog when the result comes. The flag is
	 * reset at the end either way.
	 */
	@Override
	public void onReload() {
		if (isNeedReLoad) {
			if (!mPayResultCheck) {
				showLoading();
				mOrderController.getOrderDetail(express_sn, order_state);
			} else {
				dialog = new ProgressDialog(this);
				dialog.setCancelable(false);
				dialog.setMessage("正在请求数据...");
				dialog.show();
				new Thread() {
					@Override
					public void run() {
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
						}
						// Runs on the worker thread; the result still reaches the UI through
						// mHandler.
						mOrderController.getOrderDetail(express_sn, order_state);
					}
				}.start();
			}
		}
		isNeedReLoad = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		onReload();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		processIntent();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed(true);
	}

	/**
	 * Steps run in a fixed order: updateOrderState must come after the pay button visibility is
	 * set, because its default branch reads that visibility, and the evaluation block further down
	 * hides the bottom bar after updateOrderState has forced it visible.
	 */
	private void fillData(final OrderDetail order) {
		processExpander();
		order_state_top_label.setText(order.state_desc);
		order_state_top_hint_1.setText(order.state_remark);
		if (TextUtils.isEmpty(order.pay_limit_tip)) {
			order_state_top_hint_2.setVisibility(View.GONE);
		} else {
			order_state_top_hint_2.setVisibility(View.VISIBLE);
			order_state_top_hint_2.setText(order.pay_limit_tip);
			// A pay_state of "1" shows the limit tip in red; any other state uses the blue color.
			if ("1".equals(order.pay_state)) {
				order_state_top_hint_2.setTextColor(getResources().getColor(R.color.red));
			} else {
				order_state_top_hint_2.setTextColor(getResources().getColor(R.color.blue_d1));
			}
		}
		if (5 == order.order_state) {
			mPayOrderBtn.setVisibility(View.VISIBLE);
		} else {
			mPayOrderBtn.setVisibility(View.GONE);
		}

		updateOrderState(order.order_state);
		addShoppingCardGoods(order, false);
		setMoneyLayout(order);
		mTotal.setText("¥ " + order.order_amount);
		// A separate payable is shown only when user_payable is non-empty and differs from
		// order_amount both as text and as a number. For example, "30.00" against "25.5" shows
		// 25.5 and strikes through the total, while "30" against "30.00" resets the value to 0.
		// Unparseable payable text leaves it at 0 and hides the layout.
		float payTotal = 0;
		if (!TextUtils.isEmpty(order.user_payable) && !(order.order_amount.equals(order.user_payable))) {
			try {
				payTotal = Float.valueOf(order.user_payable);
				if (payTotal == Float.valueOf(order.order_amount)) {
					payTotal = 0;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		if (payTotal > 0) {
			mPayLayout.setVisibility(View.VISIBLE);
			mPayTotal.setText("¥ " + order.user_payable);
			mTotal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			mTotal.getPaint().setAntiAlias(true);
		} else {
			mPayLayout.setVisibility(View.GONE);
			// Clears the strike-through left by an earlier fill, since the same views are reused
			// on refresh.
			mTotal.getPaint().setFlags(0);
		}

		((TextView) findViewById(R.id.order_num)).setText(order.express_sn);
		((TextView) findViewById(R.id.contact)).setText(order.receiver_address.true_name);
		((TextView) findViewById(R.id.phone)).setText(order.receiver_address.mob_phone);
		((TextView) findViewById(R.id.address)).setText(order.receiver_address.address);
		((TextView) findViewById(R.id.post_time)).setText((!order.expect_time.equals("")) ? order.expect_time : "尽快送出");
		if (!TextUtils.isEmpty(order.order_message)) {
			findViewById(R.id.label_remark).setVisibility(View.VISIBLE);
			findViewById(R.id.remark).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.remark)).setText(order.order_message);

		} else {
			findViewById(R.id.label_remark).setVisibility(View.GONE);
			findViewById(R.id.remark).setVisibility(View.GONE);
		}

		// When evaluation_state is "1" the scores and comment are shown and the bottom bar is
		// hidden, overriding what updateOrderState set.
		if ("1".equals(mOrderDetail.evaluation_state)) {
			mCommentLayout.setVisibility(View.VISIBLE);
			mRatingBar[0].setRating(order.evaluation_info.service_score);
			mCommentState[0].setText(OrderDetail.parseOrderEvaluation(order.evaluation_info.service_score));

			mRatingBar[1].setRating(order.evaluation_info.delivery_score);
			mCommentState[1].setText(OrderDetail.parseOrderEvaluation(order.evaluation_info.delivery_score));

			mRatingBar[2].setRating(order.evaluation_info.goods_score);
			mCommentState[2].setText(OrderDetail.parseOrderEvaluation(order.evaluation_info.goods_score));
			mCommentContent.setText(order.evaluation_info.comment);
			mDownBarBtnLayout.setVisibility(View.GONE);
		} else {
			mCommentLayout.setVisibility(View.GONE);
		}

		// pay_state is compared as a string, so "2" and "3" pass and "1" does not; multi-digit
		// values compare character by character.
		if (!TextUtils.isEmpty(order.pay_state) && order.pay_state.trim().compareTo("2") >= 0) {
			findViewById(R.id.pay_way).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.pay_way).setVisibility(View.GONE);
		}

		// Preferences hold a JSON array of order numbers whose red pack dialog was already shown.
		// The dialog appears only for numbers not in it; the current number is then put first and
		// older ones copied after it until the list passes 50, so at most 51 are kept, newest
		// first.
		if (order.has_redpack == 1 && order.redpack_info != null) {
			boolean is_show_dialog = true;
			ShareConfig config = ((JiajiaApplication) getApplication()).config;
			String[] tmpList = Jackson.toObject(config.getString("red_pack_sorder_sn_list", "[]"), String[].class);
			for (String str : tmpList) {
				if (str.equals(order.express_sn)) {
					is_show_dialog = false;
					break;
				}
			}
			/*
			 * If this order has not been shown yet, show the dialog and save the
			 * order number in the preferences; otherwise don't show it.
			 * */
			if (is_show_dialog) {
				RedPackDialog redPackDialog = new RedPackDialog(this);
				redPackDialog.show(order.redpack_info.share_img_url, order.redpack_info.share_title, order.redpack_info.share_content,
						order.redpack_info.share_target_url);
				List<String> list = new ArrayList<String>();
				list.add(order.express_sn);
				for (String str : tmpList) {
					list.add(str);
					if (list.size() > 50)
						break;
				}
				config.setValue("red_pack_sorder_sn_list", Jackson.toJson(list));
			}
			redPackBtn.setVisibility(View.GONE);
			redPackBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ShareDialog shareDialog = new ShareDialog(OrderDetailActivity.this, true, true,
							order.redpack_info.share_title, order.redpack_info.share_content, order.redpack_info.share_target_url,
							order.redpack_info.share_img_url);
					shareDialog.show();
				}
			});
		} else {
			redPackBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds every goods row. Unless showing all, at most the folder's limit is drawn; the row
	 * count is taken from mOrderDetail. Free items (is_free 1) hide the separator, show the
	 * promotion name and blank the price. Other rows hide the separator only at index 0 and show
	 * goods_num × goods_price, for example 3 × "2.50" gives 7.5, formatted by Utils.formatDecimal.
	 */
	private void addShoppingCardGoods(OrderDetail orderDetail, boolean isShowAll) {
		mGoodsLayout.removeAllViews();
		if (orderDetail.goods_list != null && orderDetail.goods_list.size() > 0) {
			int showSize = 0;
			if (!isShowAll) {
				if (mOrderDetail.goods_list.size() <= expander.getLismitNum()) {
					showSize = mOrderDetail.goods_list.size();
				} else {
					showSize = expander.getLismitNum();
				}
			} else {
				showSize = mOrderDetail.goods_list.size();
			}

			for (int i = 0; i < showSize; i++) {
				GoodInfo goodInfo = orderDetail.goods_list.get(i);
				try {
					View view = View.inflate(this, R.layout.submit_order_goods_item, null);
					if (goodInfo.is_free == 1) {
						view.findViewById(R.id.goods_line).setVisibility(View.GONE);
						view.findViewById(R.id.promotion_name).setVisibility(View.VISIBLE);
						((TextView) view.findViewById(R.id.goods_price)).setText("");
					} else {
						if (i == 0) {
							view.findViewById(R.id.goods_line).setVisibility(View.GONE);
						} else {
							view.findViewById(R.id.goods_line).setVisibility(View.VISIBLE);
						}

						view.findViewById(R.id.promotion_name).setVisibility(View.GONE);
						((TextView) view.findViewById(R.id.goods_price)).setText("¥ "
								+ Utils.formatDecimal(goodInfo.goods_num * Float.valueOf(goodInfo.goods_price)));
					}
					((TextView) view.findViewById(R.id.goods_name)).setText(goodInfo.goods_name);
					((TextView) view.findViewById(R.id.goods_num)).setText("X " + goodInfo.goods_num);
					// Reached only if the price parsed; a NumberFormatException skips adding that
					// row.
					mGoodsLayout.addView(view);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		// Full-give items are refreshed even when the goods list is empty.
		addFullGive(orderDetail);
	}

	/**
	 * Rebuilds the gift area from orderDetail.send, hiding it when the list is null or empty.
	 */
	private void addFullGive(OrderDetail orderDetail) {
		mFullGiveLayout.removeAllViews();
		if (orderDetail.send != null && orderDetail.send.size() > 0) {
			mFullGiveLayout.setVisibility(View.VISIBLE);
			FullGiveSubmitItemView fullGiveSubmitItemView = new FullGiveSubmitItemView(this, orderDetail.send);
			mFullGiveLayout.addView(fullGiveSubmitItemView.viewLayout);
		} else {
			mFullGiveLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the folder only when there are more goods than its limit, collapses it on each fill
	 * and rebuilds the rows when it toggles. For example, with a limit of 3 and 5 goods, the title
	 * counts 5 and 3 rows show until it is expanded.
	 */
	private void processExpander() {
		if (mOrderDetail.goods_list != null && mOrderDetail.goods_list.size() > expander.getLismitNum()) {
			expander.setVisibility(View.VISIBLE);
			expander.collapse();
			expander.setTitle("共计" + mOrderDetail.goods_list.size() + "件商品");
			expander.setOnExpandChangeListener(new FoldFooter.OnExpandChangedListener() {

				@Override
				public void onChange(boolean isExpand) {
					if (isExpand) {
						addShoppingCardGoods(mOrderDetail, true);
					} else {
						addShoppingCardGoods(mOrderDetail, false);
					}
				}
			});
		} else {
			expander.setVisibility(View.GONE);
		}
	}

	/**
	 * Lines follow a fixed order: goods amount, box fee only when above 0, each discount in subs
	 * with a minus sign, then shipping fee. Values are shown as given, and nothing is summed here.
	 */
	private void setMoneyLayout(OrderDetail orderDetail) {
		mMoneyLayout.removeAllViews();
		View view = View.inflate(OrderDetailActivity.this, R.layout.submit_order_money_item, null);
		((TextView) view.findViewById(R.id.money_name)).setText("商品金额");
		((TextView) view.findViewById(R.id.money_value)).setText("¥ " + orderDetail.order_fee);
		mMoneyLayout.addView(view);
		if (orderDetail.box_fee > 0) {
			view = View.inflate(OrderDetailActivity.this, R.layout.submit_order_money_item, null);
			((TextView) view.findViewById(R.id.money_name)).setText("餐盒费");
			((TextView) view.findViewById(R.id.money_value)).setText("¥ " + orderDetail.box_fee);
			mMoneyLayout.addView(view);
		}

		if (orderDetail.subs != null && orderDetail.subs.size() > 0) {
			for (Subs sub : orderDetail.subs) {
				view = View.inflate(OrderDetailActivity.this, R.layout.submit_order_money_item, null);
				((TextView) view.findViewById(R.id.money_name)).setText(sub.name);
				((TextView) view.findViewById(R.id.money_value)).setText("-¥ " + sub.money);
				mMoneyLayout.addView(view);
			}
		}

		view = View.inflate(OrderDetailActivity.this, R.layout.submit_order_money_item, null);
		((TextView) view.findViewById(R.id.money_name)).setText("配送费");
		((TextView) view.findViewById(R.id.money_value)).setText("¥ " + orderDetail.shipping_fee);
		mMoneyLayout.addView(view);
	}

	@SuppressWarnings("deprecation")
	private void updateOrderState(int order_state) {
		// Reset on each call so that a dot or tip left from an earlier state does not stay
		// visible.
		commentDot.setVisibility(View.GONE);
		mCommentGetVoucherTip.setVisibility(View.INVISIBLE);
		switch (order_state) {
			case 0:
				order_state_top_icon.setImageResource(R.drawable.order_state_cancel);
				break;
			case 5:// 待支付
				order_state_top_icon.setImageResource(R.drawable.order_state_wait_pay);
				order_state_1_text.setTextColor(getResources().getColor(R.color.black_9));
				order_state_2_text.setTextColor(getResources().getColor(R.color.black_9));
				order_state_3_text.setTextColor(getResources().getColor(R.color.black_9));
				order_state_4_text.setTextColor(getResources().getColor(R.color.black_9));

				order_state_1_text.setText("已支付");
				order_state_1_icon.setImageResource(R.drawable.order_state_1_gray);
				order_state_2_text.setText("已审核");
				order_state_2_icon.setImageResource(R.drawable.order_state_2_gray);
				order_state_3_text.setText("已发货");
				order_state_3_icon.setImageResource(R.drawable.order_state_3_gray);
				order_state_4_text.setText("已送达");
				order_state_4_icon.setImageResource(R.drawable.order_state_4_gray);

				order_state_1_line_r.setBackgroundColor(getResources().getColor(R.color.black_c8));
				order_state_2_line_l.setBackgroundColor(getResources().getColor(R.color.black_c8));
				order_state_2_line_r.setBackgroundColor(getResources().getColor(R.color.black_c8));
				order_state_3_line_l.setBackgroundColor(getResources().getColor(R.color.black_c8));
				order_state_3_line_r.setBackgroundColor(getResources().getColor(R.color.black_c8));
				order_state_4_line_l.setBackgroundColor(getResources().getColor(R.color.black_c8));
				mDownBarBtnLayout.setVisibility(View.VISIBLE);
				mDownBarCancelOrder.setVisibility(View.VISIBLE);
				mDownBarCancelOrder.setText("取消订单");
				mDownBarCancelOrder.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancelOrder();
					}
				});
				mDownBarOtherBtn.setVisibility(View.GONE);
				break;
			case 10:// 确认中
				order_state_top_icon.setImageResource(R.drawable.order_state_confirming);
				order_state_1_text.setTextColor(getResources().getColor(R.color.green_98));
				order_state_2_text.setTextColor(getResources().getColor(R.color.black_9));
				order_state_3_text.setTextColor(getResources().getColor(R.color.black_9));
				order_state_4_text.setTextColor(getResources().getColor(R.color.black_9));

				order_state_1_text.setText("已支付");
				order_state_1_icon.setImageResource(R.drawable.order_state_1_green);
				order_state_2_text.setText("已审核");
				order_state_2_icon.setImageResource(R.drawable.order_state_2_gray);
				order_state_3_text.setText("已发货");
				order_state_3_icon.setImageResource(R.drawable.order_state_3_gray);
				order_state_4_text.setText("已送达");
				order_state_4_icon.setImageResource(R.drawable.order_state_4_gray);

				order_state_1_line_r.setBackgroundColor(getResources().getColor(R.color.black_c8));
				order_state_2_line_l.setBackgroundColor(getResources().getColor(R.color.black_c8));
				order_state_2_line_r.setBackgroundColor(getResources().getColor(R.color.black_c8));
				order_state_3_line_l.setBackgroundColor(getResources().getColor(R.color.black_c8));
				order_state_3_line_r.setBackgroundColor(getResources().getColor(R.color.black_c8));
				order_state_4_line_l.setBackgroundColor(getResources().getColor(R.color.black_c8));
				mDownBarBtnLayout.setVisibility(View.VISIBLE);
				mDownBarCancelOrder.setVisibility(View.VISIBLE);
				mDownBarCancelOrder.setText("取消订单");
				mDownBarCancelOrder.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancelOrder();
					}
				});
				mDownBarOtherBtn.setVisibility(View.GONE);
				break;
			case 20:// 备货中
				order_state_top_icon.setImageResource(R.drawable.order_state_taking_goods);
				order_state_1_text.setTextColor(getResources().getColor(R.color.green_98));
				order_state_2_text.setTextColor(getResources().getColor(R.color.green_98));
				order_state_3_text.setTextColor(getResources().getColor(R.color.black_9));
				order_state_4_text.setTextColor(getResources().getColor(R.color.black_9));

				order_state_1_text.setText("已支付");
				order_state_1_icon.setImageResource(R.drawable.order_state_1_green);
				order_state_2_text.setText("已审核");
				order_state_2_icon.setImageResource(R.drawable.order_state_2_green);
				order_state_3_text.setText("已发货");
				order_state_3_icon.setImageResource(R.drawable.order_state_3_gray);
				order_state_4_text.setText("已送达");
				order_state_4_icon.setImageResource(R.drawable.order_state_4_gray);

				order_state_1_line_r.setBackgroundColor(getResources().getColor(R.color.green_98));
				order_state_2_line_l.setBackgroundColor(getResources().getColor(R.color.green_98));
				order_state_2_line_r.setBackgroundColor(getResources().getColor(R.color.black_c8));
				order_state_3_line_l.setBackgroundColor(getResources().getColor(R.color.black_c8));
				order_state_3_line_r.setBackgroundColor(getResources().getColor(R.color.black_c8));
				order_state_4_line_l.setBackgroundColor(getResources().getColor(R.color.black_c8));
				mDownBarBtnLayout.setVisibility(View.VISIBLE);
				mDownBarCancelOrder.setVisibility(View.VISIBLE);
				mDownBarCancelOrder.setText("咨询客服");
				mDownBarCancelOrder.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						contactService();
					}
				});
				break;
			case 30:// 配送中
				order_state_top_icon.setImageResource(R.drawable.order_state_delivery);
				order_state_1_text.setTextColor(getResources().getColor(R.color.green_98));
				order_state_2_text.setTextColor(getResources().getColor(R.color.green_98));
				order_state_3_text.setTextColor(getResources().getColor(R.color.green_98));
				order_state_4_text.setTextColor(getResources().getColor(R.color.black_9));

				order_state_1_text.setText("已支付");
				order_state_1_icon.setImageResource(R.drawable.order_state_1_green);
				order_state_2_text.setText("已审核");
				order_state_2_icon.setImageResource(R.drawable.order_state_2_green);
				order_state_3_text.setText("已发货");
				order_state_3_icon.setImageResource(R.drawable.order_state_3_green);
				order_state_4_text.setText("已送达");
				order_state_4_icon.setImageResource(R.drawable.order_state_4_gray);

				order_state_1_line_r.setBackgroundColor(getResources().getColor(R.color.green_98));
				order_state_2_line_l.setBackgroundColor(getResources().getColor(R.color.green_98));
				order_state_2_line_r.setBackgroundColor(getResources().getColor(R.color.green_98));
				order_state_3_line_l.setBackgroundColor(getResources().getColor(R.color.green_98));
				order_state_3_line_r.setBackgroundColor(getResources().getColor(R.color.black_c8));
				order_state_4_line_l.setBackgroundColor(getResources().getColor(R.color.black_c8));
				// Unlike the other states, this case does not set the bar layout or the second
				// button; the steps after the switch decide them.
				mDownBarCancelOrder.setVisibility(View.VISIBLE);
				mDownBarCancelOrder.setText("咨询客服");
				mDownBarCancelOrder.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						contactService();
					}
				});
				break;
			case 40:// 已送达
				order_state_top_icon.setImageResource(R.drawable.order_state_complete);
				order_state_1_text.setTextColor(getResources().getColor(R.color.green_98));
				order_state_2_text.setTextColor(getResources().getColor(R.color.green_98));
				order_state_3_text.setTextColor(getResources().getColor(R.color.green_98));
				order_state_4_text.setTextColor(getResources().getColor(R.color.green_98));

				order_state_1_text.setText("已支付");
				order_state_1_icon.setImageResource(R.drawable.order_state_1_green);
				order_state_2_text.setText("已审核");
				order_state_2_icon.setImageResource(R.drawable.order_state_2_green);
				order_state_3_text.setText("已发货");
				order_state_3_icon.setImageResource(R.drawable.order_state_3_green);
				order_state_4_text.setText("已送达");
				order_state_4_icon.setImageResource(R.drawable.order_state_4_green);

				order_state_1_line_r.setBackgroundColor(getResources().getColor(R.color.green_98));
				order_state_2_line_l.setBackgroundColor(getResources().getColor(R.color.green_98));
				order_state_2_line_r.setBackgroundColor(getResources().getColor(R.color.green_98));
				order_state_3_line_l.setBackgroundColor(getResources().getColor(R.color.green_98));
				order_state_3_line_r.setBackgroundColor(getResources().getColor(R.color.green_98));
				order_state_4_line_l.setBackgroundColor(getResources().getColor(R.color.green_98));
				// Shows the comment button only while evaluation_state is not "1". The red dot
				// appears when isEvaluated() is false, and the voucher tip is shown when one
				// exists.
				if (mOrderDetail != null) {
					if ("1".equals(mOrderDetail.evaluation_state)) {
						mDownBarBtnLayout.setVisibility(View.GONE);
					} else {
						mDownBarBtnLayout.setVisibility(View.VISIBLE);
						mDownBarCancelOrder.setVisibility(View.GONE);
						mDownBarOtherBtn.setVisibility(View.VISIBLE);
						mDownBarOtherBtn.setText("评价有礼");
						if (mOrderDetail.isEvaluated()) {
							commentDot.setVisibility(View.GONE);
						} else {
							commentDot.setVisibility(View.VISIBLE);
						}
						mDownBarOtherBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(OrderDetailActivity.this, OrderCommentActivity.class);
								// The comment screen gets the order key and, when present, the
								// in_evaluate discount text.
								intent.putExtra("express_sn", express_sn);
								if (null != mOrderDetail && null != mOrderDetail.evaluate_tip && !TextUtils.isEmpty(mOrderDetail.evaluate_tip.in_evaluate)) {
									intent.putExtra("discount_tip", mOrderDetail.evaluate_tip.in_evaluate);
								}
								startActivity(intent);
							}
						});
						showCommentGetVoucherTip();
					}
				}
				break;
			// Unlisted states hide both buttons; the bar stays only if the pay button is visible.
			default:
				mDownBarCancelOrder.setVisibility(View.GONE);
				mDownBarOtherBtn.setVisibility(View.GONE);
				if (mPayOrderBtn.getVisibility() != View.VISIBLE) {
					mDownBarBtnLayout.setVisibility(View.GONE);
				} else {
					mDownBarBtnLayout.setVisibility(View.VISIBLE);
				}
				break;
		}
		// Needs mOrderDetail and its online_pay to be non-null; "0" hides the first step and the
		// line leading into step 2.
		if (mOrderDetail.online_pay.equals("0")) {// 不在线支付
			layout_status1.setVisibility(View.GONE);
			order_state_2_line_l.setVisibility(View.INVISIBLE);

		} else {
			layout_status1.setVisibility(View.VISIBLE);
			order_state_2_line_l.setVisibility(View.VISIBLE);

		}

		// Forces the bar visible whatever the switch chose; fillData may hide it again afterwards.
		mDownBarBtnLayout.setVisibility(View.VISIBLE);

		// 维护第二个text
		if (mOrderDetail.order_state != 40) {
			if (mOrderDetail.delivery_info != null && !TextUtils.isEmpty(mOrderDetail.delivery_info.mobile)) {
				mDownBarOtherBtn.setVisibility(View.VISIBLE);
				mDownBarOtherBtn.setText("联系配送员");
				mDownBarOtherBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						contactDilivery();
					}
				});
			} else {
				mDownBarOtherBtn.setVisibility(View.GONE);
			}
		}

		// State 0 swaps to the cancelled layout; the service button appears only when
		// service_phone is set.
		if (order_state == 0) { // 已取消
			mCancelOrderStateLayout.setVisibility(View.VISIBLE);
			mNormalOrderStateLayout.setVisibility(View.GONE);
			mDownBarBtnLayout.setVisibility(View.VISIBLE);

			if (TextUtils.isEmpty(mOrderDetail.service_phone)) {
				mDownBarCancelOrder.setVisibility(View.GONE);
			} else {
				mDownBarCancelOrder.setVisibility(View.VISIBLE);
				mDownBarCancelOrder.setText("咨询客服");
				mDownBarCancelOrder.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						contactService();
					}
				});
			}
			mDownBarOtherBtn.setVisibility(View.GONE);
			mDownBarOtherBtn.setText("再来一单");
			mDownBarOtherBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each order line is copied into goodInfo with selected set to 1 and added to
					// the cart once per unit of goods_num; then MainActivity is opened with
					// PAGE_START_INDEX 3 and this screen finishes.
					GoodInfo goodInfo = new GoodInfo();
					for (int i = 0; i < mOrderDetail.goods_list.size(); i++) {
						GoodInfo orderGoods = mOrderDetail.goods_list.get(i);
						goodInfo.goods_id = orderGoods.goods_id;
						goodInfo.goods_num = orderGoods.goods_num;
						goodInfo.goods_name = orderGoods.goods_name;
						goodInfo.goods_price = orderGoods.goods_price;
						goodInfo.goods_unit = orderGoods.goods_unit;
						goodInfo.goods_marketprice = orderGoods.goods_marketprice;
						goodInfo.store_id = orderGoods.store_id;
						goodInfo.goods_image = orderGoods.goods_image;
						goodInfo.selected = 1;
						for (int j = 0; j < goodInfo.goods_num; j++) {
							JiajiaApplication.getInstance().cartsManager.addGoodsInfo(goodInfo);
						}
						Intent intent = new Intent(getApplicationContext(), MainActivity.class);
						intent.putExtra("PAGE_START_INDEX", 3);
						intent.putExtra(MainActivity.INTENT_FROM, MainActivity.INTENT_FROM_ORDER_DETAIL);
						startActivity(intent);
						finish();
					}
				}
			});
		} else {
			mCancelOrderStateLayout.setVisibility(View.GONE);
			mNormalOrderStateLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the tip only when in_detail has text; the scroll listener hides it again at the
	 * bottom.
	 */
	private void showCommentGetVoucherTip() {
		if (null != mOrderDetail && null != mOrderDetail.evaluate_tip && !TextUtils.isEmpty(mOrderDetail.evaluate_tip.in_detail)) {
			mCommentGetVoucherTip.setText(mOrderDetail.evaluate_tip.in_detail);
			mCommentGetVoucherTip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Opens the dialer, which does not place the call itself, with the courier's mobile number
	 * stripped of dashes.
	 */
	private void contactDilivery() {
		if (null != mOrderDetail && null != mOrderDetail.delivery_info && !TextUtils.isEmpty(mOrderDetail.delivery_info.mobile)) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mOrderDetail.delivery_info.mobile.replaceAll("-", "")));
			startActivity(intent);
		}
	}

	/**
	 * Uses service_phone, or a fixed number when it is empty, trimmed and with dashes removed.
	 */
	private void contactService() {
		if (null != mOrderDetail) {
			String phone = mOrderDetail.service_phone;
			if (TextUtils.isEmpty(phone)) {
				phone = "4001234567";
			}
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim().replaceAll("-", "")));
			startActivity(intent);
		}
	}

	/**
	 * cancel_reasons holds [key, label] pairs: the labels are shown and the chosen key is sent.
	 * When can_cancel is not "1" or there are no reasons, the contact dialog with cancel_tip is
	 * shown instead.
	 */
	private void cancelOrder() {
		if (null != mOrderDetail) {
			if ("1".equals(mOrderDetail.can_cancel) && null != mOrderDetail.cancel_reasons && mOrderDetail.cancel_reasons.length > 0) {
				final String[] keys = new String[mOrderDetail.cancel_reasons.length];
				String[] values = new String[mOrderDetail.cancel_reasons.length];
				for (int i = 0; i < mOrderDetail.cancel_reasons.length; ++i) {
					keys[i] = mOrderDetail.cancel_reasons[i][0];
					values[i] = mOrderDetail.cancel_reasons[i][1];
				}
				AlertDialog.Builder cancelDialog = new AlertDialog.Builder(this);
				cancelDialog.setSingleChoiceItems(values, mCancelResonIndex, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mCancelResonIndex = which;
						try {
							// Sets the private mShowing field on Dialog (the superclass of
							// AlertDialog) back to true, so that a later confirm closes the dialog
							// normally. Exceptions are ignored.
							Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, true);
						} catch (Exception e) {
						}
					}
				}).setTitle("请选择取消原因").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With no reason picked, mShowing is set to false, so the automatic
						// dismiss after the button click finds the dialog not showing and leaves
						// it open while the toast asks for a reason.
						if (mCancelResonIndex == -1) {
							try {
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, false);
							} catch (Exception e) {

							}
							showToast("请选择取消原因");
						} else {
							showLoading("正在取消订单...");
							// The result comes back to mHandler as a cancel success or failure
							// message; success reloads the order.
							mOrderController.cancelOrder(express_sn, keys[mCancelResonIndex], "" + mOrderDetail.order_state);
						}
					}
				}).setNegativeButton("取消", null);
				cancelDialog.show();
			} else {
				showCancelDialog(mOrderDetail.cancel_tip);
			}

		}
	}

	/**
	 * The message starts as service_phone and is replaced by cancelTip.tip when that is set; the
	 * number is cancelTip.tel, else service_phone, else a fixed number. If the message is still
	 * empty, the number is shown. For example, an empty tip and tel "12-34" show "12-34", and the
	 * dialer gets "1234".
	 */
	private void showCancelDialog(OrderCancelTip cancelTip) {
		String tips = mOrderDetail.service_phone;
		String phone = mOrderDetail.service_phone;
		if (null != cancelTip) {
			if (!TextUtils.isEmpty(cancelTip.tip)) {
				tips = cancelTip.tip;
			}
			if (!TextUtils.isEmpty(cancelTip.tel)) {
				phone = cancelTip.tel;
			}
		}
		if (TextUtils.isEmpty(phone)) {
			phone = "4001234567";
		}
		if (TextUtils.isEmpty(tips)) {
			tips = phone;
		}
		final String tel = phone;
		new AlertDialog.Builder(this).setTitle("联系客服取消").setMessage(tips).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel.replaceAll("-", "")));
				startActivity(intent);
			}
		}).setNegativeButton("关闭", null).show();
	}

	/**
	 * Passes the order number, payable amount, total and pay limit tip to WXPayEntryActivity;
	 * needs mOrderDetail to be loaded.
	 */
	public void goPay() {
		// 支付方式 重定向
		Intent intent = new Intent(getApplicationContext(), WXPayEntryActivity.class);
		intent.putExtra("order_sn", mOrderDetail.order_sn);
		intent.putExtra("order_payable", mOrderDetail.user_payable);
		intent.putExtra("order_amount", mOrderDetail.order_amount);
		intent.putExtra("pay_tip", mOrderDetail.pay_limit_tip);
		startActivity(intent);
	}

	/**
	 * Subscriber method for the EventBus registration made in onCreateView; it receives EventMsg
	 * on the posting thread.
	 */
	@Subscribe(threadMode = ThreadMode.PostThread)
	public void onShowMsgEvent(EventMsg msg) {
	}
}
