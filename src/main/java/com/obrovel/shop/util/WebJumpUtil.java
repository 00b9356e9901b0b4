/*
 * Opens a supplier-level introduction page in the app's web view screen. One lazily created
 * instance is shared by all callers, and levelIntroduce builds the intent that starts the screen
 * from the given Activity.
 */
package com.obrovel.shop.util;

import android.app.Activity;
import android.content.Intent;

import com.obrovel.shop.api.base.ApiClientHelper;
import com.obrovel.shop.views.webview.ZmdjWebViewActivity;

public class WebJumpUtil {
    private static WebJumpUtil ourInstance = null;

    /**
     * The instance is created on the first call. The second null check runs inside the class lock,
     * so two threads that both saw null still create only one instance.
     */
    public static WebJumpUtil getInstance() {
        if (ourInstance == null) {
            synchronized (WebJumpUtil.class) {
                if (ourInstance == null) {
                    ourInstance = new WebJumpUtil();
                }
            }
        }
        return ourInstance;
    }

    private WebJumpUtil() {}

    //用户等级说明界面
    public void levelIntroduce(Activity from) {
        // The web view screen reads the page address from DATA_URL and its heading from
        // DATA_TITLE. The address is passed through ApiClientHelper.buildUrl before it is sent.
        Intent intent = new Intent(from, ZmdjWebViewActivity.class);
        intent.putExtra("DATA_URL",
                ApiClientHelper.buildUrl("http://shop.example/page/score_intro"));
        intent.putExtra("DATA_TITLE", "供货商等级介绍");
        from.startActivity(intent);
    }

}
