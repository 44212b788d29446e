/*
 * Abstract base for the players. It owns one MediaPlayer, built in the constructor with a partial
 * wake lock and fixed error and completion listeners, and tracks a MediaState play state.
 * Subclasses implement the lifecycle and query hooks and change state only through setState, which
 * forwards each real change to the MediaNotification listener. Completion is passed on to
 * onCompletionLogic, and error code 100 is reported as PLAY_EVENT_ERROR with the current chapter.
 */
package cn.welmeza.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.util.Log;

import cn.welmeza.data.model.AudioChapter;

public abstract class BasePlayer extends Thread { 
	
	protected MediaPlayer mPlayer;
	private final MediaNotification mListener;
	/**
	 * Changed through setInitialized or directly by subclasses. LocalPlayer's play, pause, resume,
	 * seek and duration methods do nothing while it is false.
	 */
	protected boolean mIsInitialized;
	protected int mPlayState = MediaState.PLAY_STATE_CLOSE;	
	protected Context mContext;
	/**
	 * Fixed at construction; LocalPlayer always passes 1.
	 */
	public final int mSongBitType;
	protected AudioChapter mCurSongInfo;
	public BasePlayer(Context context,AudioChapter chapterInfo, MediaNotification listener, int songBitType)
	{
		this.mCurSongInfo = chapterInfo;
		mListener = listener;
		this.mContext = context;
		mSongBitType = songBitType;
		mPlayer = new MediaPlayer();
		// A partial wake lock keeps the CPU running during playback with the screen off;
		// MediaPlayer needs the WAKE_LOCK permission for this.
		mPlayer.setWakeMode(context,PowerManager.PARTIAL_WAKE_LOCK);
		mPlayer.setOnErrorListener(mErrorListener);
		mPlayer.setOnCompletionListener(mCompletionListener);
	}
	protected abstract void onPrepare();
	protected abstract void onPlay();
	protected abstract long seek(int pos);
	protected abstract void onPause();
	protected abstract void onPausing();
	protected abstract void onResume();
	protected abstract void onShutDownPausing(); 
	protected abstract void setCurrTime();
	protected abstract void onCompletionLogic(MediaPlayer mp);
	protected abstract void onStop();
	protected abstract long getBufferLen();
	protected abstract long getDuration();
	protected abstract long getCurrTime();
	protected abstract int getBufferPercent();
	protected abstract boolean isPlaying();
	protected abstract long getTotalLen();
	
	protected boolean isInitialized()
	{
		return mIsInitialized;
	}
	public void setInitialized(boolean initialized)
	{
		mIsInitialized = initialized;
	}
	protected int getPlayState()
	{
		return mPlayState;
	}
	/**
	 *  错误的侦听处理，播放时媒体服务关闭(错误码100)则通知播放错误
	 */
	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener(){
		public boolean onError(MediaPlayer mp, int what, int extra){
			Log.e("MediaPlayer.OnErrorListener",Integer.toString(what))	;	
			// Returning true marks code 100 as handled. For any other code it returns false, so
			// MediaPlayer then calls the completion listener and onCompletionLogic runs.
			boolean result = false; 
			switch(what)
			{
			case 100:
				notifyEvent(MediaNotification.PLAY_EVENT_ERROR,0,mCurSongInfo);
				result = true;
				break;				
			}
			return result;
		}
	}; 
	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener(){
		public void onCompletion(MediaPlayer mp) 
		{ 
			onCompletionLogic(mp);
		} 
	};
	protected void setVolume(float volume) {
		try {
			// Both channels get the same level. Any exception is swallowed, including the one
			// thrown when a subclass has already nulled mPlayer.
			mPlayer.setVolume(volume, volume);
		}catch (Exception e) {
		}
	}
	protected void setState(int state) {
		// Setting the same state again sends no event, so listeners see only transitions.
		if (mPlayState != state) {
			mPlayState = state;
			notifyEvent(MediaNotification.PLAY_EVENT_STATECHANGED, state, mCurSongInfo);
		}
	}
	protected final void notifyEvent(int event, int arg0, Object obj) {
		if(mListener != null)
		{
			mListener.notifyEvent(event, arg0, obj);
		}
	}
}
