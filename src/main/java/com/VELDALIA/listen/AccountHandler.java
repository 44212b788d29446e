/*
 * Runs on the handler's thread to finish an account refresh. Message 1 redraws the account screen,
 * and -1 shows a network-failure toast before redrawing. Every message, including unknown codes,
 * dismisses the loading dialog.
 */
package com.VELDALIA.listen;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class AccountHandler extends Handler{
	final MineAccountActivity activity;

	AccountHandler(MineAccountActivity accountActivity){

		activity=accountActivity;
	
	};

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 1:
			activity.refreshView();
			break;
			
		case -1:
			Toast.makeText(activity, "更新用户信息失败，请检测网络~",
					Toast.LENGTH_SHORT).show();
			activity.refreshView();
			break;
			
		}
		activity.loadingDialog.dismiss();
	}
		

}
