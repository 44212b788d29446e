/*
 * Sends a "chapterbuyorder" request through AppSettings with the book id and the chapter index
 * list as string bundle values. The reply goes to a ChapterCountCallback, which refills the
 * caller's list and signals the given handler. A null index list is sent as the text "null".
 */
package com.VELDALIA.listen.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.VELDALIA.listen.model.ChapterCountModel;

import java.util.ArrayList;

public class ChapterBuyOrder{
  
    public static void requestChapterBuyOrder(Context context, Handler handler,
            ArrayList<ChapterCountModel> chapterCountInfoList, long bookId, String chapterIndexList) {
        Bundle bundle = new Bundle();
        bundle.putString("bookid", bookId + "");
        bundle.putString("chapterindex", chapterIndexList + "");
        sendBuyOrderRequest(handler, bundle, chapterCountInfoList);
    }

    private static void sendBuyOrderRequest(Handler handler, 
            Bundle bundle, ArrayList<ChapterCountModel> chapterCountInfoList) {
        ChapterCountCallback chapterCountCallback = new ChapterCountCallback(handler, chapterCountInfoList);
        AppSettings.startRequestWithBundle(chapterCountCallback, "chapterbuyorder", bundle);
    }
}
