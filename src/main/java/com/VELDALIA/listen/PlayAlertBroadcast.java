package com.VELDALIA.listen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.log.LogUtil;

/**
 * MainActivity's receiver for the storage card's state: tells the user when the card that holds
 * downloaded audio goes away or comes back.
 */
class PlayAlertBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LogUtil.error("PlayAlertBroadcast", action);
		if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
			Toast.makeText(context, "存储卡已插入", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "存储卡已移除，已下载的音频暂时无法播放", Toast.LENGTH_SHORT).show();
		}
	}
}
