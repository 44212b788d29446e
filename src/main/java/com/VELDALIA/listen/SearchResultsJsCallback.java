/*
 * Parses one page of search results and reports it to SearchResultsActivity's handler. The append
 * flag, set at construction, picks the message: 43777 replaces the list and 43779 adds a further
 * page. Along the way it updates totalCount, pageNumber and canLoadMore on the activity. Parse
 * errors and request failures both send 43778, with arg1 1 when appending, so results already
 * shown are kept.
 */
package com.VELDALIA.listen;

import android.os.Bundle;
import android.os.Message;

import cn.welmeza.data.model.AudioBook;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.LogUtil;
import app.request.listener.ResultListener;

// 搜索结果列表的请求回调JsonObjectCallback
class SearchResultsJsCallback implements ResultListener {

    final SearchResultsActivity activity;
    private final boolean append;

    SearchResultsJsCallback(SearchResultsActivity activity, boolean append) {
        this.activity = activity;
        this.append = append;
    }

    public void parseBookList(JSONObject jsonObject, Bundle bundle) {
        try {
            LogUtil.error("onReceive--SearchResultsActivity",
                    jsonObject.toString());

            JSONObject jsonObj = jsonObject.getJSONObject("content");
            // Fields arrive as strings, so numbers go through Integer.parseInt. A missing
            // "content" or "totalCount" throws JSONException and ends in 43778.
            this.activity.totalCount = Integer.parseInt(jsonObj
                    .getString("totalCount"));
            LogUtil.error("resCount", this.activity.totalCount);

            // pageNumber is replaced only when nextPageNo is present, so a response without it
            // keeps the previous page number.
            if (jsonObj.has("nextPageNo")) {
                this.activity.pageNumber = jsonObj.getString("nextPageNo");
                LogUtil.error("nextPageNo", this.activity.pageNumber);
            }
            // canLoadMore is only cleared here, when hasNextPage parses to 0. "0" stops further
            // loads, while "1" or a missing key leaves the flag unchanged.
            if ((jsonObj.has("hasNextPage"))
                    && (Integer.parseInt(jsonObj.getString("hasNextPage")) == 0)) {
                LogUtil.error(
                        "hasNextPage",
                        new StringBuilder(String.valueOf(jsonObj
                                .getString("hasNextPage"))).toString());
                this.activity.canLoadMore = false;
            }

            // The whole list is built before any message is sent, so an error part-way sends only
            // 43778. totalCount and pageNumber may already be updated by then.
            JSONArray jsonArr = jsonObj.getJSONArray("booklist");

            ArrayList<AudioBook> arrayList = new ArrayList<AudioBook>();
            for (int i = 0; i < jsonArr.length(); i++) {
                AudioBook renew = new AudioBook((JSONObject)jsonArr.get(i));
                arrayList.add(renew);
            }

            LogUtil.error("AudioBook", arrayList.size());

            if (append) {
                Message msg = Message.obtain();
                msg.what = 43779;
                msg.obj = arrayList;
                this.activity.handler.sendMessage(msg);
            } else {
                Message localMessage = Message.obtain();
                localMessage.what = 43777;
                localMessage.obj = arrayList;
                this.activity.handler.sendMessage(localMessage);
            }
        } catch (JSONException e) {
            Message msg = Message.obtain();
            msg.what = 43778;
            // arg1 1 tells the handler to keep the current results and only show the no-data
            // toast.
            msg.arg1 = append ? 1 : 0;
            this.activity.handler.sendMessage(msg);
            e.printStackTrace();
        }
    }

    public void onReceive(Object data, Bundle params) {
        parseBookList((JSONObject) data, params);
    }

    public void onReceiveFailed(int responseCode, String errorText) {
        Message localMessage = Message.obtain();
        localMessage.what = 43778;
        localMessage.obj = errorText;
        // The handler's 43778 case does not read obj, so errorText is not shown.
        localMessage.arg1 = append ? 1 : 0;
        this.activity.handler.sendMessage(localMessage);
    }
}
