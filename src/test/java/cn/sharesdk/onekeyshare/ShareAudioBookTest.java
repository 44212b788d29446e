package cn.sharesdk.onekeyshare;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.config.AppConfig;
import app.net.http.HttpClientUtil;

import cn.welmeza.data.model.AudioBook;

import com.VELDALIA.listen.AppTestBase;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The app's share code (ShareAudioBook, ShareCustomizer) run through the ShareSDK stand-in, where no share is sent. */
public class ShareAudioBookTest extends AppTestBase {

    @After
    public void signOut() {
        AppConfig.userId = "0";
    }

    /** A share to QQ reports the share task (ShareCustomizer); one to the default platform, Sina Weibo, does not. */
    @Test
    public void shareToQqReportsTheShareTask() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AudioBook book = new AudioBook();
        book.setBookid(1004);
        book.setBookname("江湖夜雨十年灯");
        ShareAudioBook share = ShareAudioBook.getShareAudioBook();
        share.initImagePath(activity);
        AppConfig.userId = "10001";

        share.showShare(false, null, activity, book, "3");
        idleFor(1000);
        assertEquals(0, shareTaskStatus());

        share.showShare(true, "QQ", activity, book, "3");
        for (int i = 0; i < 50 && shareTaskStatus() == 0; i++) idleFor(200);
        assertEquals(1, shareTaskStatus());
    }

    /** Task 1 ("share a book") of the signed-in user: 0 not done, 1 done. */
    private int shareTaskStatus() throws Exception {
        JSONArray tasks = HttpClientUtil.requestJson("tasklist?", null).getJSONObject("content").getJSONArray("tasklist");
        for (int i = 0; i < tasks.length(); i++) {
            if (tasks.getJSONObject(i).getInt("taskid") == 1) return tasks.getJSONObject(i).getInt("status");
        }
        throw new AssertionError("no share task");
    }
}
