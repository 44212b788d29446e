/*
 * Buys chapters of per-chapter titles through the purchase screen and through the player's gate,
 * then checks that the bought chapters play. buyScreen waits for the screen opened for result,
 * builds it from that intent and returns it. returnResult waits for that screen to finish and
 * feeds its result code and intent back to the opener, which the test must do by hand.
 * assertPlaying idles and then checks the player state and the app's current chapter id. Amounts
 * charged are read off the test server's balance.
 */
package com.VELDALIA.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import cn.welmeza.Welmeza;
import cn.welmeza.util.WelmezaEventConst.PlayStateEventType;
import com.VELDALIA.listen.account.AppSettings;

/** One chapter bought at the chapter gate, the auto-buy flag, and the gate the player opens (BroadStartAct). */
public class ChapterBuyTest extends AppTestBase {

    /** The purchase screen a gate opened for result from `from`, shown. */
    static BatchBuyChapterActivity buyScreen(Activity from) throws Exception {
        // The gate may open the screen on a later loop turn, so this polls; peek leaves the entry
        // in place for returnResult to consume.
        settleUntil(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        IntentForResult r = shadowOf(from).peekNextStartedActivityForResult();
        assertEquals(BatchBuyChapterActivity.class.getName(), r.intent.getComponent().getClassName());
        BatchBuyChapterActivity buy = Robolectric.buildActivity(BatchBuyChapterActivity.class, r.intent).setup().get();
        settle();
        return buy;
    }

    /** Its result handed back to the screen that opened it, as the system would. */
    static void returnResult(Activity from, BatchBuyChapterActivity buy) throws Exception {
        settleUntil(() -> buy.isFinishing());
        // getNextStartedActivityForResult consumes the entry buyScreen peeked at, so each screen's
        // result is delivered exactly once.
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(buy).getResultCode(), shadowOf(buy).getResultIntent());
        settle();
    }

    static void assertPlaying(long chapterId) throws Exception {
        // 1.5 s of idle lets playback start before the state is read.
        idleFor(1500);
        assertEquals(PlayStateEventType.PLAY_STATE_PLAY, Welmeza.MediaPlayer.getState());
        assertEquals(chapterId, AppSettings.getCurrentChapterId());
    }

    /** Taps next in the player, which refuses the chapter it leads into and opens the gate (BroadStartAct). */
    static Intent nextOpensGate(MediaPlayAct a) throws Exception {
        a.findViewById(R.id.download).performClick();
        settle();
        idleFor(1500);
        // After refusing the chapter that next leads into, the player must not be playing.
        assertTrue(Welmeza.MediaPlayer.getState() != PlayStateEventType.PLAY_STATE_PLAY);
        // The gate is read from the application's shadow, not the player's, because the
        // application context starts it.
        Intent gate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BroadStartAct.class.getName(), gate.getComponent().getClassName());
        return gate;
    }

    @Test
    public void oneChapterThenNextBoughtAtOnceWhenAsked() throws Exception {
        server.setBalance("reader_01", 100);
        MediaPlayAct a = BuyBookTest.openBook(BuyBookTest.login(), ChapterGateTest.PER_CHAPTER);
        PlayChapterTest.tapChapter(a, 5); // chapter 6, charged: the single-chapter order
        BatchBuyChapterActivity buy = buyScreen(a);
        assertEquals("江湖夜雨十年灯 第6集", PlayChapterTest.text(buy, R.id.buychapter_section_id));
        // 10 is PER_CHAPTER's virtualchapterprice, and 100 is the starting balance set above.
        assertEquals("10听币", PlayChapterTest.text(buy, R.id.buychapter_price_id));
        assertEquals("100", PlayChapterTest.text(buy, R.id.purchase_single_yue_text));
        assertEquals(4, ((GridView) buy.findViewById(R.id.chapter_grid)).getCount()); // batches from here too
        ((CheckBox) buy.findViewById(R.id.purchase_single_auto_use_coupon_checkbox)).setChecked(true);
        buy.findViewById(R.id.buychapter_btn_id).performClick();
        returnResult(a, buy);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        // 100 minus one chapter at 10.
        assertEquals(90, server.getBalance("reader_01"));
        PlayChapterTest.tapChapter(a, 5);
        settle();
        // A chapter id is the book id times 1000 plus the chapter number: 1004 * 1000 + 6 =
        // 1004006.
        assertPlaying(1004006);

        // asked to buy the next ones at once: chapter 7 is bought without the purchase screen
        PlayChapterTest.tapChapter(a, 6);
        // With the auto-buy box checked earlier, chapter 7 is charged on the tap itself: 90 minus
        // 10 is 80.
        settleUntil(() -> server.getBalance("reader_01") == 80);
        // Drains every activity started for result and fails if any of them is the purchase
        // screen.
        for (IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            assertTrue(!r.intent.getComponent().getClassName().equals(BatchBuyChapterActivity.class.getName()));
        }
        assertEquals(80, server.getBalance("reader_01"));
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        idleFor(1000); // the list takes one tap a second
        PlayChapterTest.tapChapter(a, 6);
        settle();
        assertPlaying(1004007);
    }

    @Test
    public void playerRefusalOpensGateWhoseBatchSkipsBoughtChapter() throws Exception {
        server.setBalance("reader_01", 200);
        // Book 1006 sells chapters at 8 coins, with a VIP price of 0.
        MediaPlayAct a = BuyBookTest.openBook(BuyBookTest.login(), "{\"bookid\":1006,\"bookname\":\"海上来信\","
                + "\"chargtype\":4,\"episodenum\":20,\"virtualchapterprice\":8,\"vipvirtualchapterprice\":0,\"paystatus\":1}");
        PlayChapterTest.tapChapter(a, 4); // chapter 5 bought alone first
        BatchBuyChapterActivity one = buyScreen(a);
        one.findViewById(R.id.buychapter_btn_id).performClick();
        returnResult(a, one);
        // 200 minus one chapter at 8.
        assertEquals(192, server.getBalance("reader_01"));

        PlayChapterTest.tapChapter(a, 2); // chapter 3 is free and plays; next leads into chapter 4, not bought
        settle();
        // 1006003 is chapter 3 of book 1006.
        assertPlaying(1006003);
        Intent gate = nextOpensGate(a);
        // The gate's intent is built into a real activity so that the gate, not the player, opens
        // the purchase screen for result.
        BroadStartAct start = Robolectric.buildActivity(BroadStartAct.class, gate).setup().get();
        BatchBuyChapterActivity buy = buyScreen(start);
        assertEquals("海上来信 第4集", PlayChapterTest.text(buy, R.id.buychapter_section_id));
        GridView grid = (GridView) buy.findViewById(R.id.chapter_grid);
        grid.performItemClick(grid.getChildAt(1), 1, 1); // 10 chapters from chapter 4: 5 is already bought
        settle();
        // Chapters 4 to 14 span eleven, of which ten are charged because chapter 5 is already
        // owned.
        assertEquals("您将购买：海上来信 第4集至海上来信 第14集", PlayChapterTest.text(buy, R.id.batchconfirm_range_id));
        assertEquals("72听币", PlayChapterTest.text(buy, R.id.batchconfirm_discount_id));
        buy.findViewById(R.id.buysection_btn_id).performClick();
        returnResult(start, buy);
        // 192 minus the 72 shown is 120, so the batch is charged the displayed amount, not ten
        // times 8.
        assertEquals(120, server.getBalance("reader_01"));
        // Once the purchase returns, the gate closes and playback moves on to chapter 4.
        assertTrue(start.isFinishing());
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertPlaying(1006004);
    }
}
