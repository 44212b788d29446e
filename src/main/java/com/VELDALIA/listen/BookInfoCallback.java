/*
 * Receives the getbookinfo response, adjusts it with locally known state and passes it to
 * BookDetailHandler as base64 text in message 41137; failures become message 41138. Local VIP and
 * purchase records can raise the server's uservip and paystatus values before the page sees them.
 */
package com.VELDALIA.listen;

import android.os.Bundle;
import android.os.Message;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.Utility;
import com.VELDALIA.listen.dao.DbFacade;

import app.request.listener.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 ******************************************************* 
 * @Description : 获取书籍详情的网络请求回调
 **************************************************
 */
class BookInfoCallback implements ResultListener {
	final MediaPlayBookDetailFragment fragment;

	BookInfoCallback(MediaPlayBookDetailFragment mediaPlayBookDetailFragment) {
		this.fragment = mediaPlayBookDetailFragment;
	}

	public void handleBookInfo(JSONObject json, Bundle data) {
		// Bundle.getInt yields 0 for a missing key, so the virtualbanlance key is used only when
		// virtualbalance is absent or not positive.
		if (data.getInt("virtualbalance") > 0) {
			AppSettings.setVirtualMoney(data
					.getInt("virtualbalance"));
		} else if (data.getInt("virtualbanlance") > 0) {
			AppSettings.setVirtualMoney(data
					.getInt("virtualbanlance"));
		}
		try {
			JSONObject content = json.getJSONObject("content");
			int uservip = content.getInt("uservip");
			if (AppSettings.getVip().equals("1")
					&& AppSettings.isRepeat()) {
				// Example: server uservip 0 with a local VIP of "1" and isRepeat true sends 1 to
				// the page. In every other case, the local VIP value is overwritten with the
				// server's.
				if (uservip == 0) {
					content.put("uservip", 1);
				}
			} else {
				AppSettings.setVip(uservip+"");
			}
			if (DbFacade
					.isUserSubmitted(
							fragment.getActivity(),
							DbFacade.selectPurchasedBookUser,
							new String[] {
									fragment.audioBook.getBookid() + "",
									AppSettings.getUserKey() })) {
				// A purchase stored locally for this book and user turns paystatus 1 into 2.
				int paystatus = content.getInt("paystatus");
				if (paystatus == 1) {
					content.put("paystatus", 2);
				}
			}
			content.getJSONObject("bookinfo");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final Message msg = Message.obtain();// 返回网页信息
		String responseJson = Utility.base64Encode(json.toString());
		msg.obj = responseJson;
		msg.what = 41137;
		fragment.handler.sendMessage(msg);
		if (MediaPlayAct.isShowing) {
			MediaPlayAct.isShowing = false;
		}
	}

	@Override
	public void onReceive(Object object, Bundle extra) {
		handleBookInfo((JSONObject) object, extra);
	}

	@Override
	public void onReceiveFailed(int result, String errorMsg) {
		Message msg = Message.obtain();
		msg.what = 41138;
		msg.obj = errorMsg;
		fragment.handler.sendMessage(msg);
	}

}
