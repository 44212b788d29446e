/*
 * Checks screens reached from settings and the home screen's back key, building each activity
 * fresh with Robolectric. laterStart builds MainActivity twice so that the second build finds the
 * guide already shown, and the exit and guide tests start from it. A screen started by a tap is
 * read from a shadow's next started intent and built with that intent, so it gets the extras the
 * real start passed.
 */
package com.VELDALIA.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.VELDALIA.listen.guide.ViewFlowGuide;

/** Feedback, about, the guide reopened from settings, back on home: exit dialog, hide with the ongoing notification, cancel. */
public class InfoAndExitTest extends AppTestBase {

    /**
     * One ACTION_DOWN back event shared by the tests; onKeyDown also receives the key code on its
     * own, so the event only has to match it.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    /** Home as a later start finds it: the first start has shown the guide once. */
    private ActivityController<MainActivity> laterStart() throws Exception {
        // This first build is the start that shows the guide once; its controller is dropped, and
        // only what it leaves behind matters to the second build.
        Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // Fails early if the guide still shows, since both tests that call laterStart assume it is
        // gone.
        assertEquals(View.GONE, c.get().findViewById(R.id.viewflow_guide).getVisibility());
        return c;
    }

    @Test
    public void backOffersExitHideOrCancel() throws Exception {
        ActivityController<MainActivity> c = laterStart();
        MainActivity home = c.get();
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);

        // Back on home returns false and opens the exit dialog with its message and three visible
        // buttons.
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("是否退出优美动听?", ((TextView) dialog.findViewById(R.id.cd_msgScrollView)).getText().toString());
        for (int id : new int[] {R.id.yes, R.id.hide, R.id.no}) {
            assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());
        }

        // No closes the dialog and starts nothing. The next back press shows this same Dialog
        // instance again, which is why it is not fetched anew.
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        home.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.hide).performClick();
        assertFalse(dialog.isShowing());
        Intent launcher = shadowOf(home).getNextStartedActivity();
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());
        // 275 is the id this test expects the notification under. FLAG_NO_CLEAR keeps it through a
        // clear-all, and its tap intent targets MainActivity.
        Notification ongoing = shadowOf(nm).getNotification(275);
        assertNotNull(ongoing);
        assertTrue((ongoing.flags & Notification.FLAG_NO_CLEAR) != 0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(ongoing.contentIntent).getSavedIntent().getComponent().getClassName());

        // back in the app: the notification goes
        c.pause().resume();
        // A pause and resume of home is enough to cancel notification 275.
        assertNull(shadowOf(nm).getNotification(275));
    }

    @Test
    public void newUserHelpReopensGuide() throws Exception {
        MainActivity home = laterStart().get();
        home.findViewById(R.id.setting).performClick();
        SetActivity set = (SetActivity) showTab(home);
        ListView list = (ListView) set.findViewById(R.id.list);
        // Row 1 must be the help entry so the click below hits it; getView builds the row's view
        // without any layout.
        assertEquals("新手帮助", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.settings_label)).getText());

        ViewFlowGuide guide = (ViewFlowGuide) home.findViewById(R.id.viewflow_guide);
        // A null view with position and id 1 is enough for the list's item listener; settle then
        // lets the guide be shown.
        list.performItemClick(null, 1, 1);
        settle();
        assertEquals(View.VISIBLE, guide.getVisibility());
        // back on the settings tab closes it, and does not reach the exit dialog
        assertTrue(set.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals(View.GONE, guide.getVisibility());
        // No dialog has been shown in this test, so a null here means the back press never opened
        // the exit dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void feedbackSentEmptyOrTooLong() throws Exception {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        ListView list = (ListView) set.findViewById(R.id.list);
        // Row 0 opens feedback; the intent SetActivity started is used to build FeedbackActivity
        // with its extras.
        list.performItemClick(null, 0, 0);
        ActivityController<FeedbackActivity> c = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(set).getNextStartedActivity()).setup();
        FeedbackActivity fb = c.get();
        EditText text = (EditText) fb.findViewById(R.id.tt);
        View send = fb.findViewById(R.id.rightButton);

        send.performClick();
        assertEquals("请输入反馈信息", ShadowToast.getTextOfLatestToast());

        // new char[150] is all '\0', and replacing that gives 150 copies of 听. The field cuts it
        // to 140 and shows the toast at once, without any send.
        text.setText(new String(new char[150]).replace('\0', '听'));
        assertEquals("您输入反馈已超过最大字数限制", ShadowToast.getTextOfLatestToast());
        assertEquals(140, text.length());

        ((EditText) fb.findViewById(R.id.et)).setText("not-an-email");
        // The text is still the 140-character one, so only the bad address fails here and gives
        // this toast.
        send.performClick();
        assertEquals("邮箱格式有误，请重新填写", ShadowToast.getTextOfLatestToast());

        ((EditText) fb.findViewById(R.id.et)).setText("reader@example.com");
        // A valid address and short text pass every check; settle waits for the send, after which
        // the screen finishes.
        text.setText("很好听");
        send.performClick();
        settle();
        assertEquals("反馈已发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(fb.isFinishing());
    }

    @Test
    public void aboutPageShowsChannelAndTerms() throws Exception {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        ListView list = (ListView) set.findViewById(R.id.list);
        // Row 3 opens the about page.
        list.performItemClick(null, 3, 3);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(set).getNextStartedActivity()).setup().get();
        WebView web = (WebView) about.findViewById(R.id.about_webview);
        // Once the page finishes loading, the channel is handed to it as a javascript: URL, which
        // is the last load.
        finishPages(web);
        assertEquals("javascript:channelValue('local')", shadowOf(web).getLastLoadedUrl());
        TextView title = (TextView) about.findViewById(R.id.top_title);
        assertEquals("关于", title.getText().toString());

        // the terms link; the WebView keeps both pages in its history as a device's would
        clickLink(web, "file:///android_asset/web/welmeza/service.html");
        finishPages(web);
        assertEquals("服务条款", title.getText().toString());
        shadowOf(web).pushEntryToHistory("file:///android_asset/web/welmeza/about.html");
        shadowOf(web).pushEntryToHistory("file:///android_asset/web/welmeza/service.html");
        // With service.html on top of about.html, the first back calls goBack once and keeps the
        // screen open; the second back finishes it.
        about.findViewById(R.id.top_back_buttom).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(about.isFinishing());
        about.findViewById(R.id.top_back_buttom).performClick();
        assertTrue(about.isFinishing());
    }
}
