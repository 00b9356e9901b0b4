/*
 * Provides a dialog with an optional title, one or two text fields, an optional clickable text and
 * two buttons. The views are built once in the constructor and reconfigured by either init
 * overload. Each init sets the title row, hints and button labels and rewires both buttons,
 * falling back to cancel() when a listener is null. show() schedules the soft keyboard for the
 * first field 300 ms after it is called. The fields are public so callers can read the typed text
 * directly.
 */
package com.obrovel.shop.views.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrovel.shop.R;

import java.util.Timer;
import java.util.TimerTask;

public class MyEditDialog extends Dialog {
    private TextView titleTV;
    private View titleLine;
    /**
     * Public so callers can read what was typed. content2Edt is visible only after the two-field
     * init.
     */
    public EditText content1Edt;
    public EditText content2Edt;
    public TextView content3TV;
    private Button cancelBtn;
    private Button sureBtn;

    public MyEditDialog(Context context) {
        super(context, R.style.LoadingDialog);
        // 获取Dialog布局
        View tmpView = View.inflate(context, R.layout.my_edit_dialog, null);
        LinearLayout.LayoutParams params = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // Added in the constructor, so every view field is ready before any init call.
        this.addContentView(tmpView, params);

        // 获取各元素
        titleTV = (TextView) tmpView.findViewById(R.id.my_dialog_title);
        titleLine = (View) tmpView.findViewById(R.id.my_dialog_title_line);
        content1Edt = (EditText) tmpView.findViewById(R.id.my_dialog_content1);
        content2Edt = (EditText) tmpView.findViewById(R.id.my_dialog_content2);
        content3TV = (TextView) tmpView.findViewById(R.id.my_dialog_content3_text);
        cancelBtn = (Button) tmpView.findViewById(R.id.my_dialog_cancel);
        sureBtn = (Button) tmpView.findViewById(R.id.my_dialog_sure);
    }

    /**
     * Single-field setup that hides content2Edt. It returns this so show() can be chained.
     */
    public MyEditDialog init(String title,
                             String content1Hint,
                             String btn1,
                             String btn2,
                             final View.OnClickListener btn1Listener,
                             final View.OnClickListener btn2Listener) {
        // A null or empty title hides both the title and its line.
        if (!TextUtils.isEmpty(title)) {
            titleTV.setText(title);
            titleTV.setVisibility(View.VISIBLE);
            titleLine.setVisibility(View.VISIBLE);
        } else {
            titleTV.setVisibility(View.GONE);
            titleLine.setVisibility(View.GONE);
        }
        content1Edt.setHint(content1Hint);
        content2Edt.setVisibility(View.GONE);
        cancelBtn.setText(btn1);
        // These listeners replace any set by an earlier init. A caller-supplied listener does not
        // dismiss the dialog, so it must close the dialog itself.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn1Listener != null) {
                    btn1Listener.onClick(v);
                } else {
                    // cancel() fires any OnCancelListener and then dismisses.
                    MyEditDialog.this.cancel();
                }
            }
        });
        sureBtn.setText(btn2);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn2Listener != null) {
                    btn2Listener.onClick(v);
                } else {
                    MyEditDialog.this.cancel();
                }
            }
        });
        return this;
    }

    /**
     * Two-field variant. It makes content2Edt visible again, since the single-field init may have
     * hidden it.
     */
    public MyEditDialog init(String title,
                             String content1Hint,
                             String content2Hint,
                             String btn1,
                             String btn2,
                             final View.OnClickListener btn1Listener,
                             final View.OnClickListener btn2Listener) {
        if (!TextUtils.isEmpty(title)) {
            titleTV.setText(title);
            titleTV.setVisibility(View.VISIBLE);
            titleLine.setVisibility(View.VISIBLE);
        } else {
            titleTV.setVisibility(View.GONE);
            titleLine.setVisibility(View.GONE);
        }
        content1Edt.setHint(content1Hint);
        content2Edt.setHint(content2Hint);
        content2Edt.setVisibility(View.VISIBLE);
        cancelBtn.setText(btn1);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn1Listener != null) {
                    btn1Listener.onClick(v);
                } else {
                    MyEditDialog.this.cancel();
                }
            }
        });
        sureBtn.setText(btn2);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn2Listener != null) {
                    btn2Listener.onClick(v);
                } else {
                    MyEditDialog.this.cancel();
                }
            }
        });
        return this;
    }

    /**
     * A null listener hides the text. A non-null one shows it and makes it clickable.
     */
    public void setContent3TVListe(View.OnClickListener clickListener) {
        if (clickListener != null) {
            content3TV.setVisibility(View.VISIBLE);
            content3TV.setOnClickListener(clickListener);
        } else {
            content3TV.setVisibility(View.GONE);
        }
    }

    /**
     * The task is scheduled before super.show(), and the 300 ms delay lets the window appear
     * before the keyboard is requested.
     */
    @Override public void show() {

        // 自动弹出键盘
        final Timer timer = new Timer();
        // A TimerTask runs on the Timer's own background thread, not on the UI thread.
        timer.schedule(new TimerTask() {
            @Override public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) content1Edt.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(content1Edt, 0);
                // Cancelling ends the timer's thread after its single run.
                timer.cancel();
            }
        }, 300);
        super.show();
    }
}
