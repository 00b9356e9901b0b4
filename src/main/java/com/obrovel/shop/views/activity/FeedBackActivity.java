/*
 * Lets the user type feedback and submit it. The title-bar button checks that the text is not
 * empty, hides the keyboard, shows a loading view and passes the text to ProfileController. The
 * controller replies through a Handler message: on success the screen shows a toast and closes; on
 * failure it restores the form and shows a toast unless handleFilter takes the exception. The
 * keyboard opens about half a second after the screen is built.
 */
package com.obrovel.shop.views.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obrovel.shop.R;
import com.obrovel.shop.presenters.controllers.ProfileController;
import com.obrovel.shop.views.activity.base.BasicActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BasicActivity {

    private InputMethodManager imm;
    private View mRootLayout;
    private EditText mEditText;
    private ProfileController mProfileController;
    /**
     * new Handler() binds to the looper of the thread that builds the activity. It receives the
     * success and failure messages that ProfileController posts.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case ProfileController.MSG_FEEDBACK_SUCC:
                    showToast("提交成功");
                    finish(true);
                    break;
                case ProfileController.MSG_FEEDBACK_FAIL:
                    // Replaces the loading view shown by doSubmit, so the typed text can be edited
                    // and sent again.
                    showDataLayout();
                    Exception e = (Exception) msg.obj;
                    // handleFilter gets the first chance at the exception; the generic toast
                    // appears only when it returns false. A null msg.obj fails the instanceof
                    // test, so no toast appears then.
                    if(e instanceof Exception && !handleFilter(e)){
                        showToast("提交失败,请检测网络");
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView() {
        mRootLayout = getLayoutInflater().inflate(R.layout.activity_feed_back, null);
        return mRootLayout;
    }

    @Override
    protected void init() {
        initView();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initView() {
        setBasicTitle("意见反馈");
        mProfileController = new ProfileController(this,mHandler);
        showDataLayout();
        mEditText = (EditText) mRootLayout.findViewById(R.id.feed_back_edit);
        setupBasicRight("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });
        //弹出键盘
        mEditText.requestFocus();
        // The timer waits 500 ms before asking for the keyboard, and cancels itself after that
        // single run so its thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mEditText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEditText, 0);
                timer.cancel();
            }
        }, 500);
    }

    private void doSubmit() {
        String subStr = mEditText.getText().toString();
        // Only a zero-length text is refused here. Whitespace-only input still passes
        // TextUtils.isEmpty and is submitted.
        if(TextUtils.isEmpty(subStr)){
            showToast("多写两句吧~");
        }else{
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            showLoading("正在提交~");
            mProfileController.feedBack(subStr);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler = null;
    }

    @Override
    public void onReload() {
        // A retry resubmits whatever text is currently in the field, through the same checks.
        doSubmit();
    }
}
