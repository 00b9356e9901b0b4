/*
 * Screen measurements: dp is converted with the display density, the width comes from SysUtils and
 * the height from the display metrics.
 */
package com.obrovel.shop.util;

import android.content.Context;

import com.ixmenix.utils.SysUtils;

public class DisplayUtil {

    /**
     * dp to pixels, rounded.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5,
        // so 28 px.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return SysUtils.getDeviceWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
