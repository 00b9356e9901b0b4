/*
 * Hosts a ZmdjWebView that shows a page passed in by intent, optionally only after login. init
 * runs initView, initData and loadData in that order. initView builds the web view, its bridge and
 * the login overlay. initData fills url, title and isNeedLogin and creates the ProfileController,
 * and loadData needs all of these. When login is required and absent, loadData shows the overlay
 * instead of loading, and its button opens LoginActivity with a ResultReceiver that calls loadData
 * again once the login screen reports back.
 */
package com.obrovel.shop.views.webview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.ixmenix.utils.webview.ZmdjWebView;
import com.obrovel.shop.R;
import com.obrovel.shop.presenters.controllers.ProfileController;
import com.obrovel.shop.util.Utils;
import com.obrovel.shop.views.Widget.ErrorLayout;
import com.obrovel.shop.views.activity.LoginActivity;
import com.obrovel.shop.views.activity.base.BasicActivity;

import java.io.UnsupportedEncodingException;

public class ZmdjWebViewActivity extends BasicActivity {
    /**
     * Intent extra keys read in initData; when the intent is null, url and title keep their empty
     * defaults and isNeedLogin stays false.
     */
    public static final String DATA_URL = "DATA_URL";
    public static final String DATA_TITLE = "DATA_TITLE";
    public static final String DATA_IS_NEED_LOGIN = "DATA_IS_NEED_LOGIN";
    private ZmdjWebView zmdjWebView;


    public String url = "";
    public String title = "";
    public boolean isNeedLogin = false;
    private ProfileController mProfileController;
    private ErrorLayout mNoLoginLayout;
    private ZmdjWebViewApi zmdjWebViewApi;

    @Override
    public View onCreateView() {
        return getLayoutInflater().inflate(R.layout.activity_webview_zmdj, null);
    }

    @Override
    protected void init() {
        initView();
        initData();
        loadData();
    }

    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra(DATA_URL);
            title = intent.getStringExtra(DATA_TITLE);
            isNeedLogin = intent.getBooleanExtra(DATA_IS_NEED_LOGIN, false);
        }
        setBasicTitle(title);
        mProfileController = new ProfileController(getApplicationContext(), new Handler());
    }

    protected void initView() {
        mNoLoginLayout = (ErrorLayout) findViewById(R.id.nologin_error_layout);
        mNoLoginLayout.setErrorImg(R.drawable.login_btn);
        mNoLoginLayout.setErrorMsg("登录后才能参加活动");
        mNoLoginLayout.setFixActionTitle("登录");
        mNoLoginLayout.setFixActionLisener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ZmdjWebViewActivity.this, LoginActivity.class);
                // Calls loadData for any result code, so the login state is checked again through
                // ProfileController rather than taken from the result.
                ResultReceiver resultReceiver = new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        loadData();
                    }
                };
                intent.putExtra("result_receiver", resultReceiver);
                intent.putExtra("title", "为了参加活动，请先登录");
                startActivity(intent);
            }
        });


        zmdjWebView = (ZmdjWebView) findViewById(R.id.webview);
        zmdjWebViewApi = new ZmdjWebViewApi(this, zmdjWebView);
        zmdjWebView.init(zmdjWebViewApi, new ZmdjWebView.ISetting() {
            @Override
            public void setTitle(String title) {
                // Empty page titles are ignored so the title taken from the intent stays shown.
                if (!TextUtils.isEmpty(title)) {
                    setBasicTitle(title);
                }
            }
        });
        // Bypasses the WebView cache so each load fetches the page again.
        zmdjWebView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        showTitle();
    }

    protected void loadData() {
        if (isNeedLogin) {
            if (mProfileController.isLogin()) {
                // Adds the share id as parameter s, using & when the URL already has a query:
                // page?id=5 becomes page?id=5&s=<id>, while page becomes page?s=<id>. The id can
                // be empty, giving s= with no value.
                if (url.contains("?")) {
                    url = url + "&s=" + getShareUID();
                } else {
                    url = url + "?s=" + getShareUID();
                }
                zmdjWebView.loadUrl(url);
                mNoLoginLayout.setVisibility(View.GONE);
            } else {
                mNoLoginLayout.setVisibility(View.VISIBLE);
            }
        } else {
            zmdjWebView.loadUrl(url);
            mNoLoginLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 时间戳MD5的前6位加上用户ID的Base64编码，未登录时返回空串
     */
    private String getShareUID() {
        // Example: user id 42 encodes to NDI=. Base64.DEFAULT ends its output with a line break,
        // which trim removes before the result is joined to the six-character prefix taken from
        // md5Encode.
        String uid = mProfileController.getUserId();
        if (!TextUtils.isEmpty(uid)) {
            try {
                return Utils.md5Encode(String.valueOf(System.currentTimeMillis())).substring(0, 6) + Base64.encodeToString(uid.getBytes("utf-8"), Base64.DEFAULT).trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
