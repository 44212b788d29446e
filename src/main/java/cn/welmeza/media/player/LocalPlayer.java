/*
 * Plays one chapter through the inherited MediaPlayer, reading from a file path or an http address
 * that the constructor fixes. onPrepare resets the player. For a file it sets the data source from
 * a descriptor and starts asynchronous preparation. For an http address it first probes the URL on
 * a background thread, up to three attempts, and only then calls InitPlayer. Play, pause, resume
 * and seek act only after setInitialized(true) and report each step through setState. onStop
 * releases and nulls the player, after which the guarded methods do nothing.
 */
package cn.welmeza.media.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.Toast;

import app.log.LogUtil;

import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.util.WelmezaDataConst;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.FileInputStream;

public class LocalPlayer extends BasePlayer
{

	/**
	 * The same chapter as mCurSongInfo; used here only for its name in log lines.
	 */
	private AudioChapter curChpt;
	/**
	 * Holds the last position read, so getCurrTime still returns it after onStop or when the
	 * player throws.
	 */
	private int _curTime = 0;

	public LocalPlayer(Context context, final AudioChapter chapterinfo, MediaNotification listener)
	{
		this(context, chapterinfo, null, listener);
	}
	public LocalPlayer(Context context, AudioChapter chapterinfo, String uri, MediaNotification listener)
	{
		super(context, chapterinfo,listener, 1);

		curChpt = chapterinfo;
		// An explicit uri wins; when it is null the address comes from the chapter.
		if (uri == null) {
			String url = chapterinfo.getChapterurl();
			// Any download flag other than 2 replaces the chapter URL with one built from book id
			// and chapter index, and writes it back into the chapter. For example, book 12 and
			// index 3 give ".../12/3.mp3".
			if (chapterinfo.getDownloadFlag() != 2) {
				url = "http://dwn.qq.com/cloud/listen/" + chapterinfo.getBookid() + "/" + chapterinfo.getChapterindex() + ".mp3";
				chapterinfo.setChapterurl(url);
			}
			
			mPlayUri = url;
		} else {
			mPlayUri = uri;
		}

	}

	/**
	 * Called only from the probe thread after a good probe. prepareAsync returns at once, so the
	 * player is not ready to start when this method returns.
	 */
	final void InitPlayer() throws Exception {
		mPlayer.setDataSource(mPlayUri);
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		setState(MediaState.PLAY_STATE_PREPARING);
		LogUtil.error("播放器初始化,准备过程", curChpt.getChaptername());
		mPlayer.prepareAsync();
	}
	
	private void connHttp(final String urlStr) {
		new Thread(new Runnable() {
			public void run() {
	
				// Counts failed attempts; 3 means every attempt failed.
				int i = 0;
				for (; i < 3;) {
	
					DefaultHttpClient httpclient1 = new DefaultHttpClient();
					HttpGet httpget1 = new HttpGet(urlStr);
					try {
						// Sets a 600 ms connection timeout through the raw parameter name.
						httpclient1.getParams().setParameter("http.connection.timeout", 600);
						Long _start = System.currentTimeMillis();
						httpclient1.execute(httpget1);
						Long _end = System.currentTimeMillis();
						
						LogUtil.error("时间差", _end-_start);
						// A response slower than 500 ms counts as a failure, like an exception.
						// For example, three successful replies taking 700, 800 and 650 ms still
						// leave i at 3 and end in the error path.
						if ((_end - _start) > 500) {
							i++;
							LogUtil.error("***************", "超时了--" + i);
						} else {
							break;
						}
	
					} catch (Exception e) {
						i++;
						e.printStackTrace();
					} finally {
						// 中止请求
						httpget1.abort();
						// 关闭连接管理器
						httpclient1.getConnectionManager().shutdown();
					}
				}
				try {
					LogUtil.error("***************", "" + i);
					if (i == 3) {
						// The error event is sent on the probe thread, and the toast is posted to
						// tipHandler so that it is shown on that handler's thread.
						notifyEvent(MediaNotification.PLAY_EVENT_ERROR, -1, mCurSongInfo);
						
						WelmezaDataConst.tipHandler.post(new Runnable() {
	
							@Override
							public void run() {
								if (mContext != null) {
									Toast.makeText(mContext, "网络环境较差，请稍后再试~", Toast.LENGTH_SHORT).show();
								}
							}
						});
					} else {
						// Runs on the probe thread, so setDataSource and prepareAsync are called
						// off the thread that called onPrepare.
						InitPlayer();
					}
	
				} catch (Exception e) {
					// An exception from InitPlayer lands here. No error event is sent if onStop
					// has already nulled the player.
					e.printStackTrace();
					// A player stopped while probing has no chapter left to report.
					if (mPlayer != null) {
						notifyEvent(MediaNotification.PLAY_EVENT_ERROR, -1, mCurSongInfo);
					}
				}
			}
		}).start();
	}

	@Override
	protected void onPrepare()
	{
		try { 
			if (mPlayer != null) {
				mPlayer.reset();
				
				// Any address starting with "http", including https, goes through the probe;
				// everything else is opened as a file path.
				if (mPlayUri.startsWith("http")) {					
					connHttp(mPlayUri);
				} else {
					
					// The file is opened here and its descriptor handed to MediaPlayer. Closing
					// the stream right after setDataSource returns is permitted.
					FileInputStream fis = new FileInputStream(mPlayUri);
					try {
						mPlayer.setDataSource(fis.getFD()); 
					} finally {
						fis.close();
					}
					
					mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					setState(MediaState.PLAY_STATE_PREPARING);
					LogUtil.error("播放器初始化,准备过程", curChpt.getChaptername());
					mPlayer.prepareAsync(); 
				}
			}
		} catch (Exception e) {
			// A failure leaves the player uninitialized and reports PLAY_EVENT_ERROR with arg -1.
			// Failures on the http path arrive later from the probe thread.
			mIsInitialized = false;
			e.printStackTrace();
			notifyEvent(MediaNotification.PLAY_EVENT_ERROR, -1, mCurSongInfo);
		}
	}

	@Override
	protected void onPlay(){
		if ((mPlayer != null) && this.isInitialized())
		{
			try
			{
				mPlayer.start();
			} catch (IllegalStateException e)
			{
				Log.w("localplayer", String.valueOf(e.getMessage())) ;						
			}
			// The state becomes PLAY even when start threw.
			setState(MediaState.PLAY_STATE_PLAY);	
		}
	}

	@Override
	protected long seek(int whereto) {
		if ((mPlayer != null) && isInitialized())
		{
			// BUFFERING and then PLAY are both sent at once, before the asynchronous seekTo
			// completes, and PLAY is sent even if the player was paused. Returns the requested
			// position, or 0 when not initialized.
			setState(MediaState.PLAY_STATE_BUFFERING);
			try
			{
				mPlayer.seekTo(whereto);
			} catch (IllegalStateException e)
			{
				Log.w("localplayer", String.valueOf(e.getMessage())) ;						
			}
			setState(MediaState.PLAY_STATE_PLAY);					
			return whereto;
		}
		return 0;
	}

	@Override
	protected void onPause()
	{
		if ((mPlayer != null) && isInitialized())
		{
			try
			{
				mPlayer.pause();
			} catch (IllegalStateException e)
			{
				Log.w("localplayer", String.valueOf(e.getMessage())) ;																	
			}								
			setState(MediaState.PLAY_STATE_PAUSE);					
		}
	}
	@Override
	protected void onPausing() 
	{
		if (mPlayer != null)
		{
			// Only marks the pausing state; audio keeps playing until onPause.
			setState(MediaState.PLAY_STATE_PAUSEING);								
		}
	}
	@Override
	protected void onResume() {
		if ((mPlayer != null) && isInitialized())
		{
			try
			{
				mPlayer.start();      
			} catch (IllegalStateException e)
			{
				Log.w("localplayer", String.valueOf(e.getMessage())) ;
			} 
			setState(MediaState.PLAY_STATE_PLAY);
		}
	}
	
	@Override
	protected void onShutDownPausing() { 
		// Cancels a pausing state by reporting PLAY without touching the player.
		if (mPlayer != null)
		{
			setState(MediaState.PLAY_STATE_PLAY);	
		}
	}

	@Override
	protected void onCompletionLogic(MediaPlayer mp)
	{
		// A chapter with a negative err ends without an event; otherwise PLAY_EVENT_END is sent
		// with no chapter.
		if (mCurSongInfo.getErr()>=0)
		{
			notifyEvent(MediaNotification.PLAY_EVENT_END,0,null);	
		}
	}
	
	/**
	 * Ends the player: mPlayer and mContext become null, so the player cannot be prepared again
	 * and a pending toast is skipped.
	 */
	protected void onStop()
	{
		setState(MediaState.PLAY_STATE_STOP);										
		try
		{
			mPlayer.release();
		} catch (IllegalStateException e)
		{
			Log.w("localplayer", String.valueOf(e.getMessage())) ;											
		} 
		mPlayer = null;
		mIsInitialized = false;
		mContext = null;
	}
	@Override
	protected void setCurrTime() 
	{
		// Despite the name, this rewinds to the start.
		try
		{
			if ((mPlayer != null) && isInitialized())
			{
				mPlayer.seekTo(0);
			}
		} catch (IllegalStateException e)
		{
		
		}
		
	}
	/**
	 * Returns fixed values, as does getBufferPercent: the source always counts as fully buffered.
	 */
	@Override
	protected long getBufferLen()
	{ 
		return 100;
	}
	@Override
	protected long getDuration() {
		long ret = 0;
		try
		{
			if (isInitialized() && (mPlayer != null))
			{
				return mPlayer.getDuration();
			}
		} catch (IllegalStateException e)
		{
			Log.w("localplayer", String.valueOf(e.getMessage())) ;
		}
		return ret;
	}
	@Override
	protected long getCurrTime() 
	{
		try {
			if ((mPlayer != null) && mIsInitialized) { 
					_curTime = mPlayer.getCurrentPosition(); 
					return _curTime;
			}
		} catch (IllegalStateException e) {
			Log.w("localplayer", "localplayer") ;
		}

		return _curTime;
	}

	@Override
	protected int getBufferPercent() {
		return 100;
	}
	@Override
	public boolean isPlaying() {
		// Reads the tracked state, not MediaPlayer.isPlaying, so it is true after a start call
		// that threw.
		return mPlayState == MediaState.PLAY_STATE_PLAY ? true : false;
	}

	@Override
	protected long getTotalLen() {
		return 100;
	}
 	/**
 	 * Set once in the constructor; onPrepare uses it to choose between the http probe and the file
 	 * path.
 	 */
 	private final String mPlayUri;
}
