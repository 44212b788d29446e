/*
 * Checks the gates a chapter passes before it plays, each time by tapping a row in the player's
 * chapter list and then reading the latest dialog, the started activity and the player state.
 * Traffic protection is tested with the play cache switched off and mobile data active. Login and
 * purchase are tested with PER_CHAPTER, first as a guest and then as reader_01. dialogText reads a
 * dialog's message text.
 */
package com.VELDALIA.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import cn.welmeza.Welmeza;
import cn.welmeza.util.WelmezaEventConst.PlayStateEventType;
import com.VELDALIA.listen.account.AppSettings;

/** What stands before a chapter plays: traffic protection on mobile data, login, purchase. */
public class ChapterGateTest extends AppTestBase {
    /**
     * Book 1004 sells chapters at 10 coins, or 5 for VIP; the tests treat chapter 6 as its first
     * charged chapter.
     */
    static final String PER_CHAPTER = "{\"bookid\":1004,\"bookname\":\"江湖夜雨十年灯\",\"chargtype\":3,\"episodenum\":60,"
            + "\"virtualchapterprice\":10,\"vipvirtualchapterprice\":5,\"paystatus\":1}";

    static String dialogText(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void onMobileDataWithoutCacheAsksBeforePlayingLastChapter() throws Exception {
        // the user turns the play cache off in settings; the phone is on mobile data
        Robolectric.buildActivity(SetActivity.class).setup().get().findViewById(R.id.cacheswitch).performClick();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Wi-Fi is reported as disconnected when looked up by type too, not only through the
        // active network.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // A book of twelve episodes with no price fields.
        MediaPlayAct a = PlayChapterTest.openBook("{\"bookid\":1002,\"bookname\":\"城南旧事新说\",\"episodenum\":12}");

        // Row 11 is chapter 12, the book's last.
        PlayChapterTest.tapChapter(a, 11);
        settle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("流量保护已开启，确认在非Wi-Fi下进行播放？", dialogText(ask, R.id.tv_dialog_mess));
        // Nothing plays while the prompt waits.
        assertTrue(Welmeza.MediaPlayer.getState() != PlayStateEventType.PLAY_STATE_PLAY);

        // Confirming the prompt lets playback start.
        ask.findViewById(R.id.loginOk).performClick();
        settle();
        idleFor(1000);
        assertEquals(PlayStateEventType.PLAY_STATE_PLAY, Welmeza.MediaPlayer.getState());
        assertEquals("城南旧事新说 第12集", PlayChapterTest.text(a, R.id.chapter_name));
        // the book's last chapter: next says so
        a.findViewById(R.id.download).performClick();
        assertEquals("当前已是最后一章", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidChapterAsksToLogInThenToBuy() throws Exception {
        MediaPlayAct a = PlayChapterTest.openBook(PER_CHAPTER);
        // chapter 6 is the first one charged: logged out, the player asks to log in
        PlayChapterTest.tapChapter(a, 5);
        settle();
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        assertEquals("您还没有登录，是否现在登录？", dialogText(login, R.id.tv_dialog_mess));
        assertTrue(Welmeza.MediaPlayer.getState() != PlayStateEventType.PLAY_STATE_PLAY);
        login.findViewById(R.id.loginOk).performClick();
        // Confirming opens the login screen for a result.
        assertEquals(MineLoginActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // logged in but not bought: it leads to buying chapters, and nothing plays
        Activity signIn = Robolectric.buildActivity(MineLoginActivity.class).create().get();
        ((EditText) signIn.findViewById(R.id.login_account_content)).setText("reader_01");
        ((EditText) signIn.findViewById(R.id.login_password_content)).setText("abc123");
        // A separate login screen does the sign-in, built here because the one the player started
        // is only an intent.
        signIn.findViewById(R.id.login_button).performClick();
        settle();
        assertTrue(AppSettings.isLoggedIn());
        // The book is opened afresh after login and the same row is tapped again.
        a = PlayChapterTest.openBook(PER_CHAPTER);
        PlayChapterTest.tapChapter(a, 5);
        settle();
        // The purchase screen is opened for a result.
        assertEquals(BatchBuyChapterActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertTrue(Welmeza.MediaPlayer.getState() != PlayStateEventType.PLAY_STATE_PLAY);
        // Chapter 6 never became the current chapter.
        assertTrue(AppSettings.getCurrentChapterIndex() != 6);
    }
}
