package com.obrovel.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixmenix.utils.SysUtils;
import com.obrovel.shop.api.base.ApiClientHelper;
import com.obrovel.shop.api.foundation.HttpManager;
import com.obrovel.shop.app.JiajiaApplication;
import com.obrovel.shop.managers.cart.CartsManager;
import com.obrovel.shop.storages.dao.GlobalDAO;
import com.obrovel.shop.storages.dao.HistoryDao;
import com.obrovel.shop.storages.dao.UserDAO;
import com.obrovel.shop.storages.db.DBOperatorImpl;
import com.obrovel.shop.storages.kvstorage.KvFactory;
import com.obrovel.shop.views.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import shopserver.Server;

/**
 * What every job test shares: the server stand-in, a device on Wi-Fi, a fresh app state per test,
 * and waiting for the network while the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobBase {

    protected Application app;

    @BeforeClass
    public static void startServer() {
        Server.start();
    }

    @Before
    public void setUpDevice() {
        Server.reset();
        app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
    }

    /**
     * The app's singletons hold the Application of the test that made them. The test's requests still
     * on the way are dropped, so none answers into the next test while it sets up.
     */
    @After
    public void forgetSingletons() {
        HttpManager http = ReflectionHelpers.getStaticField(HttpManager.class, "sInstance");
        if (http != null) {
            RequestQueue queue = ReflectionHelpers.getField(http, "mRequestQueue");
            queue.cancelAll(request -> true);
            queue.stop();
        }
        for (Class<?> c : new Class<?>[]{UserDAO.class, GlobalDAO.class, KvFactory.class, DBOperatorImpl.class,
                ApiClientHelper.class, HttpManager.class}) {
            ReflectionHelpers.setStaticField(c, "sInstance", null);
        }
        ReflectionHelpers.setStaticField(HistoryDao.class, "singleton", null);
        // the click debounce and the host choice are statics too; the clock starts over in each test
        ReflectionHelpers.setStaticField(SysUtils.class, "lastClickTime", 0L);
        ApiClientHelper.setEnvDebug(false);
    }

    protected <T extends Activity> T launch(Class<T> c) {
        return launch(c, new Intent(app, c));
    }

    protected <T extends Activity> T launch(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        idle();
        return a;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock going on, until the condition holds (requests answered), or fails after 10 s. */
    protected static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for: " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the next activity the app starts. */
    protected Intent nextStarted() {
        Intent[] next = new Intent[1];
        until("an activity start", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the next activity the app starts, which must be of the given class. */
    protected Intent started(Class<?> screen) {
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Waits for a toast with the text. */
    protected static void toast(String text) {
        until("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A logged-in merchant, stored as the login screen stores it. */
    protected void loggedIn(String mobile) {
        String[] session = Server.session(mobile);
        UserDAO.sharedInstance().updateUserDAO(session[0], session[1], session[2]);
    }

    /** True when a shown TextView under the view has the text. */
    protected static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The shown TextView under the view with exactly this text, or null. */
    protected static TextView textView(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = textView(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The row of the list that shows exactly this text, or null. */
    protected static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textView(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the row of the list that shows this text, as the list does for a touch. */
    protected static void tapRow(AdapterView<?> list, String text) {
        View row = row(list, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Taps a tab of the main screen. */
    protected static void tab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.tabWidget1)).getChildAt(index).performClick();
    }

    /** The user pulls the list up past its end. */
    protected static void pullUp(PullToRefreshListView list) {
        list.updateCurrentMode(PullToRefreshBase.Mode.PULL_FROM_END);
        list.setRefreshing();
    }

    protected CartsManager cart() {
        return ((JiajiaApplication) app).cartsManager;
    }
}
