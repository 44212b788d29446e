/*
 * Drives WelmezaProvider's chapter requests against the test server and collects each answer
 * through Heard. Heard queues a success as {data, header} and a failure as {code, message}. Each
 * request gets a fresh Heard, and its next blocks until that answer arrives, so the asynchronous
 * calls are checked one after another. The tests cover paging to the end, one chapter by index,
 * and the failure codes for an unknown book and for a stopped server.
 */
package cn.welmeza.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import app.request.PageResult;
import app.request.listener.ResultListener;

import cn.welmeza.data.model.AudioChapter;

import com.VELDALIA.listen.AppTestBase;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** A book's chapters fetched through WelmezaProvider / DataController from the stand-in server. */
public class ChapterListTest extends AppTestBase {

    /** What a listener heard: the result with its header Bundle, or a failure code and message. */
    static class Heard<T> implements ResultListener<T> {
        /**
         * A blocking queue lets a listener call from another thread pass its answer to the test
         * thread that waits in next.
         */
        final LinkedBlockingQueue<Object[]> answers = new LinkedBlockingQueue<Object[]>();

        public void onReceive(T data, Bundle header) {
            answers.add(new Object[] { data, header });
        }

        public void onReceiveFailed(int code, String message) {
            answers.add(new Object[] { code, message });
        }

        /**
         * Waits up to 25 seconds for the oldest answer. poll gives null on timeout, which becomes
         * a test failure instead of a hang.
         */
        Object[] next() throws InterruptedException {
            Object[] a = answers.poll(25, TimeUnit.SECONDS);
            if (a == null) throw new AssertionError("no answer");
            return a;
        }
    }

    /** The chapter list pages in 20 at a time as ChapterListFragment asks, until the end (-2). */
    @Test
    public void chapterListComesPageByPage() throws Exception {
        int index = 0;
        // Offsets 0, 20 and 40 cover the 60 chapters of book 1004 in three full pages. index
        // carries across pages, so the first item of the second page must have index 21.
        for (int first = 0; first < 60; first += 20) {
            Heard<PageResult<AudioChapter>> heard = new Heard<PageResult<AudioChapter>>();
            WelmezaProvider.getInstance().getIncrementChaptersPacket_async(1004L, first, 20, heard);
            Object[] a = heard.next();
            @SuppressWarnings("unchecked")
            PageResult<AudioChapter> page = (PageResult<AudioChapter>) a[0];
            assertEquals(60, page.getTotal());
            assertEquals(20, page.getItems().size());
            assertEquals("0", ((Bundle) a[1]).getString("vip"));
            for (AudioChapter c : page.getItems()) {
                assertEquals(++index, c.getChapterindex());
                assertEquals(1004L, c.getBookid());
            }
        }
        Heard<PageResult<AudioChapter>> end = new Heard<PageResult<AudioChapter>>();
        WelmezaProvider.getInstance().getIncrementChaptersPacket_async(1004L, 60, 20, end);
        // Asking from offset 60, past the last chapter, reports failure code -2 instead of an
        // empty page.
        assertEquals(-2, end.next()[0]);
    }

    /** One chapter by its index (page size 1), as the player and the downloader fetch its audio URL. */
    @Test
    public void oneChapterByIndex() throws Exception {
        Heard<AudioChapter> heard = new Heard<AudioChapter>();
        WelmezaProvider.getInstance().getChapterByChapterIndex1(1004L, 7L, heard);
        AudioChapter c = (AudioChapter) heard.next()[0];
        assertEquals(1004007L, c.getChapterid());
        assertEquals(7L, c.getChapterindex());
        assertTrue(c.getChapterurl(), c.getChapterurl().endsWith("/audio/1004/1004007.mp3"));

        // getChapterUrl answers directly, without a listener: the base URL, then
        // audio/<bookid>/<chapterid>.mp3, here chapter 1004009 for index 9.
        assertEquals(server.baseUrl() + "audio/1004/1004009.mp3", WelmezaProvider.getInstance().getChapterUrl(1004L, 9L));
    }

    /** A failure answer (code/info) and an unreachable server both reach onReceiveFailed. */
    @Test
    public void failuresReachOnReceiveFailed() throws Exception {
        Heard<PageResult<AudioChapter>> unknown = new Heard<PageResult<AudioChapter>>();
        WelmezaProvider.getInstance().getIncrementChaptersPacket_async(9999L, 0, 20, unknown);
        Object[] a = unknown.next();
        assertEquals(-2, a[0]);
        assertEquals("图书不存在", a[1]);

        Heard<AudioChapter> noChapter = new Heard<AudioChapter>();
        WelmezaProvider.getInstance().getChapterByChapterIndex1(9999L, 1L, noChapter);
        assertEquals(-2, noChapter.next()[0]);

        // Once the server is stopped, the request fails with -6 rather than -2, which tells an
        // unreachable server apart from a failure answer.
        server.stop();
        Heard<PageResult<AudioChapter>> offline = new Heard<PageResult<AudioChapter>>();
        WelmezaProvider.getInstance().getIncrementChaptersPacket_async(1004L, 0, 20, offline);
        assertEquals(-6, offline.next()[0]);
    }
}
