/*
 * Covers the player's book page, opened through PlayChapterTest.openBook and worked through
 * MediaPlayAct.fragments. Index 1 of those fragments is the detail WebView, index 0 the chapter
 * list and index 2 the comments WebView. Page data is read back by decoding the javascript call
 * the app last loaded, and links are fed through the WebViewClient. Shelf state is checked in the
 * local database through DbFacade.
 */
package com.VELDALIA.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.VELDALIA.listen.dao.DbFacade;
import com.VELDALIA.listen.view.webview.PullToRefreshWebView;

/** A book's page in the player: details, chapter list, shelf, comments. */
public class BookPageTest extends AppTestBase {
    static final String BOOK = "{\"bookid\":1004,\"bookname\":\"江湖夜雨十年灯\",\"chargtype\":3,\"episodenum\":60,"
            + "\"virtualchapterprice\":10,\"vipvirtualchapterprice\":5,\"paystatus\":1}";

    /** The JSON a page was handed by javascript:fn('<base64>'). */
    static JSONObject pageData(WebView w, String fn) throws Exception {
        String url = shadowOf(w).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:" + fn + "('"));
        // fn.length() + 13 skips javascript: (11 characters) and (' (2); for ajaxbookinfo that is
        // 12 + 13 = 25, and the closing ') is cut off.
        String b64 = url.substring(fn.length() + 13, url.length() - 2);
        return new JSONObject(new String(Base64.decode(b64, Base64.DEFAULT), "UTF-8"));
    }

    static WebView page(MediaPlayAct a, int index) {
        // Reaches the WebView inside the fragment's PullToRefreshWebView, so the fragment's view
        // must already exist.
        View pageView = a.fragments.get(index).getView();
        return ((PullToRefreshWebView) pageView.findViewById(R.id.bok)).getRefreshableView();
    }

    @Test
    public void detailsChaptersAndShelf() throws Exception {
        MediaPlayAct a = PlayChapterTest.openBook(BOOK);
        // opened on the detail tab, its page holding the server's book
        assertEquals(1, a.viewPager.getCurrentItem());
        JSONObject info = pageData(page(a, 1), "ajaxbookinfo").getJSONObject("content").getJSONObject("bookinfo");
        assertEquals("江湖夜雨十年灯", info.getString("bookname"));
        assertEquals(3, info.getInt("chargtype"));

        // chapter list: 20 a page, more when scrolled to the end
        ListView list = (ListView) a.findViewById(R.id.chapter_list);
        // Footer rows are subtracted so only chapter rows are counted.
        assertEquals(20, list.getAdapter().getCount() - list.getFooterViewsCount());
        View row = list.getAdapter().getView(5, null, list);
        assertEquals("江湖夜雨十年灯 第6集", ((TextView) row.findViewById(R.id.chapter_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.chapter_flag).getVisibility());
        ChapterListFragment chapters = (ChapterListFragment) a.fragments.get(0);
        // First visible 10 plus 10 visible equals the total of 20, which puts the list at its end;
        // the idle state that follows brings in the next 20, giving 40.
        chapters.onScroll(list, 10, 10, 20);
        chapters.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        list = (ListView) a.findViewById(R.id.chapter_list);
        assertEquals(40, list.getAdapter().getCount() - list.getFooterViewsCount());

        // add to shelf, then again
        a.findViewById(R.id.add_collection).performClick();
        settle();
        // The first tap adds the book; the second finds it already on the shelf and shows a
        // different toast.
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.add_collection).performClick();
        settle();
        assertEquals("已添加", ShadowToast.getTextOfLatestToast());
        assertTrue(collected(1004));
    }

    @Test
    public void leavingThePlayerCollectsTheBook() throws Exception {
        MediaPlayAct a = PlayChapterTest.openBook("{\"bookid\":1006,\"bookname\":\"海上来信\",\"chargtype\":4,\"episodenum\":20}");
        PlayChapterTest.tapChapter(a, 0);
        settle();
        // Playing a chapter alone does not collect the book; leaving through back does, before the
        // activity finishes.
        assertTrue(!collected(1006));
        a.findViewById(R.id.back).performClick();
        assertEquals("自动添加收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertTrue(collected(1006));
    }

    @Test
    public void postCommentNeedsLoginScoreAndText() throws Exception {
        MediaPlayAct a = PlayChapterTest.openBook(BOOK);
        WebView comments = page(a, 2);
        // The list starts empty, so the new comment is expected at index 0 below.
        assertEquals(0, pageData(comments, "usercommentinfo").getJSONObject("content").getJSONArray("commentlist").length());
        String post = "sendmessage://addcommentinfo@" + URLEncoder.encode("十年一觉江湖梦", "UTF-8") + "@4";

        // logged out: asked to log in
        clickLink(comments, post);
        // While logged out, the post opens a login dialog instead of being sent.
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        assertEquals("您还没有登录，是否现在登录？", ((TextView) login.findViewById(R.id.tv_dialog_mess)).getText().toString());
        login.dismiss();

        // Only create runs, which is enough for the fields and button to exist; settle then lets
        // the login request finish.
        MineLoginActivity signIn = Robolectric.buildActivity(MineLoginActivity.class).create().get();
        ((EditText) signIn.findViewById(R.id.login_account_content)).setText("reader_01");
        ((EditText) signIn.findViewById(R.id.login_password_content)).setText("abc123");
        signIn.findViewById(R.id.login_button).performClick();
        settle();

        // no score, no text: refused without a request
        clickLink(comments, "sendmessage://addcommentinfo@" + URLEncoder.encode("好", "UTF-8") + "@0");
        assertEquals("请评分哦", ShadowToast.getTextOfLatestToast());
        // %20 decodes to one space, which is refused as empty content even with a valid score of
        // 5.
        clickLink(comments, "sendmessage://addcommentinfo@%20@5");
        assertEquals("输入内容不能为空哦", ShadowToast.getTextOfLatestToast());

        clickLink(comments, post);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // the page is reloaded with page 1 of the comments, the new one on top
        shadowOf(comments).getWebViewClient().onPageFinished(comments, "file:///android_asset/web/welmeza/commentinfo.html");
        JSONObject top = pageData(comments, "usercommentinfo").getJSONObject("content").getJSONArray("commentlist").getJSONObject(0);
        assertEquals("十年一觉江湖梦", top.getString("content"));
        assertEquals(4, top.getInt("score"));
        assertEquals("reader_01", top.getString("username"));
    }

    static boolean collected(long bookid) {
        // Scans the collected books in the app's database by id, and returns false when none
        // matches.
        for (cn.welmeza.data.model.AudioBook b : DbFacade.getCollectedBooks(RuntimeEnvironment.getApplication(), 1)) {
            if (b.getBookid() == bookid) return true;
        }
        return false;
    }
}
