package com.VELDALIA.listen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.config.AppConfig;
import com.VELDALIA.listen.pay.TingOtherService;

/** A paid sign-in day whose report failed is kept by TingOtherService and sent again by its check at start. */
public class PostResendTest extends AppTestBase {

    /** Whether a message `what` for the payment's PayResultHandler waits in the main queue. */
    static boolean queued(int what) throws Exception {
        MessageQueue q = Looper.getMainLooper().getQueue();
        Field head = MessageQueue.class.getDeclaredField("mMessages"), next = Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        synchronized (q) {
            for (Message m = (Message) head.get(q); m != null; m = (Message) next.get(m)) {
                if (m.what == what && m.getTarget().getClass().getSimpleName().equals("PayResultHandler")) return true;
            }
        }
        return false;
    }

    /** Runs the main looper up to Alipay's answer, which is left queued: order placed (4), Alipay asked, answered (1). */
    static void untilAlipayAnswered() throws Exception {
        for (int i = 0; i < 200 && !queued(4); i++) Thread.sleep(20);
        while (queued(4)) shadowOf(Looper.getMainLooper()).runOneTask();
        for (int i = 0; i < 200 && !queued(1); i++) Thread.sleep(20);
    }

    static Intent postStarted(Application app) {
        for (Intent i : shadowOf(app).getAllStartedServices()) {
            if ("com.android.action.ting.other.service.post_data".equals(i.getAction())) return i;
        }
        return null;
    }

    static int signedDays() throws Exception {
        MineSignInActivity sign = Robolectric.buildActivity(MineSignInActivity.class).setup().get();
        settle();
        return RewardsTest.page(RewardsTest.web(sign), "pushSign").getJSONObject("content").getJSONArray("signeddays").length();
    }

    @Test
    public void failedBackFillReportIsCachedAndResent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RewardsTest.logIn();
        // the sign-in page's make-up of day 1: recharge with that day, paid through Alipay
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
                new Intent().putExtra("SignedDay", "1")).setup().get();
        settle();
        PayTask.answerNextPay("resultStatus={9000};memo={};result={success=\"true\"}");
        ListView list = (ListView) recharge.findViewById(R.id.activity_userrecharge_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        untilAlipayAnswered();
        AppConfig.baseUrl = server.baseUrl() + "offline/"; // the connection drops before the day is reported
        settleUntil(() -> postStarted(app) != null);
        // TingOtherService, started from the payment's screen, runs as on a device (Robolectric only records it)
        app.startService(postStarted(app));
        File cache = new File(app.getFilesDir(), "ting_other_cache");
        settleUntil(() -> cache.list() != null && cache.list().length == 1);
        idleFor(1000);
        assertEquals(1, cache.list().length);

        AppConfig.baseUrl = server.baseUrl();
        assertEquals(0, signedDays());
        // what ApplicationInfo starts at each start of the app
        TingOtherService.startPost(app, "com.android.action.ting.other.service.check", null, null);
        settleUntil(() -> cache.list().length == 0);
        assertEquals(0, cache.list().length);
        assertEquals(1, signedDays());
    }
}
