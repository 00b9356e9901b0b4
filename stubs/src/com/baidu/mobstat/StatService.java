// Stand-in for Baidu Mobile Statistics' com.baidu.mobstat.StatService, written from this app's
// callers. Nothing is sent anywhere: the time spent on each page is written to the debug log.
package com.baidu.mobstat;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class StatService {

    private static final String TAG = "StatService";
    private static final Map<String, Long> pageStarts = new HashMap<>();

    public static synchronized void onPageStart(Context context, String pageName) {
        pageStarts.put(pageName, SystemClock.elapsedRealtime());
    }

    public static synchronized void onPageEnd(Context context, String pageName) {
        Long start = pageStarts.remove(pageName);
        if (start != null) {
            Log.d(TAG, pageName + ": " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
