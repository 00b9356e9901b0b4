/*
 * Runs a phone-number registration screen: the user enters a mobile number, requests an SMS code,
 * types the code and submits. ProfileController sends the requests and is built with mHandler,
 * which handles the replies. A java.util.Timer posts one MSG_COUNT per second to that handler,
 * which counts down from 60 and swaps the two code buttons back at zero. A successful registration
 * hands token and uid to the ResultReceiver from the launching intent. The mobile field is
 * reformatted while typing into 3-4-4 groups with spaces, so a full 11-digit number is 13
 * characters long, which is why several checks compare the length against 12.
 */
package com.obrovel.shop.views.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.igexin.sdk.PushManager;
import com.ixmenix.utils.ToastBox;
import com.obrovel.shop.R;
import com.obrovel.shop.api.ProfileApi;
import com.obrovel.shop.exceptions.ServerException;
import com.obrovel.shop.models.user.AuxiliaryRegistInfo;
import com.obrovel.shop.models.user.RegistInfo;
import com.obrovel.shop.presenters.controllers.ProfileController;
import com.obrovel.shop.views.Widget.LoadingLayout;
import com.obrovel.shop.views.webview.ZmdjWebViewActivity;

import java.util.Timer;
import java.util.TimerTask;

public class RegistActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = "LoginActivity";

    /**
     * Posted by the timer task in getcode1 once per second; each one lowers mCountDown by one.
     */
    private static final int MSG_COUNT = 1001;
    private static final int MSG_VOICE_COUNT = 1002;
    private static final int MSG_SMS_CODE_COUNT_DOWN_CANCEL = 2003;
    private static final int MSG_VOICE_CODE_COUNT_DOWN_CANCEL = 2004;

    private EditText mobile;
    private EditText code;
    private Button codeGet1;
    private Button codeGet2;
    private TextView commit;
    private TextView icPhone;
    private TextView icCode;
    private ImageView back;
    private LinearLayout previsions;
    private ImageView phoneClear;
    private ImageView codeClear;
    private View mobileLine;
    private View codeLine;
    private View rootView;
    private Timer mTimer;
    private TextView touchUs;

    /**
     * Seconds left before the code can be requested again; set to 60 in getcode1 and lowered only
     * by MSG_COUNT.
     */
    private int mCountDown;
    /**
     * Prevents a second registration while one is in flight: set in commitRequst, cleared by both
     * the success and the error message.
     */
    private boolean isLogining = false;
    private ProfileController mProfileController;
    /**
     * Starts as a fresh instance so checkPrevisions and callUs have an object before the page info
     * arrives; replaced only when that response has code 0.
     */
    private AuxiliaryRegistInfo auxiliaryRegistInfo = new  AuxiliaryRegistInfo();

    private Response.Listener<AuxiliaryRegistInfo> succListener2;
    private Response.ErrorListener errorListener2;
    /**
     * Optional callback read from the "result_receiver" extra; it stays null when none was
     * supplied, and then a successful registration only shows a toast.
     */
    private ResultReceiver mResultReceiver;


    /**
     * ProfileController is built with mHandler in loadData, and these are the codes handled below
     * alongside the timer tick.
     */
    private static final int MSG_LOGIN_COUNT_DOWN = 0x5;
    private static final int MSG_LOGIN_AUXOLIARY = 0x6;
    private static final int MSG_REGIST_SUCE = 0x13;
    private static final int MSG_REGIST_ERROR = 0x14;
    /**
     * Created as a field, so it is bound to the thread that constructs the activity, the main
     * thread; handleMessage can therefore touch views even when the message was posted from the
     * timer thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {

                // The decrement happens before display, so the first tick, one second after the
                // request, shows 59 and the sixtieth shows 0. At 0 the countdown button hides, the
                // request button returns, the timer stops and the label is reset to 60 for the
                // next round.
                case MSG_COUNT: {
                    mCountDown--;
                    codeGet2.setText(mCountDown + "秒");
                    if (mCountDown == 0) {
                        codeGet2.setVisibility(View.GONE);
                        codeGet1.setVisibility(View.VISIBLE);
                        mTimer.cancel();
                        codeGet2.setText("60秒");
                    }
                    break;
                }
                // Only shows a success toast; the countdown itself is driven by the timer, not by
                // this message.
                case MSG_LOGIN_COUNT_DOWN:
                    ToastBox.showBottom(RegistActivity.this, "发送成功");
                    break;
                // msg.obj is used only when it is a ServerException; any other object, or null,
                // leaves e null and the message does nothing.
                case MSG_LOGIN_AUXOLIARY:
                    ServerException e = null;
                    if ((msg.obj != null) && (msg.obj instanceof ServerException)) {
                        e = (ServerException) msg.obj;
                    }
                    if (e != null) {
                        String errMsg = e.getMsg();
                        // Code 605 offers a switch to login: the dialog button returns result code
                        // 5 with the typed number and finishes this screen; code 604 and every
                        // other code show nothing.
                        if (e.getCode() == 605) {
                            new AlertDialog.Builder(RegistActivity.this).setTitle("提示").setMessage(errMsg)
                                    .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            // Uses the field text as displayed, so the number
                                            // keeps its formatting spaces.
                                            intent.putExtra("mobile", "" + mobile.getText());
                                            setResult(5, intent);
                                            finish();
                                        }
                                    }).show();
                        } else if (e.getCode() == 604) {
                        }
                    }
                    break;
                // Both outcomes end the loading state and clear isLogining so the user can submit
                // again.
                case MSG_REGIST_SUCE:
                    loadingLayout.stopLoading();
                    isLogining = false;
                    RegistInfo response = (RegistInfo) msg.obj;
                    // Code 0 hands token and uid to the receiver with RESULT_OK and keeps the
                    // screen open; code 1 shows the server message and closes the screen; any
                    // other code only shows the message.
                    if (response.code == 0) {
                        if (mResultReceiver != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("token", response.token);
                            bundle.putString("uid", response.uid);
                            mResultReceiver.send(RESULT_OK, bundle);
                        }
                        ToastBox.showBottom(getApplicationContext(), "注册成功!");
                    } else if (response.code == 1) {
                        ToastBox.showBottom(RegistActivity.this, response.msg);
                        finish();
                    } else {
                        ToastBox.showBottom(RegistActivity.this, response.msg);
                    }
                    break;
                // The request failed without a usable reply, so only a generic network error toast
                // is shown.
                case MSG_REGIST_ERROR:
                    loadingLayout.stopLoading();
                    isLogining = false;
                    ToastBox.showBottom(RegistActivity.this, "网络连接错误");
                    break;
                default:
                    break;

            }
        }

    };
    private LoadingLayout loadingLayout;


    //region Activity Life Circle Function
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: loadView must run first because loadData writes into mobile and codeGet1,
        // and loadListener attaches to the views found there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        loadView();
        loadData();
        loadListener();

    }

    @Override
    protected void onDestroy() {
        // mTimer is null until the first code request, hence the check. Removing queued MSG_COUNT
        // messages stops a tick already posted from reaching the handler after the activity is
        // gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mHandler.removeMessages(MSG_COUNT);
        super.onDestroy();
    }

    //endregion

    //region private function
    private void loadView() {
        rootView = findViewById(R.id.activity_regist);
        mobile = (EditText) findViewById(R.id.et_regist_mobile);
        code = (EditText) findViewById(R.id.et_regist_code);
        codeGet1 = (Button) findViewById(R.id.btn_regist_code_get1);
        codeGet2 = (Button) findViewById(R.id.btn_regist_code_get2);
        commit = (TextView) findViewById(R.id.tv_regist_commit);
        touchUs = (TextView) findViewById(R.id.tv_regist_touch_us);
        icPhone = (TextView) findViewById(R.id.tv_regist_icon_mobile);
        icCode = (TextView) findViewById(R.id.tv_regist_icon_code);
        back = (ImageView) findViewById(R.id.tv_regist_back);
        previsions = (LinearLayout) findViewById(R.id.ll_regist_provisions);
        mobileLine = findViewById(R.id.line_regist_mobile);
        codeLine = findViewById(R.id.line_regist_code);
        phoneClear = (ImageView) findViewById(R.id.iv_regist_phone_clear);
        codeClear = (ImageView) findViewById(R.id.iv_regist_code_clear);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_regist);
    }

    private void loadData() {
        mProfileController = new ProfileController(getApplicationContext(), mHandler);
        String intentMobile = getIntent().getStringExtra("mobile");
        // Only a number already in the formatted 13-character form is taken. The watchers are
        // attached later in loadListener, so this setText is not reformatted, and the request
        // button is enabled here by hand to match what afterEditTextChange would do.
        if (!TextUtils.isEmpty(intentMobile) && intentMobile.length() > 12) {
            mobile.setText(intentMobile);
            codeGet1.setEnabled(true);
            codeGet1.setBackground(getResources().getDrawable(R.drawable.ic_login_short_normal));
        }
        // The extra is read as a Parcelable and then cast; a missing extra leaves mResultReceiver
        // null.
        Parcelable objResultReceiver = getIntent().getParcelableExtra("result_receiver");
        if(objResultReceiver != null){
            mResultReceiver = (ResultReceiver)objResultReceiver;
        }

    }

    private void loadListener() {

        // On code 0 the page info is kept for the terms link and the dial action, and the service
        // phone is shown in the contact label; any other code shows the server message.
        succListener2 = new Response.Listener<AuxiliaryRegistInfo>() {
            @Override
            public void onResponse(AuxiliaryRegistInfo response) {
                if (response.code == 0) {
                    auxiliaryRegistInfo = response;
                    touchUs.setText("联系我们:" + auxiliaryRegistInfo.service_phone);

                } else {
                    ToastBox.showBottom(RegistActivity.this, response.msg);
                }
            }
        };
        errorListener2 = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastBox.showBottom(RegistActivity.this, "网络连接错误");
            }
        };
        // Sent once per activity creation; the result arrives later through the two listeners
        // above, on the main thread as Volley delivers it.
        ProfileApi.pageRegistInfo(this, succListener2, errorListener2);
        rootView.setOnClickListener(this);
        codeGet1.setOnClickListener(this);
        codeGet2.setOnClickListener(this);
        commit.setOnClickListener(this);
        previsions.setOnClickListener(this);
        touchUs.setOnClickListener(this);
        back.setOnClickListener(this);
        // onTextChanged reformats the number into spaced groups, then afterTextChanged refreshes
        // button states and clear icons from the result.
        mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                RegistActivity.this.onEditTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                RegistActivity.this.afterEditTextChange();
            }
        });

        // The code field is never reformatted; its changes only refresh the button and icon state.
        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                RegistActivity.this.afterEditTextChange();
            }
        });

        mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mobile.getText().toString().length() > 0) {
                    if (hasFocus) {
                        phoneClear.setVisibility(View.VISIBLE);
                    } else {
                        phoneClear.setVisibility(View.GONE);
                    }
                }
            }
        });
        code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mobile.getText().toString().length() > 0) {
                    if (hasFocus) {
                        codeClear.setVisibility(View.VISIBLE);
                    } else {
                        codeClear.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Gaining focus highlights the phone icon and underline, greys the code ones, hides the
        // code clear icon and shows the phone clear icon if there is text. Losing focus changes
        // nothing here; the other field's handler does the swap.
        mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    icPhone.setBackground(getResources().getDrawable(R.drawable.ic_login_phone_sele));
                    icCode.setBackground(getResources().getDrawable(R.drawable.ic_login_code_normal));
                    mobileLine.setBackgroundColor(getResources().getColor(R.color.login_line_green));
                    codeLine.setBackgroundColor(getResources().getColor(R.color.login_line_grey));
                    codeClear.setVisibility(View.GONE);
                    if (mobile.getText().toString().length() > 0) {
                        phoneClear.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Mirror of the mobile focus handler with the two fields' roles exchanged.
        code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    icPhone.setBackground(getResources().getDrawable(R.drawable.ic_login_phone_normal));
                    icCode.setBackground(getResources().getDrawable(R.drawable.ic_login_code_sele));
                    codeLine.setBackgroundColor(getResources().getColor(R.color.login_line_green));
                    mobileLine.setBackgroundColor(getResources().getColor(R.color.login_line_grey));
                    phoneClear.setVisibility(View.GONE);
                    if (code.getText().toString().length() > 0) {
                        codeClear.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        phoneClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the text watchers, which then refresh the button states for the
                // empty field.
                mobile.setText("");
            }
        });
        codeClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                code.setText("");
            }
        });
    }
    //endregion

    //region onClick function
    @Override
    public void onClick(View v) {
        // Every click registered in loadListener with this activity as listener comes through
        // here; the root view case lets a tap outside the inputs close the keyboard.
        switch (v.getId()) {

            case R.id.activity_regist:
                hideSoftInput(v);
                break;
            case R.id.btn_regist_code_get1:
                getcode1();
                break;

            case R.id.btn_regist_code_get2:
                getCode2();
                break;

            case R.id.tv_regist_commit:
                commitRequst();
                break;
            case R.id.ll_regist_provisions:
                checkPrevisions();
                break;
            case R.id.tv_regist_back:
                finish();
                break;
            case R.id.tv_regist_touch_us:
                callUs();
                break;
            default:
                break;
        }
    }
    //endregion

    /**
     * 隐藏软键盘,点击非输入区隐藏键盘
     */
    private void hideSoftInput(View view) {
        // Uses the clicked view's window token, so the keyboard of that window is the one hidden.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void getcode1() {
        // Spaces are removed first, so the formatted 13-character text yields 11 digits and
        // passes; anything shorter is refused with a toast.
        String phoneNum = mobile.getText().toString().replace(" ", "");
        if (phoneNum.length() < 11) {
            Toast.makeText(getApplicationContext(), "请填写正确的电话！", Toast.LENGTH_SHORT).show();
        } else {
            // The request button stays hidden for the whole countdown, so it cannot be pressed
            // again to start a second Timer while one runs.
            codeGet2.setVisibility(View.VISIBLE);
            codeGet1.setVisibility(View.GONE);
            mProfileController.requestAuthcode(phoneNum, 0);
            mTimer = new Timer();

            TimerTask countTask = new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer's own thread, so it only posts a message and leaves
                    // the view updates to mHandler.
                    Message massage = new Message();
                    massage.what = MSG_COUNT;
                    mHandler.sendMessage(massage);
                }
            };
            // First run one second after scheduling, then every second; setting mCountDown just
            // after is fine because no tick can arrive before that delay.
            mTimer.schedule(countTask, 1000, 1000);
            mCountDown = 60;
        }
    }

    private void getCode2() {
    }

    /**
     * These checks run on every press whatever the button looks like: a blank number or a code
     * under 4 characters is refused, and a press while isLogining is set is ignored silently.
     */
    private void commitRequst() {
        String inputPhone = mobile.getText().toString().replace(" ", "");
        String authCode = code.getText().toString();
        if (inputPhone.length() == 0) {
            Toast.makeText(getApplicationContext(), "请填写用户名后再提交！", Toast.LENGTH_SHORT).show();
        } else if (authCode.length() < 4) {
            Toast.makeText(getApplicationContext(), "请填写正确的验证码！", Toast.LENGTH_SHORT).show();
        } else if (!isLogining) {
            isLogining = true;
            loadingLayout.startLoading();
            mProfileController.register(this, inputPhone, authCode);
        }
    }

    private void checkPrevisions() {
        Intent intent = new Intent(this, ZmdjWebViewActivity.class);
        intent.putExtra("DATA_TITLE", "服务条款");
        // Before the page info arrives this reads the field of the default instance.
        intent.putExtra("DATA_URL", auxiliaryRegistInfo.agreement);
        startActivity(intent);
    }

    /*拨打客服电话*/
    private void callUs() {
        if (auxiliaryRegistInfo != null) {
            // Dashes are removed so only the digit groups go into the tel: URI, e.g. "a-b-c"
            // becomes "abc".
            String telephoneNum = auxiliaryRegistInfo.service_phone.replace("-", "");
            if (telephoneNum == null || telephoneNum.equals(""))
                return;
            // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
            // to the user.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephoneNum));
            startActivity(intent);
        }
    }

    /**
     * The thresholds follow the spaced format: more than 12 characters means all 11 digits are in,
     * and a code longer than 3 characters matches the minimum of 4 in commitRequst. Each clear
     * icon shows only for the field that has focus and is not empty.
     */
    private void afterEditTextChange() {
        if (mobile.getText().length() > 12) {
            codeGet1.setEnabled(true);
            codeGet1.setBackground(getResources().getDrawable(R.drawable.ic_login_short_normal));
        } else {
            codeGet1.setEnabled(false);
            codeGet1.setBackground(getResources().getDrawable(R.drawable.ic_login_short_disable));

        }
        if (mobile.getText().length() > 12 && code.getText().length() > 3) {
            commit.setBackground(getResources().getDrawable(R.drawable.shape_login_green));
            commit.setEnabled(true);
        } else {
            commit.setBackground(getResources().getDrawable(R.drawable.shape_login_grey));
            commit.setEnabled(false);
        }
        if (mobile.hasFocus() && mobile.getText().toString().length() > 0) {
            phoneClear.setVisibility(View.VISIBLE);
        } else {
            phoneClear.setVisibility(View.GONE);
        }
        if (code.hasFocus() && code.getText().toString().length() > 0) {
            codeClear.setVisibility(View.VISIBLE);
        } else {
            codeClear.setVisibility(View.GONE);
        }
    }
    /**
     * Binds uid as an alias with the push SDK on a new thread rather than on the main one.
     */
    private void bindGetuiAlias(final String uid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PushManager.getInstance().bindAlias(RegistActivity.this, uid);
            }
        }).start();
    }
    // 手机格式变化处理
    private void onEditTextChanged(CharSequence s, int start, int before, int count) {
        // Rebuilds the text keeping spaces only at indexes 3 and 8 and dropping any others, then
        // inserts a space before the newest character whenever the result reaches length 4 or 9.
        // Example: typing a fourth digit gives "1380"; when "0" is appended the length is 4, so a
        // space goes in at index 3, giving "138 0".
        if (s != null && s.length() != 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                if (i == 3 || i == 8 || s.charAt(i) != ' ') {
                    builder.append(s.charAt(i));
                    if ((builder.length() == 4 || builder.length() == 9) && builder.charAt(builder.length() - 1) != ' ') {// 当前插入的是空格，此时长度应该是4|9
                        builder.insert(builder.length() - 1, ' ');
                    }
                }
            }
            // setText calls this watcher again; on that pass the rebuilt text equals the input, so
            // this check is what ends the recursion.
            if (!builder.toString().equals(s.toString())) {
                // The default puts the cursor after the changed character. In the "1380" example
                // start is 3 and before is 0; index 3 now holds the inserted space, so index
                // becomes 5, just after "0". When one character was deleted and no space sits at
                // start, the cursor goes back to start.
                int index = start + 1; // 光标偏移量
                if (start < builder.length() && builder.charAt(start) == ' ') {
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
                mobile.setText(builder.toString());
                // Clamped because the shifts above can point past the end of a shortened text.
                mobile.setSelection(Math.min(index, builder.length()));
            }
        }

    }
}
