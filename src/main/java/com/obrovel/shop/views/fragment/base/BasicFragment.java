/*
 * Supplies a base fragment that builds a shared shell layout and places each subclass's content
 * view inside it. The shell holds a title bar (hidden at start), a data area, and error, loading
 * and empty panels. onAttach registers a receiver for the login and logout broadcasts, which calls
 * the subclass hooks, and onDestroy unregisters it. onCreateView runs initView, initListener and
 * init in that order, so init can use every view field. handleFilter turns a server error with
 * code 900 into a logout broadcast, a toast and a move to the login screen.
 */
package com.obrovel.shop.views.fragment.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmenix.utils.LogUtils;
import com.obrovel.shop.R;
import com.obrovel.shop.app.JiajiaApplication;
import com.obrovel.shop.exceptions.ServerException;
import com.obrovel.shop.presenters.controllers.ProfileController;
import com.obrovel.shop.views.Widget.ErrorLayout;
import com.obrovel.shop.views.Widget.LoadingLayout;
import com.obrovel.shop.views.activity.LoginActivity;

public abstract class BasicFragment extends Fragment {
    /**
     * Assigned in onAttach from getActivity(), so it is null before attachment. initView,
     * onDestroy and handleFilter all dereference it.
     */
    public Activity mActivity;
    public JiajiaApplication myApp;
    public String className;

    protected LoadingLayout mLoadingLayout;
    private View mRootView;
    protected RelativeLayout mTitleLayout;
    private View mEmptyLayout;
    protected LinearLayout mDataLayout;
    protected TextView mErrorMsg;
    protected TextView mErrorBtn;
    protected ErrorLayout mErrorLayout;
    protected TextView mEmptyMsg;
    protected ImageView mErrorImg;
    protected ImageView mEmptyImage;
    protected LinearLayout mBasicBackLayout;
    protected TextView mBasicTitle;
    protected TextView mBasicRight;
    protected View mBasicTitleLine;

    /**
     * Created lazily by handleFilter on the first code-900 error and reused for later ones.
     */
    protected ProfileController _profileController;

    /**
     * Created and registered in onAttach, then unregistered in onDestroy through mActivity, which
     * is the same activity passed to onAttach.
     */
    private LoginBroadcastReceiver _receiver;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = getActivity();
        myApp = (JiajiaApplication) mActivity.getApplication();
        className = getClass().getSimpleName();
        _receiver = new LoginBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("user_login_action");
        filter.addAction("user_logout_action");
        // handleFilter's logout broadcast also reaches this receiver, so the fragment that sent it
        // runs its own onUserLogout too.
        activity.registerReceiver(_receiver, filter);
    }

    @Override
    public void onDestroy() {
        mActivity.unregisterReceiver(_receiver);
        LogUtils.d(className + ".onDestroy()");
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first because initListener dereferences mErrorBtn and
        // mBasicBackLayout, which initView assigns. The container and savedInstanceState arguments
        // are not used.
        View root = initView(); // 初始化页面
        initListener(); // 初始化事件
        init(); // 初始化数据
        return root;
    }

    /**
     * 设置基础页面
     *
     * @return View
     */
    private View initView() {
        // Inflated with a null parent; the fragment framework attaches the returned view to the
        // container itself.
        mRootView = mActivity.getLayoutInflater().inflate(R.layout.activity_basic, null);
        mTitleLayout = (RelativeLayout) mRootView.findViewById(R.id.reltive_basic_title);
        mDataLayout = (LinearLayout) mRootView.findViewById(R.id.data_layout);
        mErrorLayout = (ErrorLayout) mRootView.findViewById(R.id.refresh_error_layout);
        mErrorMsg = (TextView) mRootView.findViewById(R.id.error_message);
        mErrorBtn = (TextView) mRootView.findViewById(R.id.error_btn);
        mErrorImg = (ImageView) mRootView.findViewById(R.id.error_image);
        mBasicBackLayout = (LinearLayout) mRootView.findViewById(R.id.basic_back_layout);
        mBasicTitle = (TextView) mRootView.findViewById(R.id.basic_title);
        mBasicRight = (TextView) mRootView.findViewById(R.id.basic_right);
        mBasicTitleLine = mRootView.findViewById(R.id.basic_title_line);

        mLoadingLayout = (LoadingLayout) mRootView.findViewById(R.id._loading_layout);
        mEmptyLayout = (View) mRootView.findViewById(R.id.empty_layout);
        mEmptyMsg = (TextView) mRootView.findViewById(R.id.empty_message);
        mEmptyImage = (ImageView) mRootView.findViewById(R.id.empty_image);

        // Runs after every shell view is looked up, so the subclass content can refer to those
        // fields.
        View data = onCreateContentView();
        // A null content view collapses the data area with GONE, leaving only the shell panels.
        if (data != null) {
            mDataLayout.addView(data, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            mDataLayout.setVisibility(View.VISIBLE);
        } else {
            mDataLayout.setVisibility(View.GONE);
        }
        // Runs after onCreateContentView, so a title shown from inside onCreateContentView is
        // hidden again. Calling setBasicTitle from init keeps it visible.
        hideTitle();
        return mRootView;
    }

    /**
     * 加载布局时，初始化监听
     */
    private void initListener() {
        // Clicking the error button calls onReload, which does nothing unless a subclass overrides
        // it.
        mErrorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReload();
            }
        });

        // The back area's listener has an empty body, so tapping it does nothing unless a subclass
        // replaces the listener on mBasicBackLayout.
        mBasicBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 重设置左上角back状态
     *
     * @param isShowBtnBack: true(显示)，false(不显示)
     */
    protected void setBtnBackShowState(boolean isShowBtnBack) {
        if (isShowBtnBack) {
            mBasicBackLayout.setVisibility(View.VISIBLE);
        } else {
            mBasicBackLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏标题栏
     */
    protected void hideTitle() {
        mTitleLayout.setVisibility(View.GONE);
    }

    /**
     * 显示标题栏
     */
    protected void showTitle() {
        mTitleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    protected void setBasicTitle(String title) {
        // A null title leaves both the bar's visibility and its text unchanged. Any non-null
        // title, even "", shows the bar.
        if (title != null) {
            showTitle();
            mBasicTitle.setText(title);
        }
    }

    /**
     * 设置操作项名称和点击事件（不显示则不调用）
     *
     * @param operation:操作项名称
     * @param listener：点击事件
     */
    protected void setupBasicRight(String operation, View.OnClickListener listener) {
        // The item is always made visible. A null operation keeps whatever text the item already
        // has but still installs the listener.
        mBasicRight.setVisibility(View.VISIBLE);
        if (operation != null) {
            mBasicRight.setText(operation);
        }
        mBasicRight.setOnClickListener(listener);
    }

    /**
     * The data and error areas swap with INVISIBLE, so each keeps its layout space, while the
     * empty panel is removed with GONE.
     */
    protected void showDataLayout() {
        mDataLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.INVISIBLE);
        mLoadingLayout.stopLoading();
        mEmptyLayout.setVisibility(View.GONE);
    }

    /**
     * The error image is reset to the same wifi icon on every call. A null or empty message or
     * button text falls back to the string resources, so showErrorLayout() shows both defaults.
     */
    protected void showErrorLayout(String errorMsg, String btnMsg) {
        mDataLayout.setVisibility(View.INVISIBLE);
        mErrorLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.stopLoading();
        mEmptyLayout.setVisibility(View.GONE);
        mErrorImg.setImageResource(R.drawable.emptypage_icon_wifi);

        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = getString(R.string.error_page_message_wifi);
        }
        if (TextUtils.isEmpty(btnMsg)) {
            btnMsg = getString(R.string.error_page_btn_refresh);
        }
        mErrorBtn.setText(btnMsg);
        mErrorMsg.setText(errorMsg);
    }

    protected void showErrorLayout(String errorMsg) {
        showErrorLayout(errorMsg, null);
    }

    protected void showErrorLayout() {
        showErrorLayout(null, null);
    }

    protected void showLoadingLayout() {
        showLoadingLayout(null);
    }

    /**
     * Only sets the text and starts the loading animation; the data, error and empty panels are
     * left as they are. showDataLayout and showErrorLayout are what stop it.
     */
    protected void showLoadingLayout(String loadingMsg) {
        if (TextUtils.isEmpty(loadingMsg)) {
            loadingMsg = "玩命加载中...";
        }
        mLoadingLayout.setLoadingText(loadingMsg);
        mLoadingLayout.startLoading();
    }

    /**
     * Null becomes "", so setText never receives null. The data, error and loading panels are not
     * touched, and hideEmptyLayout reverses this.
     */
    protected void showEmptyLayout(String emptyMsg) {
        if (TextUtils.isEmpty(emptyMsg)) {
            emptyMsg = "";
        }
        mEmptyLayout.setVisibility(View.VISIBLE);
        mEmptyMsg.setText(emptyMsg);
    }

    protected void hideEmptyLayout() {
        mEmptyLayout.setVisibility(View.GONE);
    }

    /**
     * Null or empty text shows nothing. A NullPointerException raised while building or showing
     * the toast is printed and swallowed, so it does not reach the caller.
     */
    protected void showToast(String toastDetail) {
        if (!TextUtils.isEmpty(toastDetail)) {
            try {
                Toast.makeText(this.getContext(), toastDetail, Toast.LENGTH_SHORT).show();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // overridePendingTransition is applied right after the launch, so each activity started
        // through this fragment slides in from the right.
        mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    // ============= 子类继承方法 =================

    /**
     * 在initListener()后加载， 初始化数据
     */
    protected void init() {
    }

    /**
     * 子碎片加载数据层布局内容
     *
     * @return
     */
    protected abstract View onCreateContentView();

    /**
     * 在错误页中点击按钮时触发
     */
    protected void onReload() {
    }

    protected void onUserLogin() {
    }

    protected void onUserLogout() {
    }

    /**
     * Returns true only for a ServerException whose code is 900. Null, other objects and other
     * codes return false and are left to the caller. On a match it clears the token, broadcasts
     * logout, toasts the server's message and opens LoginActivity with a "title" extra, using
     * this.startActivity so the slide animation applies.
     */
    public boolean handleFilter(Object obj) {
        boolean res = false;
        if (obj != null && obj instanceof ServerException) {
            ServerException ex = (ServerException) obj;
            if (ex.getCode() == 900) {
                if (_profileController == null) {
                    // new Handler() binds to the calling thread's Looper, so the first code-900
                    // error must be handled on a thread that has one.
                    _profileController = new ProfileController(mActivity, new Handler());
                }
                _profileController.clearToken();
                mActivity.sendBroadcast(new Intent("user_logout_action"));
                Toast.makeText(mActivity, ex.getMsg(), Toast.LENGTH_SHORT).show();
                Intent i = new Intent(mActivity, LoginActivity.class);
                i.putExtra("title", "为方便查看订单，请验证手机");
                this.startActivity(i);
                res = true;
            }
        }
        return res;
    }

    /**
     * Being an inner class, onReceive calls the hooks of the fragment that registered it. The
     * action strings match the filter built in onAttach.
     */
    public class LoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("user_login_action".equals(action)) {
                onUserLogin();
            } else if ("user_logout_action".equals(action)) {
                onUserLogout();
            }
        }
    }

    ;
}
