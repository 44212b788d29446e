package com.VELDALIA.listen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.webkit.WebView;

import cn.welmeza.data.model.AudioBook;

import com.VELDALIA.listen.view.webview.PullToRefreshWebView;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The book city tab's rankings, topics and categories pages and the lists they open. */
public class BookCityTest extends AppTestBase {

    /** The data the app handed to the page: the Base64 JSON in the last `javascript:fn('...')` call. */
    static JSONObject pageData(WebView w, String fn) throws Exception {
        String url = shadowOf(w).getLastLoadedUrl();
        String prefix = "javascript:" + fn + "('";
        assertTrue("last url " + url, url != null && url.startsWith(prefix));
        // Drops the prefix and the last two characters, the quote and parenthesis, so
        // javascript:f('abc') leaves abc.
        String b64 = url.substring(prefix.length(), url.length() - 2);
        return new JSONObject(new String(Base64.decode(b64, Base64.DEFAULT), "UTF-8"));
    }

    /** Lets the app's requests come back until the WebView has been given a page (at most 10 s). */
    static void loaded(WebView w) throws Exception {
        // Polls in 100 ms steps at most 100 times, about 10 s, and then goes on regardless;
        // finishPages then reports a not-yet-reported file: page to its WebViewClient once, as a
        // device would.
        for (int i = 0; i < 100 && shadowOf(w).getLastLoadedUrl() == null; i++) idleFor(100);
        finishPages(w);
    }

    static String b64(JSONObject o) throws Exception {
        // Inverse of pageData's decoding; NO_WRAP keeps line breaks out so the text fits inside
        // one sendmessage link.
        return Base64.encodeToString(o.toString().getBytes("UTF-8"), Base64.NO_WRAP);
    }

    static Intent nextStarted() {
        // Pops the next intent the application recorded as started, so each call returns a
        // different one, or null once none is left.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The book city tab as the user reaches it: MainActivity opens on it. */
    static FragmentActivity bookCity(AppTestBase test) throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Robolectric starts no tab activity, so showTab builds the current tab's; the assert
        // fails if MainActivity opened on another tab.
        FragmentActivity city = (FragmentActivity) test.showTab(main);
        assertEquals(BookCityActivity.class, city.getClass());
        return city;
    }

    static WebView pageOf(FragmentActivity city, int position) {
        // Finds the fragment by the tag FragmentPagerAdapter gives it, android:switcher:<pager
        // id>:<position>; the fragment must already exist, or this throws NullPointerException.
        return ((PullToRefreshWebView) city.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView()
                .findViewById(R.id.pull_refresh_webview)).getRefreshableView();
    }

    /** Shows page `position` of the pager and lets its page load. */
    static WebView showPage(FragmentActivity city, int position) throws Exception {
        ((ViewPager) city.findViewById(R.id.pager)).setCurrentItem(position);
        // Settling first lets the pager create the page's fragment before pageOf looks it up.
        settle();
        WebView w = pageOf(city, position);
        loaded(w);
        return w;
    }

    /** A level page as WebViewLevelActivity shows it, started from the intent, with its page loaded. */
    static WebViewLevelActivity level(Intent i) throws Exception {
        // setup runs create, start, postCreate and resume, so the activity has its WebView before
        // loaded polls it.
        WebViewLevelActivity a = Robolectric.buildActivity(WebViewLevelActivity.class, i).setup().get();
        settle();
        loaded(a.webView);
        return a;
    }

    static void assertOpensBook(Intent i, long bookid) {
        assertEquals(MediaPlayAct.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("showtab", 0));
        // The book travels as a Serializable AudioBook extra, with showtab 1.
        assertEquals(bookid, ((AudioBook) i.getSerializableExtra("audioBook")).getBookid());
    }

    static void assertLevel(Intent i, int level, String title, String id, String page) {
        assertEquals(WebViewLevelActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(level, i.getIntExtra("level", 0));
        assertEquals(title, i.getStringExtra("titleName"));
        assertEquals(id, i.getStringExtra("publicid"));
        assertEquals("file:///android_asset/web/welmeza/" + page, i.getStringExtra("urllevel"));
    }

    static String enc(String s) throws Exception {
        // Form encoding: non-ASCII names become UTF-8 percent escapes, and a space would become +.
        return URLEncoder.encode(s, "UTF-8");
    }

    static long[] ids(JSONArray books) throws Exception {
        long[] ids = new long[books.length()];
        // Keeps the list's order, so assertArrayEquals checks ordering as well as membership.
        for (int i = 0; i < ids.length; i++) ids[i] = books.getJSONObject(i).getLong("bookid");
        return ids;
    }

    @Test
    public void rankingsAndARankingsBooks() throws Exception {
        FragmentActivity city = bookCity(this);
        // Pager position 1 holds the rankings, handed over through ajaxSortMainData.
        WebView w = showPage(city, 1);
        JSONArray ranks = pageData(w, "ajaxSortMainData").getJSONObject("content").getJSONArray("ranklist");
        assertEquals(3, ranks.length());
        assertEquals("新书榜", ranks.getJSONObject(1).getString("rankname"));

        // The rank id and its encoded name follow @; the app answers by starting a level-3
        // rankinfo.html page with that id and the name as title.
        clickLink(w, "sendmessage://getrankbyId@2@" + enc("新书榜"));
        Intent i = nextStarted();
        assertLevel(i, 3, "新书榜", "2", "rankinfo.html");
        WebViewLevelActivity rank = level(i);
        assertEquals("新书榜", ((android.widget.TextView) rank.findViewById(R.id.operate_titleTxt)).getText().toString());
        JSONArray books = pageData(rank.webView, "ajaxRankInfo").getJSONObject("content").getJSONArray("booklist");
        // newest first
        assertArrayEquals(new long[] { 1006, 1002, 1004, 1001, 1003, 1005 }, ids(books));
        // Sends the first listed book back as Base64 JSON, as the page would, which opens the
        // player on book 1006.
        clickLink(rank.webView, "sendmessage://ajaxbookinfo@" + b64(books.getJSONObject(0)));
        assertOpensBook(nextStarted(), 1006);
    }

    @Test
    public void topicsWithMorePagesAndATopic() throws Exception {
        FragmentActivity city = bookCity(this);
        WebView w = showPage(city, 2);
        JSONObject c = pageData(w, "ajaxBannerMain").getJSONObject("content");
        assertEquals(3, c.getJSONArray("speciallist").length());
        // a further page the page asks for
        clickLink(w, "sendmessage://ajaxspecialmorelist@2@2");
        // The reply comes through specialmorelist and replaces the WebView's last URL, so pageData
        // now reads it instead of the first page.
        JSONArray more = pageData(w, "specialmorelist").getJSONObject("content").getJSONArray("speciallist");
        assertEquals(1, more.length());
        assertEquals("经典好书", more.getJSONObject(0).getString("title"));

        clickLink(w, "sendmessage://getbannerinfo@1@" + enc("夜读时光"));
        Intent i = nextStarted();
        // Topics open as level-4 specialinfo.html pages, with the banner id as publicid.
        assertLevel(i, 4, "夜读时光", "1", "specialinfo.html");
        WebViewLevelActivity topic = level(i);
        JSONObject t = pageData(topic.webView, "ajaxBannerinfo").getJSONObject("content");
        assertArrayEquals(new long[] { 1001, 1002, 1005 }, ids(t.getJSONArray("booklist")));
        assertEquals(1, t.getInt("bannerid"));
        clickLink(topic.webView, "sendmessage://ajaxbannerinfomore@1@2@2");
        // The next page arrives through a function of its own, holding only book 1005.
        JSONObject p2 = pageData(topic.webView, "ajaxiosbannerinfomoretest").getJSONObject("content");
        assertArrayEquals(new long[] { 1005 }, ids(p2.getJSONArray("booklist")));
    }

    @Test
    public void categoriesAndACategoryPaged() throws Exception {
        FragmentActivity city = bookCity(this);
        WebView w = showPage(city, 3);
        JSONArray types = pageData(w, "ajaxclassifyMain").getJSONObject("content").getJSONArray("typelist");
        assertEquals("评书", types.getJSONObject(1).getString("typename"));

        clickLink(w, "sendmessage://ajaxtypeinfo@2@" + enc("评书"));
        Intent i = nextStarted();
        assertLevel(i, 2, "评书", "2", "classifyinfo.html");
        WebViewLevelActivity type = level(i);
        JSONObject c = pageData(type.webView, "ajaxClassifyInfo").getJSONObject("content");
        assertArrayEquals(new long[] { 1002, 1004 }, ids(c.getJSONArray("booklist")));
        assertEquals(2, c.getInt("typeid"));
        clickLink(type.webView, "sendmessage://ajaxclassifyinfomore@1@2@2");
        JSONObject p2 = pageData(type.webView, "ajaxClassifyInfolist").getJSONObject("content");
        assertArrayEquals(new long[] { 1006 }, ids(p2.getJSONArray("booklist")));
        assertEquals(0, p2.getInt("hasNextPage"));
        // A book from the second page opens the player just as one from the first does.
        clickLink(type.webView, "sendmessage://ajaxbookinfo@" + b64(p2.getJSONArray("booklist").getJSONObject(0)));
        assertOpensBook(nextStarted(), 1006);
    }
}
