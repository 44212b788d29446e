/*
 * Walks the account screens with Robolectric. After each click that starts an activity, next takes
 * the started intent from the shadow application, checks its target and builds that activity from
 * it, so screens open in the order the app launches them. Server calls answer asynchronously, so
 * the tests call settle or settleUntil before reading the latest toast or a screen's state. The
 * tests rely on server accounts such as reader_01 and check the signed-in state through
 * AppSettings.
 */
package com.VELDALIA.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.config.AppConfig;
import app.request.listener.ResultListener;
import cn.welmeza.data.WelmezaProvider;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.dao.DbFacade;
import org.json.JSONObject;

/** Register, log out, log in again, wrong password and the login rules, from the 我的 tab. */
public class AccountTest extends AppTestBase {

    /**
     * getNextStartedActivity takes the intent off the started list, so each launch is consumed
     * once. A null intent, when nothing was started, or a different target class fails the test.
     */
    static <T extends Activity> T next(Class<T> cls) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }


    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void registerLogOutAndLogIn() throws Exception {
        ActivityController<MineActivity> mine = Robolectric.buildActivity(MineActivity.class).setup();
        assertEquals(View.GONE, mine.get().findViewById(R.id.right_layout).getVisibility());
        mine.get().findViewById(R.id.avatar_img).performClick();
        MineLoginActivity login = next(MineLoginActivity.class);

        // register: a taken nickname is refused, a new one registers and logs in
        login.findViewById(R.id.dialog_title_titleBtn).performClick();
        MineRegistActivity regist = next(MineRegistActivity.class);
        type(regist, R.id.regist_email_edit, "new@example.com");
        type(regist, R.id.regist_username_edit, "reader_01");
        type(regist, R.id.regist_password_edit, "secret9");
        // The confirmation differs, so the mismatch toast is read without settling: this check
        // does not wait on the server.
        type(regist, R.id.regist_confirm_password_edit, "secret8");
        regist.findViewById(R.id.dialog_title_titleBtn).performClick();
        assertEquals("确认密码不一致", ShadowToast.getTextOfLatestToast());
        type(regist, R.id.regist_confirm_password_edit, "secret9");
        regist.findViewById(R.id.dialog_title_titleBtn).performClick();
        // Waits for the toast to change, since the answer about the taken nickname reader_01
        // arrives asynchronously.
        settleUntil(() -> !"确认密码不一致".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该昵称已被注册，请重新填写", ShadowToast.getTextOfLatestToast());
        type(regist, R.id.regist_username_edit, "reader_02");
        type(regist, R.id.regist_email_edit, "reader01@example.com");
        regist.findViewById(R.id.dialog_title_titleBtn).performClick();
        settle();
        assertEquals("该邮箱已被注册，请重新填写", ShadowToast.getTextOfLatestToast());
        type(regist, R.id.regist_email_edit, "new@example.com");
        regist.findViewById(R.id.dialog_title_titleBtn).performClick();
        settle();
        assertTrue(regist.isFinishing());
        // The register screen finishes with result code 200. receiveResult feeds that code to the
        // login screen, which then finishes and leaves the new user signed in.
        assertEquals(200, shadowOf(regist).getResultCode());
        shadowOf(login).receiveResult(new Intent(login, MineRegistActivity.class), 200, null);
        settle();
        assertTrue(login.isFinishing());
        assertTrue(AppSettings.isLoggedIn());

        // The 我的 screen is paused and resumed before checking, so the visible right layout and
        // nickname are what it shows after resuming.
        mine.pause().resume();
        assertEquals(View.VISIBLE, mine.get().findViewById(R.id.right_layout).getVisibility());
        assertEquals("reader_02", text(mine.get(), R.id.name_text));

        // log out
        mine.get().findViewById(R.id.quit_text).performClick();
        assertFalse(AppSettings.isLoggedIn());
        assertEquals(View.GONE, mine.get().findViewById(R.id.right_layout).getVisibility());

        // log in: rules, wrong password, then the registered user
        mine.get().findViewById(R.id.avatar_img).performClick();
        login = next(MineLoginActivity.class);
        type(login, R.id.login_account_content, "reader_02");
        // A five-character password breaks the length rule, and a nickname with a space breaks the
        // format rule. Both toasts are read without settling, so neither check waits on the
        // server.
        type(login, R.id.login_password_content, "12345");
        login.findViewById(R.id.login_button).performClick();
        assertEquals("请输入不少于6位的密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_account_content, "reader 02");
        type(login, R.id.login_password_content, "secret9");
        login.findViewById(R.id.login_button).performClick();
        assertEquals("昵称格式有误, 不能包含空格", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_account_content, "reader_02");
        type(login, R.id.login_password_content, "wrong99");
        login.findViewById(R.id.login_button).performClick();
        // Only the wrong password gets past the local rules, so this case settles before reading
        // the toast, and the user stays signed out.
        settle();
        assertEquals("您输入的帐号或者密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(AppSettings.isLoggedIn());
        type(login, R.id.login_password_content, "secret9");
        login.findViewById(R.id.login_button).performClick();
        settle();
        assertTrue(login.isFinishing());
        mine.pause().resume();
        assertEquals("reader_02", text(mine.get(), R.id.name_text));
    }

    /** A purchase the user makes on the server (as the app's buying screens send it). */
    static void pay(String... params) throws Exception {
        Bundle b = new Bundle();
        // params are read as key, value pairs; an odd count throws when params[i + 1] is read.
        for (int i = 0; i < params.length; i += 2) b.putString(params[i], params[i + 1]);
        // A one-element array lets the anonymous listener store the answer, because a captured
        // local must be effectively final.
        final JSONObject[] answer = new JSONObject[1];
        WelmezaProvider.getInstance().getAnyInfo_async("payforbookandchapter", b, new ResultListener<JSONObject>() {
            public void onReceive(JSONObject json, Bundle widget) { answer[0] = json; }
            // A failure stores an empty object, whose missing code reads as -99 below, so the
            // assertion fails and shows the answer.
            public void onReceiveFailed(int errorCode, String message) { answer[0] = new JSONObject(); }
        });
        // Polls every 50 ms for at most 100 rounds, about 5 s. On a timeout answer[0] stays null,
        // and the toString below throws.
        for (int i = 0; answer[0] == null && i < 100; i++) Thread.sleep(50);
        assertEquals(answer[0].toString(), 0, answer[0].optInt("code", -99));
    }

    static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    @Test
    public void accountScreenAndPurchaseRecords() throws Exception {
        ActivityController<MineActivity> mine = Robolectric.buildActivity(MineActivity.class).setup();
        // Asking for purchase records while signed out leads to the login screen first.
        mine.get().findViewById(R.id.order_text).performClick();
        MineLoginActivity login = next(MineLoginActivity.class);
        type(login, R.id.login_account_content, "reader_01");
        type(login, R.id.login_password_content, "abc123");
        login.findViewById(R.id.login_button).performClick();
        final MineLoginActivity l = login;
        settleUntil(() -> l.isFinishing());
        assertTrue(AppSettings.isLoggedIn());

        // no purchases yet
        mine.get().findViewById(R.id.order_text).performClick();
        MineBuyActivity buy = next(MineBuyActivity.class);
        settle();
        // With no purchases, the not-logged-in panel is shown holding the empty-records text.
        assertEquals("暂无购买记录", text(buy, R.id.tv_not_logined));
        assertEquals(View.VISIBLE, buy.findViewById(R.id.ll_not_logined).getVisibility());

        // the account screen shows the server's balance and the VIP bought there with coins
        server.setBalance("reader_01", 3000);
        // ordertype 6 with monthnum 1 buys one VIP month with coins. From a balance of 3000 the
        // account screen then shows 1800, so that month costs 1200.
        pay("ordertype", "6", "monthnum", "1");
        mine.get().findViewById(R.id.my_message).performClick();
        MineAccountActivity account = next(MineAccountActivity.class);
        settle();
        assertEquals("1800 听币", text(account, R.id.balanceText));
        assertEquals("已开通", text(account, R.id.vipStatusText));
        assertEquals(View.VISIBLE, account.findViewById(R.id.accountText).getVisibility());
        // With VIP active, the account line shows a date in yyyy-MM-dd form.
        assertTrue(text(account, R.id.accountText).matches("\\d{4}-\\d{2}-\\d{2}"));

        // a whole book and 25 chapters of a per-chapter book: two records, the chapters paged by 20
        pay("ordertype", "5", "bookid", "1003");
        // ordertype 16 buys chapters 6 to 30 inclusive of book 1004, that is 25 chapters;
        // ordertype 5 above buys the whole of book 1003.
        pay("ordertype", "16", "bookid", "1004", "startindex", "6", "endindex", "30");
        mine.get().findViewById(R.id.order_text).performClick();
        buy = next(MineBuyActivity.class);
        settle();
        ListView books = list(buy, R.id.lv_account_privilege);
        assertEquals(2, books.getAdapter().getCount());
        // the bookshelf's purchase list (menu entry shown when logged in) holds the same two books
        ActivityController<BookShelfFragmentActivity> shelf = Robolectric.buildActivity(BookShelfFragmentActivity.class).setup();
        settle();
        shelf.get().findViewById(R.id.giftButton).performClick();
        settle();
        assertEquals(2, list(shelf.get(), R.id.listView).getAdapter().getCount());

        // The position of book 1004's record is read from buy.records rather than assumed.
        int perChapter = buy.records.get(0).getBookid() == 1004 ? 0 : 1;
        books.performItemClick(null, perChapter, 0);
        ChapterRecordActivity records = next(ChapterRecordActivity.class);
        settle();
        assertEquals("购买记录:江湖夜雨十年灯", text(records, R.id.titleView));
        ListView chapters = list(records, R.id.listview);
        // The first page holds 20 of the 25 chapter records.
        assertEquals(20, records.records.size());
        AbsListView.OnScrollListener scroll = shadowOf(chapters).getOnScrollListener();
        // Reporting 21 items with the last one visible, then an idle scroll state, loads the next
        // page, which adds the remaining 5.
        scroll.onScroll(chapters, 0, 21, 21);
        scroll.onScrollStateChanged(chapters, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        assertEquals(25, records.records.size());
        // a record whose buy time is null still keeps the fields after it
        assertEquals("第1集", new com.VELDALIA.listen.model.ChapterSingleBookPurchaseHistory(
                new JSONObject("{\"buytime\":null,\"chaptername\":\"第1集\"}")).getChaptername());

        // a second whole book; logging in again stores both books on the device
        pay("ordertype", "5", "bookid", "1005");
        mine.get().findViewById(R.id.quit_text).performClick();
        mine.get().findViewById(R.id.avatar_img).performClick();
        MineLoginActivity again = next(MineLoginActivity.class);
        type(again, R.id.login_account_content, "reader_01");
        type(again, R.id.login_password_content, "abc123");
        again.findViewById(R.id.login_button).performClick();
        settleUntil(() -> again.isFinishing());
        // isUserSubmitted queries selectPurchasedBookUser with the book id and
        // AppSettings.getUserKey, so each purchase row is checked for this user.
        for (String bookid : new String[] { "1003", "1005" })
            assertTrue(bookid, DbFacade.isUserSubmitted(again, DbFacade.selectPurchasedBookUser,
                    new String[] { bookid, AppSettings.getUserKey() }));
    }

    @Test
    public void weiboGuestAndForgottenPassword() throws Exception {
        // Built directly rather than through next, since no click launched it here.
        MineLoginActivity login = Robolectric.buildActivity(MineLoginActivity.class).setup().get();
        // Weibo sign-in does not happen: the app's failure toast, still logged out
        login.findViewById(R.id.SinaWeiBoLogin).performClick();
        settle();
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertFalse(AppSettings.isLoggedIn());

        // guest: a waiting dialog for 3 s, no account
        login.findViewById(R.id.guestLoginIcon).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // 3.2 s of idle time runs past the 3 s wait, after which the dialog is gone and no account
        // exists.
        idleFor(3200);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AppSettings.isLoggedIn());

        // forgotten password: an unknown e-mail is refused, a known one confirmed in a dialog
        login.findViewById(R.id.forgotPasswordText).performClick();
        MineFindBackPasswordActivity find = next(MineFindBackPasswordActivity.class);
        type(find, R.id.et_email, "nobody@example.com");
        find.findViewById(R.id.verify).performClick();
        // Waits for the toast left by the Weibo attempt to be replaced, since the e-mail check
        // answers asynchronously.
        settleUntil(() -> !"授权失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您注册时的邮箱绑定异常", ShadowToast.getTextOfLatestToast());
        // the server answers with an error page: the failure toast
        type(find, R.id.et_email, "reader01@example.com");
        // AppConfig.baseUrl is global, so it points at offline/ only for this attempt and is
        // restored right after it.
        AppConfig.baseUrl = server.baseUrl() + "offline/";
        find.findViewById(R.id.verify).performClick();
        settleUntil(() -> !"您注册时的邮箱绑定异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("邮件发送失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        AppConfig.baseUrl = server.baseUrl();
        find.findViewById(R.id.verify).performClick();
        settle();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The confirmation dialog names the e-mail that the reset was sent to.
        assertTrue(((TextView) d.findViewById(R.id.tv_dialog_mess)).getText().toString().contains("reader01@example.com"));
    }
}
