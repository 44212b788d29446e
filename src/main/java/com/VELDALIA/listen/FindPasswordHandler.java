/*
 * Shows the result of a password recovery request posted by FindPasswordCallback. Every case
 * closes the loading dialog first. Message 1 opens a confirmation dialog naming the email address,
 * while 2, 3 and 4 toast the user-name, email-binding and send failures.
 */
package com.VELDALIA.listen;

import android.os.Handler;
import android.widget.Toast;

import com.VELDALIA.listen.view.ConfirmDialog2;

class FindPasswordHandler extends Handler {
	final MineFindBackPasswordActivity activity;
	FindPasswordHandler(MineFindBackPasswordActivity activity) { 
		this.activity = activity;
	}
	@Override
	public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case 1:
			// loadingDialog is used without a null check, so it must exist before any message
			// arrives.
			if(activity.loadingDialog.isShowing()){
				activity.loadingDialog.dismiss();
			}
			// FindPasswordCallback sets the email before posting 1.
			if (activity.email != null) {
				// When code 1 arrives with a null email, only the loading dialog is closed.
				ConfirmDialog2 dialog = new ConfirmDialog2(activity, R.layout.login_dialog);
				dialog.setContent("提示",
						"晨光有声已将您的原始密码发送至您的邮箱"+activity.getEmail()+",请登录邮箱查看。", R.id.loginName,
						R.id.tv_dialog_mess);
				// The same listener is given to both button ids, and it just dismisses this
				// dialog.
				dialog.setConfirmButton(new DialogDismissListener(this, dialog), R.id.loginOk, R.id.loginCancel);
				dialog.showDialog();
			}
			break;
		case 2:
			if(activity.loadingDialog.isShowing()){
				activity.loadingDialog.dismiss();
			}
			Toast.makeText(activity, "您输入的用户名有误", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			if(activity.loadingDialog.isShowing()){
				activity.loadingDialog.dismiss();
			}
			Toast.makeText(activity, "您注册时的邮箱绑定异常", Toast.LENGTH_SHORT).show();
			break;
		case 4:
			if(activity.loadingDialog.isShowing()){
				activity.loadingDialog.dismiss();
			}
			Toast.makeText(activity, "邮件发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
			break;
		}
	};

}
