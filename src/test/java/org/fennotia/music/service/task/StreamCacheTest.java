/*
 * Plays chapter 1 of book 1001 through Welmeza.MediaPlayer with no free space. The test expects a
 * stop event for chapter 1001001, a closed player, a cache manifest of "[0,0]" for the chapter URL
 * and no cache file. A listener set on the player records each state event as "TYPE:chapterid" in
 * events, which the test polls. play calls playChapter on a separate thread and joins it before
 * the checks.
 */
package org.fennotia.music.service.task;

import static cn.welmeza.media.MediaFixtures.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.fennotia.music.db.cache.DownloadCache;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.welmeza.Welmeza;
import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.media.WelmezaMediaPlayerEventListener;
import cn.welmeza.media.player.WelmezaMediaPlayer;
import cn.welmeza.util.WelmezaEventConst.ChapterStateEventType;
import cn.welmeza.util.WelmezaEventConst.PlayStateEventType;
import cn.welmeza.util.WelmezaEventConst.ServiceEventType;
import com.VELDALIA.listen.AppTestBase;

/**
 * The stream cache behind the default player: without free space a chapter played through
 * Welmeza.MediaPlayer is not fetched into its cache file, and playback stops.
 */
public class StreamCacheTest extends AppTestBase {
    /**
     * Filled by the listener, as e.g. "PLAY_STATE_STOP:1001001", or "TYPE:null" when the event has
     * no chapter.
     */
    final List<String> events = new ArrayList<String>();

    @Test
    public void nothingIsFetchedWithoutFreeSpace() throws Exception {
        // Lets the application finish binding the player before Welmeza.MediaPlayer is read.
        settle();
        List<AudioChapter> list = chapters(1001L);
        // The first chapter's URL is the key for its cache manifest and its cache file.
        final String first = list.get(0).getChapterurl();
        final WelmezaMediaPlayer player = Welmeza.MediaPlayer;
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
        DownloadCache cache = DownloadCache.getInstance(RuntimeEnvironment.getApplication());

        // No free space, so the cache has no room to fetch the chapter into.
        freeSpace(0);
        play(1001L, 1L);
        // The stop event may arrive on another thread, so it is polled with a bound instead of
        // being expected at once.
        assertTrue(until(() -> events.contains("PLAY_STATE_STOP:1001001"), 10000));
        assertEquals(PlayStateEventType.PLAY_STATE_CLOSE, player.getState());
        // The manifest for the URL is "[0,0]" and no cache file was created, so nothing was
        // fetched.
        assertEquals("[0,0]", cache.getManifest(first));
        assertFalse(cacheFile(first).exists());
    }

    /**
     * Runs playChapter off the main thread; an exception it throws ends only that thread and shows
     * up through the test's later assertions.
     */
    static void play(final long book, final long index) throws Exception {
        Thread t = new Thread() { // what ChapterPlayThread does
            public void run() {
                try {
                    Welmeza.MediaPlayer.playChapter(book, index);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        t.start();
        // join makes sure playChapter has returned before the test starts polling for events.
        t.join();
    }
}
