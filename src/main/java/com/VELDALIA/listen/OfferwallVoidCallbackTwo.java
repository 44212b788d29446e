/*
 * Offerwall SDK callback with no result data; both the error callback and the result callback do
 * nothing.
 */
package com.VELDALIA.listen;

// 设置界面的积分墙回调(无返回数据)
class OfferwallVoidCallbackTwo implements com.ncc.sdk.offerwall.b_2<Void> {

	final SetActivity activity;
	
	OfferwallVoidCallbackTwo(SetActivity paramSetActivity){
		this.activity = paramSetActivity;
	}
	
	public void a(int paramInt, String paramString) {
	}

	public void a(Void paramVoid){
	}

}
