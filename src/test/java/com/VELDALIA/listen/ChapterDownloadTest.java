/*
 * Covers chapter downloads started from a book's chapter list: what gets stored, where it shows on
 * the bookshelf, and what stops a download. network and freeSpace set the connectivity and storage
 * shadows, and each test sets them before tapping. openChapters builds the player screen for a
 * bare AudioBook. tapDownloadIcon waits for that screen's chapter list, lays it out and clicks a
 * row's flag. stored reads a chapter back from the database by its id, the book id times 1000 plus
 * the chapter number, and the tests poll it until the download flag changes.
 */
package com.VELDALIA.listen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import cn.welmeza.Welmeza;
import cn.welmeza.data.model.AudioBook;
import cn.welmeza.data.model.AudioChapter;

import com.VELDALIA.listen.dao.DbFacade;

/** Downloading a chapter from a book's chapter list, and deleting it again. */
public class ChapterDownloadTest extends AppTestBase {

    /**
     * Makes the given type the active, connected network, with subtype 0 and marked available.
     */
    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Free blocks of 4 KB on the storage the app downloads to. */
    static void freeSpace(long blocks) {
        // The storage reports 100000 blocks in total, and the given count becomes both the free
        // and the available blocks, so 10 is nearly full and 50000 is half empty.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, (int) blocks, (int) blocks);
    }

    /** The book's page on its chapter-list tab, as the app opens it. */
    static MediaPlayAct openChapters(long bookid) throws Exception {
        // Lets earlier queued work run before the screen is created.
        idleFor(200);
        AudioBook book = new AudioBook();
        book.setBookid(bookid);
        // Only the id and a cover URL, the server base plus cover/<bookid>.png, are set on the
        // book.
        book.setPicurl(app.config.AppConfig.baseUrl + "cover/" + bookid + ".png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPlayAct.class).putExtra("audioBook", book);
        return Robolectric.buildActivity(MediaPlayAct.class, intent).setup().get();
    }

    /** Taps the download icon of the chapter list's row. */
    static void tapDownloadIcon(MediaPlayAct act, int row) throws Exception {
        ListView list = (ListView) act.findViewById(R.id.chapter_list);
        // Polls up to 50 times at 100 ms until the list holds more than row + 1 entries, so the
        // tapped row exists even if the chapters load late.
        for (int i = 0; i < 50 && list.getCount() <= row + 1; i++) idleFor(100);
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        // A list that is not in a shown window gets no child views until it is measured and laid
        // out here.
        list.layout(0, 0, 360, 1200);
        // getChildAt counts from the first visible row, so the adapter position is shifted by
        // getFirstVisiblePosition.
        list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.chapter_flag).performClick();
        idleFor(500);
    }

    static AudioChapter stored(long bookid, int index) {
        // For example, 1001 * 1000 + 1 = 1001001 is the first chapter of book 1001.
        return DbFacade.findChapterByBookID(RuntimeEnvironment.getApplication(), bookid, bookid * 1000 + index);
    }

    @Test
    public void downloadFreeChapterThenDelete() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        freeSpace(50000);
        MediaPlayAct act = openChapters(1001);
        tapDownloadIcon(act, 0);
        // Polls up to 50 times at 200 ms until the chapter is stored with flag 2, the value the
        // assertions below pair with a non-empty file.
        for (int i = 0; i < 50 && (stored(1001, 1) == null || stored(1001, 1).getDownloadFlag() != 2); i++) idleFor(200);
        AudioChapter c = stored(1001, 1);
        assertEquals(2, c.getDownloadFlag());
        assertTrue(new File(c.getFilePath()).length() > 0);

        // 书架 → 已下载 lists the book
        BookShelfFragmentActivity shelf = Robolectric.buildActivity(BookShelfFragmentActivity.class).setup().get();
        shelf.findViewById(R.id.downloadedButton).performClick();
        ListView l = BookShelfTest.list(shelf);
        assertEquals(1, l.getAdapter().getCount());
        // The one entry is book 1001 itself.
        assertEquals(1001L, ((AudioBook) l.getAdapter().getItem(0)).getBookid());

        // the book's chapter list, opened again, shows the chapter downloaded: its icon deletes it
        tapDownloadIcon(openChapters(1001), 0);
        // On a downloaded chapter the same icon deletes it, and its file is gone.
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(c.getFilePath()).exists());
    }

    @Test
    public void trafficPromptFullStorageAndPaidChapter() throws Exception {
        // mobile data with traffic protection on: the prompt comes first
        network(ConnectivityManager.TYPE_MOBILE);
        freeSpace(50000);
        MediaPlayAct act = openChapters(1002);
        tapDownloadIcon(act, 0);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("流量保护已开启，确认在非Wi-Fi下进行下载？", ((TextView) prompt.findViewById(R.id.tv_dialog_mess)).getText().toString());
        prompt.findViewById(R.id.loginCancel).performClick();
        // Cancelling the prompt leaves the chapter at flag 0, so nothing was queued.
        assertEquals(0, stored(1002, 1).getDownloadFlag());

        // full storage: the download is refused with a notice
        network(ConnectivityManager.TYPE_WIFI);
        freeSpace(10);
        // Waits past a second before tapping the list again; the other tests note the list takes
        // one tap a second.
        idleFor(1100);
        tapDownloadIcon(act, 0);
        idleFor(1000);
        assertEquals("存储空间不足", ShadowToast.getTextOfLatestToast());
        // When space is refused, no local file is written.
        assertFalse(stored(1002, 1).hasLocalFile());

        // a whole-book paid title asks a guest to log in and downloads nothing
        freeSpace(50000);
        act = openChapters(1003);
        // Row 4 is chapter 5 of book 1003, tapped while logged out.
        tapDownloadIcon(act, 4);
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.VELDALIA.listen.view.LoginDialog);
        assertEquals(0, stored(1003, 5).getDownloadFlag());
        // The chapter is also absent from the download manager's queue, which is compared by
        // equals.
        assertFalse(java.util.Arrays.asList(Welmeza.DownloadManager.getDownloadingList()).contains(stored(1003, 5)));
    }

    /** 已下载 → the book's downloaded chapters: play one from its file, then delete them all at once. */
    @Test
    public void downloadedBookPlayAndBatchDelete() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        freeSpace(50000);
        MediaPlayAct act = openChapters(1001);
        tapDownloadIcon(act, 0);
        tapDownloadIcon(act, 1);
        // Polls until both chapters count as finished before opening the shelf.
        for (int i = 0; i < 50 && DbFacade.countFinishedChaptersOfBook(act, 1001L) < 2; i++) idleFor(200);

        BookShelfFragmentActivity shelf = Robolectric.buildActivity(BookShelfFragmentActivity.class).setup().get();
        shelf.findViewById(R.id.downloadedButton).performClick();
        ListView books = BookShelfTest.list(shelf);
        books.performItemClick(books.getChildAt(0), 0, 0);
        // The shelf row starts the single-book list through the application context.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BookShelfSingleBookListActivity single = Robolectric.buildActivity(BookShelfSingleBookListActivity.class, open).setup().get();
        ListView rows = (ListView) single.findViewById(R.id.listview);
        assertEquals(2, rows.getAdapter().getCount());

        // a row plays its downloaded file
        rows.performItemClick(null, 0, 0);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaPlayAct.class.getName(), play.getComponent().getClassName());
        // The flag marks the chapter as played from its downloaded file.
        assertTrue(play.getBooleanExtra("downloadfinishflag", false));
        Robolectric.buildActivity(MediaPlayAct.class, play).setup();
        idleFor(1500);
        // another row, while the book is loaded in the player: that chapter plays
        rows.performItemClick(null, 1, 1);
        Intent other = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(MediaPlayAct.class, other).setup();
        idleFor(1500);
        // The player's current chapter is the one carried in the second row's intent.
        assertEquals(((AudioChapter) other.getSerializableExtra("audioChapter")).getChapterid(), Welmeza.MediaPlayer.getCurrent().getChapterid());

        // 边听边存 off (the player stops) and offline: the home cover plays the chapter from its file
        Welmeza.MediaPlayer.WelmezaSwtich(false);
        settle();
        // With no active network the app is offline.
        shadowOf((ConnectivityManager) single.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.active_playing).performClick();
        // Offline and with the player stopped, the home cover still opens the player with the
        // downloaded-file flag.
        assertTrue(shadowOf(home).getNextStartedActivity().getBooleanExtra("downloadfinishflag", false));

        single.findViewById(R.id.rightButton).performClick();
        single.findViewById(R.id.selectAllButton).performClick();
        single.findViewById(R.id.deleteButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertTrue(single.isFinishing());
        // Selecting all and confirming deletes every downloaded chapter of the book, and the
        // screen closes with none left.
        assertEquals(0, DbFacade.countFinishedChaptersOfBook(single, 1001L));
    }
}
