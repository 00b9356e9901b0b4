/*
 * Tests the review screen for the delivered order: star ratings, a text comment, a photo added
 * through the gallery and crop steps, submit validation, and the saved review on the order detail.
 * The overall star rating reveals and fills the per-item ratings. rate sends key presses so the
 * bar's listener sees a user change. open launches the screen for one order and waits for its
 * goods before any rating is given. The last test hooks Volley's request queue to count the
 * requests actually sent.
 */
package com.obrovel.shop.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.obrovel.shop.R;
import com.obrovel.shop.api.foundation.HttpManager;
import com.obrovel.shop.views.activity.OrderCommentActivity;
import com.obrovel.shop.views.activity.OrderDetailActivity;

import it.sephiroth.android.library.widget.HListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class OrderCommentJobTest extends OrderJobBase {

    /** Stars as a finger gives them: key presses reach the bar's listener as from the user. */
    private static void rate(RatingBar bar, int stars) {
        // Each DPAD_RIGHT press goes through onKeyDown, the path a hardware key takes, so the bar
        // reports the change as coming from the user. The presses add to any rating already on the
        // bar.
        for (int i = 0; i < stars; i++) {
            bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
    }

    private OrderCommentActivity open() {
        OrderCommentActivity a = launch(OrderCommentActivity.class, new Intent(app, OrderCommentActivity.class)
                .putExtra("express_sn", DELIVERED));
        until("the goods to review", () -> shows(a.findViewById(R.id.ll_comment_money), "东北大米 10kg"));
        return a;
    }

    @Test
    public void evaluatesWithScoresWordsAndAPhoto() {
        loggedIn(MOBILE);
        OrderCommentActivity a = open();
        assertTrue(shows(a.findViewById(R.id.tv_comment_supplier), "发货方：丰禾粮油"));
        rate(a.findViewById(R.id.rating_comments), 5);
        // Rating the whole order shows the detail ratings and copies the score into them: five
        // overall gives five for goods and the top label for delivery.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rating_layout).getVisibility());
        assertEquals(5, (int) ((RatingBar) a.findViewById(R.id.rating_comments_goods)).getRating());
        assertEquals("非常好", ((TextView) a.findViewById(R.id.delivery_label)).getText().toString());
        ((EditText) a.findViewById(R.id.editText)).setText("送货很快");

        GridView pics = a.findViewById(R.id.gv_comment_pic);
        // Position 0 of the picture grid is the add tile while no picture has been chosen.
        pics.performItemClick(null, 0, 0); // the "add picture" tile
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_popup_section);
        choices.performItemClick(null, 1, 1); // 从相册中选取
        ShadowActivity shadow = shadowOf(a);
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery result comes back as a media store image URI, and the screen then asks for a
        // crop, whose result returns the bitmap in the data extra.
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "7")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        // The grid now holds the new picture plus the add tile, hence 2, and the counter reads one
        // picture of the five allowed.
        assertEquals(2, pics.getAdapter().getCount());
        idle();
        assertTrue(shows(pics, "1/5"));

        a.findViewById(R.id.basic_right).performClick(); // 提交
        toast("评价成功~");
        assertTrue(a.isFinishing());

        // The detail screen reloads the order from the server, so showing the comment text and an
        // uploaded image path proves the review and its photo were stored.
        OrderDetailActivity detail = launch(OrderDetailActivity.class, new Intent(app, OrderDetailActivity.class)
                .putExtra("express_sn", DELIVERED).putExtra("order_state", "40"));
        until("the review shown", () -> shows(detail.findViewById(R.id.comments_layout), "送货很快"));
        HListView photos = detail.findViewById(R.id.hlistview_order_detail);
        assertEquals(1, photos.getAdapter().getCount());
        assertTrue(((String) photos.getAdapter().getItem(0)).contains("/img/up/"));
    }

    @Test
    public void asksForEveryScoreBeforeSending() {
        loggedIn(MOBILE);
        OrderCommentActivity a = open();
        // Submitting with no stars is refused first. After only an overall rating of 3, the form
        // still counts as incomplete and is refused again.
        a.findViewById(R.id.basic_right).performClick();
        idle();
        assertEquals("您还没评价哦~", ShadowToast.getTextOfLatestToast());
        rate(a.findViewById(R.id.rating_comments), 3);
        a.findViewById(R.id.basic_right).performClick();
        idle();
        assertEquals("请评价完整吧~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondTapWhileSendingSendsNoSecondReview() {
        loggedIn(MOBILE);
        OrderCommentActivity a = open();
        rate(a.findViewById(R.id.rating_comments), 5);
        // The queue is read by reflection out of HttpManager so a finished-request listener can
        // record every URL the screen sends.
        RequestQueue queue = ReflectionHelpers.getField(HttpManager.getInstance(app), "mRequestQueue");
        List<String> sent = new ArrayList<>();
        queue.addRequestFinishedListener(r -> sent.add(r.getUrl()));
        a.findViewById(R.id.basic_right).performClick();
        // Two taps in a row before any response arrives; only one evaluate request may go out.
        a.findViewById(R.id.basic_right).performClick();
        toast("评价成功~");
        // Waiting until no request is in flight makes sure a second submit, had it been queued,
        // would be counted before the assertion.
        until("every request answered", () -> ReflectionHelpers.<Set<?>>getField(queue, "mCurrentRequests").isEmpty());
        assertEquals(1, sent.stream().filter(u -> u.contains("express_order/evaluate")).count());
    }
}
