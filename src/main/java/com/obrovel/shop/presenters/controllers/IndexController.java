/*
 * Controller with no requests of its own, holding only the context and handler.
 */
package com.obrovel.shop.presenters.controllers;

import android.content.Context;
import android.os.Handler;

public class IndexController extends LogicController {

    public IndexController(Context context, Handler handler) {
        super(context, handler);
    }
}
