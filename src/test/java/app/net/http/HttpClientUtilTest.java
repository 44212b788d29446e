package app.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;

import app.config.AppConfig;

import com.VELDALIA.listen.AppTestBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

/** The app's HTTP helper against the stand-in server: its headers go out, body and headers come back. */
public class HttpClientUtilTest extends AppTestBase {

    @After
    public void signOut() {
        AppConfig.userId = "0";
    }

    /** A GET as the data layer makes it: the userid header names the user, whose vip and balance come back. */
    @Test
    public void getSendsTheAppHeadersAndReadsBodyAndResponseHeaders() throws Exception {
        AppConfig.userId = "10001";
        server.setBalance("reader_01", 250);

        JSONObject json = HttpClientUtil.requestJson("getbookinfo?bookid=1003&", null);

        assertEquals("星河旅人", json.getJSONObject("content").getJSONObject("bookinfo").getString("bookname"));
        JSONObject header = json.getJSONObject("response_header");
        assertEquals("0", header.getString("vip"));
        assertEquals("250", header.getString("virtualbalance"));
    }

    /** A POST form (UTF-8) as the comment thread sends it; the comment is then read back with a GET. */
    @Test
    public void postSendsTheFormAndTheServerKeepsIt() throws Exception {
        Bundle form = new Bundle();
        form.putString("commcontent", "一路听下来，很好。");
        form.putString("commscore", "4");
        form.putString("bookid", "1002");

        JSONObject anonymous = new JSONObject(HttpClientUtil.requestString("addcommentinfos", null, form));
        assertEquals(-1, anonymous.getInt("code"));

        AppConfig.userId = "10001";
        Bundle answer = HttpClientUtil.requestBundle("addcommentinfos", null, form, true);
        assertEquals(0, new JSONObject(answer.getString("data")).getInt("code"));
        assertEquals("0", answer.getBundle("header").getString("vip"));

        String list = HttpClientUtil.requestString("seecommentinfos?bookid=1002&pageno=1&pagesize=10&", null, null);
        assertTrue(list, list.contains("一路听下来，很好。"));
    }

    /** A status other than 200 throws to the caller. */
    @Test
    public void failureStatusThrows() throws Exception {
        try {
            HttpClientUtil.requestJson("nosuchendpoint?", null);
            fail("404 accepted");
        } catch (Exception e) {
            assertEquals("Not Found", e.getMessage());
        }
    }
}
