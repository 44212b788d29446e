/*
 * Queues three chapters of book 1002 while storage is nearly full, so they wait paused in the
 * bookshelf's 正在下载 list. The test then frees space and resumes one chapter, then the rest, then
 * queues one more and clears it with 全部删除. Each step re-reads the list through BookShelfTest.list,
 * which lays it out afresh, and checks the download manager's own queue alongside it.
 */
package com.VELDALIA.listen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.welmeza.Welmeza;

/**
 * The download manager (正在下载). Downloads refused for lack of space wait there paused; they
 * are resumed one by one or all at once, or cleared.
 */
public class DownloadManagerTest extends AppTestBase {

    @Test
    public void resumeOneResumeAllAndClear() throws Exception {
        ChapterDownloadTest.network(ConnectivityManager.TYPE_WIFI);
        // With only 10 free blocks, every download is refused and paused.
        ChapterDownloadTest.freeSpace(10);
        MediaPlayAct act = ChapterDownloadTest.openChapters(1002);
        for (int row = 0; row < 3; row++) ChapterDownloadTest.tapDownloadIcon(act, row);
        idleFor(1000);

        BookShelfFragmentActivity shelf = Robolectric.buildActivity(BookShelfFragmentActivity.class).setup().get();
        shelf.findViewById(R.id.downloadingButton).performClick();
        ListView l = BookShelfTest.list(shelf);
        assertEquals(3, l.getAdapter().getCount());
        ImageView state = (ImageView) l.getChildAt(0).findViewById(R.id.download_state);
        // Paused rows show the icon built from download_play_state.
        assertEquals(R.drawable.download_play_state, shadowOf(state.getDrawable()).getCreatedFromResId());

        // space again: tapping a row's state icon resumes that chapter alone
        ChapterDownloadTest.freeSpace(50000);
        state.performClick();
        idleFor(1500);
        assertEquals("城南旧事新说 第1集下载完成，可在已下载里面收听~", ShadowToast.getTextOfLatestToast());
        // The finished chapter leaves the list, so two remain.
        assertEquals(2, BookShelfTest.list(shelf).getAdapter().getCount());

        // 全部开始 resumes the rest
        shelf.findViewById(R.id.button_start_all_download).performClick();
        BookShelfTest.list(shelf);
        idleFor(2000);
        assertEquals(0, BookShelfTest.list(shelf).getAdapter().getCount());
        // The manager's queue empties along with the list.
        assertEquals(0, Welmeza.DownloadManager.getDownloadingList().length);

        // 全部删除 asks first, then clears what waits
        ChapterDownloadTest.freeSpace(10);
        ChapterDownloadTest.tapDownloadIcon(act, 5);
        idleFor(1000);
        // The one new refused download waits in the queue.
        assertEquals(1, Welmeza.DownloadManager.getDownloadingList().length);
        shelf.findViewById(R.id.button_remove_all_download).performClick();
        // button_right confirms the prompt.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        idleFor(500);
        assertEquals(0, Welmeza.DownloadManager.getDownloadingList().length);
        assertEquals(0, BookShelfTest.list(shelf).getAdapter().getCount());
        shelf.findViewById(R.id.button_remove_all_download).performClick();
        // With nothing queued, 全部删除 only reports that there is nothing to delete.
        assertEquals("当前无下载内容", ShadowToast.getTextOfLatestToast());
    }
}
