/*
 * Sends the app broadcasts shaped like the push service's, under the action its manifest
 * registers, and checks the stored client id, the acknowledgement receipts and the notifications
 * shown. A message goes in as action 10001 with a task id, a message id and a JSON payload. push
 * clears all notifications first and requires exactly one afterwards, and tap reads the intent
 * inside that notification's PendingIntent. The payload's action number picks which screen that
 * intent starts.
 */
package com.obrovel.shop.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.obrovel.shop.JobBase;
import com.obrovel.shop.storages.dao.GlobalDAO;
import com.obrovel.shop.views.activity.ActivitiesActivity;
import com.obrovel.shop.views.activity.MainActivity;
import com.obrovel.shop.views.activity.MsgActivity;
import com.obrovel.shop.views.activity.OrderCommentActivity;
import com.obrovel.shop.views.activity.OrderDetailActivity;
import com.obrovel.shop.views.webview.ZmdjWebViewActivity;

import org.junit.Test;

import java.util.List;

/** The push service's broadcasts, sent as it sends them (the action the manifest's intent-filter names). */
public class PushJobTest extends JobBase {

    private static final String PUSH_ACTION = "com.igexin.sdk.action.YOUR_GETUI_APP_ID";

    private void broadcast(Intent extras) {
        // Idling after the send lets the receiver, and anything it posts, run before the caller
        // looks.
        app.sendBroadcast(extras.setAction(PUSH_ACTION));
        idle();
    }

    /** Delivers a message as the push service does and answers the notification it shows. */
    private Notification push(String taskId, String payload) {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Clearing first means the one notification counted afterwards belongs to this delivery.
        nm.cancelAll();
        deliver(taskId, payload);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(payload, 1, shown.size());
        return shown.get(0);
    }

    private void deliver(String taskId, String payload) {
        // The message id is derived from the task id, and the receipt string repeats both.
        broadcast(new Intent().putExtra("action", 10001).putExtra("taskid", taskId).putExtra("messageid", "m-" + taskId)
                .putExtra("payload", payload.getBytes()));
    }

    /** The activity the notification's tap starts. */
    private Intent tap(Notification n) {
        // The shadow hands back the intent saved in the PendingIntent without sending it.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private Intent pushAction(int action, String param) {
        // param is spliced in raw, so callers pass a JSON object literal. The task id "t" + action
        // keeps each delivery distinct.
        return tap(push("t" + action, "{\"action\":" + action + ",\"title\":\"t\",\"content\":\"c\",\"param\":" + param + "}"));
    }

    @Test
    public void clientIdIsStoredAndAnOrderMessageIsAcknowledgedAndOpensTheOrder() throws Exception {
        // The client id broadcast is stored exactly as given.
        broadcast(new Intent().putExtra("action", 10002).putExtra("clientid", "cid-42"));
        assertEquals("cid-42", GlobalDAO.sharedInstance().getClientId());

        Notification n = push("task-1", "{\"action\":1,\"title\":\"订单已发货\",\"content\":\"您的订单正在配送\",\"param\":{\"sn\":\"E1001\"}}");
        // The receipt joins the task id, the message id and a fixed code with slashes.
        assertTrue(PushManager.getInstance().receipts.contains("task-1/m-task-1/90001"));
        assertEquals("订单已发货", shadowOf(n).getContentTitle().toString());
        assertEquals("您的订单正在配送", shadowOf(n).getContentText().toString());
        assertTrue("a tap clears it", (n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // A second order message arrives before the first is tapped. Sending the first
        // notification's intent must still open E1001, so each notification keeps its own intent.
        deliver("task-2", "{\"action\":1,\"title\":\"订单已发货\",\"content\":\"c\",\"param\":{\"sn\":\"E1002\"}}");
        n.contentIntent.send(); // the older notification still opens its own order
        Intent opened = started(OrderDetailActivity.class);
        assertEquals("E1001", opened.getStringExtra("express_sn"));
    }

    @Test
    public void eachMessageActionOpensItsScreen() {
        // The web page's URL gets a query containing request_id appended to the page's own
        // address.
        Intent web = pushAction(2, "{\"title\":\"活动\",\"url\":\"http://shop.example/page/a\",\"need_params\":\"1\"}");
        assertEquals(ZmdjWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("活动", web.getStringExtra(ZmdjWebViewActivity.DATA_TITLE));
        assertTrue(web.getStringExtra(ZmdjWebViewActivity.DATA_URL), web.getStringExtra(ZmdjWebViewActivity.DATA_URL).matches("http://shop.example/page/a\\?.*request_id=.*"));

        Intent home = pushAction(3, "{}");
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Actions 3 and 4 both start MainActivity: 3 on page 0, and 4 on page 1 with the category
        // name.
        assertEquals(0, home.getIntExtra(MainActivity.PAGE_START_INDEX, -1));

        Intent sort = pushAction(4, "{\"cate_name\":\"粮油\"}");
        assertEquals(1, sort.getIntExtra(MainActivity.PAGE_START_INDEX, -1));
        assertEquals("粮油", sort.getStringExtra(MainActivity.CATE_NAME));

        assertEquals(MsgActivity.class.getName(), pushAction(5, "{}").getComponent().getClassName());

        Intent visit = pushAction(6, "{}");
        assertEquals(ZmdjWebViewActivity.class.getName(), visit.getComponent().getClassName());
        assertTrue(visit.getStringExtra(ZmdjWebViewActivity.DATA_URL).contains("/page/visit_evaluate?"));
        // Action 6 opens the visit_evaluate page and marks it as needing login.
        assertTrue(visit.getBooleanExtra(ZmdjWebViewActivity.DATA_IS_NEED_LOGIN, false));

        Intent comment = pushAction(7, "{\"express_sn\":\"E2002\"}");
        assertEquals(OrderCommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("E2002", comment.getStringExtra("express_sn"));

        assertEquals(ActivitiesActivity.class.getName(), pushAction(8, "{}").getComponent().getClassName());
    }
}
