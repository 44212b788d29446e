package com.VELDALIA.listen;

import static com.VELDALIA.listen.BookCityTest.assertLevel;
import static com.VELDALIA.listen.BookCityTest.assertOpensBook;
import static com.VELDALIA.listen.BookCityTest.b64;
import static com.VELDALIA.listen.BookCityTest.bookCity;
import static com.VELDALIA.listen.BookCityTest.enc;
import static com.VELDALIA.listen.BookCityTest.loaded;
import static com.VELDALIA.listen.BookCityTest.nextStarted;
import static com.VELDALIA.listen.BookCityTest.pageData;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.VELDALIA.listen.dao.AdDatabase;
import com.VELDALIA.listen.view.webview.HostCustomParentView;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The book city's recommend page, its links, its banner ads and its offline cache. */
public class RecommendTest extends AppTestBase {

    @Test
    public void recommendShowsServerDataBannersAndCache() throws Exception {
        FragmentActivity city = bookCity(this);
        HostCustomParentView host = (HostCustomParentView) city.findViewById(R.id.scrollView);
        WebView w = host.getWebView();
        loaded(w);
        JSONObject c = pageData(w, "ajaxRecMainData").getJSONObject("content");
        JSONArray books = c.getJSONArray("booklist");
        assertEquals(1001, books.getJSONObject(0).getLong("bookid"));

        // a book on the page opens the player on its detail tab
        clickLink(w, "sendmessage://ajaxbookinfo@" + b64(books.getJSONObject(1)));
        assertOpensBook(nextStarted(), books.getJSONObject(1).getLong("bookid"));
        // a book list and an event
        clickLink(w, "sendmessage://operationList@2@" + enc("免费专区"));
        assertLevel(nextStarted(), 9, "免费专区", "2", "classifyinfo.html");
        clickLink(w, "sendmessage://getactivityinfo@1@" + enc("读书月打卡"));
        assertLevel(nextStarted(), 10, "读书月打卡", "1", "activityinfo.html");

        // the banner ads are saved and shown in turn; a tap opens the one shown by its type
        for (int i = 0; i < 50 && AdDatabase.getInstance(city).getAds(1).size() < 3; i++) idleFor(100);
        settle();
        View banner = host.getBannerSlideView().getChildAt(0);
        banner.performClick();
        assertOpensBook(nextStarted(), 1003);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        banner.performClick();
        assertLevel(nextStarted(), 4, "长篇连播", "2", "specialinfo.html");

        // offline, the book city opened again shows the cached page
        shadowOf((ConnectivityManager) city.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FragmentActivity again = Robolectric.buildActivity(BookCityActivity.class).setup().get();
        settle();
        WebView cached = ((HostCustomParentView) again.findViewById(R.id.scrollView)).getWebView();
        finishPages(cached);
        assertEquals(c.toString(), pageData(cached, "ajaxRecMainData").getJSONObject("content").toString());
    }
}
