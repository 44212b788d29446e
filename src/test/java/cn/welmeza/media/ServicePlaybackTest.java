/*
 * Plays book 1002 on the service-backed player. The test loads the chapters and book info from the
 * server and stores them on the device as the chapter list screen does. It then turns the player's
 * download cache off, starts chapter 11 on a separate thread and polls getState and getCurrent.
 * Player events are kept as "TYPE:chapterid" strings, so the end of the list can be checked and
 * the history printed when a step fails.
 */
package cn.welmeza.media;

import static cn.welmeza.media.MediaFixtures.*;
import static org.junit.Assert.*;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.request.listener.ResultListener;
import cn.welmeza.Welmeza;
import cn.welmeza.data.model.AudioBook;
import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.media.player.WelmezaMediaPlayer;
import cn.welmeza.util.WelmezaEventConst.ChapterStateEventType;
import cn.welmeza.util.WelmezaEventConst.PlayStateEventType;
import cn.welmeza.util.WelmezaEventConst.ServiceEventType;
import com.VELDALIA.listen.AppTestBase;
import com.VELDALIA.listen.dao.DbFacade;

/**
 * The other player, chosen in the settings (download cache off): chapters stream from the
 * stand-in server through WelmezaMediaService's IWelmezaMediaService binder.
 */
public class ServicePlaybackTest extends AppTestBase {
    /**
     * Written by the player listener; read by the end-of-list check and by step's failure message.
     */
    final List<String> events = new ArrayList<String>();

    @Test
    public void playsPausesResumesAndStepsThroughTheServiceBinder() throws Exception {
        settle();
        List<AudioChapter> list = chapters(1002L);
        // the book and its chapters as the chapter list screen stores them (ChapterFetchCallback)
        final List<AudioBook> book = new ArrayList<AudioBook>();
        Welmeza.DataProvider.getBookInfo_async(1002L, false, false, null, null, new ResultListener<AudioBook>() {
            public void onReceive(AudioBook b, Bundle params) {
                book.add(b);
            }

            public void onReceiveFailed(int code, String info) {
            }
        }, null);
        // getBookInfo_async answers asynchronously, so the test waits up to 5 s before reading
        // book.get(0).
        assertTrue(until(() -> !book.isEmpty(), 5000));
        DbFacade.insertOneBook2(RuntimeEnvironment.getApplication(), book.get(0));
        DbFacade.addChapters(RuntimeEnvironment.getApplication(), 1002L, list);

        final WelmezaMediaPlayer player = Welmeza.MediaPlayer;
        player.WelmezaSwtich(false); // what the settings' download-cache switch does
        player.setOnPlayerEvent(new WelmezaMediaPlayerEventListener() {
            public void onPlayerStateEvent(PlayStateEventType type, AudioChapter c) {
                events.add(type + ":" + (c == null ? null : c.getChapterid()));
            }

            public boolean onChapterEvent(ChapterStateEventType type, AudioChapter c) {
                return false;
            }

            public void onServiceEvent(ServiceEventType type, AudioChapter c, long param) {
            }
        });
        Thread play = new Thread() { // what ChapterPlayThread does
            public void run() {
                try {
                    player.playChapter(1002L, 11L);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        play.start();
        // join only waits for playChapter to return; playback starting is awaited separately by
        // polling the state.
        play.join();
        assertTrue(until(() -> player.getState() == PlayStateEventType.PLAY_STATE_PLAY, 10000));
        assertEquals(1002011, player.getCurrent().getChapterid());

        player.pause();
        // The pause is checked as any state other than PLAY; no particular paused state is
        // asserted.
        assertTrue(until(() -> player.getState() != PlayStateEventType.PLAY_STATE_PLAY, 3000));
        player.resume();
        assertTrue(until(() -> player.getState() == PlayStateEventType.PLAY_STATE_PLAY, 3000));
        // Goes 11 to 12, back to 11, then to 12 again, so the final next starts from the book's
        // last chapter.
        step(player, false, 1002012);
        step(player, true, 1002011);
        step(player, false, 1002012);
        // the book's last chapter (its chapter count from the stored book row): the list ends
        player.next();
        assertTrue(until(() -> events.contains("PLAY_LIST_COMPLETE:1002012"), 5000));
        // After the list completes, the player is closed rather than left playing chapter 12.
        assertEquals(PlayStateEventType.PLAY_STATE_CLOSE, player.getState());
    }

    /** next or prev, once the volume has faded in (the service ignores them while it fades). */
    void step(WelmezaMediaPlayer player, boolean back, long chapterId) throws Exception {
        idleFor(1000);
        if (back) player.prev(); else player.next();
        // Both the chapter id and the PLAY state must hold, so a step that changes chapter but
        // never starts playing still fails.
        boolean ok = until(() -> player.getCurrent().getChapterid() == chapterId
                && player.getState() == PlayStateEventType.PLAY_STATE_PLAY, 10000);
        assertTrue(events.toString(), ok);
    }
}
