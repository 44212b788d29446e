package com.VELDALIA.listen.payment;

import android.os.AsyncTask;

import app.config.AppConfig;
import app.log.LogUtil;
import app.net.http.HttpClientUtil;

import org.json.JSONObject;

/**
 * Places the WeChat recharge order ("payforbookandchapter", caneltype 2) and reads the prepay
 * fields of the answer; with them WxPayHelper sends the PayReq, without them the payment fails.
 */
class PrepayTask extends AsyncTask<Void, Void, WxPayParams> {

	final WxPayHelper helper;

	PrepayTask(WxPayHelper helper) {
		this.helper = helper;
	}

	@Override
	protected WxPayParams doInBackground(Void... args) {
		// helper.orderType holds the price in fen, payMode the price id and payState the coins
		String url = AppConfig.baseUrl + "payforbookandchapter?ordertype=4&caneltype=2&payments="
				+ helper.orderType / 100 + "&virtualnum=" + helper.payState + "&virtualId="
				+ helper.payMode + "&";
		try {
			JSONObject json = HttpClientUtil.requestJson(url, null);
			WxPayParams params = new WxPayParams();
			params.partnerId = json.getString("partnerid");
			params.prepayId = json.getString("prepayid");
			params.nonceStr = json.getString("noncestr");
			params.timeStamp = json.getLong("timestamp");
			params.packageValue = json.getString("package");
			params.sign = json.getString("sign");
			WxPayHelper.lastTimestamp = json.getLong("timeStampID");
			return params;
		} catch (Exception e) {
			LogUtil.error("PrepayTask", "prepay failed " + e.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(WxPayParams params) {
		if (params != null) {
			helper.sendWxPay(params);
		} else {
			helper.onFailure("prepay");
		}
	}
}
