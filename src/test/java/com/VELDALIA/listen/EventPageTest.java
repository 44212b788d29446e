/*
 * Drives the recommend page's WebView through two sendmessage links and checks the screen each one
 * opens, using BookCityTest's helpers to take the next started intent, check its level, title,
 * argument and page, and read the JSON handed to that page. The book list is checked for the order
 * of its books. The event screen is checked for the raw JSON its page receives. Sign-up is then
 * tried signed out, signed in, and a second time, and each outcome is read from the latest dialog
 * or toast.
 */
package com.VELDALIA.listen;

import static com.VELDALIA.listen.BookCityTest.assertLevel;
import static com.VELDALIA.listen.BookCityTest.enc;
import static com.VELDALIA.listen.BookCityTest.ids;
import static com.VELDALIA.listen.BookCityTest.level;
import static com.VELDALIA.listen.BookCityTest.loaded;
import static com.VELDALIA.listen.BookCityTest.nextStarted;
import static com.VELDALIA.listen.BookCityTest.pageData;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.VELDALIA.listen.view.LoginDialog;
import com.VELDALIA.listen.view.webview.HostCustomParentView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A book list (level 9) and an event page (level 10) opened from the recommend page; signing up. */
public class EventPageTest extends AppTestBase {

    @Test
    public void bookListAndEventSignUp() throws Exception {
        Activity city = showTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        WebView rec = ((HostCustomParentView) city.findViewById(R.id.scrollView)).getWebView();
        loaded(rec);

        // The 1 and the encoded title in the link come back in the started intent, as assertLevel
        // checks; enc is needed because the title is Chinese text inside a URL.
        clickLink(rec, "sendmessage://operationList@1@" + enc("编辑推荐"));
        Intent i = nextStarted();
        assertLevel(i, 9, "编辑推荐", "1", "classifyinfo.html");
        JSONObject list = pageData(level(i).webView, "ajaxClassifyInfo").getJSONObject("content");
        // The ids must arrive in exactly this order, so a change that sorts or regroups the list
        // fails here.
        assertArrayEquals(new long[] { 1003, 1004, 1001 }, ids(list.getJSONArray("booklist")));

        clickLink(rec, "sendmessage://getactivityinfo@1@" + enc("读书月打卡"));
        i = nextStarted();
        assertLevel(i, 10, "读书月打卡", "1", "activityinfo.html");
        WebViewLevelActivity event = level(i);
        // the event's answer goes to the page as the server sent it (not Base64)
        String url = shadowOf(event.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:ajaxactivityinfo('{"));
        // The JSON runs from the first brace to two characters before the end; for
        // javascript:ajaxactivityinfo('{...}') the trailing ' and ) are cut off before parsing.
        JSONObject e = new JSONObject(url.substring(url.indexOf('{'), url.length() - 2)).getJSONObject("content");
        assertEquals("读书月打卡", e.getString("title"));

        // signing up needs a login
        clickLink(event.webView, "sendmessage://activityinfo");
        // Signed out, the tap opens the login dialog. It is dismissed, and the login is done
        // through its own screen instead.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // The event screen built earlier must see this login on its next tap, which is why
        // settle() runs before that tap.
        Activity login = Robolectric.buildActivity(MineLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_content)).setText("reader_01");
        ((EditText) login.findViewById(R.id.login_password_content)).setText("abc123");
        login.findViewById(R.id.login_button).performClick();
        settle();
        clickLink(event.webView, "sendmessage://activityinfo");
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // the server keeps the sign-up: a second one is refused with its message
        clickLink(event.webView, "sendmessage://activityinfo");
        assertEquals("您已经报名过了", ShadowToast.getTextOfLatestToast());
    }
}
