/*
 * Checks the sleep timer started from the settings screen, plus pausing when the headset is
 * unplugged. Picking the first option starts a ten-minute countdown in tv_version that ticks with
 * main-looper time. At zero it shows a farewell toast, and clicking auto_update a second time
 * cancels it. Time is moved on with the looper shadow's idle and idleFor rather than real waiting.
 * An ACTION_HEADSET_PLUG broadcast whose state is 0 must turn a playing chapter to paused.
 */
package com.VELDALIA.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.welmeza.Welmeza;
import cn.welmeza.util.WelmezaEventConst.PlayStateEventType;

/** Sleep timer from settings; unplugging the headset pauses playback. */
public class SleepTimerTest extends AppTestBase {

    @Test
    public void timerCountsDownToClosingAndCanBeCancelled() throws Exception {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.auto_update).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        assertTrue(choose.isShowing());
        // The option list inside the chooser dialog; position 0 is the ten-minute choice, as the
        // toast confirms.
        ListView options = (ListView) choose.findViewById(2131034314);
        options.performItemClick(null, 0, 0);
        assertEquals("将在10分钟退出", ShadowToast.getTextOfLatestToast());
        // Running the first tick shows one second already gone.
        shadowOf(Looper.getMainLooper()).idle();
        TextView countdown = (TextView) set.findViewById(R.id.tv_version);
        assertEquals("09:59", countdown.getText().toString());
        // 60 seconds later the label reads one minute less.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("08:59", countdown.getText().toString());
        // at 0 it says goodbye; the app's exit (System.exit) a second later is not run here
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(540));
        assertEquals("定时关闭时间到了，再见！", ShadowToast.getTextOfLatestToast());
        // Clears everything still queued on the activity's handler, so no pending exit or tick
        // runs when the looper is idled later in this test.
        set.handler.removeCallbacksAndMessages(null);

        // switched off before it fires: cancelled, nothing left counting
        set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.auto_update).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(2131034314)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // A second click on the same entry, 5 seconds in, cancels the timer.
        set.findViewById(R.id.auto_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("定时关闭已取消", ShadowToast.getTextOfLatestToast());
        // Runs well past the original deadline; an empty label and the cancel toast still being
        // the latest show that nothing kept counting or fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(700));
        assertEquals("", ((TextView) set.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("定时关闭已取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpluggingTheHeadsetPauses() throws Exception {
        MediaPlayAct a = PlayChapterTest.openBook("{\"bookid\":1001,\"bookname\":\"山间夜话\",\"episodenum\":45}");
        PlayChapterTest.tapChapter(a, 0);
        settle();
        idleFor(500);
        // Playback must really be running before the unplug is sent.
        assertEquals(PlayStateEventType.PLAY_STATE_PLAY, Welmeza.MediaPlayer.getState());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // In ACTION_HEADSET_PLUG, a state extra of 0 means the headset was unplugged.
        home.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        settle();
        assertEquals(PlayStateEventType.PLAY_STATE_PAUSE, Welmeza.MediaPlayer.getState());
    }
}
