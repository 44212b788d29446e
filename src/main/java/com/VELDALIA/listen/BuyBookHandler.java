/*
 * Fills MineBuyActivity's purchase list from messages handled on the main thread. Message 40977
 * shows the logged-out empty view. Message 40978 carries a JSON object whose content field holds a
 * further JSON string, and the inner content array becomes AudioBook records in the activity's
 * list. Both cases close the loading dialog first.
 */
package com.VELDALIA.listen;

import android.os.Handler;
import android.util.Log;

import app.log.LogUtil;

import cn.welmeza.data.model.AudioBook;

import com.VELDALIA.listen.adapter.BookAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BuyBookHandler extends Handler {
	final MineBuyActivity activity;
	BuyBookHandler(MineBuyActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case 40977:
			if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			activity.showEmptyLoggedOut();
			break;

		case 40978:
			if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			JSONObject jstag = (JSONObject)msg.obj;
			try {
				// 提取 code
				int code = jstag.getInt("code");
				// 提取 json数据
				String str = jstag.getString("content");
				// If content is not a JSON object, such as plain text, the logged-in empty view is
				// shown. The early return also skips super.handleMessage.
				if(!str.startsWith("{")){ 
					activity.showEmptyLoggedIn();
					return; // 不再执行代码
				}
				Log.e("============", str);
				JSONObject con = new JSONObject(str);
				// Only code 0 fills the list; any other code leaves the screen as it is, with the
				// dialog closed.
				switch (code) {
				case 0:
					JSONArray jarr = con.getJSONArray("content");
					for (int i = 0; i < jarr.length(); i++) {
						JSONObject jba = jarr.getJSONObject(i);
						AudioBook book = new AudioBook(jba);
						// Records are appended and the list is not cleared here, so a second 40978
						// adds the books again.
						activity.records.add(book);
					}
					if (activity.records.size() > 0) {
						activity.recordAdapter = new BookAdapter(activity, activity.records);
						activity.recordList.setAdapter(activity.recordAdapter);
					}else{
						activity.showEmptyLoggedIn();
					}
					break;
					default:
						break;
				}
				
			} catch (JSONException e) {

				LogUtil.error("jsonObjs", "数据解析异常!");
				// A missing field or malformed JSON falls back to the logged-in empty view.
				activity.showEmptyLoggedIn();
				e.printStackTrace();
			}
			break;
		}
		super.handleMessage(msg);
	}
}
