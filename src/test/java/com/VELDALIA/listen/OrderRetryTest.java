/*
 * Buys while the connection drops mid-request, then checks that a new MainActivity submits the
 * kept order again. Pointing AppConfig.baseUrl under offline/ makes later requests fail after the
 * server has already charged. DbFacade is asked whether the purchase is recorded as submitted for
 * this user.
 */
package com.VELDALIA.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.config.AppConfig;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.dao.DbFacade;
import com.VELDALIA.listen.view.webview.PullToRefreshWebView;

/** An order (a whole book, a chapter) whose confirmation failed is kept and confirmed again on the next start. */
public class OrderRetryTest extends AppTestBase {

    @Test
    public void unconfirmedBookOrderIsResentOnNextStart() throws Exception {
        server.setBalance("reader_01", 500);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        BuyBookTest.login();
        MediaPlayAct a = BuyBookTest.openBook(home, BuyBookTest.BOOK_1003);
        WebView detail = ((PullToRefreshWebView) a.findViewById(R.id.bok)).getRefreshableView();
        clickLink(detail, "sendmessage://ajaxbuybook");
        // the order is on its way; the connection drops before it is confirmed (the server, held
        // meanwhile, answers the order only once the connection is down)
        synchronized (server) {
            // The click and the URL change both happen while this thread holds the server's lock,
            // so the order's answer can only come after the switch.
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm_buy).performClick();
            AppConfig.baseUrl = server.baseUrl() + "offline/";
        }
        settleUntil(() -> ShadowToast.showedToast("系统繁忙"));
        assertTrue(ShadowToast.showedToast("系统繁忙"));
        String[] book = { "1003", AppSettings.getUserKey() };
        // 500 less the book's 300 leaves 200, yet the app has recorded nothing as submitted.
        assertEquals(200, server.getBalance("reader_01")); // paid on the server
        assertFalse(DbFacade.isUserSubmitted(a, DbFacade.selectPurchasedBookUser, book));

        // baseUrl is restored before the next MainActivity is built, so the resend at its start
        // can reach the server.
        AppConfig.baseUrl = server.baseUrl();
        Activity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        settleUntil(() -> DbFacade.isUserSubmitted(next, DbFacade.selectPurchasedBookUser, book));
        assertTrue(DbFacade.isUserSubmitted(next, DbFacade.selectPurchasedBookUser, book));
        // After the resend the local balance also matches the server's 200.
        assertEquals(200, AppSettings.getVirtualMoney());
    }

    @Test
    public void unconfirmedChapterOrderIsResentOnNextStart() throws Exception {
        server.setBalance("reader_01", 100);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        BuyBookTest.login();
        MediaPlayAct a = BuyBookTest.openBook(home, ChapterGateTest.PER_CHAPTER);
        PlayChapterTest.tapChapter(a, 5); // chapter 6, charged
        BatchBuyChapterActivity buy = ChapterBuyTest.buyScreen(a);
        synchronized (server) {
            buy.findViewById(R.id.buychapter_btn_id).performClick();
            AppConfig.baseUrl = server.baseUrl() + "offline/";
        }
        // returnResult hands the buy screen's result back to the book screen, where the failure
        // appears as the toast.
        ChapterBuyTest.returnResult(a, buy);
        assertTrue(ShadowToast.showedToast("系统繁忙"));
        // 100 less 10 for one chapter leaves 90.
        assertEquals(90, server.getBalance("reader_01"));
        // The query's arguments: chapter 1004006, from 6 to 6, in book 1004, for this user.
        String[] chapter = { "1004006", "6", "6", "1004", AppSettings.getUserKey() };
        assertFalse(DbFacade.isUserSubmitted(a, DbFacade.selectPurchasedChapterRange, chapter));

        AppConfig.baseUrl = server.baseUrl();
        Activity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        settleUntil(() -> DbFacade.isUserSubmitted(next, DbFacade.selectPurchasedChapterRange, chapter));
        assertTrue(DbFacade.isUserSubmitted(next, DbFacade.selectPurchasedChapterRange, chapter));
    }
}
