/*
 * Phone-number login screen that requests an SMS or voice verification code and then logs in with
 * the number and code through ProfileController. Controller results arrive as Messages on
 * mHandler. The same handler also runs two 60-second countdowns, which are fed by Timer threads.
 * The isLogining flag and the loading layout cover one login request, from the submit click until
 * its success or failure message. Text watchers reformat the number into groups of 3, 4 and 4
 * digits and switch the buttons on or off from the field lengths. The registration screen is
 * started with request code 5, and a number it sends back is filled into the phone field.
 */
package com.obrovel.shop.views.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmenix.utils.DialogUtils;
import com.ixmenix.utils.LogUtils;
import com.ixmenix.utils.MyOnClickListener;
import com.ixmenix.utils.ToastBox;
import com.obrovel.shop.R;
import com.obrovel.shop.api.base.ApiClientHelper;
import com.obrovel.shop.exceptions.ServerException;
import com.obrovel.shop.models.app.ConfigInfo;
import com.obrovel.shop.models.user.AuthCode;
import com.obrovel.shop.models.user.LoginInfo;
import com.obrovel.shop.presenters.controllers.ConfigController;
import com.obrovel.shop.presenters.controllers.ProfileController;
import com.obrovel.shop.util.DisplayUtil;
import com.obrovel.shop.views.Widget.LoadingLayout;
import com.obrovel.shop.views.activity.base.BasicActivity;
import com.obrovel.shop.views.adapter.AutoCompleteAdapter;
import com.obrovel.shop.views.customview.scroll.ResizeScrollView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BasicActivity {

    private static final String TAG = "LoginActivity";
    /* define handler message */
    private static final int MSG_COUNT = 1001;
    /**
     * Private codes for the SMS and voice countdown ticks and for their delayed resets. They are
     * handled in the same switch as ProfileController's MSG_* codes, so their values must stay
     * distinct from those, because Java rejects duplicate case labels.
     */
    private static final int MSG_VOICE_COUNT = 1002;
    private static final int MSG_SMS_CODE_COUNT_DOWN_CANCEL = 2003;
    private static final int MSG_VOICE_CODE_COUNT_DOWN_CANCEL = 2004;

    private View rootView;
    private ImageView logo;
    private TextView callUs;
    private TextView toRegist;
    private View mobileLine;
    private View codeLine;
    private ImageView icPhone;
    private ImageView icCode;
    private ImageView phoneClear;
    private ImageView codeClear;
    private Button mGetAuthCodeBtn;
    private Button mWatingBtn;
    private TextView mCommitAuthCodeBtn;
    private AutoCompleteTextView mPhoneEdit;
    private EditText password;
    private View mAuthMessageLayout;
    private View mAuthPhoneLayout;
    private TextView mAuthPhoneTextview;
    private TextView mVoiceAuthTextview;
    private TextView mVoiceWatingTextView;
    private TextView mVoiceHeadTextview;
    private ResizeScrollView scrollView;
    private TextView appTestTip;

    private LoadingLayout loadingLayout;

    /**
     * Seconds left on the SMS-code countdown. It is set to 60 on each request and lowered by one
     * on each MSG_COUNT.
     */
    private int mCountDown;
    private Timer mTimer;
    /**
     * Seconds left on the voice-code countdown. It is set to 60 on each voice request and lowered
     * by one on each MSG_VOICE_COUNT.
     */
    private int mVoiceCountDown;
    private Timer mVoiceTimer;

    private ProfileController mProfileController;
    private ConfigController mConfigController;
    private ConfigInfo configInfo = null;
    /**
     * Set when a login request is sent and cleared by its success or failure message. Further taps
     * on the submit button send nothing until then.
     */
    private boolean isLogining = false;
    /**
     * Optional receiver taken from the launching intent's "result_receiver" extra. It receives the
     * token and uid after a successful login.
     */
    private ResultReceiver mResultReceiver;
    private AutoCompleteAdapter mAutoAdapter;

    /**
     * Counts logo taps toward switching to the test host. It is reset to 0 when the host switches
     * either way.
     */
    private int openTestHostClickCount = 0;
    /**
     * Re-scrolls the form when the scroll view changes size, for example when the soft keyboard
     * opens or closes. The scroll is posted 100 ms later so it runs after the resize has been
     * handled.
     */
    private ResizeScrollView.OnResizeListener resizeListener = new ResizeScrollView.OnResizeListener() {
        @Override
        public void onResize(int w, int h, int oldw, int oldh) {
            // A zero old height means this is the first layout rather than a real resize, so no
            // scroll is done.
            if (oldh == 0) {
                return;
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Scrolls further down, to 120 dp, when DisplayUtil reports a height of 1280
                    // or less, and to 80 dp otherwise.
                    if (DisplayUtil.getScreenHeight(LoginActivity.this) <= 1280) {
                        scrollView.scrollTo(0, DisplayUtil.dip2px(LoginActivity.this, 120));
                    } else {
                        scrollView.scrollTo(0, DisplayUtil.dip2px(LoginActivity.this, 80));
                    }
                }
            }, 100);
        }
    };

    /**
     * The handler is created while the activity is being constructed, so it is bound to the main
     * thread. Timer ticks and controller callbacks posted here can therefore touch views safely.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // On success, the loading state is cleared first so the user can submit again. The
                // caller's receiver is then notified, and the number is stored for autocomplete.
                case ProfileController.MSG_LOGIN_SUCC:
                    loadingLayout.stopLoading();
                    isLogining = false;
                    Toast.makeText(getApplicationContext(), "登录成功！",
                            Toast.LENGTH_SHORT).show();
                    LoginInfo loginInfo = (LoginInfo) msg.obj;
                    // Only launches that passed a result receiver get the token and uid. Otherwise
                    // the success only shows a toast and saves the number.
                    if (mResultReceiver != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("token", loginInfo.token);
                        bundle.putString("uid", loginInfo.uid);
                        mResultReceiver.send(Activity.RESULT_OK, bundle);
                    }
                    saveLoginInfo();
                    break;
                // The toast shows the server's message when there is a non-empty one, and a fixed
                // fallback text otherwise. Error code 604 also opens the registration screen.
                case ProfileController.MSG_LOGIN_FAIL:
                    loadingLayout.stopLoading();
                    isLogining = false;
                    String errorMsg = "登录失败，请重新尝试！";
                    if (msg.obj instanceof ServerException) {
                        ServerException exception = (ServerException) msg.obj;
                        unRegistUserLogic(exception);
                        String serverMsg = exception.getMsg();
                        if (serverMsg != null && serverMsg.length() > 0) {
                            errorMsg = serverMsg;
                        }
                    }
                    Toast.makeText(getApplicationContext(), errorMsg,
                            Toast.LENGTH_SHORT).show();
                    break;
                case ProfileController.MSG_LOGOUT_SUCC:
                    Toast.makeText(getApplicationContext(), "退出成功！",
                            Toast.LENGTH_SHORT).show();
                    break;
                // Voice and SMS success share this branch. Focus moves to the code field in both
                // cases.
                case ProfileController.MSG_REQUEST_VOICEAUTHCODE_SUCC:
                case ProfileController.MSG_REQUEST_AUTHCODE_SUCC:
                    password.requestFocus();
                    AuthCode authCode = (AuthCode) msg.obj;
                    // Only a voice response that has a tip shows the dialog and replaces the
                    // message row with the phone row. A non-null SMS response leaves both layouts
                    // as they are.
                    if (authCode != null) {
                        if (authCode.is_voice == 1 && authCode.captcha_tip != null) {
                            DialogUtils.show(LoginActivity.this, "语音验证提示", authCode.captcha_tip);
                            mAuthMessageLayout.setVisibility(View.GONE);
                            mAuthPhoneLayout.setVisibility(View.VISIBLE);
                            mAuthPhoneTextview.setText(authCode.phone);
                        }
                    } else {
                        mAuthMessageLayout.setVisibility(View.VISIBLE);
                        mAuthPhoneLayout.setVisibility(View.GONE);
                    }
                    Toast.makeText(getApplicationContext(), "发送成功！",
                            Toast.LENGTH_SHORT).show();
                    break;
                // A failed code request stops the SMS countdown at once. It then posts a reset
                // 1500 ms later, so the waiting button is swapped back for the request button
                // after the toast has appeared.
                case ProfileController.MSG_REQUEST_AUTHCODE_FAIL:
                    String errorVerifyMessage = "发送失败，请重新尝试！";
                    if (msg.obj instanceof ServerException) {
                        ServerException exception = (ServerException) msg.obj;
                        unRegistUserLogic(exception);
                        String serverMsg = exception.getMsg();
                        if (serverMsg != null && serverMsg.length() > 0) {
                            errorVerifyMessage = serverMsg;
                        }
                    }
                    Toast.makeText(getApplicationContext(), errorVerifyMessage,
                            Toast.LENGTH_SHORT).show();
                    // mTimer is still null if no SMS request was made in this activity, for
                    // example when only voice codes were requested. The null check keeps this
                    // branch from throwing then.
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    Message cancelMessage = new Message();
                    cancelMessage.what = MSG_SMS_CODE_COUNT_DOWN_CANCEL;
                    mHandler.sendMessageDelayed(cancelMessage, 1500);
                    break;
                // Each tick arrives one second after the last. Starting from 60, the 60th tick
                // reaches 0, restores the request button, stops the timer and resets the label for
                // the next round.
                case MSG_COUNT:
                    mCountDown--;
                    mWatingBtn.setText(mCountDown + "秒");
                    if (mCountDown == 0) {
                        mWatingBtn.setVisibility(View.GONE);
                        mGetAuthCodeBtn.setVisibility(View.VISIBLE);
                        mTimer.cancel();
                        mWatingBtn.setText("60秒");
                    }
                    break;
                // The voice countdown ends the same way, after 60 ticks. It also shows the voice
                // link again and hides the phone row.
                case MSG_VOICE_COUNT:
                    mVoiceCountDown--;
                    mVoiceWatingTextView.setText(mVoiceCountDown + "秒");
                    if (mVoiceCountDown == 0) {
                        mVoiceWatingTextView.setVisibility(View.GONE);
                        mVoiceAuthTextview.setVisibility(View.VISIBLE);
                        mVoiceHeadTextview.setText("收不到短信？试试");
                        mAuthPhoneLayout.setVisibility(View.GONE);
                        mVoiceTimer.cancel();
                    }
                    break;
                // Posted 1500 ms after a failed code request. It only swaps the two buttons and
                // leaves the timer to the failure branch.
                case MSG_SMS_CODE_COUNT_DOWN_CANCEL:
                    mWatingBtn.setVisibility(View.GONE);
                    mGetAuthCodeBtn.setVisibility(View.VISIBLE);
                    break;
                case MSG_VOICE_CODE_COUNT_DOWN_CANCEL:
                    mVoiceWatingTextView.setVisibility(View.GONE);
                    mVoiceAuthTextview.setVisibility(View.VISIBLE);
                    mVoiceHeadTextview.setText("收不到短信？试试");
                    break;
                default:
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate");
        // The controller must exist before the calls below, because each of them uses it. Those
        // calls also rely on the phone field and icons being bound by init().
        mProfileController = new ProfileController(getApplicationContext(), mHandler);
        showRecentLoginInfo();
        initAutoComplete();
        processIntent(this.getIntent());
        refreshTestState();
        myApp.mainActivity = this;
    }

    public View onCreateView() {
        return getLayoutInflater().inflate(R.layout.activity_login, null);
    }

    /**
     * A reused instance stores the new intent so later getIntent() calls see it. It then repeats
     * the token clearing and focus steps from onCreate.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        processIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Both timers are stopped first so they post no new ticks. Any ticks already queued are
        // removed next, so no countdown touches views after destruction.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mVoiceTimer != null) {
            mVoiceTimer.cancel();
        }
        mHandler.removeMessages(MSG_COUNT);
        mHandler.removeMessages(MSG_VOICE_COUNT);
        super.onDestroy();
    }

    /**
     * Each time the screen opens or receives a new intent, the stored token is cleared. The phone
     * field then gets focus.
     */
    private void processIntent(Intent intent) {
        mProfileController.clearToken();
        mPhoneEdit.requestFocus();
        // A one-shot timer shows the soft keyboard 500 ms later and then cancels itself after its
        // single run.
        final Timer keyboardTimer = new Timer();
        keyboardTimer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mPhoneEdit.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mPhoneEdit, 0);
                keyboardTimer.cancel();
            }
        }, 500);
    }

    @Override
    protected void init() {
        // Config is read once here. Its service_phone, if non-empty, labels the contact link and
        // is the number callToUs dials.
        mConfigController = new ConfigController(this, null);
        configInfo = mConfigController.getConfigInfo();
        // The receiver is read from the original launch intent only. An intent delivered later
        // through onNewIntent does not replace it.
        Parcelable objResultReceiver = getIntent().getParcelableExtra(
                "result_receiver");
        if (objResultReceiver != null) {
            mResultReceiver = (ResultReceiver) objResultReceiver;
        }
        super.hideTitle();
        rootView = findViewById(R.id.ll_login_container);
        scrollView = (ResizeScrollView) findViewById(R.id.rsl_login);
        scrollView.setListener(resizeListener);
        logo = (ImageView) findViewById(R.id.iv_login_logo);
        mGetAuthCodeBtn = (Button) findViewById(R.id.authcode_btn);
        mCommitAuthCodeBtn = (TextView) findViewById(R.id.authcode_commit);
        mPhoneEdit = (AutoCompleteTextView) findViewById(R.id.phone);
        mAuthMessageLayout = findViewById(R.id.auth_message_layout);
        password = (EditText) findViewById(R.id.et_login_pwd);
        callUs = (TextView) findViewById(R.id.tv_login_call);
        appTestTip = (TextView) findViewById(R.id.tv_app_test_show);

        icPhone = (ImageView) findViewById(R.id.iv_login_phone_icon);
        icCode = (ImageView) findViewById(R.id.iv_login_code_icon);
        phoneClear = (ImageView) findViewById(R.id.iv_login_phone_clear);
        codeClear = (ImageView) findViewById(R.id.iv_login_code_clear);
        toRegist = (TextView) findViewById(R.id.tv_login_to_regist);
        mobileLine = findViewById(R.id.line_login_mobile);
        codeLine = findViewById(R.id.line_login_code);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_login);
        if (configInfo != null && !TextUtils.isEmpty(configInfo.service_phone)) {
            callUs.setText("联系我们：" + configInfo.service_phone);
        }

        callUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callToUs();
            }
        });

        // Tapping empty space in the container hides the soft keyboard.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });

        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logo taps do nothing while logged in, apart from refreshing the tip. If the test
                // host is active, one tap switches back to the production host. Otherwise taps are
                // counted toward enabling the test host.
                if (!mProfileController.isLogin()) {
                    if (mProfileController.isBaseUrlTest()) {
                        openTestHostClickCount = 0;
                        mProfileController.setBaseUrlTest(false);
                        ApiClientHelper.setEnvDebug(false);
                        ToastBox.showBottom(LoginActivity.this, "已切换为正式域名");
                    } else {
                        // Taps 1 to 20 raise the count to 20, and the 21st tap finds it at 20 and
                        // switches. From the 17th tap, the toast shows 21 minus the count, so tap
                        // 17 shows 4 and tap 20 shows 1.
                        if (openTestHostClickCount >= 20) {
                            openTestHostClickCount = 0;
                            ToastBox.showBottom(LoginActivity.this, "已切换为测试域名");
                            mProfileController.setBaseUrlTest(true);
                            ApiClientHelper.setEnvDebug(true);
                        } else {
                            openTestHostClickCount++;
                            if (openTestHostClickCount >= 17) {
                                ToastBox.showBottom(LoginActivity.this,
                                        "还剩" + (21 - openTestHostClickCount) + "下，即可开启测试域名");
                            }
                        }
                    }
                }
                refreshTestState();
            }
        });

        toRegist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 5 is also used by unRegistUserLogic. onActivityResult uses it to
                // fill in a number returned from registration.
                Intent intent = new Intent(LoginActivity.this, RegistActivity.class);
                startActivityForResult(intent, 5);
            }
        });

        // Each edit in the phone field is first reformatted into spaced groups. The buttons and
        // clear icons are then re-evaluated.
        mPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                onEditTextChanged(charSequence,i,i1,i2);
            }
            @Override
            public void afterTextChanged(Editable editable) {
                afterEditTextChange();
            }
        });

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg) {
                afterEditTextChange();
            }
        });


        // Focusing a field highlights its icon and underline and greys out the other field's. Only
        // the focused field's clear icon can show, and only when that field has text.
        mPhoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    icPhone.setBackground(getResources().getDrawable(R.drawable.ic_login_phone_sele));
                    icCode.setBackground(getResources().getDrawable(R.drawable.ic_login_code_normal));
                    mobileLine.setBackgroundColor(getResources().getColor(R.color.login_line_green));
                    codeLine.setBackgroundColor(getResources().getColor(R.color.login_line_grey));
                    codeClear.setVisibility(View.GONE);
                    if(mPhoneEdit.getText().toString().length() > 0){
                        phoneClear.setVisibility(View.VISIBLE);
                    }
                }

            }
        });

        password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    icPhone.setBackground(getResources().getDrawable(R.drawable.ic_login_phone_normal));
                    icCode.setBackground(getResources().getDrawable(R.drawable.ic_login_code_sele));
                    codeLine.setBackgroundColor(getResources().getColor(R.color.login_line_green));
                    mobileLine.setBackgroundColor(getResources().getColor(R.color.login_line_grey));
                    phoneClear.setVisibility(View.GONE);
                    if(password.getText().toString().length() > 0){
                        codeClear.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        mWatingBtn = (Button) findViewById(R.id.waiting_btn);

        mVoiceHeadTextview = (TextView) findViewById(R.id.voice_head);
        mVoiceAuthTextview = (TextView) findViewById(R.id.voice);
        // Flag 8 is Paint.UNDERLINE_TEXT_FLAG. setFlags replaces all paint flags, so anti-aliasing
        // has to be turned back on afterwards.
        mVoiceAuthTextview.getPaint().setFlags(8);
        mVoiceAuthTextview.getPaint().setAntiAlias(true);
        mVoiceAuthTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phoneNum = mPhoneEdit.getText().toString();
                // This check counts the formatted text, spaces included. Thirteen characters is an
                // 11-digit number shown as "xxx xxxx xxxx".
                if (phoneNum.length() < 13) {
                    Toast.makeText(getApplicationContext(), "请填写正确的的电话！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    mVoiceWatingTextView.setVisibility(View.VISIBLE);
                    mVoiceAuthTextview.setVisibility(View.GONE);
                    mVoiceHeadTextview.setText("收不到短信？");
                    mProfileController.requestVoiceAuthcode(phoneNum);

                    // The countdown runs on the main-thread handler. mVoiceCountDown is therefore
                    // set to 60 before any tick can be handled, because ticks wait until this
                    // click handler returns.
                    mVoiceTimer = new Timer();
                    TimerTask voiceCountTask = new TimerTask() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = MSG_VOICE_COUNT;
                            mHandler.sendMessage(message);
                        }
                    };
                    mVoiceTimer.schedule(voiceCountTask, 1000, 1000);
                    mVoiceCountDown = 60;
                }
            }
        });
        mVoiceWatingTextView = (TextView) findViewById(R.id.voice_wait);
        // Unlike the voice path, spaces are removed before the check. At least 11 digits are
        // needed, and the digits alone are sent.
        if (mGetAuthCodeBtn != null) {
            mGetAuthCodeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String phoneNum = mPhoneEdit.getText().toString().replace(" ", "");

                    if (phoneNum.length() < 11) {
                        Toast.makeText(getApplicationContext(), "请填写正确的电话！",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        mWatingBtn.setVisibility(View.VISIBLE);
                        mGetAuthCodeBtn.setVisibility(View.GONE);
                        mProfileController.requestAuthcode(phoneNum, 1);

                        // A new timer is created on each request, with ticks every second after a
                        // one-second delay. The request button is hidden meanwhile, so only one
                        // SMS countdown runs at a time.
                        mTimer = new Timer();
                        TimerTask countTask = new TimerTask() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = MSG_COUNT;
                                mHandler.sendMessage(message);
                            }
                        };
                        mTimer.schedule(countTask, 1000, 1000);
                        mCountDown = 60;
                    }
                }
            });
        }

        if (mCommitAuthCodeBtn != null) {
            // The login is sent only with a non-empty number and a code of at least four
            // characters. The number is sent with its spaces removed.
            mCommitAuthCodeBtn.setOnClickListener(new MyOnClickListener() {
                @Override
                protected void myOnClick(View view) {
                    String inputPhone = mPhoneEdit.getText().toString().replace(" ", "");
                    String pwd = password.getText().toString();
                    if (inputPhone.length() == 0) {
                        Toast.makeText(getApplicationContext(), "请填写用户名后再提交！",
                                Toast.LENGTH_SHORT).show();
                    } else if (pwd.length() < 4) {
                        Toast.makeText(getApplicationContext(), "请填写正确的验证码！",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The flag and the loading view are set together. They are both cleared by
                        // MSG_LOGIN_SUCC or MSG_LOGIN_FAIL.
                        if (!isLogining) {
                            isLogining = true;
                            loadingLayout.startLoading();
                            mProfileController.login(LoginActivity.this, inputPhone, pwd);
                        }
                    }
                }
            });
        }

        phoneClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPhoneEdit.setText("");
            }
        });
        codeClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                password.setText("");
            }
        });

        mAuthPhoneTextview = (TextView) findViewById(R.id.auth_phone);
        mAuthPhoneLayout = findViewById(R.id.auth_phone_layout);

        showDataLayout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 5 that carry data are used. A cancelled registration with
        // no data leaves the form unchanged.
        if(requestCode == 5 && data != null){
            String phone = data.getStringExtra("mobile");

            // setText fires the text watcher, which formats the number and sets the button states.
            // The checks below then apply their own thresholds, and their result is what remains.
            mPhoneEdit.setText(phone);
            icPhone.setBackground(getResources().getDrawable(R.drawable.ic_login_phone_sele));
            if (mPhoneEdit.getText().toString().length() >= 11) {
                mGetAuthCodeBtn.setBackgroundResource(R.drawable.shape_login_green);
                mGetAuthCodeBtn.setEnabled(true);
            } else {
                mGetAuthCodeBtn.setBackgroundResource(R.drawable.shape_login_grey);
                mGetAuthCodeBtn.setEnabled(false);
            }

            if (mPhoneEdit.getText().toString().length() > 10 && password.getText().toString().length() > 3) {
                mCommitAuthCodeBtn.setBackgroundResource(R.drawable.shape_login_green);
                mCommitAuthCodeBtn.setEnabled(true);
            } else {
                mCommitAuthCodeBtn.setBackgroundResource(R.drawable.shape_login_grey);
                mCommitAuthCodeBtn.setEnabled(false);
            }
        }
    }

    /**
     * Shows the test-host tip only while the controller reports test mode. It runs at start-up and
     * after each logo tap.
     */
    private void refreshTestState() {
        if (mProfileController.isBaseUrlTest()) {
            appTestTip.setVisibility(View.VISIBLE);
        } else {
            appTestTip.setVisibility(View.GONE);
        }
    }

    public void onReload() {

    }

    /**
     * Opens the dialer with the configured service number, without placing the call. Any exception
     * from starting the dialer is caught and shown as a toast.
     */
    private void callToUs() {
        try {
            if (configInfo != null && !TextUtils.isEmpty(configInfo.service_phone)) {
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + configInfo.service_phone));
                startActivity(intent);
            }
        } catch (Exception e) {
            ToastBox.showBottom(this, "电话功能异常~");
        }
    }

    private void saveLoginInfo() {
        String phone = mPhoneEdit.getText().toString();
        // Only a full formatted number of 13 characters or more is stored, both as the current
        // phone and in the recent list.
        if (!TextUtils.isEmpty(phone) && phone.length() >= 13) {
            mProfileController.savePhone(phone);
            mProfileController.saveRecentPhone(phone);
        }
    }

    /**
     * Prefills the most recent number, if one is stored, and shows the clear icon only when the
     * field ends up non-empty.
     */
    private void showRecentLoginInfo() {
        String phone = mProfileController.getRecentPhone();
        if (!TextUtils.isEmpty(phone)) {
            mPhoneEdit.setText(phone);
        }
        if (mPhoneEdit.getText().toString().length() > 0) {
            phoneClear.setVisibility(View.VISIBLE);
        }else{
            phoneClear.setVisibility(View.GONE);
        }
    }

    /**
     * init the auto phones for login activity
     */
    private void initAutoComplete() {
        // The saved numbers come first, followed by one fixed text entry at the end. The adapter
        // also receives the controller.
        ArrayList<String> list = new ArrayList<String>();
        list.addAll(mProfileController.getLocalPhones());
        list.add("清除历史号码");
        mAutoAdapter = new AutoCompleteAdapter(this, list, mProfileController);
        mPhoneEdit.setAdapter(mAutoAdapter);
    }

    /**
     * Shared by both text watchers, so typing in either field re-evaluates both buttons.
     */
    private void afterEditTextChange(){
        // More than 12 characters means a complete formatted number. This enables the code request
        // button and closes the suggestion list.
        if (mPhoneEdit.getText().toString().length() > 12) {
            mGetAuthCodeBtn.setBackgroundResource(R.drawable.shape_login_green);
            mGetAuthCodeBtn.setEnabled(true);
            mPhoneEdit.dismissDropDown();
        } else {
            mGetAuthCodeBtn.setBackgroundResource(R.drawable.shape_login_grey);
            mGetAuthCodeBtn.setEnabled(false);
        }

        if (mPhoneEdit.getText().toString().length() > 12 && password.getText().toString().length() > 3) {
            mCommitAuthCodeBtn.setBackgroundResource(R.drawable.shape_login_green);
            mCommitAuthCodeBtn.setEnabled(true);
        } else {
            mCommitAuthCodeBtn.setBackgroundResource(R.drawable.shape_login_grey);
            mCommitAuthCodeBtn.setEnabled(false);
        }

        // A clear icon shows only for the field that has focus and only while that field has text.
        // The other field's icon is hidden.
        if (mPhoneEdit.hasFocus() && mPhoneEdit.getText().toString().length() > 0) {
            phoneClear.setVisibility(View.VISIBLE);
        } else {
            phoneClear.setVisibility(View.GONE);
        }

        if (password.hasFocus() && password.getText().toString().length() > 0) {
            codeClear.setVisibility(View.VISIBLE);
        } else {
            codeClear.setVisibility(View.GONE);
        }
    }

    /**
     * Rewrites the phone text as "xxx xxxx xxxx" and works out where the cursor should go. Empty
     * text returns at once. When the text is already formatted, nothing is set, and that stops the
     * setText below from causing endless re-entry.
     */
    private void onEditTextChanged(CharSequence s, int start, int before,
                                   int count){
        if (s == null || s.length() == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            // Spaces are kept only at input positions 3 and 8. Spaces anywhere else are dropped.
            if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                continue;
            } else {
                sb.append(s.charAt(i));
                // When the output reaches 4 or 9 characters and its last character is not a space,
                // a space is inserted before that character. Typing "1381" thus becomes "138 1".
                if ((sb.length() == 4 || sb.length() == 9)
                        && sb.charAt(sb.length() - 1) != ' ') {
                    sb.insert(sb.length() - 1, ' ');
                }
            }
        }
        if (!sb.toString().equals(s.toString())) {
            // For the "1381" case, start is 3 and before is 0. The index starts at 4, and a space
            // at output position 3 raises it to 5, leaving the cursor after "138 1".
            int index = start + 1;
            if (sb.charAt(start) == ' ') {
                if (before == 0) {
                    index++;
                } else {
                    index--;
                }
            } else {
                if (before == 1) {
                    index--;
                }
            }
            // This setText fires onEditTextChanged again. The text is now formatted, so that
            // second call changes nothing.
            mPhoneEdit.setText(sb.toString());
            mPhoneEdit.setSelection(index);
        }
    }

    private void unRegistUserLogic(ServerException exception) {
        // Server error code 604 opens the registration screen with the current field text as the
        // "mobile" extra. It uses request code 5 so the result comes back to onActivityResult.
        if (exception != null && exception.getCode() == 604) {
            Intent intent = new Intent(LoginActivity.this, RegistActivity.class);
            String phoneNum = mPhoneEdit.getText().toString();
            if (!TextUtils.isEmpty(phoneNum)) {
                intent.putExtra("mobile", phoneNum);
            }
            startActivityForResult(intent, 5);
        }
    }
}
