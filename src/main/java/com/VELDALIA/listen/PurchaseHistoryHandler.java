/*
 * Turns the result of a purchase-history request into rows of ChapterRecordActivity's list. Every
 * message first clears the activity's loading flag, which lets the scroll listener request again.
 * Message 40977 shows the empty view. Message 40978 parses a JSON reply whose "content" string
 * holds an object with "hasNextPage" and a "content" array. Each item is appended to records,
 * pageNo advances when more pages exist, and a new adapter is set. A JSON error is logged and
 * shows the load-failed view.
 */
package com.VELDALIA.listen;

import android.os.Handler;
import android.os.Message;

import com.VELDALIA.listen.adapter.PurchaseHistoryAdapter;
import com.VELDALIA.listen.model.ChapterSingleBookPurchaseHistory;

import app.log.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PurchaseHistoryHandler extends Handler {

    final ChapterRecordActivity activity;

    PurchaseHistoryHandler(ChapterRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // loading is cleared before the switch, so this happens even for unknown what values.
        activity.loading = false;
        switch (msg.what) {
            case 40977:
                if (activity.loadingDialog != null
                        && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                activity.showEmpty();
                break;
            case 40978:
                if (activity.loadingDialog != null
                        && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }

                JSONObject jsonObjs = (JSONObject) msg.obj;
                try {
                    int code = jsonObjs.getInt("code");
                    String content = jsonObjs.getString("content");
                    // A nonzero code, or content that does not start with "{", leaves records and
                    // the list untouched and shows no error.
                    if (code == 0 && content.startsWith("{")) {
                        JSONObject object = new JSONObject(content);
                        // loadFailed is true exactly when hasNextPage is 1;
                        // ChapterRecordScrollListener reads it to decide whether to fetch pageNo.
                        activity.loadFailed = object.getInt("hasNextPage") == 1;

                        JSONArray array = object.getJSONArray("content");
                        ChapterSingleBookPurchaseHistory p = null;
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            p = new ChapterSingleBookPurchaseHistory(item);
                            // Items are appended, so records accumulates across pages: if page one
                            // brings 20 items and page two 20 more, records holds 40.
                            activity.records.add(p);
                        }
                        if (activity.loadFailed) {
                            activity.pageNo += 1;
                        }

                        if (activity.records.size() > 0) {
                            // Each page builds a new adapter over the whole records list and sets
                            // it on the list, instead of notifying the existing adapter.
                            PurchaseHistoryAdapter adapter = new PurchaseHistoryAdapter(
                                    activity, activity.records,
                                    activity.audioBook);
                            activity.recordList.setAdapter(adapter);

                        }
                    }
                } catch (JSONException e) {
                    LogUtil.error("jsonObjs", "数据解析异常!");
                    activity.showLoadFailed();
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
