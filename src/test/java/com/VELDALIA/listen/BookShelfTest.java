package com.VELDALIA.listen;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.welmeza.data.model.AudioBook;

import com.VELDALIA.listen.account.AppConstants;
import com.VELDALIA.listen.dao.DbFacade;
import com.VELDALIA.listen.view.TitleLayout;

/** The bookshelf (书架): collection and history lists, removing a book, the serial-update notice. */
public class BookShelfTest extends AppTestBase {

    /** A book as the server lists it, stored by the app as collected, with its current chapter. */
    static void store(long id, String name, int episodes, long chapter) throws Exception {
        AudioBook b = new AudioBook(new JSONObject().put("bookid", id).put("bookname", name).put("episodenum", episodes)
                .put("currentChapterID", chapter));
        DbFacade.insertOneBook2(RuntimeEnvironment.getApplication(), b);
        DbFacade.setBookCollectStatus(RuntimeEnvironment.getApplication(), id, 1, true);
    }

    static ListView list(BookShelfFragmentActivity a) throws Exception {
        idleFor(200);
        ListView list = (ListView) a.findViewById(R.id.listView);
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 640);
        return list;
    }

    @Test
    public void collectionHistoryAndRemove() throws Exception {
        store(1001, "山间夜话", 45, 0);
        store(1004, "江湖夜雨十年灯", 3, 1004002);
        BookShelfFragmentActivity shelf = Robolectric.buildActivity(BookShelfFragmentActivity.class).setup().get();
        ListView l = list(shelf);
        assertEquals(2, l.getAdapter().getCount());

        // the title bar's menu button opens the side menu
        View menu = ((android.view.ViewGroup) shelf.findViewById(R.id.sliding_menu)).getChildAt(0);
        assertFalse(menu.isShown());
        shelf.findViewById(TitleLayout.LEFT_ID).performClick();
        assertTrue(menu.isShown());

        // 收听记录: only the book with a current chapter
        shelf.findViewById(R.id.historyButton).performClick();
        assertFalse(menu.isShown());
        l = list(shelf);
        assertEquals(1, l.getAdapter().getCount());
        assertEquals("收听记录", ((TextView) ((TitleLayout) shelf.findViewById(R.id.title_layout)).getChildAt(1)).getText().toString());

        shelf.findViewById(R.id.collectionsButton).performClick();
        l = list(shelf);
        // the row's visible 删除 (in the collection the download-delete one is hidden)
        View row = l.getChildAt(0);
        assertEquals(View.GONE, row.findViewById(R.id.book_shelf_download).getVisibility());
        ((android.view.ViewGroup) row.findViewById(R.id.gallery_delete_layout)).getChildAt(0).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.loginOk).performClick();
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list(shelf).getAdapter().getCount());
        assertEquals(1, DbFacade.getCollectedBooks(shelf, 1).size());
    }

    @Test
    public void serialUpdateNotice() throws Exception {
        // collected while the serial had 3 episodes; the server now lists 60
        store(1004, "江湖夜雨十年灯", 3, 0);
        settle();
        Robolectric.buildActivity(BookShelfFragmentActivity.class).setup();
        // what the recommend page's client does once its page has loaded (again until the shelf's thread waits for it)
        for (int i = 0; i < 20 && ShadowToast.getTextOfLatestToast() == null; i++) {
            synchronized (AppConstants.syncLock) { AppConstants.syncLock.notifyAll(); }
            idleFor(300);
        }
        assertEquals("有1本书更新了，快去书架看看吧", ShadowToast.getTextOfLatestToast());
    }
}
