/*
 * Sends playback commands to TingService and reads its state. Each command (pause, play at a list
 * position, next, previous, toggle, seek, stop) is sent as a service start Intent with its own
 * action string. The service therefore handles it later through its start-command handling, not
 * within the call. Queries, playlist access and focus changes go straight to the service reference
 * given to the constructor. AudioFocus states are mapped onto that service's AudioFocusListener
 * callbacks.
 */
package cn.welmeza.media.player;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import org.fennotia.music.audio.AudioFocusListener;
import org.fennotia.music.service.PlaybackState;
import org.fennotia.music.service.TingService;

public class TingControl {
	/**
	 * Used to build and send every command intent, so it must be non-null for those methods.
	 */
	Context mContext = null;
	/**
	 * Direct service reference; when null, getCurrentPlay returns 0 and getPlayAudio and
	 * getTingState return null.
	 */
	TingService mServiceTing = null;

	/**
	 * Focus states accepted by setMusicFocusable, each mapped to one listener call.
	 */
	enum AudioFocus {
		/**
		 * 没有正在获取焦点的音频播放器
		 */
		NoFocusNoDuck, // we don't have audio focus, and can't duck

		/**
		 * 没有获取焦点的音频播放器,但是其他具有焦点的音频播器可以存在
		 */
		NoFocusCanDuck, // we don't have focus, but can play at a low volume
						// ("ducking")

		/**
		 * 音频播放获取具有音频焦点
		 */
		Focused // we have full audio focus
	}

	/**
	 * 构造子
	 */
	public TingControl(Context context, TingService service) {

		mContext = context;
		mServiceTing = service;
	}

	/**
	 * 暂停
	 */
	public void PauseAudio() {
		Intent intent = new Intent(mContext, TingService.class);
		intent.setAction("com.example.android.musicplayer.action.PAUSE");
		mContext.startService(intent);

	}

	/**
	 * 开始播放
	 * 
	 * @param position
	 *            ,播放列表中位置
	 */
	public void PlayAudio(int position) {
		Intent intent = new Intent(mContext, TingService.class);
		intent.setAction("com.example.android.musicplayer.action.POSITION");
		// The list position is carried as the intent's flags value, not as an extra.
		intent.setFlags(position);
		mContext.startService(intent);
	}

	/**
	 * 播放下一首
	 */
	public void PlayNext() {
		Intent intent = new Intent(mContext, TingService.class);
		intent.setAction("com.example.android.musicplayer.action.NEXT");
		mContext.startService(intent);
	}

	/**
	 * 播放上一首
	 */
	public void PlayPrev() {
		Intent intent = new Intent(mContext, TingService.class);
		intent.setAction("com.example.android.musicplayer.action.PREV");
		mContext.startService(intent);
	}

	/**
	 * 恢复播放
	 */
	public void ResumeAudio() {
		Intent intent = new Intent(mContext, TingService.class);
		// Resuming sends the toggle-playback action rather than a separate resume action.
		intent.setAction("com.example.android.musicplayer.action.TOGGLE_PLAYBACK");
		mContext.startService(intent);

	}

	/**
	 * 播放指定时间
	 */
	public void SeekToAudio(int position) {
		Intent intent = new Intent(mContext, TingService.class);
		intent.setAction("com.example.android.musicplayer.action.SEEKTO");
		// The target time travels in the flags value, the same way PlayAudio carries its position.
		intent.setFlags(position);
		mContext.startService(intent);
	}

	/**
	 * 停止播放
	 */
	public void StopAduio() {
		Intent intent = new Intent(mContext, TingService.class);
		intent.setAction("com.example.android.musicplayer.action.STOP");
		mContext.startService(intent);

	}

	/**
	 * 获取当前播放时间点
	 */
	public long getCurrentPlay() {
		if (mServiceTing == null) {
			return 0;
		}
		return mServiceTing.getPosition();
	}

	/**
	 * 获取当前播放的Url
	 */
	public String getPlayAudio() {
		if (mServiceTing == null) {
			return null;
		}
		return mServiceTing.getCurrentUrl();
	}

	/**
	 * 获取Tip播放列表
	 */
	public SparseArray<String> getPlayList() {
		return mServiceTing.getPlaylist();
	}

	public PlaybackState getTingState() {
		if (mServiceTing == null) {
			return null;
		}
		return mServiceTing.getState();
	}

	/**
	 * 按音频焦点状态通知播放服务
	 */
	public void setMusicFocusable(AudioFocus focus) {

		// The service is used through its AudioFocusListener interface. NoFocusCanDuck passes true
		// to onLostAudioFocus and NoFocusNoDuck passes false.
		AudioFocusListener f = mServiceTing;
		switch (focus) {
		case Focused:
			f.onGainedAudioFocus();
			break;
		case NoFocusCanDuck:
			f.onLostAudioFocus(true);
			break;
		case NoFocusNoDuck:
			f.onLostAudioFocus(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置播放列表
	 * 
	 * @param urllist 播放列表
	 */
	public void setPlayList(SparseArray<String> urllist) {
		mServiceTing.setPlaylist(urllist);
	}

}
