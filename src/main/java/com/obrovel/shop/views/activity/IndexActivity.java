/*
 * Launch screen that refreshes the stored token and config, sets up deep-link routing, logs device
 * details, then sends the user to the main page, profile verification or login. onResume counts
 * resumes. On the first resume it either starts the launch-permission dialog or, when no
 * permission is needed, starts location and schedules the routing message after 2 s. On the first
 * resume that opens the permission dialog, nothing is scheduled; routing then waits for a later
 * resume, which schedules it after 0.5 s and replaces any message already pending. The handler
 * chooses the target from the stored token and status, then finishes this activity.
 */
package com.obrovel.shop.views.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import cn.magicwindow.MLinkAPIFactory;
import cn.magicwindow.MWConfiguration;
import cn.magicwindow.MagicWindowSDK;
import cn.magicwindow.mlink.MLinkCallback;

import com.lwkandroid.rtpermission.listener.OnPermissionResultListener;
import com.mcxiaoke.packer.helper.PackerNg;
import com.ixmenix.utils.LogUtils;
import com.obrovel.shop.R;
import com.obrovel.shop.app.JiajiaApplication;
import com.obrovel.shop.managers.location.LocationManager;
import com.obrovel.shop.managers.permission.PermissionManager;
import com.obrovel.shop.presenters.controllers.ConfigController;
import com.obrovel.shop.presenters.controllers.ProfileController;
import com.obrovel.shop.storages.dao.UserDAO;

import java.util.Map;

public class IndexActivity extends FragmentActivity {

    /**
     * The only message this handler acts on; every other what value falls to default and is
     * ignored.
     */
    private static final int MSG_START_MAIN = 1050;

    private JiajiaApplication appContext;
    private ProfileController mProfileController;
    private ConfigController configController;

    /**
     * Tells the first resume apart from later ones, such as the resume after the permission flow
     * returns.
     */
    private int resumeTimes = 0;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Read when the message fires rather than when it is scheduled, so a token stored
            // during the delay is used.
            String sToken = UserDAO.sharedInstance().getToken();

            switch (msg.what) {
                case MSG_START_MAIN: {

                    // Stored token with status "1" goes to the main page, a token with any other
                    // status goes to ProfileActivity, and no token goes to login.
                    if (!TextUtils.isEmpty(sToken)) {

                        bindGeTuiAlias();

                        // 已验证用户
                        if (UserDAO.sharedInstance().getStatus().equals("1")) {
                            gotoMainPage();
                        } else {
                            gotoVertify();
                        }
                    } else {
                        gotoLogin();
                    }
                    // Finishes on all three routes, so the launch screen is not left on the back
                    // stack.
                    finish();

                    break;
                }

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);

        init();
    }

    protected void init() {
        appContext = JiajiaApplication.getInstance();
        // Both controllers get the application context and this screen's handler.
        mProfileController = new ProfileController(getApplicationContext(), mHandler);
        mProfileController.refreshToken();
        configController = new ConfigController(getApplicationContext(), mHandler);
        configController.saveConfigInfo();

        // Init magic window
        initMagicWindow();

        outputDeviceInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumeTimes++;

        processPermissionWork();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending routing message so that leaving during the delay does not start another
        // screen after destruction.
        mHandler.removeMessages(MSG_START_MAIN);
        super.onDestroy();
    }

    private void gotoMainPage() {
        Intent loginIntent = new Intent(appContext, MainActivity.class);
        // The intent is built against the application context and carries NEW_TASK; the extra
        // tells MainActivity it was opened from this screen.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loginIntent.putExtra(MainActivity.INTENT_FROM, MainActivity.INTENT_FROM_INDEX);
        startActivity(loginIntent);
    }

    private void gotoLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    private void gotoVertify() {
        Intent it = new Intent(IndexActivity.this, ProfileActivity.class);
        startActivity(it);
    }

    /**
     * 权限控制
     */
    private void processPermissionWork() {

        // Only the first resume may start the permission dialog; later resumes go straight to
        // scheduling the routing message.
        if (resumeTimes < 2) {

            // 判断是否需要向用户申请权限
            if (PermissionManager.isNeedAskLaunchPermissions(this)) {

                // 准备申请
                PermissionManager.showPermissionAlert(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        PermissionManager.askLaunchPermissions(IndexActivity.this, new OnPermissionResultListener() {
                            @Override
                            public void onAllGranted(String[] allPermissions) {

                                // 已通过的权限请求成功的回调
                                for (String permission : allPermissions) {
                                    // Location starts only if fine location is among the granted
                                    // permissions.
                                    if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                        // 初始化定位数据
                                        LocationManager.getInstance().init(getApplicationContext());
                                    }
                                }
                            }

                            @Override
                            public void onDeined(String[] dinedPermissions) {
                                // 申请了所需权限，但是用户拒绝
                            }
                        });
                    }
                });
            } else {
                LocationManager.getInstance().init(getApplicationContext());
                // No permission is needed, so routing is scheduled right away after a 2000 ms
                // splash delay.
                mHandler.sendEmptyMessageDelayed(MSG_START_MAIN, 2000);
            }
        } else {
            // 无需申请定位权限时初始化定位
            if (!PermissionManager.isNeedAskLocation(this)) {
                LocationManager.getInstance().init(getApplicationContext());
            }

            // Removing before sending keeps at most one routing message pending across repeated
            // resumes.
            mHandler.removeMessages(MSG_START_MAIN);
            mHandler.sendEmptyMessageDelayed(MSG_START_MAIN, 500);
        }
    }

    //********************************************************
    // 魔窗SDK
    //********************************************************
    private void initMagicWindow() {

        MWConfiguration config = new MWConfiguration(this);

        config.setLogEnable(true);

        // 初始化SDK时选择渠道, 渠道通过PackerNg获取
        String channel = PackerNg.getChannel(this);

        // 取不到渠道时补一个默认值
        if (TextUtils.isEmpty(channel)) {
            // Fallback channel used when the package reports none, so the SDK always gets a
            // non-empty channel.
            channel = "调试模式";
        }

        config.setChannel(channel);

        MagicWindowSDK.initSDK(config);

        // 注册路由
        registerMagicWindowRouter(this);
    }

    /**
     * 注册魔窗路由
     */
    private void registerMagicWindowRouter(Context context) {
        // 注册未知 mlink 链接落地页
        MLinkAPIFactory.createAPI(context).registerDefault(new MLinkCallback() {
            @Override
            public void execute(Map paramMap,
                                Uri universalLink, Context context) {
            }
        });
        // 注册 mlink 落地页
        MLinkAPIFactory.createAPI(context).register("您的mLinkKey",
                new MLinkCallback() {
                    @Override
                    public void execute(Map paramMap,
                                        Uri universalLink, Context context) {
                    }
                });
    }



    //********************************************************
    // 个推SDK
    //********************************************************
    private void bindGeTuiAlias() {
        // The push alias is bound only when a user id is stored; it runs before navigation, on the
        // logged-in paths only.
        String uid = UserDAO.sharedInstance().getUid();
        if (!TextUtils.isEmpty(uid)) {
            // 绑定个推别名
            mProfileController.bindGetuiAlias(uid);
        }
    }


    private void outputDeviceInfo() {

        // Joins the Build fields one per line into a single debug log entry.
        String str0 = "BOARD >>> " + Build.BOARD + "\n";
        String str1 = "BRAND >>> " + Build.BRAND + "\n";
        String str2 = "CPU_ABI >>> " + Build.CPU_ABI + "\n";
        String str31 = "DEVICE >>> " + Build.DEVICE + "\n";
        String str4 = "MANUFACTURER >>> " + Build.MANUFACTURER + "\n";
        String str5 = "MODEL >>> " + Build.MODEL + "\n";
        String str6 = "PRODUCT >>> " + Build.PRODUCT + "\n";
        LogUtils.d(str0 + str1 + str2 + str31
                + str4 + str5 + str6);
    }
}
