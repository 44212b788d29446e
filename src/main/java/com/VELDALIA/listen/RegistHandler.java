/*
 * Reacts on the main thread to registration outcomes posted by RegistCallback and toasts each
 * result. On success it also calls registerAccount with the user name and password that were
 * entered.
 */
package com.VELDALIA.listen;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

/**
 * 注册
 */
class RegistHandler extends Handler{
	final MineRegistActivity activity;
	RegistHandler(MineRegistActivity activity) { 
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		// Unknown codes are ignored, and super.handleMessage is never called.
		switch (msg.what) {
		case 1: // 注册成功
			Log.e("成功", "成功");
			Toast.makeText(activity, "注册成功！", Toast.LENGTH_SHORT).show();
			// enteredUsername and enteredPassword must still hold the submitted values when
			// message 1 arrives.
			activity.registerAccount(activity.enteredUsername, activity.enteredPassword);
			break;
		case 2:
			Toast.makeText(activity, "注册失败，请稍后再试！", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			// 该昵称已被注册
			Toast.makeText(activity, "该昵称已被注册，请重新填写",
					Toast.LENGTH_SHORT).show();
			break;
		case 4:
			// 该邮箱已被注册
			Toast.makeText(activity, "该邮箱已被注册，请重新填写",
					Toast.LENGTH_SHORT).show();
			break;
		}

	}

}
