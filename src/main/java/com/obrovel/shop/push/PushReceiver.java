/*
 * Handles broadcasts from the push SDK and turns pass-through messages into status-bar
 * notifications. onReceive branches on the bundle's "action". One branch acknowledges the message
 * and hands the decoded payload to processPushMsg; another stores the client ID through GlobalDAO.
 * processPushMsg parses the JSON, chooses a target activity from the message's action number and
 * wraps it in a PendingIntent. showNotify attaches that PendingIntent to a notification that
 * vibrates and flashes a green light.
 */
package com.obrovel.shop.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.ixmenix.utils.LogUtils;
import com.obrovel.shop.R;
import com.obrovel.shop.api.base.ApiClientHelper;
import com.obrovel.shop.storages.dao.GlobalDAO;
import com.obrovel.shop.util.URLUtil;
import com.obrovel.shop.views.activity.ActivitiesActivity;
import com.obrovel.shop.views.activity.MainActivity;
import com.obrovel.shop.views.activity.MsgActivity;
import com.obrovel.shop.views.activity.OrderCommentActivity;
import com.obrovel.shop.views.activity.OrderDetailActivity;
import com.obrovel.shop.views.webview.ZmdjWebViewActivity;

import java.util.Random;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
    private static final int NOTIFICATION_ID = 1;


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // 发送回执
                PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

                if (payload != null) {
                    // The bytes are decoded with the platform default charset.
                    String data = new String(payload);
                    processPushMsg(context, data);
                    // processPushMsg catches its own exceptions, so this log line runs even when
                    // parsing fails.
                    LogUtils.d("push接收：  " + data);
                }

                break;

            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                // The ID is committed at once and is what GlobalDAO.getClientId returns from then
                // on.
                GlobalDAO.sharedInstance().setClinetId(cid);
                break;

            default:
                break;
        }
    }

    private void processPushMsg(Context context, String data) {
        // Any parsing or routing exception is caught and printed, so a malformed payload produces
        // no notification and does not escape the receiver.
        try {
            if (data != null) {
                JSONObject jObject = new JSONObject(data);
                PushMsg msg = new PushMsg();
                // org.json's opt methods give defaults for missing fields: action 0, which matches
                // no case below; "" for content and title; and null for param.
                msg.action = jObject.optInt("action");
                msg.msg = jObject.optString("content");
                msg.title = jObject.optString("title");
                JSONObject obj = jObject.optJSONObject("param");
                if (msg != null) {
                    Intent intent = null;
                    // Route by action: 5 opens the message list, 1 order detail, 2 a web page, 3
                    // the home tab, 4 the category tab, 6 the visit-evaluation page, 7 order
                    // comments and 8 activities.
                    switch (msg.action) {
                        case 5:
                            intent = new Intent(context, MsgActivity.class);
                            break;
                        case 1: {
                            //订单详情
                            String sn = obj.optString("sn");
                            intent = new Intent(context, OrderDetailActivity.class);
                            intent.putExtra("express_sn", sn);
                            // Only cases 1 and 2 add FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        break;
                        case 2: {
                            //web 页
                            String title = obj.optString("title");
                            String url = obj.optString("url");
                            String needParam = obj.optString("need_params"); // 1 需要带 params
                            // Only the exact value "1" appends the common URL parameters; a
                            // missing need_params ("") or any other value leaves the url
                            // unchanged.
                            if (!TextUtils.isEmpty(needParam) && needParam.equals("1")) {
                                url = URLUtil.encodeParameters(url, ApiClientHelper.instance().getCommonUrlParams());
                            }
                            intent = new Intent(context, ZmdjWebViewActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("DATA_TITLE", title);
                            intent.putExtra("DATA_URL", url);
                        }
                        break;
                        case 3: {
                            //跳转今日菜单
                            intent = new Intent(context, MainActivity.class);
                            // Cases 3 and 4 both open MainActivity marked as coming from push;
                            // case 3 starts on INDEX_HOME, and case 4 starts on INDEX_SORT with
                            // the category name from "cate_name".
                            intent.putExtra(MainActivity.INTENT_FROM, MainActivity.INTENT_FROM_PUSH);
                            intent.putExtra("PAGE_START_INDEX", MainActivity.INDEX_HOME);
                        }
                        break;
                        case 4: {
                            //按分类名跳转分类页
                            String goodsName = obj.optString("cate_name");
                            intent = new Intent(context, MainActivity.class);
                            intent.putExtra(MainActivity.INTENT_FROM, MainActivity.INTENT_FROM_PUSH);
                            intent.putExtra("PAGE_START_INDEX", MainActivity.INDEX_SORT);
                            intent.putExtra("CATE_NAME", goodsName);
                            LogUtils.d("cate_name" + goodsName);
                        }
                        break;
                        case 6: {
                            //拜访评价
                            intent = new Intent(context, ZmdjWebViewActivity.class);
                            intent.putExtra("DATA_TITLE", "拜访评价");
                            // This case builds its URL itself, always appends the common
                            // parameters, uses a fixed title and sets DATA_IS_NEED_LOGIN.
                            intent.putExtra("DATA_URL", URLUtil.encodeParameters(ApiClientHelper.buildUrl("http://shop.market.example/page/visit_evaluate"), ApiClientHelper.instance().getCommonUrlParams()));
                            intent.putExtra("DATA_IS_NEED_LOGIN", true);
                        }
                        break;
                        case 7: {
                            //订单评价
                            String orderId = obj.optString("express_sn");
                            intent = new Intent(context, OrderCommentActivity.class);
                            intent.putExtra("express_sn", orderId);
                        }
                        break;
                        case 8: {
                            //活动
                            intent = new Intent(context, ActivitiesActivity.class);
                        }
                        break;

                    }
                    //PendingIntent 指定Activity，用于用户显示消息
                    int notifyId = new Random().nextInt(10000);
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // 显示消息提醒
                    showNotify(context, msg.title, msg.msg, pendingIntent, notifyId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在状态栏中显示消息
     */
    private void showNotify(Context context, String title, String msg, PendingIntent pendingIntent, int notifyId) {
        // 增加震动和呼吸灯
        Notification.Builder builder = new Notification.Builder(context)
                .setTicker("新店通有新消息!")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContentText(msg)
                .setAutoCancel(true);
        Notification notification = builder.build();
        // The pattern is a delay followed by alternating on and off times: start at once, vibrate
        // 1 s, pause 1 s, vibrate 1 s.
        notification.vibrate = new long[]{0, 1000, 1000, 1000};
        notification.ledARGB = Color.GREEN;
        notification.ledOnMS = 1000;
        notification.ledOffMS = 1000;
        // The LED fields take effect only with FLAG_SHOW_LIGHTS set, giving a green light that is
        // on 1 s and off 1 s.
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // setAutoCancel removes the notification when it is tapped, and that tap fires the
        // PendingIntent built in processPushMsg.
        manager.notify(notifyId, notification);
    }
}
