/*
 * Binds one Topic to a category slot with a round image: it loads the image, sets the title and
 * its optional color, and installs a click listener that dispatches on topic.jump. The codes "0"
 * to "5" lead to a toast, a web page, fragment 1 of MainActivity, feedback, the help page, or the
 * voucher screen behind a login check. Any other code, or null, makes the click do nothing.
 */
package com.obrovel.shop.view.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixmenix.utils.ImageCache;
import com.ixmenix.utils.ToastBox;
import com.obrovel.shop.MainActivity;
import com.obrovel.shop.R;
import com.obrovel.shop.Widget.CircleImageView;
import com.obrovel.shop.activity.FeedBackActivity;
import com.obrovel.shop.activity.LoginActivity;
import com.obrovel.shop.activity.VoucherActivity;
import com.obrovel.shop.model.Topic;
import com.obrovel.shop.newactivity.ZmdjWebViewActivity;
import com.obrovel.shop.view.ProfileController;

public class SubClassTopic {

    public CircleImageView imageView;
	public TextView titleTxt;
	public Topic topic;
	public Activity mActivity;

	/**
	 * _view must contain tv_sub_topic_class1 and iv_sub_topic_class1. _Activity is kept for
	 * starting screens and sending analytics events.
	 */
	public SubClassTopic(final Activity _Activity, Topic _topic, View _view) {
		mActivity = _Activity;
		topic = _topic;
		titleTxt = (TextView) _view.findViewById(R.id.tv_sub_topic_class1);
	    imageView = (CircleImageView) _view.findViewById(R.id.iv_sub_topic_class1);
		ImageCache.loadImage(topic.image, imageView, R.drawable.product_small_default);
	    titleTxt.setText(topic.title);
	    // title_color should be a parseable color string. A missing, empty or malformed value
	    // leaves the default text color.
	    try {
	        titleTxt.setTextColor(Color.parseColor(topic.title_color));
	    } catch (RuntimeException e) {
	        // keep the default text color
	    }
		_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// extra_data is read without a null check in branches 0, 1 and 2, so those topics
				// need it set. Branch 2 also casts the host to MainActivity, which throws
				// ClassCastException for any other Activity, and it stores stc_id on the activity
				// before switching to fragment 1.
				if ("0".equals(topic.jump))//notification
				{
				    ToastBox.showBottom(mActivity, topic.extra_data.get("msg"));
				    MobclickAgent.onEvent(mActivity, "home_cate_none");
				} else if ("1".equals(topic.jump))//webview
				{
					Intent intent  = new Intent(mActivity, ZmdjWebViewActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if(topic.extra_data.containsKey("title"))
					{
						intent.putExtra("DATA_TITLE", topic.extra_data.get("title"));
					}
					intent.putExtra("DATA_URL", topic.extra_data.get("url"));

					if(topic.extra_data.containsKey("need_login"))
		            {
		            	// Only the exact string "1" asks for login. "true", "0" or any other value
		            	// gives false, the same as a missing key.
		            	if("1".equals(topic.extra_data.get("need_login")))
		            	{
		            		intent.putExtra("DATA_IS_NEED_LOGIN", true);
		            	}
		            	else{
		            		intent.putExtra("DATA_IS_NEED_LOGIN", false);
		            	}
		            }else
		            {
		            	intent.putExtra("DATA_IS_NEED_LOGIN", false);
		            }
		            mActivity.startActivity(intent);
		            mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_staying);
			        MobclickAgent.onEvent(mActivity, "home_cate_webview");
				} else if ("2".equals(topic.jump))//jump to fragment
				{
					((MainActivity)mActivity).sort_fragment_stc_id = topic.extra_data.get("stc_id");
	                ((MainActivity)mActivity).setCurrentFragment(1);
			        MobclickAgent.onEvent(mActivity, "home_cate_goods");
				} else if ("3".equals(topic.jump))//feedback
				{
					Intent intent = new Intent(v.getContext(), FeedBackActivity.class);
			    	mActivity.startActivity(intent);
			        MobclickAgent.onEvent(mActivity, "home_cate_feedback");
				}else if ("4".equals(topic.jump))//help
				{
					Intent intent = new Intent(mActivity, ZmdjWebViewActivity.class);
		            intent.putExtra("DATA_URL", "http://static.shop.example/faq.html");
		            intent.putExtra("DATA_TITLE", "帮助手册");
		            mActivity.startActivity(intent);
			        MobclickAgent.onEvent(mActivity, "home_cate_help");
				}
				else if ("5".equals(topic.jump))//代金券
				{
					// Login state is checked at click time, so a user who logs in after the view
					// is built goes straight to vouchers.
					ProfileController mProfileController = new ProfileController(mActivity.getApplicationContext(), new Handler());
					if(mProfileController.isLogin()){
						Intent intent = new Intent(mActivity,
								VoucherActivity.class);
						mActivity.startActivity(intent);
					}else{
						Intent intent = new Intent(mActivity,
								LoginActivity.class);
						// With a null handler, onReceiveResult runs on the thread that sends the
						// result. The voucher screen opens only if the login screen reports
						// RESULT_OK; any other result opens nothing.
						ResultReceiver resultReceiver = new ResultReceiver(null) {
							@Override
							protected void onReceiveResult(int resultCode, Bundle resultData) {
								if (resultCode == Activity.RESULT_OK) {
									Intent intent = new Intent(mActivity,
											VoucherActivity.class);
									mActivity.startActivity(intent);
								}
							}
						};
						intent.putExtra("result_receiver", resultReceiver);
						intent.putExtra("title", "为方便您查看个人信息，请验证手机");
						mActivity.startActivity(intent);
					}
				}
			}
		});

	}
}
