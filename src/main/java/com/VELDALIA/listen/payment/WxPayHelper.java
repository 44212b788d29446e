/*
 * Runs one WeChat payment. The constructor shows a cancelable loading dialog, registers this
 * object with WXPayEntryActivity so the outcome reaches onSuccess or onFailure, and starts a
 * PrepayTask. sendWxPay sends the prepay data to WeChat as a PayReq. Success refreshes user info
 * through the WxPayHandler, and failure shows an alert and reports the static timestamp.
 * requestRetroactive separately sends the day set by setRetDay.
 */
package com.VELDALIA.listen.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welmeza.data.WelmezaProvider;

import com.VELDALIA.listen.ApplicationInfo;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.callback.ChapterListener;
import com.VELDALIA.listen.view.LoadingDialog2;
import com.VELDALIA.listen.wxapi.PayCallback;
import com.VELDALIA.listen.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import app.log.LogUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class WxPayHelper implements PayCallback{
	
	ChapterListener payCallback;
	Activity activity;
	int orderType;
	int payMode;
	int payState = 1;
	Handler handler;
	private String retDay;
	private IWXAPI wxApi; 
	/**
	 * Static, so every instance reports the same value.
	 */
	static long lastTimestamp;
	
	LoadingDialog2 loading;
	public WxPayHelper(Activity activity, int orderType, int payMode, int payState, int resolution){
		// A no-argument Handler binds to the calling thread's Looper, so the constructor must run
		// on a thread that has one.
		handler = new WxPayHandler(this);
		wxApi = ApplicationInfo.wxApi;
		this.activity = activity;
		this.orderType = orderType;
		this.payMode = payMode;
		loading = LoadingDialog2.show(activity);
		loading.setCancelable(true);
		
		// Registering before the prepay task starts ensures the callback is in place before any
		// payment request is sent.
		WXPayEntryActivity.register(ApplicationInfo.wxApi, this);
		new PrepayTask(this).execute();
		
		
	}
	
	public static void showAlert(Activity activity, String title, String message, int iconRes)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(iconRes);
		builder.setTitle(title);
		TextView messageView = new TextView(activity);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
		messageView.setLayoutParams(layoutParams);
		messageView.setText(message);
		messageView.setGravity(17);
		messageView.setPadding(0, 20, 0, 20);
		builder.setView(messageView);
		// The button has no listener, so pressing it just closes the dialog. Because of
		// setCancelable(false), back does not close it.
		builder.setPositiveButton(17039370, null);
		builder.setCancelable(false);
		builder.show();
	}
	
	
	 void sendWxPay(WxPayParams params)
	  {
	    PayReq payReq = new PayReq();
	    payReq.appId = "YOUR_WECHAT_APP_ID";
	    payReq.partnerId = params.partnerId;
	    payReq.prepayId = params.prepayId;
	    payReq.nonceStr = params.nonceStr;
	    // PayReq takes the timestamp as text.
	    payReq.timeStamp = String.valueOf(params.timeStamp);
	    payReq.packageValue = params.packageValue;
	    payReq.sign = params.sign;
	    List<BasicNameValuePair> signParams = new LinkedList<BasicNameValuePair>();
	    signParams.add(new BasicNameValuePair("appid", payReq.appId));
	    signParams.add(new BasicNameValuePair("sign", payReq.sign));
	    signParams.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
	    signParams.add(new BasicNameValuePair("package", payReq.packageValue));
	    signParams.add(new BasicNameValuePair("partnerid", payReq.partnerId));
	    signParams.add(new BasicNameValuePair("prepayid", payReq.prepayId));
	    signParams.add(new BasicNameValuePair("timestamp", payReq.timeStamp));
	    // Logs what sendReq returns. The payment outcome arrives later through the registered
	    // callback.
	    LogUtil.error("执行wechat-=pay", this.wxApi.sendReq(payReq));
	  }
	 
	  private void notifyPayFailure()
	  {
	    Bundle bundle = new Bundle();
	    bundle.putString("timestampid", lastTimestamp + "");
	    WelmezaProvider.getInstance().getAnyInfo_async("payFailureCallback", bundle, new PayFailureCallback(this));
	  }
	
	public void setPayOrder(ChapterListener payCallback){
		this.payCallback = payCallback;
	}


	@Override
	public void onFailure(String error) {
		if(loading != null && loading.isShowing()){
			loading.dismiss();
		}
		showAlert(activity, "提示", "支付失败.请您检查微信登录状态", 
				com.VELDALIA.listen.R.drawable.cu_core_dialog_error_icon);
        
        notifyPayFailure();
	}


	@Override
	public void onSuccess() {

        // The handler gets message 22 first. It is then passed to fetchUserInfo, so both go to the
        // same handler.
        this.handler.sendEmptyMessage(22);
        this.loading.setMessage("正在更新数据\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
        AppSettings.fetchUserInfo(this.handler, null);
	}
	
	 public void setRetDay(String day)
	  {
	    this.retDay = day;
	  }
	 
	 final void requestRetroactive()
	  {
	    Bundle bundle = new Bundle();
	    // Uses "0" when no day was set or null was given. The same bundle is also handed to
	    // RetroactiveCallback.
	    bundle.putString("retday", this.retDay == null ? "0" : this.retDay);
	    WelmezaProvider.getInstance().getAnyInfo_async("retroactive", bundle, new RetroactiveCallback(this, bundle));
	  }

	
}
