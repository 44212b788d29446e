/*
 * Drives a discounted batch purchase end to end. From the book detail page, the test follows the
 * batch-buy link and builds the chapter picker from the intent the player started for a result. It
 * then picks the 10-chapter option and checks the prices, the chapter range, the server-side
 * balance and the result handed back. The login, the book page and the server come from
 * BuyBookTest and AppTestBase.
 */
package com.VELDALIA.listen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.VELDALIA.listen.view.webview.PullToRefreshWebView;

/** A batch of chapters bought at a discount from the book detail. */
public class BatchBuyTest extends AppTestBase {

    @Test
    public void tenChaptersAtNinetyPercent() throws Exception {
        server.setBalance("reader_01", 200);
        MediaPlayAct a = BuyBookTest.openBook(BuyBookTest.login(), "{\"bookid\":1004,\"bookname\":\"江湖夜雨十年灯\","
                + "\"chargtype\":3,\"episodenum\":60,\"virtualchapterprice\":10,\"vipvirtualchapterprice\":5,\"paystatus\":1}");
        WebView detail = ((PullToRefreshWebView) a.findViewById(R.id.bok)).getRefreshableView();
        clickLink(detail, "sendmessage://batchbuybookchapters");
        // The picker is started with startActivityForResult, so the test waits for that intent
        // rather than a plain start, then builds the activity itself because Robolectric starts
        // nothing.
        settleUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent batch = shadowOf(a).getNextStartedActivityForResult().intent;
        BatchBuyChapterActivity buy = Robolectric.buildActivity(BatchBuyChapterActivity.class, batch).setup().get();
        settle();
        GridView grid = (GridView) buy.findViewById(R.id.chapter_grid);
        assertEquals(4, grid.getCount()); // 1, 10, 20, 50 chapters
        assertEquals("10", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.chapter_count_title)).getText().toString());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        settle();
        // 10 chapters at virtualchapterprice 10 give 100, and the 90% rate gives 90.
        assertEquals("100听币", text(buy, R.id.batchconfirm_price_id));
        assertEquals("90听币", text(buy, R.id.batchconfirm_discount_id));
        assertEquals("您将购买：江湖夜雨十年灯 第6集至江湖夜雨十年灯 第15集", text(buy, R.id.batchconfirm_range_id));
        buy.findViewById(R.id.buysection_btn_id).performClick();
        settleUntil(() -> buy.isFinishing());
        // The account is debited the discounted 90, not the listed 100: 200 − 90 = 110.
        assertEquals(110, server.getBalance("reader_01"));
        assertEquals(1299, shadowOf(buy).getResultCode());
        assertEquals(1, shadowOf(buy).getResultIntent().getIntExtra("type_update", 0));
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
