/*
 * Single entry point to MusicService for the app. Commands such as next, previous, toggle, stop,
 * seek and play-at-index go to the service as start intents. The playlist, the notification and
 * the state queries go straight to the bound service object. Construction stores the application
 * context and starts binding. PlayerConnection later fills in the service field and installs the
 * service's event and boundary listeners. The controller also keeps a local progress estimate: a
 * one-second Timer advances position while playing is true, and the new value is reported to the
 * ProgressListener.
 */
package com.VELDALIA.listen.local.music;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

import com.VELDALIA.listen.local.music.listener.PlaybackListener;
import com.VELDALIA.listen.local.music.moble.MusicAudio;
import com.VELDALIA.listen.local.music.service.MusicService;
import com.VELDALIA.listen.local.music.service.PlaybackState;

import java.util.Timer;

public class PlaybackController {
	
	String tag = "MediaPlayControl";
	
	/**
	 * Created lazily. Once it exists, getInstance ignores its argument, and the stored context is
	 * always the application context.
	 */
	private static PlaybackController instance;
	Context context;
	MusicService service;
	PlaybackListener listener;
	ProgressListener progressListener;
	
	private PlayerConnection connection = new PlayerConnection(this);
	
	final int mode = 1;
	
	/**
	 * Progress estimate in milliseconds. PlaybackEventListener.onPlaying sets duration from the
	 * current audio; ProgressTimerTask advances position, and cancelProgressTimer resets it.
	 */
	int duration,position;
	boolean playing = false;
	private Timer timer;
	
	public static PlaybackController getInstance(Context context) {
		if (instance == null)
			instance = new PlaybackController(context);
		return instance;
	}

	/**
	 * Binding finishes asynchronously, so service stays null until onServiceConnected runs;
	 * setPlaylist, setNotification and the state getters need it to be set.
	 */
	public PlaybackController(Context context) {
		super();
		initContext(context);
		bindToService(getContext());	
	}

	private void initContext(Context context) {
		this.context = context.getApplicationContext();
	}

	private Context getContext() {
		return context;
	}

	public void playNext() {
		Log.e(tag, "NextPalyAction");

		Intent intent = new Intent();
		intent.setClass(context, MusicService.class);
		intent.setAction(MusicService.ACTION_NEXT);
		context.startService(intent);
	}

	public void seekTo(int progress) {

		Intent intent = new Intent();
		intent.setClass(context, MusicService.class);
		intent.setAction(MusicService.ACTION_SEEKTO);
		// the seek position is passed in the intent flags
		intent.setFlags(progress);
		context.startService(intent);
		cancelProgressTimer();
		startProgressTimer();
		// Set after the timer restarts, because cancelProgressTimer zeroes position; after a seek
		// to 30000, the next tick reports 31000.
		position = progress;
	}

	public void setPlaylist(int index, SparseArray<String> playlist) {
		// An index at or past the list size does nothing. Otherwise the list goes straight to the
		// service, and the index reaches handlePosition as intent flags.
		if (index < playlist.size()) {
			service.setPlaylist(playlist);
			Intent intent = new Intent();
			intent.setClass(context, MusicService.class);
			intent.setAction(MusicService.ACTION_POSITION);
			// the playlist index is passed in the intent flags
			intent.setFlags(index);
			context.startService(intent);
		}
	}

	public void setNotification(Notification notification) {
		service.setNotification(notification);
	}
	
	public void setPlaybackListener(PlaybackListener listener) {
		this.listener = listener;
	}

	public void setProgressListener(ProgressListener listener) {
		this.progressListener = listener;
		// Pushes the current estimate at once, so a newly attached listener need not wait for a
		// tick.
		if(progressListener != null) {
			progressListener.onProgress(duration, position);
		}
	}
	
	public void playPrevious() {
		Log.e(tag, "PrePlayAction");

		Intent intent = new Intent();
		intent.setClass(context, MusicService.class);
		intent.setAction(MusicService.ACTION_PREV);
		context.startService(intent);
	}



	public void bindToService(Context context) {
		context.bindService(new Intent(context, MusicService.class),
				connection, Context.BIND_AUTO_CREATE);
	}

	public void togglePlayback() {
		Log.e(tag, "ResumeAction");
		Intent intent = new Intent();
		intent.setClass(context, MusicService.class);
		intent.setAction(MusicService.ACTION_TOGGLE_PLAYBACK);
		context.startService(intent);
	}

	public void stop() {
		Log.e(tag, "StopAction");
		Intent intent = new Intent();
		intent.setClass(context, MusicService.class);
		intent.setAction(MusicService.ACTION_STOP);
		context.startService(intent);
		pauseProgressTimer();
		cancelProgressTimer();
	}

	public void startProgressTimer() {
		ProgressTimerTask progressTimerTask = new ProgressTimerTask(this);
		// At most one Timer exists. The first call schedules ticks every 1000 ms, starting
		// immediately. Later calls only set playing again, which resumes a paused estimate.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(progressTimerTask, 0, 1000);
			playing = true;
		}else{
			playing = true;
		}
	}

	public void cancelProgressTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			// Zeroed only when a timer was running; onPreparing relies on this so that each new
			// track counts from 0.
			position = 0;
		}
	}

	public void pauseProgressTimer() {
		// The timer stays scheduled and its ticks skip updating, so position is kept for a later
		// startProgressTimer.
		if (timer != null) {
			playing = false;
		}
		
	}

	public PlaybackState getPlayerState(){
		return service.getPlayerState();
	}
	
	public MusicAudio getCurrentAudio(){
		return service.getCurrentAudio();
	}
	
	public int getCurrentIndex(){
		return service.getCurrentIndex();
	}
}
