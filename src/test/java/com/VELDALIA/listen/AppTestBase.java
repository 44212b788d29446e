package com.VELDALIA.listen;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TabHost;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.config.AppConfig;
import com.VELDALIA.listen.server.StandInServer;

/**
 * Runs a test against the stand-in server: started before each test, with the app pointed at it
 * after ApplicationInfo.onCreate has run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public abstract class AppTestBase {
    protected StandInServer server;
    private final Map<String, Activity> tabs = new HashMap<String, Activity>();
    private static final Map<WebView, String> finished = new WeakHashMap<WebView, String>();
    /** One port for all tests in this JVM, as a real server keeps its address: the app's singletons keep
     * their database, and the audio URLs in it, from one test to the next. */
    private static int port;

    @Before
    public void startServer() {
        server = StandInServer.start(port);
        AppConfig.baseUrl = server.baseUrl();
        port = java.net.URI.create(server.baseUrl()).getPort();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the app's background threads have posted their results and it stays idle. */
    public static void settle() throws InterruptedException {
        for (int quiet = 0, i = 0; quiet < 5 && i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(60);
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }

    /** settle() until done holds: a job may take several requests in a row, and a fresh JVM's first one is slow. */
    public static void settleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 60 && !done.call(); i++) settle();
        settle();
    }

    /** Lets the app's clocks run for ms: the main looper's and real time (for its timers and threads). */
    public static void idleFor(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Robolectric's TabHost keeps the tab specs but starts no tab activity. This does what an
     * ActivityGroup's LocalActivityManager does on a device: starts the current tab's activity (once
     * per tab) and shows its window in the tab content. Returns that activity.
     */
    public Activity showTab(Activity group) throws Exception {
        TabHost host = (TabHost) group.findViewById(android.R.id.tabhost);
        String tag = host.getCurrentTabTag();
        Activity tab = tabs.get(tag);
        boolean shownBefore = tab != null;
        if (tab == null) {
            Intent intent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
            tab = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).create().start().postCreate(null).resume().get();
            tabs.put(tag, tab);
        }
        FrameLayout content = host.getTabContentView();
        View decor = tab.getWindow().getDecorView();
        if (decor.getParent() != content) {
            // LocalActivityManager pauses the tab it leaves and resumes one it shows again
            for (Activity left : tabs.values()) {
                if (left.getWindow().getDecorView().getParent() == content) getInstrumentation().callActivityOnPause(left);
            }
            if (shownBefore && decor.getParent() == null) getInstrumentation().callActivityOnResume(tab);
            content.removeAllViews();
            if (decor.getParent() != null) ((ViewGroup) decor.getParent()).removeView(decor);
            content.addView(decor, new FrameLayout.LayoutParams(-1, -1));
        }
        settle();
        return tab;
    }

    /**
     * What a device's WebView does once a local page has loaded (Robolectric loads nothing): tells
     * the page's WebViewClient and its WebChromeClient (progress 100), for every WebView under v
     * whose last page they have not been told of.
     */
    public static void finishPages(View v) throws InterruptedException {
        if (v instanceof WebView) {
            WebView w = (WebView) v;
            String url = shadowOf(w).getLastLoadedUrl();
            WebViewClient client = shadowOf(w).getWebViewClient();
            if (url != null && url.startsWith("file:") && !url.equals(finished.get(w)) && client != null) {
                finished.put(w, url);
                client.onPageFinished(w, url);
                if (shadowOf(w).getWebChromeClient() != null) shadowOf(w).getWebChromeClient().onProgressChanged(w, 100);
                settle();
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) finishPages(((ViewGroup) v).getChildAt(i));
        }
    }

    /** A link the page navigates to, as the WebView hands it to the app; true when the app took it. */
    public static boolean clickLink(WebView w, String url) throws InterruptedException {
        boolean taken = shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
        settle();
        return taken;
    }
}
