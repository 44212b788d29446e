package cn.welmeza.data;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import app.config.AppConfig;

import cn.welmeza.data.model.AudioBook;

import com.VELDALIA.listen.AppTestBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

/** A book's info fetched as the player fetches it: getAnyInfo_async("getbookinfo") and AudioBook. */
public class BookInfoTest extends AppTestBase {

    @After
    public void signOut() {
        AppConfig.userId = "0";
    }

    @Test
    public void bookInfoWithTheUsersBalance() throws Exception {
        AppConfig.userId = "10001";
        server.setBalance("reader_01", 300);
        Object[] a = fetch("1004");

        AudioBook book = new AudioBook(((JSONObject) a[0]).getJSONObject("content").getJSONObject("bookinfo"));
        assertEquals("江湖夜雨十年灯", book.getBookname());
        assertEquals(3, book.getChargtype());
        assertEquals(60, book.getEpisodenum());
        assertEquals(5, book.getVipvirtualchapterprice());
        Bundle header = (Bundle) a[1];
        assertEquals("0", header.getString("vip"));
        assertEquals(300, header.getInt("virtualbalance"));
    }

    /** An unknown book is answered with code/info (the callers check code); no server → onReceiveFailed(-2). */
    @Test
    public void unknownBookAndUnreachableServer() throws Exception {
        JSONObject json = (JSONObject) fetch("9999")[0];
        assertEquals(-1, json.getInt("code"));
        assertEquals("图书不存在", json.getString("info"));

        server.stop();
        assertEquals(-2, fetch("1004")[0]);
    }

    private static Object[] fetch(String bookid) throws Exception {
        Bundle params = new Bundle();
        params.putString("bookid", bookid);
        ChapterListTest.Heard<JSONObject> heard = new ChapterListTest.Heard<JSONObject>();
        WelmezaProvider.getInstance().getAnyInfo_async("getbookinfo", params, heard);
        return heard.next();
    }
}
