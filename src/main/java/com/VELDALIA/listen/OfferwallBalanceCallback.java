/*
 * Receives a balance result from the offerwall SDK and shows its c, d and e fields in a toast
 * labelled balance, total and used. The int-and-String callback does nothing.
 */
package com.VELDALIA.listen;

import android.widget.Toast;

// 设置界面中的积分余额回调接口实现
class OfferwallBalanceCallback implements com.ncc.sdk.offerwall.b_2<com.ncc.sdk.offerwall.entity.b_2> {

	final SetActivity activity;
	
	OfferwallBalanceCallback(SetActivity paramSetActivity){
		this.activity = paramSetActivity;
	}
	
	public void a(int paramInt, String paramString) {
		
	}

	public void a(com.ncc.sdk.offerwall.entity.b_2 paramBalance) {
		Toast.makeText(
		this.activity,
		"应用激活了：balance=" + paramBalance.c + " total="
				+ paramBalance.d + " used=" + paramBalance.e,
				Toast.LENGTH_SHORT).show();
	}

	
	
}
