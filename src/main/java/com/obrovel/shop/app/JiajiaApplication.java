package com.obrovel.shop.app;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

import com.igexin.sdk.PushManager;
import com.ixmenix.utils.ShareConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obrovel.shop.api.base.ApiClientHelper;
import com.obrovel.shop.managers.cart.CartsManager;
import com.obrovel.shop.storages.dao.GlobalDAO;
import com.obrovel.shop.storages.kvstorage.IKvStorage;
import com.obrovel.shop.storages.kvstorage.KvFactory;

/**
 * The app's Application (named in the manifest). Holds the cart, the app preferences and the
 * key-value store, and starts what the app needs at launch.
 */
public class JiajiaApplication extends Application {

    private static JiajiaApplication sInstance;

    /**
     * Screen size in pixels as "widthXheight", e.g. "1080X1920". Set in onCreate.
     */
    public static String MOBILE_PPI = "";

    public CartsManager cartsManager;
    /**
     * App preferences, e.g. the red-pack orders already shown.
     */
    public ShareConfig config;
    /**
     * The current main screen, finished on logout and re-login. Set by MainActivity, LoginActivity
     * and ProfileActivity.
     */
    public Activity mainActivity;

    public static JiajiaApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        MOBILE_PPI = dm.widthPixels + "X" + dm.heightPixels;

        config = new ShareConfig(this, "app_config");
        cartsManager = new CartsManager(this);

        // The test host chosen on the login screen is stored; requests follow it after a restart.
        ApiClientHelper.setEnvDebug(GlobalDAO.sharedInstance().isTestEnv());

        // Share dialogs load images through ImageLoader.loadImageSync.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        PushManager.getInstance().initialize(this);
    }

    public IKvStorage getKVStorage() {
        return (IKvStorage) KvFactory.createInterface(this);
    }
}
