/*
 * Lazily created singleton that builds a view intent for this package's market details page. It
 * adds a new-task flag when the caller is not an Activity, and tells an optional listener when no
 * installed app can take the intent.
 */
package com.obrovel.shop.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's page in an installed app market.
 */
public class AppMarketUtil {

    /**
     * Created on the first getInstance call; the synchronized getter stops two threads from each
     * creating one.
     */
    private static AppMarketUtil ourInstance = null;

    public interface JumpMarketFailListener {
        void onJumpFail();
    }

    public static synchronized AppMarketUtil getInstance() {
        if (ourInstance == null) {
            ourInstance = new AppMarketUtil();
        }
        return ourInstance;
    }

    private AppMarketUtil() {
    }

    /**
     * Opens market://details?id=<this package>. When no market can open it, listener.onJumpFail
     * is called.
     */
    public void goToMarket(Context context, JumpMarketFailListener listener) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // Starting an activity from a context that is not an Activity, such as the Application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The listener is optional; with null, a missing market is ignored.
            if (listener != null) {
                listener.onJumpFail();
            }
        }
    }
}
