package com.ixmenix.utils;

import android.view.View;

/**
 * Click listener that drops repeat clicks: myOnClick runs only when SysUtils.isClick(500) lets
 * the click through.
 */
public abstract class MyOnClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (!SysUtils.isClick(500))
            return;
        myOnClick(v);
    }

    protected abstract void myOnClick(View view);
}
