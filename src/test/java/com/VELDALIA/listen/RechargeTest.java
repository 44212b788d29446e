package com.VELDALIA.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.VELDALIA.listen.account.AppSettings;

/** J21: coins recharged through the Alipay stand-in: unpaid leaves the balance, paid adds the coins. */
public class RechargeTest extends AppTestBase {

    @Test
    public void unpaidKeepsBalanceThenPaidAddsCoins() throws Exception {
        BuyBookTest.login();
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        settle();
        ListView list = (ListView) recharge.findViewById(R.id.activity_userrecharge_list);
        assertEquals(3, list.getCount());
        list.performItemClick(list.getChildAt(0), 0, 0); // 1000 coins for 10 yuan
        settleUntil(() -> ShadowToast.showedToast("支付失败"));
        assertTrue(ShadowToast.showedToast("支付失败"));
        assertEquals(0, server.getBalance("reader_01"));
        assertEquals(0, AppSettings.getVirtualMoney());
        assertFalse(recharge.isFinishing());

        PayTask.answerNextPay("resultStatus={9000};memo={};result={success=\"true\"}");
        list.performItemClick(list.getChildAt(0), 0, 0);
        settleUntil(() -> recharge.isFinishing());
        assertEquals("付费成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1000, server.getBalance("reader_01"));
        assertEquals(1000, AppSettings.getVirtualMoney());
    }
}
