/*
 * Hosts a ZmdjWebView page whose URL, title and login-required flag come from intent extras, with
 * pull refresh turned off. The base activity's hooks do the work: loadHead reads the extras and
 * builds the ProfileController, loadBody inflates the layout and wires the web view to a
 * ZmdjWebViewApi bridge, and requestData loads the page. When login is required and the user is
 * not logged in, an error layout with a login action is shown instead. Any result sent back from
 * the login screen runs requestData again, and a non-empty page title replaces the bar title.
 */
package com.obrovel.shop.newactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.ixmenix.utils.webview.ZmdjWebView;
import com.obrovel.shop.R;
import com.obrovel.shop.Widget.ErrorLayout;
import com.obrovel.shop.activity.Base2Activity;
import com.obrovel.shop.activity.LoginActivity;
import com.obrovel.shop.util.Utils;
import com.obrovel.shop.view.ProfileController;

import java.io.UnsupportedEncodingException;

public class ZmdjWebViewActivity extends Base2Activity {

    /**
     * Intent extra keys read in loadHead; callers put the page title, the URL and the
     * login-required flag under them.
     */
    public static final String DATA_TITLE = "DATA_TITLE";
    public static final String DATA_URL = "DATA_URL";
    public static final String DATA_IS_NEED_LOGIN = "DATA_IS_NEED_LOGIN";

    private ZmdjWebView zmdjWebView;
    private ZmdjWebViewApi zmdjWebViewApi;

    private ErrorLayout mNoLoginLayout;

    /**
     * Filled from the intent in loadHead; requestData may append an s share parameter to url in
     * place.
     */
    public String url = "";
    public String title = "";
    public boolean isNeedLogin = false;
    private ProfileController mProfileController;

    @Override
    protected void initialize() {
        canPullRefresh = false;
    }

    @Override
    protected void loadHead() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra(DATA_URL);
            title = intent.getStringExtra(DATA_TITLE);
            isNeedLogin = intent.getBooleanExtra(DATA_IS_NEED_LOGIN, false);
        }
        // Shows the intent title first; the ISetting callback set in loadBody may later replace it
        // with the page's own title.
        loadTitle(title, true);
        // requestData and getShareUID use this controller for the login state and the user id.
        mProfileController = new ProfileController(getApplicationContext(), new Handler());
    }

    @Override
    protected void loadBody() {
        FrameLayout.LayoutParams bodyParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        body_content_layout.addView(inflater.inflate(R.layout.activity_webview_zmdj, null),
                bodyParams);

        mNoLoginLayout = (ErrorLayout) findViewById(R.id.nologin_error_layout);
        mNoLoginLayout.setErrorImg(R.drawable.login_btn);
        mNoLoginLayout.setErrorMsg("登录后才能参加活动");
        mNoLoginLayout.setFixActionTitle("登录");
        mNoLoginLayout.setFixActionLisener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZmdjWebViewActivity.this, LoginActivity.class);
                // A ResultReceiver with a null handler runs onReceiveResult on whatever thread
                // sends the result; it calls requestData for any result code, which reloads the
                // page if the user is now logged in.
                ResultReceiver receiver = new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        requestData();
                    }

                };
                intent.putExtra("result_receiver", receiver);
                intent.putExtra("title", "为了参加活动，请先登录");
                startActivity(intent);
            }
        });

        zmdjWebView = (ZmdjWebView) findViewById(R.id.webview);
        zmdjWebViewApi = new ZmdjWebViewApi(this, zmdjWebView);

        // The ISetting callback receives page titles from the web view; empty titles are ignored,
        // so the intent title stays.
        zmdjWebView.init(zmdjWebViewApi, new ZmdjWebView.ISetting() {
            @Override
            public void setTitle(String pageTitle) {
                if (!TextUtils.isEmpty(pageTitle)) {
                    titleTxt.setText(pageTitle);
                }
            }
        });
        // Turns off the WebView cache, so each load fetches the page from the network.
        zmdjWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    public void onPullRefresh() {

    }

    @Override
    public void onListViewLoadMore() {

    }

    @Override
    protected void requestData() {
        // With login required, the page loads only for a logged-in user, and the share code is
        // appended as the s query parameter.
        if(this.isNeedLogin) {
            if(mProfileController.isLogin()) {
                // Picks the separator: an existing query gets &s=, otherwise ?s= starts one, e.g.
                // p?a=1 becomes p?a=1&s= followed by the code.
                if(this.url.contains("?")) {
                    this.url += "&s=" +getShareUID();
                }else {
                    this.url += "?s=" + getShareUID();
                }
                zmdjWebView.loadUrl(url);
                mNoLoginLayout.setVisibility(View.GONE);
            }else{
                // The error layout's login action leads back here through its ResultReceiver.
                mNoLoginLayout.setVisibility(View.VISIBLE);
            }
        } else {
            zmdjWebView.loadUrl(url);
            mNoLoginLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onClickListener(View v) {

    }

    // Six chars of a timestamp hash followed by the Base64-encoded user id
    private String getShareUID(){
        // Stays empty when there is no user id or UTF-8 encoding fails, so the URL then ends in s=
        // with no value.
        String shareCode = "";
        String uid = mProfileController.getUserId();
        if(! TextUtils.isEmpty(uid)) {
            try {
                // The six characters from Utils.md5Encode of the current millisecond time change
                // from call to call. Base64.DEFAULT adds a trailing newline, which trim removes;
                // for uid 42 the tail is NDI=.
                shareCode = Utils.md5Encode(String.valueOf(System.currentTimeMillis())).substring(0, 6) + Base64.encodeToString(uid.getBytes("utf-8"), Base64.DEFAULT).trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return shareCode;
    }
}
