package cn.welmeza.data;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.VELDALIA.listen.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;

/** A book's info fetched as the player fetches it: getAnyInfo_async("getbookinfo"). */
public class BookInfoTest extends AppTestBase {

    /** An unknown book is answered with code/info (the callers check code). */
    @Test
    public void unknownBookIsAnsweredWithCodeAndInfo() throws Exception {
        JSONObject json = (JSONObject) fetch("9999")[0];
        assertEquals(-1, json.getInt("code"));
        assertEquals("图书不存在", json.getString("info"));
    }

    private static Object[] fetch(String bookid) throws Exception {
        Bundle params = new Bundle();
        params.putString("bookid", bookid);
        ChapterListTest.Heard<JSONObject> heard = new ChapterListTest.Heard<JSONObject>();
        WelmezaProvider.getInstance().getAnyInfo_async("getbookinfo", params, heard);
        return heard.next();
    }
}
