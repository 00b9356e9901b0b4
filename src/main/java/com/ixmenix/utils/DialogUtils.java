package com.ixmenix.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A simple alert with a title, a message and one "确定" button.
 */
public class DialogUtils {

    public static void show(Context context, String title, String msg) {
        show(context, title, msg, null);
    }

    /**
     * listener runs when "确定" is pressed; null just closes the alert.
     */
    public static void show(Context context, String title, String msg, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", listener)
                .show();
    }
}
