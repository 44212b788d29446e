package com.VELDALIA.listen.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import cn.welmeza.data.WelmezaProvider;

import com.VELDALIA.listen.AppTestBase;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.callback.ResultCallback;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;

/** The app's AES "key" parameter, made as the app makes it, read back by the stand-in server. */
public class AesUtilTest extends AppTestBase {

    /** Login posts AES({"username","password"}) as a form field; the server decrypts and checks it. */
    @Test
    public void loginKeyIsReadByTheServer() throws Exception {
        assertEquals(3, login("reader_01", "abc123").getInt("code"));
        assertEquals(10001, login("reader_01", "abc123").getJSONObject("content").getLong("userid"));
        assertEquals(-14, login("reader_01", "wrong").getInt("code"));
    }

    /** The search sends the key raw in the query (its '+' unencoded), as SearchResultsActivity does. */
    @Test
    public void searchKeyInTheQueryIsReadByTheServer() throws Exception {
        JSONObject query = new JSONObject();
        query.put("pageno", 1);
        query.put("pagesize", "20");
        query.put("resourcename", "老梁");
        Bundle bundle = new Bundle();
        bundle.putString("key", AesUtil.encryptWithDefaultKey(query.toString()));
        assertTrue(bundle.getString("key").contains("+"));

        final JSONObject[] answer = new JSONObject[1];
        WelmezaProvider.getInstance().getAnyInfo("clicksearchbutton", bundle,
                new app.request.listener.ResultListener<JSONObject>() {
                    public void onReceive(JSONObject json, Bundle header) {
                        answer[0] = json;
                    }

                    public void onReceiveFailed(int code, String message) {
                    }
                });

        JSONObject content = answer[0].getJSONObject("content");
        assertEquals(2, content.getInt("totalCount"));
        assertEquals("城南旧事新说", content.getJSONArray("booklist").getJSONObject(0).getString("bookname"));
    }

    private static JSONObject login(String name, String password) throws Exception {
        final LinkedBlockingQueue<String> result = new LinkedBlockingQueue<String>();
        AppSettings.loginWithCredentials(name, password, new ResultCallback() {
            public void onFailed() {
                result.add("failed");
            }

            public void onResult(String body) {
                result.add(body);
            }
        });
        return new JSONObject(result.poll(20, TimeUnit.SECONDS));
    }
}
