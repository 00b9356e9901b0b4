/*
 * Shows a centered notice with a close icon, at 80% of the display width. show(String) displays
 * the dialog and then sets its text.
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
import android.widget.TextView;

import com.obrovel.shop.R;

public class NoticeDialog extends Dialog {
    private Activity activity;
    private ImageView closeImg;
    private TextView contextTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.notice_dialog);

        closeImg = (ImageView) findViewById(R.id.close);
        contextTxt = (TextView) findViewById(R.id.content);


        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Example: a display 1080 px wide gives a window 864 px wide.
        lp.width = (int) (0.8 * display.getWidth());

        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    public NoticeDialog(Activity activity) {
        super(activity, R.style.dialog);
        this.activity = activity;
    }

    /**
     * show() comes first because onCreate, which finds contextTxt, runs during the first show.
     * Before that, contextTxt is null.
     */
    public void show(String notice) {
        show();
        contextTxt.setText(notice);
    }
}
