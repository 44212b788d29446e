/*
 * Drives the audiobook player end to end on one book. A Base64 JSON book link goes through
 * AppSettings.openBookFromJson, the intent it starts is caught, and MediaPlayAct is built from it.
 * The test then taps the first chapter and checks playback, the time labels, the seek bar, the
 * faxsiao toggle, seeking, and the shoucan and download buttons. It ends by reopening the player
 * from MainActivity's active_playing button. Welmeza.MediaPlayer's state and AppSettings' chapter
 * index outlive the first player, which is why the reopened one still shows chapter 2 playing.
 */
package com.VELDALIA.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.welmeza.Welmeza;
import cn.welmeza.util.WelmezaEventConst.PlayStateEventType;
import com.VELDALIA.listen.account.AppSettings;

/** A chapter tapped in the player's chapter list plays, and its controls work. */
public class PlayChapterTest extends AppTestBase {

    /** A book link as the store pages hand it over (AppSettings.openBookFromJson): the player opens on it. */
    static MediaPlayAct openBook(String json) throws Exception {
        // openBookFromJson needs a context to start the player from; Robolectric only records that
        // start, so the intent is read back with getNextStartedActivity.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The JSON is UTF-8 encoded and then Base64 with NO_WRAP, so no line breaks enter the
        // link.
        AppSettings.openBookFromJson(from, Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP));
        Intent i = shadowOf(from).getNextStartedActivity();
        // Building the player with the recorded intent hands it the book's extras.
        MediaPlayAct a = Robolectric.buildActivity(MediaPlayAct.class, i).setup().get();
        settle();
        // finishPages tells each page's client that its load finished, as a real WebView would, so
        // the player's pages fill in.
        finishPages(a.getWindow().getDecorView());
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The row serves as both the position and the id, and no row view is passed.
     */
    static void tapChapter(MediaPlayAct a, int row) throws Exception {
        ((ListView) a.findViewById(R.id.chapter_list)).performItemClick(null, row, row);
    }

    @Test
    public void playPauseSeekNextAndResumeFromHome() throws Exception {
        // Before any chapter plays, buy_layout is shown.
        MediaPlayAct a = openBook("{\"bookid\":1001,\"bookname\":\"山间夜话\",\"episodenum\":45}");
        assertEquals(View.VISIBLE, a.findViewById(R.id.buy_layout).getVisibility());

        tapChapter(a, 0);
        settle();
        // Idling 1.5 s lets playback advance at least one second, so the progress checked below is
        // at least 1.
        idleFor(1500);
        assertEquals(PlayStateEventType.PLAY_STATE_PLAY, Welmeza.MediaPlayer.getState());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.progress_bar).getVisibility());
        assertEquals("山间夜话 第1集", text(a, R.id.chapter_name));
        // The total of "01:00" matches a seek bar maximum of 60, so the bar counts seconds: a
        // progress of 5 would show "00:05" in huabop.
        assertEquals("01:00", text(a, R.id.zongsj));
        SeekBar seek = (SeekBar) a.findViewById(R.id.play_pro);
        assertEquals(60, seek.getMax());
        assertTrue(seek.getProgress() >= 1);
        assertEquals(String.format("00:%02d", seek.getProgress()), text(a, R.id.huabop));

        a.findViewById(R.id.faxsiao).performClick();
        settle();
        assertEquals(PlayStateEventType.PLAY_STATE_PAUSE, Welmeza.MediaPlayer.getState());
        // paused, the button offers play; playing, it offers pause
        assertEquals(R.drawable.button_play, shadowOf(a.findViewById(R.id.faxsiao).getBackground()).getCreatedFromResId());
        a.findViewById(R.id.faxsiao).performClick();
        settle();
        assertEquals(PlayStateEventType.PLAY_STATE_PLAY, Welmeza.MediaPlayer.getState());
        assertEquals(R.drawable.button_pause, shadowOf(a.findViewById(R.id.faxsiao).getBackground()).getCreatedFromResId());

        // setProgress alone does not seek; the listener's onStopTrackingTouch is called by hand,
        // as a released finger would call it.
        seek.setProgress(30);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        settle();
        idleFor(1000);
        // After another second of play the position is between 30 and 39.
        assertTrue("" + seek.getProgress(), seek.getProgress() >= 30 && seek.getProgress() < 40);

        // On the first chapter, shoucan only shows this toast and changes nothing.
        a.findViewById(R.id.shoucan).performClick();
        assertEquals("当前已是第一章", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.download).performClick();
        // runOneTask runs just one main-looper task, so the loading state (progress bar shown,
        // faxsiao disabled) can be seen before settle finishes the load.
        shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        assertEquals(View.VISIBLE, a.findViewById(R.id.progress_bar).getVisibility());
        assertTrue(!a.findViewById(R.id.faxsiao).isEnabled());
        settle();
        idleFor(1500);
        // The index equals the episode number (第2集 gives 2), not the 0-based list row tapped
        // earlier.
        assertEquals(2, AppSettings.getCurrentChapterIndex());
        assertEquals("山间夜话 第2集", text(a, R.id.chapter_name));
        assertEquals(PlayStateEventType.PLAY_STATE_PLAY, Welmeza.MediaPlayer.getState());

        // The home screen's cover button brings the player back on the chapter playing
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // active_playing starts the player, and Robolectric records the intent for the next step.
        home.findViewById(R.id.active_playing).performClick();
        Intent resume = shadowOf(home).getNextStartedActivity();
        MediaPlayAct again = Robolectric.buildActivity(MediaPlayAct.class, resume).setup().get();
        settle();
        // play_layout, not the buy view, is shown because a chapter is already playing.
        assertEquals(View.VISIBLE, again.findViewById(R.id.play_layout).getVisibility());
        assertEquals("山间夜话 第2集", text(again, R.id.chapter_name));
        assertEquals(PlayStateEventType.PLAY_STATE_PLAY, Welmeza.MediaPlayer.getState());
    }
}
