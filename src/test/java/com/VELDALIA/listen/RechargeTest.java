/*
 * Checks coin recharge from the account screen. After logging in, the first test follows
 * MineAccountActivity, then PayChooseActivity, then RechargeActivity, each pulled in with
 * AccountTest.next. Without a queued Alipay answer the payment fails and leaves the balance
 * untouched. After PayTask.answerNextPay queues a success, the same row adds the coins both on the
 * server and in AppSettings. The second test only checks that the WeChat and QQ screens each list
 * three offers.
 */
package com.VELDALIA.listen;

import static com.VELDALIA.listen.AccountTest.next;
import static com.VELDALIA.listen.RewardsTest.fromMine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.pay.TencentPayActivity;

/** Coins recharged from the account screen: through the Alipay stand-in unpaid leaves the balance, paid adds the coins. */
public class RechargeTest extends AppTestBase {

    @Test
    public void unpaidKeepsBalanceThenPaidAddsCoins() throws Exception {
        BuyBookTest.login();
        fromMine(R.id.my_message, MineAccountActivity.class).findViewById(R.id.payChooseButton).performClick();
        next(PayChooseActivity.class).findViewById(R.id.pay_choose_one).performClick();
        RechargeActivity recharge = next(RechargeActivity.class);
        settle();
        ListView list = (ListView) recharge.findViewById(R.id.activity_userrecharge_list);
        // Three recharge offers come from the server.
        assertEquals(3, list.getCount());
        list.performItemClick(list.getChildAt(0), 0, 0); // 1000 coins for 10 yuan
        // No answer is queued for PayTask, so the payment ends in 支付失败; settleUntil waits for that
        // toast.
        settleUntil(() -> ShadowToast.showedToast("支付失败"));
        assertTrue(ShadowToast.showedToast("支付失败"));
        assertEquals(0, server.getBalance("reader_01"));
        assertEquals(0, AppSettings.getVirtualMoney());
        // A failed payment keeps the screen open, so the same list can be tapped again below.
        assertFalse(recharge.isFinishing());

        // The queued answer covers only the next pay call, with resultStatus 9000.
        PayTask.answerNextPay("resultStatus={9000};memo={};result={success=\"true\"}");
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Success closes the recharge screen, so the wait is on isFinishing, with the toast
        // checked afterwards.
        settleUntil(() -> recharge.isFinishing());
        assertEquals("付费成功", ShadowToast.getTextOfLatestToast());
        // The server balance and the balance kept in AppSettings must both show the 1000 coins.
        assertEquals(1000, server.getBalance("reader_01"));
        assertEquals(1000, AppSettings.getVirtualMoney());
    }

    @Test
    public void wechatAndQqRechargeFromTheAccountScreen() throws Exception {
        BuyBookTest.login();
        MineAccountActivity account = fromMine(R.id.my_message, MineAccountActivity.class);
        account.findViewById(R.id.wechatPayButton).performClick();
        WechatPayActivity wechat = next(WechatPayActivity.class);
        // Both screens are started from the same account screen before settle, and next pulls them
        // in start order.
        account.findViewById(R.id.qqPayButton).performClick();
        TencentPayActivity qq = next(TencentPayActivity.class);
        settle();
        assertEquals(3, wechat.listView.getCount());
        // On the QQ screen the offers sit in ting_tencent_pay_vip_list, which must actually be
        // shown.
        assertTrue(qq.findViewById(R.id.ting_tencent_pay_vip_list).isShown());
        assertEquals(3, ((ListView) qq.findViewById(R.id.ting_tencent_pay_vip_list)).getCount());
    }
}
