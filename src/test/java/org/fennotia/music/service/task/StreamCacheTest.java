package org.fennotia.music.service.task;

import static cn.welmeza.media.MediaFixtures.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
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
 * The stream cache behind the default player: a chapter played through Welmeza.MediaPlayer is
 * fetched from the stand-in server in Range blocks into its cache file; without free space
 * nothing is fetched and playback stops.
 */
public class StreamCacheTest extends AppTestBase {
    final List<String> events = new ArrayList<String>();

    @Test
    public void fetchesRangeBlocksIntoTheCacheFileWhenThereIsSpace() throws Exception {
        settle();
        List<AudioChapter> list = chapters(1001L);
        final String first = list.get(0).getChapterurl(), second = list.get(1).getChapterurl();
        byte[] audio = fetch(second);
        assertEquals(240000, audio.length); // two blocks of 131072
        playable(list.subList(1, 2)); // only a file that holds audio opens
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

        freeSpace(0);
        play(1001L, 1L);
        assertTrue(until(() -> events.contains("PLAY_STATE_STOP:1001001"), 10000));
        assertEquals(PlayStateEventType.PLAY_STATE_CLOSE, player.getState());
        assertEquals("[0,0]", cache.getManifest(first));
        assertFalse(cacheFile(first).exists());

        freeSpace(500000);
        events.clear();
        play(1001L, 2L);
        assertTrue(until(() -> player.getState() == PlayStateEventType.PLAY_STATE_PLAY, 10000));
        assertEquals(Arrays.asList("PLAY_STATE_BUFFERING:1001002", "PLAY_STATE_PLAY:1001002"), events);
        assertTrue(until(() -> cache.isDownloaded(second), 10000));
        assertEquals("[1,1]", cache.getManifest(second));
        assertArrayEquals(audio, read(cacheFile(second)));
    }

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
        t.join();
    }
}
