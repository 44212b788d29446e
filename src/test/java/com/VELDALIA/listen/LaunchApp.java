package com.VELDALIA.listen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import app.config.AppConfig;
import com.VELDALIA.listen.view.webview.PullToRefreshWebView;


/**
 * Starts the program under Robolectric against the stand-in server: launches the manifest's
 * MAIN/LAUNCHER activity, then performs the steps of -Dlaunch.steps (comma separated):
 * an id name to click, "back", "wait:MS" to let MS milliseconds of the app's clock pass,
 * "text:ID=VALUE" to type into a field, "swipe:ID" to swipe across a view from right to left,
 * "item:ID:N" to tap item N of a list (or child N of another view, such as the guide's page),
 * "link:ID=URL" to follow a link in a WebView, "coins:USER=N" to set a user's coins on the stand-in
 * server, "offline:ID" to tap ID as the connection drops, "online" to restore it, and "start" to
 * launch the app again.
 * Prints each screen's views and writes NN-Activity.png under launch/ in the build directory
 * (-Dbuild.dir, target by default). Not a *Test class, so plain `mvn test` skips it:
 *   mvn test -Dtest=LaunchApp -Dlaunch.steps=wait:3500
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTestBase {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<Activity, IntentForResult> forResult = new HashMap<>();
    private int shot, toasts;

    @Test
    public void launch() throws Exception {
        // the native graphics runtime sets itself up on first use: let that be the main thread, not one
        // of the app's picture threads (seen to abort the JVM there)
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.IntBuffer.allocate(1));
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launcher == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        start(launcher);
        step();
        show();
        for (String step : System.getProperty("launch.steps", "").split(",")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("\n>>> " + step);
            Activity a = top();
            if (step.equals("back")) {
                a.onBackPressed();
            } else if (step.startsWith("wait:")) {
                waitFor(Long.parseLong(step.substring(5)));
            } else if (step.startsWith("text:")) {
                String[] kv = step.substring(5).split("=", 2);
                ((TextView) view(a, kv[0])).setText(kv.length > 1 ? kv[1] : "");
            } else if (step.startsWith("swipe:")) {
                swipe(view(a, step.substring(6)));
            } else if (step.startsWith("link:")) {
                String[] kv = step.substring(5).split("=", 2);
                View w = view(a, kv[0]);
                clickLink(w instanceof WebView ? (WebView) w : ((PullToRefreshWebView) w).getRefreshableView(), kv[1]);
            } else if (step.startsWith("coins:")) {
                String[] kv = step.substring(6).split("=", 2);
                server.setBalance(kv[0], Integer.parseInt(kv[1]));
            } else if (step.startsWith("offline:") || step.equals("online")) {
                if (!step.equals("online")) view(a, step.substring(8)).performClick();
                AppConfig.baseUrl = server.baseUrl() + (step.equals("online") ? "" : "offline/");
            } else if (step.equals("start")) {
                start(launcher);
            } else if (step.startsWith("item:")) {
                String[] in = step.substring(5).split(":");
                View v = view(a, in[0]);
                int n = Integer.parseInt(in[1]);
                if (v instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v;
                    list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
                } else {
                    ((ViewGroup) v).getChildAt(n).performClick();
                }
            } else {
                view(a, step).performClick();
            }
            step();
            show();
        }
    }

    private View view(Activity a, String name) throws Exception {
        int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
        View v = id == 0 ? null : a.findViewById(id);
        // a tab's views are in its activity's own window
        if (v == null && id != 0 && a.findViewById(android.R.id.tabhost) != null) v = showTab(a).findViewById(id);
        if (v == null) throw new AssertionError("no view with id '" + name + "' on " + a.getClass().getSimpleName());
        return v;
    }

    /** A finger's horizontal swipe across v, from right to left. */
    private static void swipe(View v) {
        float y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, v.getWidth() * (0.9f - i * 0.2f), y, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private Activity top() { return stack.peek().get(); }

    private void start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        IntentForResult r = stack.isEmpty() ? null : shadowOf(top()).getNextStartedActivityForResult();
        if (!stack.isEmpty()) stack.peek().pause().stop();
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        if (r != null) forResult.put(top(), r);
    }

    /** Lets the app's clocks run, following new screens as they open. */
    private void waitFor(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            idleFor(100);
            follow();
        }
    }

    /** Waits for background work to post its results, then follows startActivity() and finish(). */
    private void step() throws Exception {
        settle();
        follow();
    }

    private void follow() throws Exception {
        if (stack.isEmpty()) return;
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            start(next);
        } else if (top().isFinishing()) {
            Activity done = stack.pop().pause().stop().destroy().get();
            if (stack.isEmpty()) { System.out.println("(app finished)"); return; }
            // its result goes back to the screen that started it for one, as the system hands it on
            IntentForResult r = forResult.remove(done);
            if (r != null) shadowOf(top()).receiveResult(r.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            stack.peek().restart().start().resume();
            // an ActivityGroup pauses and resumes its current tab's activity with it
            if (top().findViewById(android.R.id.tabhost) != null) {
                Activity tab = showTab(top());
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(tab);
                InstrumentationRegistry.getInstrumentation().callActivityOnResume(tab);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (top().findViewById(android.R.id.tabhost) != null) showTab(top());
        finishPages(top().getWindow().getDecorView());
    }

    private void show() throws Exception {
        if (stack.isEmpty()) return;
        Activity a = top();
        System.out.println("=== " + a.getClass().getName() + " ===");
        if (ShadowToast.shownToastCount() > toasts) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
        dump(a.getWindow().getDecorView().findViewById(android.R.id.content), "");
        View root = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File png = new File(System.getProperty("build.dir", "target") + "/launch/" + String.format("%02d", shot++) + "-" + a.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() == View.GONE) return;
        StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" id/").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                sb.append(" id=0x").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        if (v instanceof WebView) {
            String url = String.valueOf(shadowOf((WebView) v).getLastLoadedUrl());
            sb.append(" url=").append(url.length() > 100 ? url.substring(0, 100) + "…" : url);
        }
        if (v.getVisibility() != View.VISIBLE) sb.append(" (hidden)");
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
