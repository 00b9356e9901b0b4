/*
 * Shows a near full-width dialog with two choices: the stay image cancels the dialog, and the
 * change image runs a listener given by the caller. show(listener) calls Dialog.show first, so
 * onCreate has inflated the layout and found both images before that listener is attached.
 */
package com.obrovel.shop.views.customview.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obrovel.shop.R;

public class StoreRestDialog extends Dialog {

    private Activity activity;
    private ImageView stayImg;
    private ImageView changeImg;

    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.store_rest_dialog);

        stayImg = (ImageView)findViewById(R.id.stay_store_btn);
        changeImg = (ImageView)findViewById(R.id.change_store_btn);

        Display d = activity.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // The width is 99% of the display, e.g. 720 px gives 712 (712.8 truncated), and the window
        // is centered.
        p.width = (int) (d.getWidth() * 0.99);    //宽度设置为屏幕
        p.gravity = Gravity.CENTER;

        getWindow().setAttributes(p);     //设置生效
        //设置点击事件
        stayImg.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Staying only closes the dialog; no other action is taken here.
                StoreRestDialog.this.cancel();
            }
        });

    }

    public StoreRestDialog(Activity activity) {
        super(activity, R.style.dialog);
        this.activity = activity;
    }

    /**
     * The change image does not close the dialog by itself, so it stays open unless the caller's
     * listener dismisses it.
     */
    public void show(View.OnClickListener _changeOnClick) {
        show();
        changeImg.setOnClickListener(_changeOnClick);
    }
}
