/*
 * Drives a logged-in reader through buying books with coins against the test server, then checks
 * the balance on both the server and the app. login fills in and submits the login screen and
 * waits for it to finish. openBook hands a Base64-encoded book JSON to AppSettings and builds the
 * player from the intent that call started. tapChapter clicks a chapter row and returns the
 * purchase dialog only if one is now showing. Each test sets the server balance before login, and
 * the refusal test relies on the app keeping the balance it saw at login.
 */
package com.VELDALIA.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.view.webview.PullToRefreshWebView;

/** A whole book bought with coins from its detail page; the chapter gate of an unbought book. */
public class BuyBookTest extends AppTestBase {

    /**
     * Book 1003 costs 300 coins, or 200 at the VIP price; buying it from a 500 balance must leave
     * 200, which is the full price taken.
     */
    static final String BOOK_1003 = "{\"bookid\":1003,\"bookname\":\"星河旅人\",\"chargtype\":1,\"episodenum\":12,"
            + "\"virtualbookprice\":300,\"vipdisvtualbookprice\":200,\"paystatus\":1}";
    /**
     * Book 1005 costs 500. That is above the recharge test's 100 coins and equal to the 500 the
     * refusal test's app believes it holds.
     */
    static final String BOOK_1005 = "{\"bookid\":1005,\"bookname\":\"笑谈古今\",\"chargtype\":2,\"episodenum\":8,"
            + "\"virtualbookprice\":500,\"vipdisvtualbookprice\":400,\"paystatus\":1}";

    /** Logs reader_01 in through the login screen; returns that screen. */
    static Activity login() throws Exception {
        // The screen is only created, not resumed; the test drives its views directly and waits
        // for it to finish itself.
        Activity login = Robolectric.buildActivity(MineLoginActivity.class).create().get();
        ((EditText) login.findViewById(R.id.login_account_content)).setText("reader_01");
        ((EditText) login.findViewById(R.id.login_password_content)).setText("abc123");
        login.findViewById(R.id.login_button).performClick();
        settleUntil(() -> login.isFinishing());
        return login;
    }

    static MediaPlayAct openBook(Activity from, String json) throws Exception {
        // NO_WRAP keeps the Base64 text on one line with no line breaks.
        AppSettings.openBookFromJson(from, Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP));
        // openBookFromJson starts the player rather than returning it, so the started intent is
        // taken from the source screen and built here.
        Intent i = shadowOf(from).getNextStartedActivity();
        MediaPlayAct a = Robolectric.buildActivity(MediaPlayAct.class, i).setup().get();
        settle();
        finishPages(a.getWindow().getDecorView());
        return a;
    }


    static Dialog tapChapter(MediaPlayAct a, int row) throws Exception {
        ListView list = (ListView) a.findViewById(R.id.chapter_list);
        list.performItemClick(list.getChildAt(row), row, row);
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        // This is null when no dialog is showing or the latest one has no confirm_buy button, so a
        // null result means the tap met no purchase gate.
        return d != null && d.isShowing() && d.findViewById(R.id.confirm_buy) != null ? d : null;
    }

    @Test
    public void boughtBookUnlocksItsChapters() throws Exception {
        server.setBalance("reader_01", 500);
        MediaPlayAct a = openBook(login(), BOOK_1003);
        WebView detail = ((PullToRefreshWebView) a.findViewById(R.id.bok)).getRefreshableView();
        clickLink(detail, "sendmessage://ajaxbuybook");
        Dialog d = ShadowDialog.getLatestDialog();
        Button confirm = (Button) d.findViewById(R.id.confirm_buy);
        assertEquals("购买", confirm.getText().toString());
        confirm.performClick();
        settleUntil(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        // 500 minus the 300 list price; the app's own coin count must agree.
        assertEquals(200, server.getBalance("reader_01"));
        assertEquals(200, AppSettings.getVirtualMoney());
        assertEquals(null, tapChapter(a, 2)); // chapter 3 plays without a purchase dialog
        assertEquals(1003003, AppSettings.getCurrentChapterId());
    }

    @Test
    public void gateWithTooFewCoinsOffersRecharge() throws Exception {
        // 100 coins is below book 1005's 500 price, so the gate's button reads 充值 instead of 购买.
        server.setBalance("reader_01", 100);
        MediaPlayAct a = openBook(login(), BOOK_1005);
        Dialog d = tapChapter(a, 1); // chapter 2 of a whole-book title: the gate's purchase dialog
        Button confirm = (Button) d.findViewById(R.id.confirm_buy);
        assertEquals("充值", confirm.getText().toString());
        confirm.performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Going to recharge charges nothing.
        assertEquals(100, server.getBalance("reader_01"));
    }

    @Test
    public void serverRefusalUnlocksNothing() throws Exception {
        server.setBalance("reader_01", 500);
        Activity home = login();
        // The balance is set after login, so the app keeps its 500, offers 购买 and sends the order;
        // only the server can refuse it.
        server.setBalance("reader_01", 0); // spent elsewhere: the app still believes 500
        MediaPlayAct a = openBook(home, BOOK_1005);
        Dialog d = tapChapter(a, 1);
        d.findViewById(R.id.confirm_buy).performClick();
        settleUntil(() -> ShadowToast.showedToast("系统繁忙"));
        assertTrue(ShadowToast.showedToast("系统繁忙"));
        idleFor(1000); // the list takes one tap a second
        // A purchase dialog appearing again shows that the refused order unlocked nothing.
        assertTrue(tapChapter(a, 1) != null); // still gated
        assertEquals(0, server.getBalance("reader_01"));
    }
}
