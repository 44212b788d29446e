/*
 * Handles the reply to a chapter buy order request. Code 0 replaces the caller's list with
 * ChapterCountModel entries built from content.serialdiscountslist and sends message 17. Code -16
 * sends -16, code 4 sends 18, and other codes or a reply without a code send nothing. A failed
 * request or bad JSON sends -15.
 */
package com.VELDALIA.listen.account;

import android.os.Handler;

import com.VELDALIA.listen.callback.ResultCallback;
import com.VELDALIA.listen.model.ChapterCountModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ChapterCountCallback implements ResultCallback {
  private final ArrayList chapters;
  private final Handler handler;
  
  ChapterCountCallback(Handler handler, ArrayList chapters) {
    this.handler = handler;
    this.chapters = chapters;
  }

  @Override
  public void onFailed() {
    handler.sendEmptyMessage(-15);
  }

  @Override
  public void onResult(String response) {
    try {
      JSONObject bookCountObject = new JSONObject(response);
      if(bookCountObject.has("code") && bookCountObject.has("code")){
        int code = bookCountObject.getInt("code");
        if(code == 0){
          JSONObject objResponse = bookCountObject.getJSONObject("content");
          JSONArray discountsArray = objResponse.getJSONArray("serialdiscountslist");
          if(chapters != null){
            // Clearing happens before the entries are parsed. A JSON error part way through
            // therefore leaves the list partly filled while -15 is sent.
            chapters.clear();
          }
          for (int i = 0; i < discountsArray.length(); i++) {
            JSONObject objectTemp = discountsArray.getJSONObject(i);
            ChapterCountModel chapterCountModel = new ChapterCountModel(objectTemp);
            chapters.add(chapterCountModel);
          }
          handler.sendEmptyMessage(17);
        }else if(code == -16){
          handler.sendEmptyMessage(-16);
        }else if(code == 4){
          handler.sendEmptyMessage(18);
        }
      }
    } catch (JSONException e) {
      handler.sendEmptyMessage(-15);
      e.printStackTrace();
    }
  }
}
