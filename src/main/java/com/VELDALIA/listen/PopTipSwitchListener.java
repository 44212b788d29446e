/*
 * Saves the switch state under "popTipDialog" in preferences and shows a toast saying that
 * automatically adding played books to favourites is now on or off.
 */
package com.VELDALIA.listen;

import android.widget.Toast;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.view.SwitchButton;
import com.VELDALIA.listen.view.SwitchCheckedListener;

// 设置界面内播放图书自动收藏开关的SwitchCheckedListener监听
class PopTipSwitchListener implements SwitchCheckedListener {

	final SetActivity activity;
	
	PopTipSwitchListener(SetActivity paramSetActivity){
		this.activity = paramSetActivity;
	}
	
	public void onCheckedChanged(SwitchButton paramSwitchButton, boolean paramBoolean) {
		// The value is committed before the toast, so the setting is stored whichever branch runs.
		AppSettings.prefsEditor.putBoolean("popTipDialog", paramBoolean).commit();
		if (paramBoolean) {
			Toast.makeText(this.activity.context, "播放图书自动添加收藏功能已开启", Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(this.activity.context, "播放图书自动添加收藏功能已关闭", Toast.LENGTH_SHORT).show();
		}
	}
}
