package com.obrovel.shop.views.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A bare progress spinner shown while the cart talks to the server.
 */
public class CartDialogProgress extends Dialog {

    public CartDialogProgress(Context context, int theme) {
        super(context, theme);
        setContentView(new ProgressBar(context));
    }
}
