package com.VELDALIA.listen;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The player's own gate on a whole-book title: refused without VIP, played once VIP is bought in the session. */
public class VipPlayTest extends AppTestBase {

    @Test
    public void vipBoughtDuringSessionPlaysWholeBookChapter() throws Exception {
        server.setBalance("reader_01", 1500);
        MediaPlayAct a = BuyBookTest.openBook(BuyBookTest.login(), BuyBookTest.BOOK_1003);
        PlayChapterTest.tapChapter(a, 1); // chapter 2, free
        settle();
        ChapterBuyTest.assertPlaying(1003002);

        // not VIP, book not bought: next leads into chapter 3, which the player refuses and hands to the gate
        Intent gate = ChapterBuyTest.nextOpensGate(a);
        Robolectric.buildActivity(BroadStartAct.class, gate).setup();
        Dialog offer = ShadowDialog.getLatestDialog(); // the gate offers the book
        assertEquals("购买", ((TextView) offer.findViewById(R.id.confirm_buy)).getText().toString());
        offer.dismiss();

        // VIP bought through the plan list; the same chapter now plays
        MineAccountOpenVIP vip = Robolectric.buildActivity(MineAccountOpenVIP.class).setup().get();
        settle();
        vip.findViewById(R.id.ll_buy_vip).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_buy).performClick();
        settleUntil(() -> vip.isFinishing());
        assertEquals(300, server.getBalance("reader_01"));
        idleFor(1000);
        PlayChapterTest.tapChapter(a, 2);
        settle();
        ChapterBuyTest.assertPlaying(1003003);
    }
}
