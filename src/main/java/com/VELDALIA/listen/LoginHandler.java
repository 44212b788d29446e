/*
 * Completes a login on the main thread. Message 40977 closes the dialogs and finishes with a
 * result. Message 40978 records a Login event, reads the purchase list from the JSON string in
 * content, and stores one local row for each book whose charge type is not 3. Whatever the
 * outcome, the dialogs close, an update broadcast is sent and the activity finishes.
 */
package com.VELDALIA.listen;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import app.log.LogUtil;

import cn.welmeza.data.model.AudioBook;

import com.VELDALIA.listen.dao.DbFacade;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.account.AppSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoginHandler extends Handler {
	final MineLoginActivity activity;
	LoginHandler(MineLoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case 40977:
			activity.dismissDialogs();
			activity.finishWithResult();
			break;
		case 40978:// 加载成功
			StatsAgent.getInstance().recordEvent(activity, "Login");
			JSONObject jstag = (JSONObject) msg.obj;
			String json = ((JSONObject) msg.obj).toString();
			try {
				// 提取 code
				int code = jstag.getInt("code");
				// 提取 json数据
				String str = jstag.getString("content");
				// The early return still runs the finally block, so non-JSON content only skips
				// the database update.
				if (!str.startsWith("{")) {
					return; // 不再执行代码
				}
				Log.e("============", str);
				JSONObject con = new JSONObject(str);
				switch (code) {
				case 0:
					JSONArray jarr = con.getJSONArray("content");
					// Existing rows are deleted only when the first book to store is found, so a
					// list with no qualifying book keeps the old rows.
					boolean cleared = false;
					for (int i = 0; i < jarr.length(); i++) {
						JSONObject jba = jarr.getJSONObject(i);
						AudioBook book = new AudioBook(jba);
						if(book.getChargtype() != 3){
							// 记录本地已经购买的有声书
							if (!cleared) {
								DbFacade.deleteAllUsers(activity);
								cleared = true;
							}
							// Each row combines the current user's id, key and nickname with the
							// book id and fixed flag values.
							DbFacade.insertUserData(activity, DbFacade.insertSubmitUser,
									new Object[] {
									AppSettings.getUserId(),
									Integer.valueOf(0),
									Integer.valueOf(0),
									AppSettings.getUserKey(),
									AppSettings.getNickname(),
									Long.valueOf(book.getBookid()),
									Integer.valueOf(2),
									Integer.valueOf(2) });
						}
					}
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				LogUtil.error("jsonObjs", "数据解析异常!");
				e.printStackTrace();
			} finally {
				activity.dismissDialogs();
				// Sent even after a parse failure, because it sits in finally.
				Intent indent = new Intent("com.youmay.play.update");
				activity.sendBroadcast(indent);
				activity.finishWithResult();
			}
			break;
		}
		// Not reached from the early return inside 40978.
		super.handleMessage(msg);
	}
}
