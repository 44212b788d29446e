/*
 * Drives Welmeza.DownloadManager end to end for book 1001. Listeners record every state, size,
 * progress and error event as "label:chapterid" strings, and each scenario adds one chapter and
 * polls that list. The first chapter checks the event order, the stored row, the file bytes and
 * the four block rows. The second is paused and resumed. The third points at a local socket server
 * that ignores Range. The fourth runs after the main server stops.
 */
package cn.welmeza.media.download;

import static cn.welmeza.media.MediaFixtures.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.download.db.DownloadDbManager;
import app.download.db.DownloadInfo;
import cn.welmeza.Welmeza;
import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.media.WelmezaDownloadEventListener;
import cn.welmeza.media.WelmezaDownloadProgressListener;
import cn.welmeza.media.dao.DBService;
import cn.welmeza.util.WelmezaDataConst;
import cn.welmeza.util.WelmezaEventConst.DownloadStateEventType;
import com.VELDALIA.listen.AppTestBase;

/**
 * Downloading chapters through Welmeza.DownloadManager as the app binds it: in blocks with Range
 * to a file under the audio folder, with progress events and the chapter's row; pause and resume;
 * and the failures: a server that ignores Range, a server that is down.
 */
public class DownloadTest extends AppTestBase {
    final List<String> events = new ArrayList<String>();

    @Test
    public void downloadsInBlocksPausesResumesAndReportsFailures() throws Exception {
        settle();
        freeSpace(500000);
        Welmeza.DownloadManager.setOnStateChange(new WelmezaDownloadEventListener() {
            public void onDownloadStateChangeEvent(AudioChapter c, DownloadStateEventType type) {
                events.add(type + ":" + c.getChapterid());
            }

            public void onGetFileSize(AudioChapter c, long size) {
                events.add("size " + size + ":" + c.getChapterid());
            }

            public void onError(AudioChapter c, String message) {
                events.add("error:" + c.getChapterid());
            }
        });
        Welmeza.DownloadManager.setOnProgress(new WelmezaDownloadProgressListener() {
            public void onProgress(AudioChapter c, long total, long read, long newRead, long speed) {
                events.add("progress " + read + "/" + total + ":" + c.getChapterid());
            }
        });
        List<AudioChapter> list = chapters(1001L);
        // The reference bytes, fetched in one piece, that each finished file must equal.
        final byte[] audio = fetch(list.get(0).getChapterurl());

        // a download from start to end
        AudioChapter first = list.get(0);
        Welmeza.DownloadManager.addDownload(first, first.getFilePath());
        assertTrue(until(() -> events.contains("DOWNLOAD_STATE_FINISH:1001001"), 10000));
        // The first five events must come in exactly this order: waiting, started, the size, one
        // progress event already at the full 240000 bytes, then finish.
        assertEquals(Arrays.asList("DOWNLOAD_STATE_WAITING:1001001", "DOWNLOAD_STATE_ING:1001001",
                "size 240000:1001001", "progress 240000/240000:1001001", "DOWNLOAD_STATE_FINISH:1001001"),
                events.subList(0, 5));
        AudioChapter row = row(first);
        // Flag 2 marks a finished row; the paused row below expects 3 and the failed ones -1.
        assertEquals(2, row.getDownloadFlag());
        assertEquals(240000, row.getDownloadSize());
        assertEquals(WelmezaDataConst.MUSIC_AUDIO_PATH + "1001/1001_1001001.mp3", row.getFilePath());
        assertArrayEquals(audio, read(new File(row.getFilePath())));
        DownloadInfo[] blocks = DownloadDbManager.getInstance(RuntimeEnvironment.getApplication()).queryByUrl(first.getChapterurl());
        // The 240000 bytes are stored as four block rows, the last from 180000 to 239999
        // inclusive, so each block spans 60000 bytes.
        assertEquals(4, blocks.length);
        assertEquals(180000, blocks[3].getStart());
        assertEquals(239999, blocks[3].getEnd());

        // paused once under way (before its first progress tick): nothing finishes until it is resumed
        AudioChapter second = list.get(1);
        Welmeza.DownloadManager.addDownload(second, second.getFilePath());
        assertTrue(until(() -> events.contains("size 240000:1001002"), 3000));
        Welmeza.DownloadManager.pauseDownload(second);
        assertTrue(until(() -> events.contains("DOWNLOAD_STATE_PAUSE:1001002"), 3000));
        // Two idle seconds show that the paused download stays unfinished and its row keeps flag 3
        // until resumeAllDownload.
        idleFor(2000);
        assertFalse(events.contains("DOWNLOAD_STATE_FINISH:1001002"));
        assertEquals(3, row(second).getDownloadFlag());
        Welmeza.DownloadManager.resumeAllDownload();
        assertTrue(until(() -> events.contains("DOWNLOAD_STATE_FINISH:1001002"), 10000));
        assertEquals(2, row(second).getDownloadFlag());
        assertArrayEquals(audio, read(new File(row(second).getFilePath())));

        // a server that answers every Range with the whole file: each block fails until it gives up
        final ServerSocket ignoring = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        new Thread() {
            public void run() {
                try {
                    while (true) answerWhole(ignoring.accept(), audio);
                } catch (Exception closed) {
                }
            }
        }.start();
        AudioChapter third = list.get(2);
        third.setChapterurl("http://127.0.0.1:" + ignoring.getLocalPort() + "/audio/1001/1001003.mp3");
        Welmeza.DownloadManager.addDownload(third, third.getFilePath());
        // The longer wait leaves room for the block retries that come before the error event.
        assertTrue(until(() -> events.contains("error:1001003"), 15000));
        ignoring.close();
        assertEquals(-1, row(third).getDownloadFlag());

        // the server is down
        server.stop();
        AudioChapter fourth = list.get(3);
        Welmeza.DownloadManager.addDownload(fourth, fourth.getFilePath());
        assertTrue(until(() -> events.contains("error:1001004"), 15000));
        assertEquals(-1, row(fourth).getDownloadFlag());
    }

    static AudioChapter row(AudioChapter c) {
        // Rows are looked up by chapter URL, so the third chapter's row is found under the local
        // server URL set on it.
        return DBService.getInstance(RuntimeEnvironment.getApplication()).getChapterByUrl(c.getChapterurl());
    }

    /** On its own thread: reads the request head and answers 200 with the whole file, whatever its Range. */
    static void answerWhole(final Socket s, final byte[] audio) {
        new Thread() {
            public void run() {
                try {
                    InputStream in = s.getInputStream();
                    // Reads until the CR LF CR LF that ends the request head. n counts matched
                    // bytes, expecting CR at even counts and LF at odd ones, and falls back to 0
                    // on any other byte; end of stream also stops the loop.
                    for (int n = 0, c; n < 4 && (c = in.read()) >= 0;) n = c == (n % 2 == 0 ? '\r' : '\n') ? n + 1 : 0;
                    OutputStream out = s.getOutputStream();
                    // Content-Length plus Connection: close sends the full file and ends the
                    // connection after it, whatever range was requested.
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: audio/mpeg\r\nContent-Length: " + audio.length
                            + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                    out.write(audio);
                    s.close();
                } catch (Exception gone) {
                }
            }
        }.start();
    }
}
