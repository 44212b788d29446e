/*
 * Checks search as reached from the book city. MainActivity's book city tab opens SearchActivity,
 * whose page lists hot words; a searchbook link then starts SearchResultsActivity with the keyword
 * in the searchresult extra. results asserts the class and builds the screen. Later searches are
 * typed into the results screen itself. A keyword with two matches fills the list, one with none
 * hides the list and shows the hint and a grid of books, and an empty field only shows a toast.
 */
package com.VELDALIA.listen;

import static com.VELDALIA.listen.BookCityTest.assertOpensBook;
import static com.VELDALIA.listen.BookCityTest.enc;
import static com.VELDALIA.listen.BookCityTest.loaded;
import static com.VELDALIA.listen.BookCityTest.nextStarted;
import static com.VELDALIA.listen.BookCityTest.pageData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.welmeza.data.model.AudioBook;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The search page from the book city, its results list, the "no result" grid and an empty input. */
public class SearchTest extends AppTestBase {

    /**
     * Asserts that the intent targets SearchResultsActivity before building the screen from it, so
     * a wrong start fails here.
     */
    static SearchResultsActivity results(Intent i) throws Exception {
        assertEquals(SearchResultsActivity.class.getName(), i.getComponent().getClassName());
        SearchResultsActivity a = Robolectric.buildActivity(SearchResultsActivity.class, i).setup().get();
        settle();
        return a;
    }

    @Test
    public void searchFromTheBookCity() throws Exception {
        // showTab returns the book city shown inside MainActivity.
        Activity city = showTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        city.findViewById(R.id.search_btn).performClick();
        Intent i = nextStarted();
        assertEquals(SearchActivity.class.getName(), i.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, i).setup().get();
        loaded(search.webView);
        JSONObject c = pageData(search.webView, "ajaxSearchmain").getJSONObject("content");
        assertEquals("江湖", c.getJSONArray("hotwords").getString(0));

        // a keyword matching two books (their broadcaster) → the results list
        clickLink(search.webView, "sendmessage://searchbook@" + enc("老梁"));
        // The searchbook link carries the URL-encoded keyword, and the started intent carries it
        // back decoded.
        Intent ri = nextStarted();
        assertEquals("老梁", ri.getStringExtra("searchresult"));
        SearchResultsActivity r = results(ri);
        ListView list = (ListView) r.findViewById(R.id.resultlist);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Footer views are subtracted because the adapter's count includes them.
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("搜索“老梁”共有2个结果", ((TextView) r.findViewById(R.id.resultcount)).getText().toString());
        assertEquals(1002, ((AudioBook) list.getAdapter().getItem(0)).getBookid());
        // Row 1, used as both position and id, holds book 1004.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertOpensBook(nextStarted(), 1004);

        // a keyword matching nothing → the "no result" hint and a grid of other books
        ((EditText) r.findViewById(R.id.searchkeyword)).setText("无此书");
        // A new search runs inside the same results screen, with no new activity.
        r.findViewById(R.id.searchbutton).performClick();
        settle();
        GridView grid = (GridView) r.findViewById(R.id.gridview);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // With no match, the list is GONE while the grid and the emptyhint view are shown.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, r.findViewById(R.id.emptyhint).getVisibility());
        assertEquals("搜索“无此书”共有0个结果", ((TextView) r.findViewById(R.id.resultcount)).getText().toString());
        // The grid offers at least one other book.
        assertTrue(grid.getAdapter().getCount() > 0);

        // an empty field: a toast, no request
        ShadowToast.reset();
        ((EditText) r.findViewById(R.id.searchkeyword)).setText("");
        // An empty keyword is stopped before any request, with only a toast.
        r.findViewById(R.id.searchbutton).performClick();
        settle();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // The grid from the previous search stays as it was.
        assertEquals(View.VISIBLE, grid.getVisibility());
        // No screen was started by the empty search.
        assertNull(nextStarted());
    }
}
