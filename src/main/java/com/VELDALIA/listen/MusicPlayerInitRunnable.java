/*
 * Fetches the playback controller for the application instance into appInfo.musicPlayer, then
 * registers the player event and progress listeners, each given this runnable.
 */
package com.VELDALIA.listen;

import cn.welmeza.Welmeza;

import com.VELDALIA.listen.local.music.PlaybackController;

// 初始化播放器并注册播放器事件监听
class MusicPlayerInitRunnable implements Runnable {

	final ApplicationInfo appInfo;
	
	MusicPlayerInitRunnable(ApplicationInfo paramApplicationInfo){
		this.appInfo = paramApplicationInfo;
	}
	
	public void run() {
		this.appInfo.musicPlayer = PlaybackController.getInstance(ApplicationInfo.instance);
		Welmeza.MediaPlayer.setOnPlayerEvent(new PlayerEventListener(this));//接受播放器事件响应
        
		Welmeza.MediaPlayer.setOnPlayerProgress(new ProgressBroadcaster(this));//接收播放器时间更新事件响应
	}
}
