package com.obrovel.shop.views.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.obrovel.shop.R;
import com.obrovel.shop.models.user.ProfileInfo;
import com.obrovel.shop.presenters.controllers.ProfileController;
import com.obrovel.shop.views.activity.base.BasicActivity;
import com.obrovel.shop.views.customview.dialog.CustomAlertDialog;
import com.obrovel.shop.views.webview.ZmdjWebViewActivity;

/**
 * Settings menu with card binding, help, terms, about and logout rows, all routed through the
 * single onClick switch on view id. init builds the controller first because
 * processCardBindShowState reads the stored profile from it to decide whether the card-bind row
 * shows; listeners are attached last. Help and terms open the web view activity with a title and
 * page URL, and logout asks for confirmation before calling the controller.
 */
public class SettingActivity extends BasicActivity implements View.OnClickListener {
    private LinearLayout cardBind;
    private LinearLayout helpLayout;
    private LinearLayout serviceLayout;
    private LinearLayout aboutLayout;
    private LinearLayout logoutLayout;
    private ProfileController mProfileController;
    private View mRootLayout;

    @Override
    public View onCreateView() {
        // Kept so setupView can look up the rows inside this root.
        mRootLayout = getLayoutInflater().inflate(R.layout.activity_setting, null);
        return mRootLayout;
    }


    @Override
    protected void init() {
        // Built with the application context and a null second argument; only its profile lookup
        // and logout are used here.
        mProfileController = new ProfileController(getApplicationContext(), null);
        setupView();
        processCardBindShowState();
        showDataLayout();
        loadListener();
    }

    private void setupView() {
        setBasicTitle("设置");
        cardBind = (LinearLayout) mRootLayout.findViewById(R.id.ll_set_card_bind);
        helpLayout = (LinearLayout) mRootLayout.findViewById(R.id.ll_set_help);
        serviceLayout = (LinearLayout) mRootLayout.findViewById(R.id.ll_set_service);
        aboutLayout = (LinearLayout) mRootLayout.findViewById(R.id.ll_set_about);
        logoutLayout = (LinearLayout) mRootLayout.findViewById(R.id.logout_layout);
    }

    private void loadListener() {
        cardBind.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);

    }


    private void processCardBindShowState() {
        ProfileInfo profileInfo = mProfileController.getProfileInfo();
        // The row shows only for a loaded profile with is_linkman 0; a null profile or any other
        // value hides it.
        if (profileInfo != null && profileInfo.is_linkman == 0) {// 0:不是联系人，显示绑定副卡
            cardBind.setVisibility(View.VISIBLE);
        } else { // 1:是联系人，不显示绑定副卡，隐藏
            cardBind.setVisibility(View.GONE);
        }
    }

    private void totoBindCard() {
        Intent intent = new Intent(this, CardBindActivity.class);
        startActivity(intent);
    }

    private void gotoHelp() {
        Intent intent = new Intent(this, ZmdjWebViewActivity.class);
        intent.putExtra("DATA_URL", "http://static.shop.example/faq.html");
        intent.putExtra("DATA_TITLE", "帮助手册");
        startActivity(intent);
    }

    private void gotoService() {
        Intent intent = new Intent(this, ZmdjWebViewActivity.class);
        // Unlike gotoHelp, this launch adds FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("DATA_TITLE", "服务条款");
        intent.putExtra("DATA_URL", "http://static.shop.example/protocol.html");
        startActivity(intent);
    }

    private void gotoAbout() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    private void logout() {
        new CustomAlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否退出登录")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is hidden and the dialog dismissed before the controller logs
                        // out, so the logout row can't be tapped again.
                        logoutLayout.setVisibility(View.GONE);
                        dialog.dismiss();
                        mProfileController.logout(SettingActivity.this);
                    }
                }).setNegativeButton("取消", null).show();
    }

    @Override
    public void onClick(View v) {
        // The five rows registered in loadListener each map to one case; any other id falls to
        // default and does nothing.
        switch (v.getId()) {
            case R.id.ll_set_card_bind:
                totoBindCard();
                break;
            case R.id.ll_set_help:
                gotoHelp();
                break;
            case R.id.ll_set_service:
                gotoService();
                break;
            case R.id.ll_set_about:
                gotoAbout();
                break;
            case R.id.logout_layout:
                logout();
                break;
            default:
                break;
        }
    }
}
