package com.VELDALIA.listen.local.music.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.util.SparseArray;

import com.VELDALIA.listen.local.music.listener.BoundaryListener;
import com.VELDALIA.listen.local.music.listener.PlaybackListener;
import com.VELDALIA.listen.local.music.moble.MusicAudio;

import java.io.File;
import java.io.IOException;

/**
 * Plays one path at a time and takes commands as startService intents. State runs Stopped,
 * Preparing, Playing, Paused and back to Stopped.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener,
	MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,FocusCallback
{

	static final String tag = MusicService.class.getSimpleName();

	// Identifier for the notification
	final int foregroundId = 1;

	WifiManager.WifiLock wifiLock;
	MediaPlayer player = null;

	AudioFocusHelper focusHelper = null;

	// Indicates the state our service:
	PlaybackState state = PlaybackState.Stopped;

	PauseCause stopReason = PauseCause.UserRequest;

	// what our audio focus state is
	AudioFocusState focusState = AudioFocusState.NoFocusNoDuck;
	AudioManager audioManager;
	NotificationManager notificationManager;
	Notification notification = null;
	PlaybackListener listener;
	BoundaryListener boundaryListener;


	String title = "";
	// if the media player is going to stream from the network
	// (needs to hold Wifi lock)
	boolean isStream = false;
	
	private SparseArray<String> playlist;
	private int index;
	private MediaMetadataRetriever retriever;
	private String currentUrl = "";
	private MusicAudio currentAudio = null;

	
	/**
	 * Makes sure the media player exists and has been reset. This will create
	 * the media player if needed, or reset the existing media player if one
	 * already exists.
	 */
	void createMediaPlayer()
	{
		if (player == null)
		{
			player = new MediaPlayer();

			// Make sure the media player will acquire a wake-lock while
			// playing. If we don't do that, the CPU might go to sleep while the
			// song is playing, causing playback to stop.
			// Remember that to use this, we have to declare the
			// android.permission.WAKE_LOCK permission in AndroidManifest.xml.
			player.setWakeMode(getApplicationContext(),
					PowerManager.PARTIAL_WAKE_LOCK);

			// we want the media player to notify us when it's ready
			// preparing, and when it's done playing:
			player.setOnPreparedListener(this);
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
		}
		else
			player.reset();
	}

	/**
	 * Goes foreground only when both a listener and a notification are set. The text argument is
	 * not shown anywhere.
	 */
	void showForeground(String text)
	{
		if (listener != null){
			listener.onPlayStarted();
			if(notification != null){
				startForeground(foregroundId, notification);
			}
		}
	}

	/**
	 * Ignored while Preparing. The intent must carry data, or getData() throws.
	 */
	void handleUrlIntent(Intent intent)
	{
		if (state == PlaybackState.Playing || state == PlaybackState.Paused
				|| state == PlaybackState.Stopped)
		{
			Log.i(tag, "Playing from URL/path: "
					+ intent.getData().toString());
			requestAudioFocus(); // need to get audio focus
			playPath(intent.getData().toString());
		}
	}

	// the caller feeds us with position of our current playlist
	private void handlePosition(Intent intent){
		if (state == PlaybackState.Playing || state == PlaybackState.Paused
				|| state == PlaybackState.Stopped)
		{
			requestAudioFocus(); // need to get audio focus
			// A missing key makes SparseArray.get return null, which playPath treats as a forced
			// stop.
			int index = intent.getFlags();
			if (playlist != null && index != -1){
				playPath(playlist.get(index));
			}
		}
	}
	
	/**
	 * Ignored while Stopped or Preparing, when the player may not be prepared. The flags hold the
	 * target in ms.
	 */
	void handleSeek(Intent intent)
	{
		if (state == PlaybackState.Playing || state == PlaybackState.Paused)
		{
			player.seekTo(intent.getFlags());
		}
	}

	/**
	 * Focus is marked lost only when the system confirms the abandon.
	 */
	void updateAudioFocus()
	{
		if (focusState == AudioFocusState.Focused
				&& focusHelper != null
				&& focusHelper.abandonFocus())
			focusState = AudioFocusState.NoFocusNoDuck;
	}

	/**
	 * With cleanUI false, only the Wifi lock is released; the player and foreground state stay.
	 * With true, onPlayStopped fires before currentAudio is cleared.
	 */
	void releasePlayer(boolean cleanUI)
	{
		if (cleanUI){
			stopForeground(true);
			if (listener != null)
				listener.onPlayStopped();
			notificationManager.cancelAll();
		}

		// stop and release the Media Player, if it's available
		if (cleanUI && player != null)
		{
			player.reset();
			player.release();
			player = null;
			currentAudio = null;
		}

		// we can also release the Wifi lock, if we're holding it
		if (wifiLock.isHeld())
			wifiLock.release();
	}

	/**
	 * State is set to Stopped first, so a failure before prepareAsync leaves the service Stopped.
	 * A null id forces a full stop. Playback begins in onPrepared.
	 */
	void playPath(String mediaId)
	{
		state = PlaybackState.Stopped; // player is not ready

		releasePlayer(false);

		currentUrl = mediaId;
		if (mediaId == null)
		{
			isStream = false;
			stopPlayback(true);
			Log.e(tag, "url is null");
			return;
		}
		try
		{
			currentAudio = null;
			if(playlist != null && indexOfPath(mediaId) != -1){
				index = indexOfPath(mediaId);
			}
			File file = new File(mediaId);
			currentAudio = new MusicAudio(file.getName(), mediaId, readDuration(mediaId));
			createMediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(mediaId);
			// Only http and https paths count as streams and take the Wifi lock.
			isStream = mediaId.startsWith("http:") ||
					mediaId.startsWith("https:") ;
			if (listener != null)
				listener.onPreparing();
			title = currentAudio.getName();
			state = PlaybackState.Preparing;
			showForeground(title + " (loading)");
			player.prepareAsync();

			// If we are streaming from the internet, we want to hold a
			// Wifi lock, which prevents the Wifi radio from going to
			// sleep while the song is playing. If, on the other hand,
			// we are *not* streaming, we want to release the lock if we
			// were holding it before.
			if (isStream)
				wifiLock.acquire();
			else
			{
				if (wifiLock.isHeld())
					wifiLock.release();
			}

		}
		catch (IOException ex)
		{
			// setDataSource threw before state became Preparing, so the service stays Stopped.
			Log.e(tag, "IOException playing next song: " + ex.getMessage());
			if (listener != null)
				listener.onError("IOException playing next song: " + ex.getMessage());
		}
	}


	/**
	 * The index moves first. Past the end it is clamped back: with 5 entries, 4 becomes 5, finds
	 * no entry, and returns to 4. The playlist must be set.
	 */
	void playNext()
	{
		index += 1;
		String mediaId = playlist.get(index);
		if(index >= playlist.size() || mediaId == null){
			index = playlist.size() - 1;
			if(boundaryListener != null){
				boundaryListener.onLastTrack();
			}
			return;
		}

		playPath(mediaId);

	}

	/**
	 * At the start it is clamped back: 0 becomes -1, finds no entry, and returns to 0.
	 */
	void playPrevious()
	{
		index -= 1;
		String mediaId = playlist.get(index);
		if(index < 0 || mediaId == null){
			index = 0;
			if(boundaryListener != null){
				boundaryListener.onFirstTrack();
			}
			return;
		}
		playPath(mediaId);
	}

	/**
	 * Preparing falls into pause(), which ignores it, so a toggle during preparation does nothing.
	 */
	void togglePlayback()
	{
		if (state == PlaybackState.Paused || state == PlaybackState.Stopped)
			play();
		else
			pause();
	}

	/**
	 * From Stopped, replays currentUrl from the start. While Preparing or Playing, only focus is
	 * requested.
	 */
	void play()
	{
		requestAudioFocus(); // need to get audio focus

		if (state == PlaybackState.Stopped)
		{
			// if we're stopped, start the current track again
			playPath(currentUrl);
		}
		else if (state == PlaybackState.Paused)
		{
			// user was playing, pressed Pause, and now pressed Play:
			// resume playback
			state = PlaybackState.Playing;
			if (isStream)
				wifiLock.acquire();
			showForeground(title + " (playing)");
			applyVolumeAndPlay();
		}
	}

	void pause()
	{
		if (state == PlaybackState.Playing)
		{
			// Pause media player and release the Wifi lock.
			state = PlaybackState.Paused;
			player.pause();
			// cleanUI false keeps the paused player so it can resume; only the Wifi lock goes.
			releasePlayer(false);

			if (listener != null){
				listener.onPlayPaused();

				notifyPosition(2);
			}


		}
	}



	void stop()
	{
		stopPlayback(false);
	}


	/**
	 * playPath passes force for a null path, so it stops even from Stopped or Preparing. The
	 * PlaybackController binding keeps the instance alive after stopSelf.
	 */
	void stopPlayback(boolean force)
	{
		if (state == PlaybackState.Playing || state == PlaybackState.Paused || force){
			state = PlaybackState.Stopped;
			releasePlayer(true);
			updateAudioFocus();
			stopSelf();
		}

	}

	/**
	 * Without focus the player is paused but state stays Playing, so onFocusGained can resume it.
	 * Ducking plays at 0.1 volume. onPlaying fires only when start is actually called.
	 */
	void applyVolumeAndPlay()
	{
		if (focusState == AudioFocusState.NoFocusNoDuck)
		{
			// we don't have audio focus, and can't duck: we have to pause,
			if (player.isPlaying())
				player.pause();
		}
		else
		{
			if (focusState == AudioFocusState.NoFocusCanDuck)
				player.setVolume(0.1f, 0.1f);
			else
				// we can be loud (focus gain or regained)
				player.setVolume(1.0f, 1.0f);
			if (!player.isPlaying())
			{
				player.start();
				if (listener != null)
					listener.onPlaying();
			}
		}
	}

	/**
	 * Before SDK 8, onCreate sets Focused, so no request is ever made.
	 */
	void requestAudioFocus()
	{
		if (focusState != AudioFocusState.Focused && focusHelper != null
				&& focusHelper.requestFocus())
			focusState = AudioFocusState.Focused;
	}

	/** Called when media player is done preparing. */
	@Override
	public void onPrepared(MediaPlayer player)
	{
		// The media player is done preparing. That means we can start playing if we
		// have audio focus.
		state = PlaybackState.Playing;
		notifyPosition(1);
		applyVolumeAndPlay();

	}


	void notifyPosition(int what){
		if (listener != null){
			listener.onPosition(what);
			if(notification != null){
				// Id 1 equals foregroundId, so this updates the foreground notification.
				notificationManager.notify(1, notification);
			}
		}
	}

	public PlaybackState getPlayerState(){
		return state;
	}

	public void setListener(PlaybackListener listener)
	{
		this.listener = listener;
	}

	public void setPlaylist(SparseArray<String> playlist) {
		this.playlist = playlist;
	}

	private int indexOfPath(String mediaId) {
		for (int i = 0; i < playlist.size(); i++) {
			if (mediaId.equals(playlist.valueAt(i)))
				return i;
		}
		return -1;
	}

	/**
	 * Returns milliseconds, or -1 on any failure, including a missing duration key (parseInt(null)
	 * throws).
	 */
	private int readDuration(String filePath) {
		int dur = -1;
		try {
			retriever.setDataSource(filePath);
			dur = Integer.parseInt(retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return dur;
	}

	public MusicAudio getCurrentAudio() {
		return currentAudio;
	}

	public int getCurrentIndex() {
		return index;
	}

	public void setBoundaryListener(BoundaryListener boundaryListener){
		this.boundaryListener = boundaryListener;
	} 

	@Override
	public IBinder onBind(Intent intent) {
		return new MusicServiceBinder(this);
	}

	/** Called when media player is done playing current song. */
	@Override
	public void onCompletion(MediaPlayer player)
	{
		index += 1;
		String mediaId = playlist != null ? playlist.get(index) : null;
		if (listener != null)
			listener.onTrackComplete();

		playPath(mediaId);
	}

	/** Called when there's an error playing media. */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		if (listener != null)
			listener.onError("Error: what=" + String.valueOf(what) +
					", extra=" + String.valueOf(extra));

		state = PlaybackState.Stopped;
		// Stop playback
		releasePlayer(true);
		updateAudioFocus();
		return true;
	}

	@Override
	public void onCreate()
	{
		// Must exist before any playPath, since readDuration uses it.
		retriever = new MediaMetadataRetriever();

		Log.i(tag, "debug: Creating service");
		// Create the Wifi lock (this does not acquire the lock, this just
		// creates it)
		wifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).createWifiLock(
				WifiManager.WIFI_MODE_FULL, "mylock");

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Create the Audio Focus Helper, if the Build version is correct.
		if (Build.VERSION.SDK_INT >= 8)
			focusHelper = new AudioFocusHelper(getApplicationContext(), this);
		else
			focusState = AudioFocusState.Focused; // no focus feature, so we always
		// "have" audio focus
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null)
		{
			String action = intent.getAction();
			if (ACTION_TOGGLE_PLAYBACK.equals(action)) togglePlayback();
			else if (ACTION_PLAY.equals(action)) play();
			else if (ACTION_PAUSE.equals(action)) pause();
			else if (ACTION_STOP.equals(action)) stop();
			else if (ACTION_NEXT.equals(action)) playNext();
			else if (ACTION_PREV.equals(action)) playPrevious();
			else if (ACTION_URL.equals(action)) handleUrlIntent(intent);
			else if (ACTION_POSITION.equals(action)) handlePosition(intent);
			else if (ACTION_SEEKTO.equals(action)) handleSeek(intent);

		}

		return Service.START_NOT_STICKY; // Means we started the service, but
		// don't want it to
		// restart in case it's killed.
	}

	@Override
	public void onFocusGained() {
		focusState = AudioFocusState.Focused;

		// was there a loss of audio focus?
		// restart our playback, since it was temporary
		if (state == PlaybackState.Playing)
		{
			applyVolumeAndPlay();
		}

	}

	@Override
	public void onFocusLost(boolean canDuck) {
		// With NoFocusNoDuck, applyVolumeAndPlay pauses the player but state stays Playing.
		focusState = canDuck ? AudioFocusState.NoFocusCanDuck
				: AudioFocusState.NoFocusNoDuck;

		// if we are playing, we need to reset media player by calling applyVolumeAndPlay
		// since we need to cancel-out Android's DUCK effect by lowering our media player volume.
		if (player != null && player.isPlaying()){
			applyVolumeAndPlay();
		}
	}

	@Override
	public void onDestroy()
	{
		// Service is being killed, so make sure we release our resources
		state = PlaybackState.Stopped;

		releasePlayer(true);
		updateAudioFocus();
		try {
			retriever.release();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	// Actions to act on MediaPlayer
	public static final String ACTION_TOGGLE_PLAYBACK = "com.youmay.android.musicplayer.action.TOGGLE_PLAYBACK";
	public static final String ACTION_PLAY = "com.youmay.android.musicplayer.action.PLAY";
	public static final String ACTION_PAUSE = "com.youmay.android.musicplayer.action.PAUSE";
	public static final String ACTION_STOP = "com.youmay.android.musicplayer.action.STOP";
	public static final String ACTION_NEXT = "com.youmay.android.musicplayer.action.NEXT";
	public static final String ACTION_PREV = "com.youmay.android.musicplayer.action.PREV";
	public static final String ACTION_URL = "com.youmay.android.musicplayer.action.URL";
	public static final String ACTION_POSITION = "com.youmay.android.musicplayer.action.POSITION";
	public static final String ACTION_SEEKTO = "com.youmay.android.musicplayer.action.SEEKTO";
	   public void setNotification(Notification notification) {
		this.notification = notification;
	}
}
