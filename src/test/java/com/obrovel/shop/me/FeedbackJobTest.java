/*
 * Covers the advice dialog, opened both from the me tab and from the main screen's timed prompt,
 * together with the feedback screen and the rate-us path. Feedback is typed into the edit box and
 * sent with the title bar's right button. The screen finishes and toasts on success, refuses empty
 * text with a toast, and stays open when the send fails. The prompt test moves the main looper's
 * clock past the delay and then checks that a second launch shows no second advice dialog.
 */
package com.obrovel.shop.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.obrovel.shop.R;
import com.obrovel.shop.storages.dao.GlobalDAO;
import com.obrovel.shop.views.activity.FeedBackActivity;
import com.obrovel.shop.views.activity.MainActivity;
import com.obrovel.shop.views.customview.dialog.AdviceJumpDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Feedback and "rate us", from the me tab's advice dialog and the main screen's own prompt. */
public class FeedbackJobTest extends MeBase {

    @Test
    public void feedbackIsSentFromTheAdviceDialog() {
        MainActivity main = meTab("13800000000");
        main.findViewById(R.id.ll_profile_advice).performClick();
        // The click shows the dialog directly, so the latest dialog is it, and its feedback entry
        // opens the feedback screen and dismisses the dialog.
        Dialog advice = ShadowDialog.getLatestDialog();
        assertTrue(advice instanceof AdviceJumpDialog);
        FeedBackActivity f = launch(FeedBackActivity.class, opens(advice.findViewById(R.id.tv_dialog_advice_jump_feedback), FeedBackActivity.class));
        assertFalse(advice.isShowing());

        ((EditText) f.findViewById(R.id.feed_back_edit)).setText("希望多上些日用品");
        f.findViewById(R.id.basic_right).performClick();
        until("sent", f::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFeedbackIsRefused() {
        loggedIn("13800000000");
        FeedBackActivity f = launch(FeedBackActivity.class);
        f.findViewById(R.id.basic_right).performClick();
        // With nothing typed, the screen refuses on its own and sends nothing.
        assertEquals("多写两句吧~", ShadowToast.getTextOfLatestToast());

        // spaces pass the screen's check; the server refuses them
        ((EditText) f.findViewById(R.id.feed_back_edit)).setText("   ");
        f.findViewById(R.id.basic_right).performClick();
        // The refusal reaches the screen as the failure toast, and the screen stays open.
        toast("提交失败,请检测网络");
        assertFalse(f.isFinishing());
    }

    /** No app store is installed here: the market intent finds no activity and the dialog says what to do. */
    @Test
    public void rateUsWithNoAppStoreExplains() {
        MainActivity main = meTab("13800000000");
        main.findViewById(R.id.ll_profile_advice).performClick();
        Dialog advice = ShadowDialog.getLatestDialog();
        // checkActivities(true) makes startActivity throw when no activity can handle the intent,
        // which is how a missing store shows up here.
        shadowOf(app).checkActivities(true);
        advice.findViewById(R.id.tv_dialog_advice_jump_market).performClick();
        assertEquals("需先下载应用宝后评价芝麻掌柜，感谢您的支持", ShadowToast.getTextOfLatestToast());
        assertFalse(advice.isShowing());
    }

    /** The main screen asks once, 5 s after it opens, and then not again within 30 days. */
    @Test
    public void mainScreenPromptsOnlyOnce() {
        loggedIn("13800000000");
        launch(MainActivity.class);
        // idleFor advances the main looper by 6 s, past the 5 s delay, so the delayed prompt runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof AdviceJumpDialog);
        // Showing the prompt records a non-empty feedback time.
        assertNotEquals("", GlobalDAO.sharedInstance().getFeedbackTime());
        first.findViewById(R.id.iv_dialog_advice_close).performClick();

        launch(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Across both launches, only one advice dialog was ever shown.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AdviceJumpDialog).count());
    }
}
