// Stand-in for Baidu Mobile Statistics' com.baidu.mobstat.StatService, written from this app's
// callers. There is no statistics service here: the page events are dropped.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
