package cn.welmeza.media.player;

import static cn.welmeza.media.MediaFixtures.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.welmeza.Welmeza;
import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.media.WelmezaMediaPlayerEventListener;
import cn.welmeza.util.WelmezaEventConst.ChapterStateEventType;
import cn.welmeza.util.WelmezaEventConst.PlayStateEventType;
import cn.welmeza.util.WelmezaEventConst.ServiceEventType;
import com.VELDALIA.listen.AppTestBase;
import com.VELDALIA.listen.dao.DbFacade;

/**
 * Playing a book's chapters from the stand-in server through Welmeza.MediaPlayer as the app binds
 * it: on the default player (TingService, stream cache), next on the book's last chapter reports
 * the end of the list, and prev goes back to the chapter before.
 */
public class PlaybackTest extends AppTestBase {
    final List<String> events = new ArrayList<String>();

    @Test
    public void reportsTheEndOfTheListAndGoesBack() throws Exception {
        settle();
        freeSpace(500000);
        List<AudioChapter> list = chapters(1002L); // 12 chapters
        assertEquals(12, list.size());
        // as the chapter list screen stores them (ChapterFetchCallback)
        DbFacade.addChapters(RuntimeEnvironment.getApplication(), 1002L, list);
        final WelmezaMediaPlayer player = Welmeza.MediaPlayer;
        player.setOnPlayerEvent(new WelmezaMediaPlayerEventListener() {
            public void onPlayerStateEvent(PlayStateEventType type, AudioChapter c) {
                events.add(type + ":" + (c == null ? null : c.getChapterid()));
            }

            public boolean onChapterEvent(ChapterStateEventType type, AudioChapter c) {
                events.add(type + ":" + c.getChapterid());
                return false;
            }

            public void onServiceEvent(ServiceEventType type, AudioChapter c, long param) {
            }
        });

        // what ChapterPlayThread does
        Thread play = new Thread() {
            public void run() {
                try {
                    player.playChapter(1002L, 12L);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        play.start();
        play.join();
        assertTrue(until(() -> events.contains("PLAY_STATE_PLAY:1002012"), 10000));

        // chapter 12 is the book's last: the list ends, the chapter goes on
        player.next();
        assertTrue(until(() -> events.contains("PLAY_LIST_COMPLETE:1002012"), 5000));
        assertEquals(1002012, player.getCurrent().getChapterid());

        int before = events.size();
        player.prev();
        assertTrue(until(() -> events.subList(before, events.size()).contains("PLAY_STATE_PLAY:1002011"), 10000));
        assertEquals(1002011, player.getCurrent().getChapterid());
        assertEquals(PlayStateEventType.PLAY_STATE_PLAY, player.getState());
    }
}
