/*
 * Follows a cold start. The application's onCreate has bound the player and set the user agent,
 * and the splash hands over to MainActivity after about three seconds and finishes. The home
 * TabHost has four tabs and opens on the bookstore. On first run a guide covers the tabs and
 * swallows BACK, and the preset books 1001 and 1002 are on the shelf; a second MainActivity shows
 * no guide, the same shelf and still just one launcher-shortcut broadcast. The second test clicks
 * each tab button and checks the screen shown, then the now-playing cover. With no chapter record
 * the cover shows a toast; once a record exists, it opens MediaPlayAct on that chapter and book.
 */
package com.VELDALIA.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.config.AppConfig;
import cn.welmeza.Welmeza;
import cn.welmeza.data.model.AudioBook;
import cn.welmeza.data.model.AudioChapter;
import com.VELDALIA.listen.dao.DbFacade;
import com.VELDALIA.listen.guide.ViewFlowGuide;

/** Splash → home with its tabs, the first-run guide and preset books, none of it on a later start. */
public class StartAppTest extends AppTestBase {

    @Test
    public void firstStartShowsGuideAndPresetBooksLaterStartDoesNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        settle();
        // ApplicationInfo.onCreate ran whole: the player is bound through its service, the user agent carries the channel
        assertNotNull(Welmeza.MediaPlayer);
        assertEquals("welmeza_1.0_local_android", AppConfig.userAgent);

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // 3100 ms lets the splash's delay run out so it starts the next activity.
        idleFor(3100);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // The home screen is built from the very intent the splash sent.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        TabHost host = (TabHost) home.findViewById(android.R.id.tabhost);
        for (String tag : new String[] {"bookshelf", "bookstore", "mine", "setting"}) {
            assertNotNull(tag, shadowOf(host).getSpecByTag(tag));
        }
        assertEquals("bookstore", host.getCurrentTabTag());
        assertTrue(showTab(home) instanceof BookCityActivity);

        // first run: the guide lies over the tabs and swallows BACK; the preset books are on the shelf
        ViewFlowGuide guide = (ViewFlowGuide) home.findViewById(R.id.viewflow_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // true means MainActivity consumed BACK while the guide is showing.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // No dialog, so BACK did not lead to any exit confirmation.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("[1001, 1002]", shelf());

        // Each swipe moves the guide on one page, so after two swipes child 0 is a different view;
        // only that last page is clickable.
        View first = guide.getChildAt(0);
        swipeLeft(guide);
        swipeLeft(guide);
        View last = guide.getChildAt(0);
        assertTrue(first != last && !first.isClickable() && last.isClickable());
        last.performClick();
        // 1500 ms gives the guide time to hide after the last page is clicked.
        idleFor(1500);
        assertEquals(View.GONE, guide.getVisibility());

        // a later start: no guide, the shelf as it was, no second shortcut
        home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        assertEquals(View.GONE, home.findViewById(R.id.viewflow_guide).getVisibility());
        assertEquals("[1001, 1002]", shelf());
        // Broadcasts from both starts are counted, so exactly one means the later start sent no
        // second shortcut.
        int shortcuts = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) shortcuts++;
        }
        assertEquals(1, shortcuts);
    }

    @Test
    public void tabButtonsSwitchTabsAndCoverResumesLastChapter() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = main.get();
        settle();
        TabHost host = (TabHost) home.findViewById(android.R.id.tabhost);
        // buttons and screens pair up by index: clicking buttons[i] must show an instance of
        // screens[i].
        int[] buttons = {R.id.bookRack, R.id.my, R.id.setting, R.id.category};
        Class<?>[] screens = {BookShelfFragmentActivity.class, MineActivity.class, SetActivity.class, BookCityActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // Pausing and resuming must keep the tab that was just chosen.
            main.pause().resume(); // a screen opened over the tab has closed: the same tab is shown
            assertTrue(host.getCurrentTabTag(), screens[i].isInstance(showTab(home)));
        }

        // nothing heard yet
        View cover = home.findViewById(R.id.active_playing);
        cover.performClick();
        // With no chapter record yet, the cover only shows a toast.
        assertEquals("暂未有收听章节", ShadowToast.getTextOfLatestToast());

        // the player records chapter 3 of preset book 1001; the cover opens the player on it
        AudioChapter chapter = new AudioChapter();
        chapter.setBookid(1001);
        chapter.setChapterid(1001003);
        chapter.setChapterindex(3);
        chapter.setChaptername("第3集");
        ((ApplicationInfo) home.getApplication()).updateChapterRecord(chapter);
        cover.performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaPlayAct.class.getName(), play.getComponent().getClassName());
        // The intent carries the recorded chapter 1001003 and its book 1001.
        assertEquals(1001003, ((AudioChapter) play.getSerializableExtra("audioChapter")).getChapterid());
        assertEquals(1001, ((AudioBook) play.getSerializableExtra("audioBook")).getBookid());
    }

    /**
     * The shelf's book ids sorted ascending, e.g. "[1001, 1002]", so the comparison does not
     * depend on the database's order.
     */
    private String shelf() {
        List<Long> ids = new ArrayList<Long>();
        for (AudioBook b : DbFacade.getCollectedBooks(RuntimeEnvironment.getApplication(), 1)) ids.add(b.getBookid());
        java.util.Collections.sort(ids);
        return ids.toString();
    }

    /**
     * A left swipe: down at x=300 and up at x=50 on the same row 100 ms later, 250 px to the left.
     */
    private static void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 300, 0));
    }
}
