/*
 * Requests app configuration through the configure manager and exposes the manager's current copy
 * via getConfigure. init starts the request. A failure schedules at most one retry, on a new
 * thread after a five-second pause, and success needs no extra handling here.
 */
package com.obrovel.shop.view;

import android.content.Context;
import android.os.Handler;

import com.obrovel.shop.logic.ConfigureManager;
import com.obrovel.shop.logic.ConfigureManagerFactory;
import com.obrovel.shop.logic.ManagerCallback;
import com.obrovel.shop.model.Configure;

/**
 * 请求并提供配置信息
 */
public class ConfigureController extends LogicController {
    private ConfigureManager mConfigureManager;

    public ConfigureController(Context context, Handler uiHandler) {
        super(context, uiHandler);
        mCurRetryTimes = 0;
        mConfigureManager = (ConfigureManager) ConfigureManagerFactory
                .createInterface(context);
    }

    private int mCurRetryTimes;
    private ManagerCallback configureCallback = new ManagerCallback() {

        @Override
        public void onSucc(Object data) {
        }

        @Override
        public void onFail(Exception e) {
            // The counter starts at 0 and is never reset, so only the first failure in this
            // controller's life triggers a retry; if the retry also fails, nothing more happens.
            if (mCurRetryTimes <= 0) {
                mCurRetryTimes += 1;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                        }
                        mConfigureManager
                                .requestConfigure(configureCallback);
                    }
                }).start();
            }
        }

    };

    public void init() {
        mConfigureManager.requestConfigure(configureCallback);
    }

    public Configure getConfigure() {
        return mConfigureManager.getCurConfigure();
    }
}
