/*
 * Logs in with 1500 coins, opens the VIP screen, buys its first plan through the confirm dialog,
 * and checks that the server and the local account agree afterwards. settleUntil waits for the
 * screen to finish, which it does once the purchase has succeeded.
 */
package com.VELDALIA.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.VELDALIA.listen.account.AppSettings;

/** VIP time bought with coins from the plan list. */
public class OpenVipTest extends AppTestBase {

    @Test
    public void opensThirtyDaysWithCoins() throws Exception {
        server.setBalance("reader_01", 1500);
        BuyBookTest.login();
        MineAccountOpenVIP vip = Robolectric.buildActivity(MineAccountOpenVIP.class).setup().get();
        settle();
        // The plan list shows two plans.
        assertEquals(2, ((ListView) vip.findViewById(R.id.lv_account_privilege)).getCount());

        vip.findViewById(R.id.ll_buy_vip).performClick(); // first plan: 30 days for 1200 coins
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("您选择30天的VIP服务.", ((TextView) d.findViewById(R.id.buy_title)).getText().toString());
        assertEquals("购买", ((TextView) d.findViewById(R.id.confirm_buy)).getText().toString());
        d.findViewById(R.id.confirm_buy).performClick();
        settleUntil(() -> vip.isFinishing());
        assertEquals("30天VIP开通成功", ShadowToast.getTextOfLatestToast());
        // 1500 less the plan's 1200 leaves 300, both on the server and in AppSettings, and the VIP
        // flag becomes "1".
        assertEquals(300, server.getBalance("reader_01"));
        assertEquals(300, AppSettings.getVirtualMoney());
        assertEquals("1", AppSettings.getVip());
    }
}
