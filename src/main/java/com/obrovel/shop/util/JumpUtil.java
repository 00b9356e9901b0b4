/*
 * jump first rejects null input, then acts on the code. Each case shows a toast, starts an
 * activity through the startActivity helper (or startMainTab for a MainActivity tab), or switches
 * the tab of a MainActivity that is already the caller. Codes "0" to "4" also log a MobclickAgent
 * event. Code "5" checks the login state through ProfileController. When the user is logged out,
 * it goes through LoginActivity with a ResultReceiver that opens vouchers later.
 */
package com.obrovel.shop.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.ixmenix.utils.ToastBox;
import com.obrovel.shop.presenters.controllers.ProfileController;
import com.obrovel.shop.views.activity.FeedBackActivity;
import com.obrovel.shop.views.activity.LoginActivity;
import com.obrovel.shop.views.activity.MainActivity;
import com.obrovel.shop.views.activity.VoucherActivity;
import com.obrovel.shop.views.webview.ZmdjWebViewActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the screen for a server "jump" code, with its extra_data:
 * "0" toast of extra "msg"; "1" web page (extras "url", "title", "need_login" = "1");
 * "2" category tab of MainActivity at extra "stc_id"; "3" feedback; "4" help page;
 * "5" vouchers, after login when needed; "7" home tab of MainActivity.
 * Any other code does nothing.
 */
public class JumpUtil {

    private static final String HELP_URL = "http://static.shop.example/faq.html";

    /**
     * A null context or code returns at once, before the string switch, which would throw on null.
     */
    public static void jump(final Context context, String jumpCode, Map<String, String> extra) {
        if (context == null || jumpCode == null) {
            return;
        }
        // A null map becomes an empty one, so the extra.get calls below give null instead of
        // throwing.
        if (extra == null) {
            extra = new HashMap<>();
        }
        switch (jumpCode) {
            case "0":
                ToastBox.showBottom(context, extra.get("msg"));
                MobclickAgent.onEvent(context, "home_cate_none");
                break;
            case "1": {
                Intent intent = new Intent(context, ZmdjWebViewActivity.class);
                // Case "1" adds NEW_TASK itself for every context, instead of going through the
                // startActivity helper.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (extra.containsKey("title")) {
                    intent.putExtra(ZmdjWebViewActivity.DATA_TITLE, extra.get("title"));
                }
                intent.putExtra(ZmdjWebViewActivity.DATA_URL, extra.get("url"));
                // need_login must be exactly "1"; a missing key or any other value gives false.
                intent.putExtra(ZmdjWebViewActivity.DATA_IS_NEED_LOGIN, "1".equals(extra.get("need_login")));
                context.startActivity(intent);
                MobclickAgent.onEvent(context, "home_cate_webview");
                break;
            }
            case "2":
                // From MainActivity itself, the category id is stored on its field before the tab
                // switch, and no new activity is started. From any other context, a MainActivity
                // is started with the tab index and id as extras.
                if (context instanceof MainActivity) {
                    ((MainActivity) context).sort_fragment_stc_id = extra.get("stc_id");
                    ((MainActivity) context).setCurrentFragment(MainActivity.INDEX_SORT);
                } else {
                    startMainTab(context, MainActivity.INDEX_SORT, extra.get("stc_id"));
                }
                MobclickAgent.onEvent(context, "home_cate_goods");
                break;
            case "3":
                startActivity(context, new Intent(context, FeedBackActivity.class));
                MobclickAgent.onEvent(context, "home_cate_feedback");
                break;
            case "4": {
                Intent intent = new Intent(context, ZmdjWebViewActivity.class);
                intent.putExtra(ZmdjWebViewActivity.DATA_URL, HELP_URL);
                intent.putExtra(ZmdjWebViewActivity.DATA_TITLE, "帮助手册");
                startActivity(context, intent);
                MobclickAgent.onEvent(context, "home_cate_help");
                break;
            }
            case "5":
                // The login state is read through a new ProfileController built on the application
                // context; new Handler() needs a Looper on the calling thread.
                if (new ProfileController(context.getApplicationContext(), new Handler()).isLogin()) {
                    startActivity(context, new Intent(context, VoucherActivity.class));
                } else {
                    // Vouchers open only when the login screen reports RESULT_OK.
                    Intent intent = new Intent(context, LoginActivity.class);
                    // The receiver's Handler uses the main looper, so onReceiveResult runs on the
                    // main thread; it captures context, which is why the parameter is final.
                    intent.putExtra("result_receiver", new ResultReceiver(new Handler(Looper.getMainLooper())) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            if (resultCode == Activity.RESULT_OK) {
                                startActivity(context, new Intent(context, VoucherActivity.class));
                            }
                        }
                    });
                    intent.putExtra("title", "为方便您查看个人信息，请验证手机");
                    startActivity(context, intent);
                }
                break;
            case "7":
                startMainTab(context, MainActivity.INDEX_HOME, null);
                break;
            default:
                break;
        }
    }

    private static void startMainTab(Context context, int index, String stcId) {
        Intent intent = new Intent(context, MainActivity.class);
        // stcId may be null, as it is for the home tab started by code "7".
        intent.putExtra(MainActivity.INTENT_FROM, MainActivity.INTENT_FROM_PUSH);
        intent.putExtra(MainActivity.PAGE_START_INDEX, index);
        intent.putExtra(MainActivity.CATE_ID, stcId);
        startActivity(context, intent);
    }

    /**
     * A context that is not an Activity needs a new task to start one.
     */
    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
