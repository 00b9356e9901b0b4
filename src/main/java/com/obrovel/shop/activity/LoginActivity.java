/*
 * Runs a phone-and-password login screen that also requests SMS and voice verification codes. Each
 * request goes through a ProfileController that reports back to mHandler. The handler is also the
 * only place where the two java.util.Timer countdowns turn into view changes, because each tick is
 * posted as a Message and handled on the main thread. A successful login passes uid and token to
 * an optional ResultReceiver, binds the uid as a push alias, broadcasts a login action, opens
 * MainActivity and finishes this screen. While logged out, repeated logo taps switch
 * GlobalConstants between two sets of base URLs.
 */
package com.obrovel.shop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.ixmenix.utils.DialogUtils;
import com.ixmenix.utils.LogUtils;
import com.ixmenix.utils.MyOnClickListener;
import com.ixmenix.utils.ToastBox;
import com.obrovel.shop.GlobalConstants;
import com.obrovel.shop.JiajiaApplication;
import com.obrovel.shop.MainActivity;
import com.obrovel.shop.R;
import com.obrovel.shop.exception.ServerException;
import com.obrovel.shop.model.AuthCode;
import com.obrovel.shop.view.ProfileController;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BasicActivity {

    /**
     * 验证码发送状态
     */
    private static final int MSG_SMS_CODE_COUNT_DOWN_CANCEL = 2003;

    /**
     * Posted 1.5 s after a failed voice-code request to bring back the voice link. It pairs with
     * MSG_SMS_CODE_COUNT_DOWN_CANCEL, which does the same for the SMS button.
     */
    private static final int MSG_VOICE_CODE_COUNT_DOWN_CANCEL = 2004;

    /**
     * Created anew on each code request and cancelled when its countdown reaches zero or its
     * request fails. mVoiceTimer follows the same rules for the voice path.
     */
    private Timer mTimer;
    private Timer mVoiceTimer;
    /**
     * Seconds left on the SMS countdown. It is set to 60 on each request and decremented once per
     * MSG_COUNT, so the wait button shows 59 down to 0.
     */
    private int mCountDown;
    private int mVoiceCountDown;
    private EditText password;
    private ProfileController mProfileController;

    private static final String TAG = "LoginActivity";

    /**
     * Tick messages posted by the two timers. They are handled on the main thread so the countdown
     * labels are only touched there.
     */
    private static final int MSG_COUNT = 1001;
    private static final int MSG_VOICE_COUNT = 1002;

    private Button mGetAuthCodeBtn;
    private TextView mCommitAuthCodeBtn;
    private EditText mPhoneEdit;
    private Button mWatingBtn;
    private TextView mVoiceWatingTextView;

    private View mAuthPhoneLayout;
    private TextView mAuthPhoneTextview;
    private TextView mVoiceHeadTextview;
    private TextView mVoiceAuthTextview;

    private View mAuthMessageLayout;

    /**
     * Only read in the login-success branch, where it is skipped when null.
     */
    private ResultReceiver mResultReceiver;

    private ImageView logo;
    private TextView callUs;

    private TextView mServiceDesc;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hands this activity to the application's addAdtivity and removeBesides before any view
        // or controller work.
        addToBackStack();

        LogUtils.d(TAG, "onCreate");
        // The controller gets mHandler so that every request result comes back as a Message. It
        // must exist before processIntent, which calls clearToken on it.
        mProfileController = new ProfileController(getApplicationContext(), mHandler);
        // processIntent reads mPhoneEdit, so it relies on init() having bound the views already.
        processIntent(getIntent());
    }

    private void addToBackStack() {
        JiajiaApplication app = JiajiaApplication.getInstance();
        app.addAdtivity(this);
        app.removeBesides(this);
    }

    @Override
    public View onCreateView() {
        return getLayoutInflater().inflate(R.layout.activity_login, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent() calls see it, then repeats the same reset as
        // onCreate: the token is cleared and the phone field is focused.
        setIntent(intent);
        processIntent(intent);
    }

    private void processIntent(Intent intent) {
        intent.getStringExtra("title");
        mProfileController.clearToken();
        mPhoneEdit.requestFocus();
        // The keyboard is shown 500 ms later from the Timer's background thread, not at once. Each
        // call creates a new one-shot Timer.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)
                        mPhoneEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mPhoneEdit, 0);
            }
        }, 500);
    }

    @Override
    protected void init() {
        super.hideTitle();
        logo = (ImageView) findViewById(R.id.iv_login_logo);
        mGetAuthCodeBtn = (Button) findViewById(R.id.authcode_btn);
        mCommitAuthCodeBtn = (TextView) findViewById(R.id.authcode_commit);
        mPhoneEdit = ((EditText) findViewById(R.id.phone));
        mAuthMessageLayout = findViewById(R.id.auth_message_layout);
        password = (EditText) findViewById(R.id.et_login_pwd);
        callUs = (TextView) findViewById(R.id.tv_login_call);
        callUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callToUs();
            }
        });

        // Repeated taps on the logo toggle between the production and test hosts
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only works while logged out. In test mode a single tap switches back to the
                // production URLs and zeroes the counter. Otherwise taps are counted until the
                // threshold is reached.
                if (!mProfileController.isLogin()) {
                    if (mProfileController.isBaseUrlTest()) {
                        openTestHostClickCount = 0;
                        mProfileController.setBaseUrlTest(false);
                        GlobalConstants.BASE_URL = "http://shopapi.storefront.example/";
                        GlobalConstants.BASE_URL_HTTPS = "https://pay.storefront.example/";
                        Toast.makeText(LoginActivity.this, "已切换为正式域名", Toast.LENGTH_LONG).show();
                    } else {
                        if (openTestHostClickCount >= 20) {
                            openTestHostClickCount = 0;
                            Toast.makeText(LoginActivity.this, "已切换为测试域名", Toast.LENGTH_LONG).show();
                            mProfileController.setBaseUrlTest(true);
                            GlobalConstants.BASE_URL = "http://test.shopapi.storefront.example/";
                            GlobalConstants.BASE_URL_HTTPS = "http://test.pay.storefront.example/";
                        } else {
                            openTestHostClickCount++;
                            if (openTestHostClickCount >= 17) {
                                // The hint appears from the 17th tap on: at count 17 it shows 4
                                // left, and at count 20 it shows 1. The 21st tap sees count 20,
                                // switches to test and resets the count to 0.
                                ToastBox.showBottom(LoginActivity.this, "还剩" + (21 - openTestHostClickCount) + "下，即可开启测试域名");
                            }
                        }
                    }
                }
            }
        });


        password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }


            @Override
            public void afterTextChanged(Editable s) {
                // Enables the commit button once the password has at least 5 characters and greys
                // it out below that. The click handler still requires 6 characters.
                if (password.getText().toString().length() >= 5) {
                    if (password.getText().toString().length() > 0) {
                        mCommitAuthCodeBtn.setBackgroundResource(R.drawable.shape_login_green);
                        mCommitAuthCodeBtn.setEnabled(true);
                    } else {
                        mCommitAuthCodeBtn.setBackgroundResource(R.drawable.shape_login_grey);
                        mCommitAuthCodeBtn.setEnabled(false);
                    }

                } else {
                    mCommitAuthCodeBtn.setBackgroundResource(R.drawable.shape_login_grey);
                    mCommitAuthCodeBtn.setEnabled(false);
                }
            }
        });

        mPhoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }


            @Override
            public void afterTextChanged(Editable s) {
                // Re-checks the button whenever the phone changes. Here the password must be
                // longer than 5 characters. When the phone is emptied only the background turns
                // grey, and the click handler rejects an empty phone anyway.
                if (mPhoneEdit.getText().toString().length() > 0) {
                    if (password.getText().toString().length() > 5) {
                        mCommitAuthCodeBtn.setBackgroundResource(R.drawable.shape_login_green);
                        mCommitAuthCodeBtn.setEnabled(true);
                    } else {
                        mCommitAuthCodeBtn.setBackgroundResource(R.drawable.shape_login_grey);
                        mCommitAuthCodeBtn.setEnabled(false);
                    }

                } else {
                    mCommitAuthCodeBtn.setBackgroundResource(R.drawable.shape_login_grey);
                }
            }
        });

        mWatingBtn = (Button) findViewById(R.id.waiting_btn);
        mVoiceHeadTextview = (TextView) findViewById(R.id.voice_head);
        mVoiceAuthTextview = (TextView) findViewById(R.id.voice);
        mVoiceAuthTextview.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mVoiceAuthTextview.getPaint().setAntiAlias(true);//抗锯齿
        mVoiceAuthTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phoneNum = mPhoneEdit.getText().toString();
                // Any input shorter than 11 characters is refused before a request is sent. Longer
                // input passes this check.
                if (phoneNum.length() < 11) {
                    Toast.makeText(getApplicationContext(), "请填写正确的的电话！", Toast.LENGTH_SHORT).show();
                } else {
                    mVoiceWatingTextView.setVisibility(View.VISIBLE);
                    mVoiceAuthTextview.setVisibility(View.GONE);
                    mVoiceHeadTextview.setText("收不到短信？");
                    mProfileController.requestVoiceAuthcode(phoneNum);
                    // The first tick comes 1 s after scheduling. mHandler processes it on the main
                    // thread only after this click returns, so mVoiceCountDown is always 60 by
                    // then, even though it is assigned after schedule.
                    mVoiceTimer = new java.util.Timer();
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
        if (mGetAuthCodeBtn != null) {
            mGetAuthCodeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    String phoneNum = mPhoneEdit.getText().toString();
                    // Same 11-character check as the voice path. On success the request button is
                    // swapped for the wait button until the countdown or a failure swaps them
                    // back.
                    if (phoneNum.length() < 11) {
                        Toast.makeText(getApplicationContext(), "请填写正确的电话！", Toast.LENGTH_SHORT).show();
                    } else {

                        mWatingBtn.setVisibility(View.VISIBLE);
                        mGetAuthCodeBtn.setVisibility(View.GONE);
                        mProfileController.requestAuthcode(phoneNum);
                        mTimer = new java.util.Timer();
                        TimerTask countTask = new TimerTask() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = MSG_COUNT;
                                mHandler.sendMessage(message);
                            }
                        };
                        mTimer.schedule(countTask, 1000, 1000);
                        // Set after scheduling for the same reason as the voice countdown: the
                        // tick Message cannot be handled before this click returns.
                        mCountDown = 60;
                    }
                }
            });
        }
        if (mCommitAuthCodeBtn != null) {
            mCommitAuthCodeBtn.setOnClickListener(new MyOnClickListener() {

                @Override
                protected void myOnClick(View view) {
                    String inputPhone = mPhoneEdit.getText().toString();
                    String pwd = password.getText().toString();
                    // Validation order: an empty phone is rejected first, then a password under 6
                    // characters. Only after both pass is the in-flight flag checked.
                    if (inputPhone.length() == 0) {
                        Toast.makeText(getApplicationContext(), "请填写用户名后再提交！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (pwd.length() < 6) {
                        Toast.makeText(getApplicationContext(), "密码长度不小于6位！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Ignores repeat taps while a login request is outstanding. The flag is
                    // cleared only by the handler's branches for message codes 1 and 2.
                    if (!isLogining) {
                        isLogining = true;
                        mProfileController.login(inputPhone, pwd);
                    }
                }
            });
        }
        mAuthPhoneTextview = (TextView) findViewById(R.id.auth_phone);
        mAuthPhoneLayout = findViewById(R.id.auth_phone_layout);
        showDataLayout();

    }

    /**
     * Logo taps counted toward switching to test URLs. It is reset to 0 whenever the URLs switch
     * in either direction.
     */
    private int openTestHostClickCount = 0;


    @Override
    public void onReload() {
    }

    private void callToUs() {
        // ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "10000000000"));
        startActivity(intent);
    }

    /**
     * True from the moment a login request is sent until mHandler receives a reply with code 1 or
     * 2.
     */
    private boolean isLogining = false;
    /**
     * Created as a field initializer, so it is bound to the thread that constructs the activity.
     * Timer ticks and controller results are all handled here in that thread's order.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_COUNT:
                    // Decrements before displaying. From 60 the label reads 59 first, and on the
                    // 60th tick it reads 0, the buttons swap back and the timer stops.
                    mCountDown--;
                    mWatingBtn.setText("重新获取(" + mCountDown + ")秒");
                    if (mCountDown == 0) {
                        mWatingBtn.setVisibility(View.GONE);
                        mGetAuthCodeBtn.setVisibility(View.VISIBLE);
                        mTimer.cancel();
                    }
                    break;
                case MSG_VOICE_COUNT:
                    mVoiceCountDown--;
                    mVoiceWatingTextView.setText("重新获取(" + mVoiceCountDown + ")秒");
                    if (mVoiceCountDown == 0) {
                        mVoiceWatingTextView.setVisibility(View.GONE);
                        mVoiceAuthTextview.setVisibility(View.VISIBLE);
                        mVoiceHeadTextview.setText("收不到短信？试试");
                        // When the voice countdown ends, the phone hint layout is hidden as well
                        // as the voice link being restored.
                        mAuthPhoneLayout.setVisibility(View.GONE);
                        mVoiceTimer.cancel();
                    }
                    break;
                case 9:
                    AuthCode authCode = (AuthCode) msg.obj;
                    // The phone hint is shown only for a non-null AuthCode with a non-empty phone;
                    // otherwise it is hidden. Focus then moves to the password field.
                    if (authCode != null && authCode.phone != null && authCode.phone.length() > 0) {
                        mAuthPhoneLayout.setVisibility(View.VISIBLE);
                        mAuthPhoneTextview.setText(authCode.phone);
                    } else {
                        mAuthPhoneLayout.setVisibility(View.GONE);
                    }
                    password.requestFocus();
                    Toast.makeText(getApplicationContext(), "发送成功！", Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    String errorMessage = "发送失败，请重新尝试！";
                    // The server's message replaces the default text only when it is non-empty.
                    // For example, a ServerException whose getMsg() returns "" still shows the
                    // default text.
                    if (msg.obj instanceof ServerException) {
                        ServerException error = (ServerException) msg.obj;
                        String serverMsg = error.getMsg();
                        if (serverMsg != null && serverMsg.length() > 0) {
                            errorMessage = serverMsg;
                        }
                    }

                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    // The timer is cancelled at once, but the wait button stays visible for 1.5 s
                    // before MSG_SMS_CODE_COUNT_DOWN_CANCEL swaps the request button back.
                    // mCountDown is left as it was, and the next request resets it to 60.
                    Message message = new Message();
                    message.what = MSG_SMS_CODE_COUNT_DOWN_CANCEL;
                    mHandler.sendMessageDelayed(message, 1500);
                    break;
                case 5:
                    password.requestFocus();
                    authCode = (AuthCode) msg.obj;
                    if (authCode != null) {
                        // The voice tip dialog and phone hint appear only when is_voice is 1 and
                        // captcha_tip is non-null. A null AuthCode shows the message layout
                        // instead. Both cases end with the same success toast.
                        if (
                                authCode.is_voice == 1
                                        && authCode.captcha_tip != null) {
                            DialogUtils.show(LoginActivity.this, "语音验证提示", authCode.captcha_tip);
                            mAuthMessageLayout.setVisibility(View.GONE);
                            mAuthPhoneLayout.setVisibility(View.VISIBLE);
                            mAuthPhoneTextview.setText(authCode.phone);
                        }
                    } else {
                        mAuthMessageLayout.setVisibility(View.VISIBLE);
                        mAuthPhoneLayout.setVisibility(View.GONE);
                    }

                    Toast.makeText(getApplicationContext(), "发送成功！", Toast.LENGTH_SHORT).show();
                    break;
                case 10:
                    String errorMessage2 = "发送失败，请重新尝试！";
                    // Same error-text choice as code 6, but it stops the voice timer and schedules
                    // the voice link's return.
                    if (msg.obj instanceof ServerException) {
                        ServerException error = (ServerException) msg.obj;
                        String serverMsg = error.getMsg();
                        if (serverMsg != null && serverMsg.length() > 0) {
                            errorMessage2 = serverMsg;
                        }
                    }

                    Toast.makeText(getApplicationContext(), errorMessage2, Toast.LENGTH_SHORT).show();
                    if (mVoiceTimer != null) {
                        mVoiceTimer.cancel();
                    }
                    Message mess = new Message();
                    mess.what = MSG_VOICE_CODE_COUNT_DOWN_CANCEL;
                    mHandler.sendMessageDelayed(mess, 1500);
                    break;
                case MSG_VOICE_CODE_COUNT_DOWN_CANCEL:
                    mVoiceWatingTextView.setVisibility(View.GONE);
                    mVoiceAuthTextview.setVisibility(View.VISIBLE);
                    mVoiceHeadTextview.setText("收不到短信？试试");
                    break;
                case MSG_SMS_CODE_COUNT_DOWN_CANCEL:
                    mWatingBtn.setVisibility(View.GONE);
                    mGetAuthCodeBtn.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    isLogining = false;
                    Toast.makeText(getApplicationContext(), "登录成功！", Toast.LENGTH_SHORT).show();
                    // The Pair carries the uid in first and the token in second, matching the
                    // Bundle keys below.
                    Pair<String, String> userInfoPair = (Pair<String, String>) msg.obj;
                    if (mResultReceiver != null) {
                        Bundle data = new Bundle();
                        data.putString("token", userInfoPair.second);
                        data.putString("uid", userInfoPair.first);
                        mResultReceiver.send(Activity.RESULT_OK, data);
                    }
                    //绑定个推服务与用户
                    bindGetuiAlias(userInfoPair.first);
                    // Broadcasts the login action after the receiver and push binding, then
                    // replaces this screen with MainActivity. finish() keeps Back from returning
                    // to the login form.
                    sendBroadcast(new Intent("user_login_action"));

                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    LoginActivity.this.finish();
                    break;
                case 2:
                    isLogining = false;
                    String errorMessage3 = "登录失败，请重新尝试！";
                    if (msg.obj instanceof ServerException) {
                        ServerException error = (ServerException) msg.obj;
                        String serverMsg = error.getMsg();
                        if (serverMsg != null && serverMsg.length() > 0) {
                            errorMessage3 = serverMsg;
                        }
                    }
                    Toast.makeText(getApplicationContext(), errorMessage3, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(getApplicationContext(), "退出成功！", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    private void bindGetuiAlias(final String alias) {
        // bindAlias runs on a new thread for each login, so the handler can start MainActivity
        // without waiting for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PushManager.getInstance().bindAlias(LoginActivity.this, alias);
            }
        }).start();
    }
}
