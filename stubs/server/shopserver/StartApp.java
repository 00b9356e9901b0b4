/*
 * Drives the app as a device would: start() sets up network and permissions, then moves each
 * started activity through pause, setup of the next, stop, and destroy if it is finishing. save()
 * then lays out and draws the last screen, and collect() walks its view tree for the visible
 * texts.
 */
package shopserver;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone's launcher does, against the server stand-in: the Application from the manifest
 * (Robolectric makes it), then the launcher activity from its launcher intent, then every activity the app starts,
 * while the main looper runs and network threads answer. When no new screen has come for 2 s it saves the screen
 * to target/screen.png and its visible texts to target/screen.txt. Run by stubs/start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The device is on Wi-Fi (Robolectric's default network has no type name).
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                    NetworkInfo.State.CONNECTED);
            ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
            // Installed as with "adb install -g": the runtime permissions the manifest declares are granted.
            String[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (declared != null) shadowOf(app).grantPermissions(declared);
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launch == null) throw new AssertionError("the manifest names no launcher activity");
            ActivityController<? extends Activity> top = open(launch);
            long quietSince = System.currentTimeMillis(), until = quietSince + 60_000;
            // Ends after 2 s with no new activity or 60 s in all. A splash that starts its main
            // screen after 1.5 s resets quietSince, so the loop waits another 2 s.
            while (System.currentTimeMillis() - quietSince < 2000 && System.currentTimeMillis() < until) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next == null) {
                    Thread.sleep(50);
                    continue;
                }
                ComponentName c = next.getComponent() != null ? next.getComponent() : next.resolveActivity(app.getPackageManager());
                if (c == null) {
                    System.out.println("no activity for " + next);
                    continue;
                }
                top.pause();
                ActivityController<? extends Activity> prev = top;
                top = open(next.setComponent(c));
                prev.stop();
                if (prev.get().isFinishing()) prev.destroy();
                quietSince = System.currentTimeMillis();
            }
            save(top.get());
        } finally {
            Server.stop();
        }
    }

    private static ActivityController<? extends Activity> open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("starting " + cls.getName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The top window as a PNG (a showing dialog drawn over it) and the texts shown on it. */
    private static void save(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        layOut(decor, activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        List<String> texts = new ArrayList<>();
        texts.add("screen: " + activity.getClass().getName());
        collect(decor, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            layOut(d, bitmap.getWidth() * 9 / 10, bitmap.getHeight());
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            canvas.translate((bitmap.getWidth() - d.getWidth()) / 2f, (bitmap.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
            texts.add("dialog:");
            collect(d, texts);
        }
        if (ShadowToast.getTextOfLatestToast() != null) texts.add("toast: " + ShadowToast.getTextOfLatestToast());
        new java.io.File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter w = new PrintWriter("target/screen.txt", StandardCharsets.UTF_8)) {
            texts.forEach(w::println);
        }
        texts.forEach(System.out::println);
    }

    private static void layOut(View v, int width, int height) {
        // A view that is already laid out keeps its size. Otherwise the width is exact and the
        // height at most the given value, so a dialog on the 540-px-wide hdpi screen gets 486 px.
        if (v.getWidth() > 0 && v.getHeight() > 0) return;
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    private static void collect(View v, List<String> into) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView t) {
            String s = t.getText().length() > 0 ? t.getText().toString() : t.getHint() != null ? "[" + t.getHint() + "]" : "";
            if (!s.isBlank() && t.isShown()) into.add("  " + s.replace('\n', ' '));
        }
        if (v instanceof ViewGroup g) for (int k = 0; k < g.getChildCount(); k++) collect(g.getChildAt(k), into);
    }
}
