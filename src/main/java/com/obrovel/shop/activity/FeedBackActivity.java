/*
 * Feedback screen inside the BasicActivity frame. Its content is an edit box whose soft keyboard
 * opens half a second after creation. The title-bar "提交" button calls doSubmit, which checks the
 * text, hides the keyboard, shows the loading layout and sends the text through
 * ProfileManager.feedback. Results are posted through mHandler: on success a toast is shown and
 * the screen closes, and on failure the data area comes back.
 */
package com.obrovel.shop.activity;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obrovel.shop.R;
import com.obrovel.shop.logic.ManagerCallback;
import com.obrovel.shop.logic.ProfileManager;
import com.obrovel.shop.logic.ProfileManagerFactory;

import java.util.Timer;
import java.util.TimerTask;

public class FeedBackActivity extends BasicActivity {

    private View mRootLayout;
    private EditText mEditText;
    private ProfileManager mProFileManager;
    /**
     * The handler is created with the activity, so posted work runs on that thread. It is set to
     * null in onDestroy, so callbacks that arrive after that are dropped.
     */
    private Handler mHandler = new Handler();
    private InputMethodManager imm;

    @Override
    public View onCreateView() {
        mRootLayout = getLayoutInflater().inflate(R.layout.activity_feed_back,null);
        initView();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        return mRootLayout;
    }

    private void initView() {
        setBasicTitle("意见反馈");
        mProFileManager = (ProfileManager) ProfileManagerFactory.createInterface(this);
        showDataLayout();
        mEditText = (EditText) mRootLayout.findViewById(R.id.feed_back_edit);
        setupBasicRight("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });

        mEditText.requestFocus();
        // Showing the keyboard waits 500 ms for the edit box to be laid out. The timer cancels
        // itself on its one run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                InputMethodManager inputManager =
                        (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEditText, 0);
            }
        }, 500);


    }

    /**
     * 提交数据
     */
    private void doSubmit() {
        String subStr = mEditText.getText().toString();
        // Only null or empty text is rejected, so whitespace-only text is still sent.
        if (TextUtils.isEmpty(subStr)) {
            showToast("多写两句吧~");
            return;
        }


        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }



        showLoadingLayout("正在提交~");

        mProFileManager.feedback(new ManagerCallback() {
            @Override
            public void onSucc(Object data) {
                // The manager callback may arrive on another thread, so the UI work is posted to
                // mHandler.
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showToast("提交成功");
                            FeedBackActivity.this.finish(true);
                        }
                    });
                }
            }

            @Override
            public void onFail(final Exception e) {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showDataLayout();
                            // The generic network toast is shown only when handleFilter(e) returns
                            // false.
                            if (handleFilter(e) == false) {
                                showToast("提交失败,请检测网络");
                            }
                        }
                    });
                }
            }
        }, subStr);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler = null;
    }

    @Override
    public void onReload() {
        doSubmit();
    }
}
