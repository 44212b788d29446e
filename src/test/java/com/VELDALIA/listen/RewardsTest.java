package com.VELDALIA.listen;

import static com.VELDALIA.listen.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.request.listener.ResultListener;
import cn.welmeza.data.WelmezaProvider;
import com.VELDALIA.listen.account.AppSettings;

/** Daily sign-in, the task centre, the lottery and its winners. */
public class RewardsTest extends AppTestBase {

    /**
     * Logs in as reader_01 through the real login screen and waits until it closes; the tests that
     * log in rely on that server account.
     */
    static void logIn() throws Exception {
        final MineLoginActivity login = Robolectric.buildActivity(MineLoginActivity.class).setup().get();
        type(login, R.id.login_account_content, "reader_01");
        type(login, R.id.login_password_content, "abc123");
        login.findViewById(R.id.login_button).performClick();
        settleUntil(() -> login.isFinishing());
        assertTrue(AppSettings.isLoggedIn());
    }

    /** The page has loaded: the data the app then hands to its function fn. */
    static JSONObject page(WebView w, String fn) throws Exception {
        String url = shadowOf(w).getLastLoadedUrl();
        // A file: URL means the page loaded but its data call hasn't been made yet; after
        // onPageFinished and settle, the last URL is the javascript call.
        if (url.startsWith("file:")) { // (re)loaded: tell its client, as finishPages does once per page
            shadowOf(w).getWebViewClient().onPageFinished(w, url);
            settle();
            url = shadowOf(w).getLastLoadedUrl();
        }
        assertTrue(url, url.startsWith("javascript:" + fn + "('"));
        // The prefix is "javascript:" (11 characters) plus fn plus "('" (2), hence fn.length() +
        // 13; the closing "')" is cut from the end. For fn "pushSign" (8 characters), the argument
        // starts at index 21.
        String arg = url.substring(fn.length() + 13, url.length() - 2);
        return new JSONObject(new String(Base64.decode(arg, Base64.DEFAULT), "UTF-8"));
    }

    /**
     * Finds the page of screens that hold their WebView only in their layout.
     */
    static WebView web(Activity a) {
        return find((ViewGroup) a.getWindow().getDecorView());
    }

    /**
     * Depth-first search in child order, so the first WebView met wins; null if there is none.
     */
    private static WebView find(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof WebView) return (WebView) g.getChildAt(i);
            if (g.getChildAt(i) instanceof ViewGroup) {
                WebView w = find((ViewGroup) g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** Taps a row of the 我的 page: the screen it opens. */
    static <T extends Activity> T fromMine(int row, Class<T> cls) {
        // Each call builds a fresh MineActivity; the tap records the start, and AccountTest.next
        // builds the screen started.
        Robolectric.buildActivity(MineActivity.class).setup().get().findViewById(row).performClick();
        return AccountTest.next(cls);
    }

    static Intent started() {
        // getNextStartedActivity consumes the recorded intent and returns null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A request the server also takes from the app's payment flows (a paid back-fill of a day). */
    static void backFill(int day) throws Exception {
        // The "retroactive" request takes the day to fill in as the string retday.
        android.os.Bundle b = new android.os.Bundle();
        b.putString("retday", String.valueOf(day));
        // A one-element array lets the anonymous listener set the flag.
        final boolean[] done = new boolean[1];
        WelmezaProvider.getInstance().getAnyInfo_async("retroactive", b, new ResultListener<JSONObject>() {
            public void onReceive(JSONObject json, android.os.Bundle widget) { done[0] = true; }
            public void onReceiveFailed(int errorCode, String message) { done[0] = true; }
        });
        // Polls up to 100 × 50 ms (5 s) and returns whether the request succeeded, failed or timed
        // out, without asserting on it.
        for (int i = 0; !done[0] && i < 100; i++) Thread.sleep(50);
    }

    @Test
    public void signInOncePerDayBackFillAndPrizePrompt() throws Exception {
        // While logged out, the sign-in row opens the login screen instead.
        fromMine(R.id.sign_text, MineLoginActivity.class); // logged out: the login screen first
        logIn();
        MineSignInActivity sign = fromMine(R.id.sign_text, MineSignInActivity.class);
        settle();
        WebView w = web(sign);
        JSONObject c = page(w, "pushSign").getJSONObject("content");
        assertEquals(0, c.getInt("signed"));
        // Takes the characters from index 8 on: with a year-month-day value using four-digit years
        // and two-digit months, that is the day of the month.
        int day = Integer.parseInt(c.getString("today").substring(8));

        // signmessage@0@<day> signs the given day.
        clickLink(w, "sendmessage://signmessage@0@" + day);
        c = page(w, "pushSign").getJSONObject("content");
        assertEquals(1, c.getInt("signed"));
        assertEquals(5, c.getInt("copoint"));
        // a second sign-in on the same day is refused by the server: no more coupons
        clickLink(w, "sendmessage://signmessage@0@" + day);
        c = page(w, "pushSign").getJSONObject("content");
        // The refused second sign-in leaves copoint at 5 and the signed-day list at one entry.
        assertEquals(5, c.getInt("copoint"));
        assertEquals(1, c.getJSONArray("signeddays").length());

        // a missed day is made up by paying: the recharge screen with that day
        clickLink(w, "sendmessage://signmessage@2@1");
        // signmessage@2@<day> opens the recharge screen with that day as the SignedDay extra.
        Intent i = started();
        assertEquals(RechargeActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1", i.getStringExtra("SignedDay"));
        // signmessage@1 opens the lottery, and gotodrawlist opens the winners list.
        assertEquals(LotteryActivity.class.getName(), clickAndStart(w, "sendmessage://signmessage@1@0"));
        assertEquals(WinnersListActivity.class.getName(), clickAndStart(w, "sendmessage://gotodrawlist"));

        // seven days signed this month: the prize prompt asks for a mobile number
        for (int d = 1; d <= 6; d++) backFill(d == day ? 7 : d);
        // what the payment flows broadcast once a back-filled day is paid: the calendar reloads
        sign.sendBroadcast(new Intent("com.android.action.Sign.Receive"));
        // The broadcast makes the sign-in page reload, and the new data brings up the prize
        // dialog.
        settle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The dialog is read by position: child 1 of its root is the number field, and child 2
        // holds the buttons, with submit at index 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) prompt.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(1)).setText("13800000000");
        ((ViewGroup) root.getChildAt(2)).getChildAt(1).performClick();
        settle();
        assertEquals("感谢您的参加，提交成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(prompt.isShowing());
        sign = Robolectric.buildActivity(MineSignInActivity.class).setup().get();
        settle();
        // isfull sits at the top level of the page data, not under content.
        assertEquals(0, page(web(sign), "pushSign").getInt("isfull"));
    }

    /**
     * Returns the class name of the screen the link started.
     */
    static String clickAndStart(WebView w, String link) throws Exception {
        clickLink(w, link);
        return started().getComponent().getClassName();
    }

    @Test
    public void claimTaskAfterAddingABookToTheShelf() throws Exception {
        logIn();
        MineTaskActivity tasks = fromMine(R.id.task_text, MineTaskActivity.class);
        settle();
        WebView w = web(tasks);
        JSONObject c = page(w, "tasklist").getJSONObject("content");
        // In this flow a task's status goes from 0 (not done) to 1 (done, not claimed) to 2
        // (claimed).
        assertEquals(0, status(c, 3));
        // a task not done yet: its hint
        clickLink(w, "sendmessage://taskhint@3");
        assertEquals("完成该任务即可领取奖励",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_mess)).getText().toString());
        // loginCancel closes the hint dialog so it doesn't hide later toasts.
        ShadowDialog.getLatestDialog().findViewById(R.id.loginCancel).performClick();
        // claiming it now is refused
        clickLink(w, "sendmessage://taskreward@3@" + URLEncoder.encode("领取成功", "UTF-8"));
        // Task 3 isn't done yet, so the server refuses the claim.
        assertEquals("领取失败，请稍后重试", ShadowToast.getTextOfLatestToast());

        // the player's 收藏 reports the task to the server
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The same book link that PlayChapterTest.openBook uses, built inline.
        AppSettings.openBookFromJson(from, Base64.encodeToString(
                "{\"bookid\":1001,\"bookname\":\"山间夜话\",\"episodenum\":45}".getBytes("UTF-8"), Base64.NO_WRAP));
        MediaPlayAct player = Robolectric.buildActivity(MediaPlayAct.class, shadowOf(from).getNextStartedActivity()).setup().get();
        settle();
        finishPages(player.getWindow().getDecorView());
        // add_collection in the player is what completes task 3 on the server.
        player.findViewById(R.id.add_collection).performClick();
        settle();

        // A fresh task screen is built so that the list is fetched again.
        tasks = Robolectric.buildActivity(MineTaskActivity.class).setup().get();
        settle();
        w = web(tasks);
        c = page(w, "tasklist").getJSONObject("content");
        assertEquals(1, status(c, 3));
        // The success text travels URL-encoded in the link and comes back as the toast.
        clickLink(w, "sendmessage://taskreward@3@" + URLEncoder.encode("领取成功，获得3听券", "UTF-8"));
        assertEquals("领取成功，获得3听券", ShadowToast.getTextOfLatestToast());
        // The three 听券 of the reward land in AppSettings' coin points.
        assertEquals(3, AppSettings.getCoinPoint());
        c = page(w, "tasklist").getJSONObject("content");
        assertEquals(2, status(c, 3));
    }

    /**
     * Linear search by taskid; a missing task fails the test with an AssertionError.
     */
    static int status(JSONObject content, int taskid) throws Exception {
        for (int i = 0; i < content.getJSONArray("tasklist").length(); i++) {
            JSONObject t = content.getJSONArray("tasklist").getJSONObject(i);
            if (t.getInt("taskid") == taskid) return t.getInt("status");
        }
        throw new AssertionError("no task " + taskid);
    }

    @Test
    public void drawOnceThenTheWinnersList() throws Exception {
        logIn();
        LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        settle();
        // pushdraw data keeps drawn and modlelist at the top level.
        JSONObject d = page(lottery.webView, "pushdraw");
        assertEquals(0, d.getInt("drawn"));
        JSONObject prize = d.getJSONArray("modlelist").getJSONObject(0);
        // The draw link is built from the first prize's type, item and drawid, joined by @.
        String draw = "sendmessage://dodraw@" + prize.get("type") + "@" + prize.get("item") + "@" + prize.get("drawid");
        clickLink(lottery.webView, draw);
        String won = ShadowToast.getTextOfLatestToast();
        // Any of the three outcome toasts is accepted, and the page gets a dodraw call to show the
        // result.
        assertTrue(won, won.startsWith("恭喜获得") || won.equals("谢谢参与") || won.equals("再接再厉"));
        assertTrue(shadowOf(lottery.webView).getLastLoadedUrl().startsWith("javascript:dodraw('"));
        // one draw a day
        clickLink(lottery.webView, draw);
        // The server refuses a second draw on the same day.
        assertEquals("抽奖失败，请重试", ShadowToast.getTextOfLatestToast());
        clickLink(lottery.webView, "sendmessage://gotodrawlist");
        // The lottery's page data now reports the day's draw as used.
        assertEquals(1, page(lottery.webView, "pushdraw").getInt("drawn"));

        WinnersListActivity winners = Robolectric.buildActivity(WinnersListActivity.class).setup().get();
        settle();
        assertEquals("中奖名单", ((TextView) winners.findViewById(R.id.operate_titleTxt)).getText().toString());
        int listed = page(winners.webView, "ajaxListwinners").getJSONObject("content").getJSONArray("winnerlist").length();
        // The winners list holds an entry only if this draw won a prize.
        assertEquals(won.startsWith("恭喜获得") ? 1 : 0, listed);
    }
}
