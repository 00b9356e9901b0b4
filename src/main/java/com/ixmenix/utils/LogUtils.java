package com.ixmenix.utils;

import android.util.Log;

/**
 * Debug logging through android.util.Log.
 */
public class LogUtils {

    /**
     * Folder for log files, relative to SdcardUtils.root(). MainActivity empties it at start.
     */
    public static final String LOG_FILE_PAHT = "obrovel_shop/log";

    private static final String TAG = "LogUtils";

    public static void d(String msg) {
        d(TAG, msg);
    }

    /**
     * A null message is logged as "null".
     */
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
