/*
 * Base activity that builds a title bar, a data area, an error page, an empty page and a loading
 * layout from one layout file. Subclasses supply the content through onCreateView() and the retry
 * action through onReload(). onCreate binds every view, adds the subclass view to the data area,
 * wires the error button to onReload() and the back area to finish(true), and then calls init().
 * The show* methods switch which of the states is visible.
 */
package com.obrovel.shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrovel.shop.R;
import com.obrovel.shop.Widget.ErrorLayout;
import com.obrovel.shop.Widget.LoadingLayout;

public abstract class BasicActivity extends UMengActivity {


    protected RelativeLayout titleLayout; //标题栏
    protected LinearLayout mBasicBackLayout; //返回键
    protected TextView mBasicTitle; //标题
    protected TextView mBasicRight; //右侧
    protected View mBasicTitleLine; //标题底部的线
    protected LinearLayout mDataLayout;  //有数据的资源
    protected ErrorLayout mErrorLayout;
    protected TextView mErrorMsg;
    protected TextView mErrorBtn;
    protected ImageView mErrorImg;
    protected ImageView mEmptyImage;
    private View mEmptyLayout;
    protected TextView mEmptyMsg;
    protected LoadingLayout mLoadingLayout;

    /**
     * Error types for showErrorLayout. Any value other than ERROR_TYPE_SERVER falls to the default
     * branch and gets the network texts.
     */
    public static final int ERROR_TYPE_WIFI = 1001; //网络问题错误
    public static final int ERROR_TYPE_SERVER = 1002; //访问服务器问题错误

    /**
     * 创建的布局
     */
    public abstract View onCreateView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses may override getInflateLayout(), but the replacement layout must hold every
        // id looked up below. A missing id leaves its field null, and the later calls on it throw.
        setContentView(this.getInflateLayout());

        titleLayout = (RelativeLayout) findViewById(R.id.reltive_basic_title);
        mDataLayout = (LinearLayout) findViewById(R.id.data_layout);

        //错误页面
        mErrorLayout = (ErrorLayout) findViewById(R.id.refresh_error_layout);
        mErrorMsg = (TextView) findViewById(R.id.error_message);
        mErrorBtn = (TextView) findViewById(R.id.error_btn);
        mErrorImg = (ImageView) findViewById(R.id.error_image);

        //顶部
        mBasicBackLayout = (LinearLayout) findViewById(R.id.basic_back_layout);
        mBasicTitle = (TextView) findViewById(R.id.basic_title);
        mBasicRight = (TextView) findViewById(R.id.basic_right);
        mBasicTitleLine = findViewById(R.id.basic_title_line);
        mLoadingLayout = (LoadingLayout) findViewById(R.id._loading_layout);


        //空数据 页面
        mEmptyLayout = findViewById(R.id.empty_layout);
        mEmptyMsg = (TextView) findViewById(R.id.empty_message);
        mEmptyImage = (ImageView) findViewById(R.id.empty_image);


        //加载成有数据的界面
        View dataView = onCreateView();
        // A null view leaves the data area empty.
        if (dataView != null) {
            mDataLayout.addView(dataView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }

        mErrorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BasicActivity.this.onReload();

            }
        });

        mBasicBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
            }
        });
        // init() runs last, after the content view and the click listeners are in place.
        init();
    }

    /**
     * 设置返回键显示状态
     *
     * @param state
     */
    protected void setBtnBackShowState(boolean state) {
        if (state == true) {
            mBasicBackLayout.setVisibility(View.VISIBLE);
        } else {
            mBasicBackLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏掉title
     */
    protected void hideTitle() {
        titleLayout.setVisibility(View.GONE);
    }

    /**
     * 显示title部分
     */
    protected void showTitle() {
        titleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 获取加载的布局文件
     *
     * @return
     */
    protected int getInflateLayout() {
        return R.layout.activity_basic;
    }


    protected void init() {
    }

    /**
     * 设置标题
     *
     * @param text 标题的内容
     */
    protected void setBasicTitle(String text) {
        if (text != null) {
            mBasicTitle.setText(text);
        }
    }

    /**
     * setupBasicRight
     *
     * @param text     右侧显示的内容
     * @param listener 右侧相关响应“*”
     */
    protected void setupBasicRight(String text, View.OnClickListener listener) {
        mBasicRight.setVisibility(View.VISIBLE);
        // A null text keeps the old label, but the button is still shown and its listener is still
        // replaced.
        if (text != null) {
            mBasicRight.setText(text);
        }
        mBasicRight.setOnClickListener(listener);
    }

    /**
     * 显示数据
     */
    protected void showDataLayout() {
        mDataLayout.setVisibility(View.VISIBLE);
        // The error page is set INVISIBLE, so it keeps its space, while the empty page is set
        // GONE.
        mErrorLayout.setVisibility(View.INVISIBLE);
        mLoadingLayout.stopLoading();
        mEmptyLayout.setVisibility(View.GONE);
    }

    /**
     * 显示错误界面
     *
     * @param errorType
     * @param msg
     * @param btnMessage
     */
    protected void showErrorLayout(int errorType, String msg, String btnMessage) {
        mDataLayout.setVisibility(View.INVISIBLE);
        mErrorLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.stopLoading();
        mEmptyLayout.setVisibility(View.GONE);

        // Both branches use the same image and differ only in their default texts.
        // showErrorLayout(ERROR_TYPE_WIFI) shows the network message with the refresh button text,
        // and ERROR_TYPE_SERVER shows the server message with the retry text.
        switch (errorType) {
            case ERROR_TYPE_SERVER:
                mErrorImg.setImageResource(R.drawable.emptypage_icon_wifi);
                if (TextUtils.isEmpty(msg)) {
                    msg = getString(R.string.error_page_message_server);
                }

                if (TextUtils.isEmpty(btnMessage)) {
                    btnMessage = getString(R.string.error_page_btn_retry);
                }
                break;
            default:
                mErrorImg.setImageResource(R.drawable.emptypage_icon_wifi);
                if (TextUtils.isEmpty(msg)) {
                    msg = getString(R.string.error_page_message_wifi);
                }

                if (TextUtils.isEmpty(btnMessage)) {
                    btnMessage = getString(R.string.error_page_btn_refresh);
                }
                break;
        }
        mErrorBtn.setText(btnMessage);
        mErrorMsg.setText(msg);
    }

    /**
     * 显示错误界面
     *
     * @param errorType
     * @param msg
     */
    protected void showErrorLayout(int errorType, String msg) {
        // A null button text makes showErrorLayout choose the default for the error type.
        showErrorLayout(errorType, msg, null);
    }

    /**
     * 显示错误界面
     *
     * @param errorType
     */
    protected void showErrorLayout(int errorType) {
        showErrorLayout(errorType, null);
    }

    /**
     * 显示加载界面
     */
    protected void showLoadingLayout() {
        showLoadingLayout(null);
    }

    /**
     * 显示加载界面
     *
     * @param msg
     */
    protected void showLoadingLayout(String msg) {
        // This default is used when msg is null or empty.
        String txt = "玩命加载中...";

        if (!TextUtils.isEmpty(msg)) {
            txt = msg;
        }

        mLoadingLayout.setLoadingText(txt);
        // This changes no other layout. The loading stops only when showDataLayout or
        // showErrorLayout is called.
        mLoadingLayout.startLoading();
    }

    /**
     * 显示为空的view
     *
     * @param msg
     */
    protected void showEmptyLayout(String msg) {
        // This shows the empty page without hiding the data area or stopping the loading layout.
        String txt = "";

        if (!TextUtils.isEmpty(msg)) {
            txt = msg;
        }
        mEmptyLayout.setVisibility(View.VISIBLE);
        mEmptyMsg.setText(txt);
    }

    /**
     * 显示toast
     * @param msg
     */
    protected void showToast(String msg) {
        // Null or empty messages are ignored.
        if(!TextUtils.isEmpty(msg)) {
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 重新装载
     */
    public abstract void onReload();
}
