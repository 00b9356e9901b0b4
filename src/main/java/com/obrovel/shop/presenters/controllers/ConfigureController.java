/*
 * Subclass of LogicController that only adds a retry counter starting at zero and sends no
 * requests.
 */
package com.obrovel.shop.presenters.controllers;

import android.content.Context;
import android.os.Handler;

public class ConfigureController extends LogicController {

    private int mCurRetryTimes = 0;

    public ConfigureController(Context context, Handler handler) {
        super(context, handler);

        mCurRetryTimes = 0;
    }

}
