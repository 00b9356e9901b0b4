package com.obrovel.shop.me;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obrovel.shop.JobBase;
import com.obrovel.shop.R;
import com.obrovel.shop.views.activity.MainActivity;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** The "me" tab of a logged-in merchant, reached as the user does: the fifth tab of the main screen. */
abstract class MeBase extends JobBase {

    /** Screens of a finished test stay registered on the default bus; the next test starts with a new one. */
    @After
    public void forgetEventBus() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    protected MainActivity meTab(String mobile) {
        loggedIn(mobile);
        MainActivity main = launch(MainActivity.class);
        tab(main, MainActivity.INDEX_PERSON);
        idle();
        until("the profile drawn", () -> ((TextView) main.findViewById(R.id.tv_profile_shop)).length() > 0);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the main screen's own starts are not the user's
        }
        return main;
    }

    /** Waits until the screen's loading overlay is gone: the request it started was answered. */
    protected static void loaded(android.app.Activity a) {
        until("the screen loaded", () -> a.findViewById(R.id._loading_layout).getVisibility() != View.VISIBLE);
    }

    /** Waits for a dialog showing the text. */
    protected static Dialog dialogWith(String text) {
        Dialog[] d = new Dialog[1];
        until("a dialog: " + text, () -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing()
                && shows(d[0].getWindow().getDecorView(), text));
        return d[0];
    }

    /** Clicks the view and returns the activity it starts, which must be of the given class. */
    protected Intent opens(View v, Class<?> screen) {
        v.performClick();
        return started(screen);
    }
}
