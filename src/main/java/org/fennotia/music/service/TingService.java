/*
 * Background service that plays one track at a time from a playlist of URLs, driven by action
 * intents in onStartCommand. Local paths go straight to MediaPlayer.prepareAsync, which leads to
 * onPrepared. http and https URLs start a BufferTask instead, and prepareFile loads the buffered
 * file, seeking to a pending or previous position. onPrepared and focus changes both end in
 * configAndStart, which sets the volume from the focus state and starts the player and the
 * progress loop. playerState, streaming, seekPosition and currentUrl are shared across these
 * paths; resetPlayer and requestStop release the player, the download, the Wi-Fi lock and the
 * foreground notification.
 */
package org.fennotia.music.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.SparseArray;

import java.io.File;
import java.io.IOException;

import org.fennotia.music.audio.AudioFocusHelper;
import org.fennotia.music.audio.AudioFocusListener;
import org.fennotia.music.listener.BufferSizeListener;
import org.fennotia.music.listener.PlayerStateListener;
import org.fennotia.music.listener.ProgressListener;
import org.fennotia.music.service.task.BufferTask;
import org.fennotia.music.service.task.ProgressHolder;
import org.fennotia.music.service.task.TaskCallback;
import org.fennotia.music.util.Logger;
import org.fennotia.music.util.NetworkUtil;
import org.fennotia.music.util.PlayerState;

public class TingService extends Service implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, AudioFocusListener {

	BufferSizeListener bufferSizeListener;
	/**
	 * These fields are package-visible because ProgressHandler reads them directly.
	 */
	ProgressListener progressListener;
	ProgressHolder progressTracker;
	PlayerStateListener stateListener;
	final String tag = "MusicService";

	MediaPlayer mediaPlayer = null;
	private AudioFocusHelper audioFocusHelper = null;
	/**
	 * Moves from Stopped to Preparing to Playing, and between Playing and Paused. Most commands
	 * check this state before acting.
	 */
	PlaybackState playerState = PlaybackState.Stopped;
	/**
	 * Starts without focus, so configAndStart will not start playback until focus is granted;
	 * onCreate sets it to Focused when no helper exists.
	 */
	private FocusState audioFocusState = FocusState.NoFocusNoDuck;
	/**
	 * True when the current URL starts with http: or https:.
	 */
	private boolean streaming = false;
	private final int notificationId = 1;
	private Notification notification = null;
	
	private String currentUrl = "";
	/**
	 * A seek target as a percentage, taken from intent flags and converted to milliseconds by
	 * percentToPosition; 0 means no pending seek.
	 */
	private int seekPosition;
	/**
	 * Track length in milliseconds; it is 0 after a full reset and -1 when metadata extraction
	 * fails.
	 */
	int duration;
	/**
	 * File that onCompletion passes to prepareFile to reload a finished download; it is not
	 * assigned in this class.
	 */
	File currentFile;
	
	private NotificationManager notificationManager;
	private WifiManager.WifiLock wifiLock;
	private BufferTask downloadTask;
	private MediaMetadataRetriever metadataRetriever ;
	/**
	 * Set when onCompletion reloads a finished download, which keeps configAndStart from
	 * announcing PLAY_STATE again; playUrl clears it.
	 */
	private boolean completionHandled = false;
	/**
	 * Posting message 0 starts the once-a-second progress loop; removing it stops the loop.
	 */
	@SuppressLint("HandlerLeak")
	Handler progressHandler = new ProgressHandler(this);
	private SparseArray<String> playlist;
	/**
	 * Key into the SparseArray playlist; the next and previous bounds checks assume the keys run
	 * from 0 to size-1.
	 */
	private int playlistIndex;
	/**
	 * Set when a stream runs out of data while offline. configAndStart then runs onCompletion
	 * again instead of resuming, and a successful prepareFile clears it.
	 */
	private boolean reloadPending;
	
	private TaskCallback bufferTaskCallback = new ServiceTaskCallback(this);
	
	/**
	 * Scales a percentage to milliseconds: 25 with a duration of 200000 gives 50000. With a
	 * duration of 0 the result is always 0.
	 */
	private int percentToPosition(int percent) {
		return (int) ((percent / 100.0) * duration);
	}

	/**
	 * Seeks only while Playing or Paused. A stream whose download is unfinished is restarted
	 * through playUrl with the pending percent, so buffering starts there and prepareFile seeks
	 * after loading.
	 */
	private void handleSeek(Intent i) {
			if (playerState == PlaybackState.Playing
					|| playerState == PlaybackState.Paused)  {
				// The intent's flags field carries the seek percent.
				seekPosition = i.getFlags();
				int position = percentToPosition(seekPosition);

				if (streaming) {
					Logger.error(tag,
							new StringBuilder().append(streaming).append(" SeekTo ")
							.append(seekPosition).append(" mTask.isFinished() ")
							.append(downloadTask.isFinished()).toString());
					if (downloadTask.isFinished()) {
						Logger.error(tag, new StringBuilder().append(" ")
								.append(position).toString());
						mediaPlayer.seekTo(position);
						seekPosition = 0;
					} else {
						// seekPosition is kept so that startDownload and prepareFile use it.
						playUrl(currentUrl);
					}
				} else {
					mediaPlayer.seekTo(position);
					seekPosition = 0;
				}
			}

	}

	/**
	 * Loads a local file synchronously. initMediaPlayer returns the old player's position before
	 * resetting it; a pending seek percent takes priority over that position, and otherwise
	 * playback resumes where the old player stopped. For example, a seek of 40 with a duration of
	 * 300000 seeks to 120000.
	 */
	void prepareFile(File file) {
		try {
			Uri u = Uri.parse(file.getAbsolutePath());
			int seekpos = initMediaPlayer();
			if (seekPosition > 0) {
				mediaPlayer.setDataSource(this, u);
				mediaPlayer.prepare();
				 int position = percentToPosition(seekPosition);
                 mediaPlayer.seekTo(position);
                 seekPosition = 0;
                 Logger.error(tag, new StringBuilder(" updateBuferMediaPlayer->seekpostion ") .append(position).toString());
			} else {
				Logger.error(tag,
						new StringBuilder(" updateBuferMediaPlayer->")
						.append(seekpos).toString());
				if (seekpos > 0) {
					mediaPlayer.setDataSource(this, u);
					mediaPlayer.prepare();
					mediaPlayer.seekTo(seekpos);
				} else {
					mediaPlayer.setDataSource(this, u);
					mediaPlayer.prepare();
				}
			}
			// Cleared only after a successful load; any exception reports ERR_STATE and forces a
			// full stop.
			reloadPending = false;
		} catch (Exception e) {
			e.printStackTrace();
			if (stateListener != null) {
				stateListener.onPlayerStateEvent(PlayerState.ERR_STATE,currentUrl);
			}
			requestStop(true);
			 Logger.error(tag, "Exception is Exception");
		}
	}

	/**
	 * updateBuffer cancels any earlier task before the new one starts at the seek percent.
	 */
	private void startDownload(String url, int seekTo) {
		updateBuffer(seekTo);
		if (stateListener != null) {
			stateListener.onPlayerStateEvent(PlayerState.BUFFERING_STATE,url);
		}
		showForeground(" (loading)");
		downloadTask = new BufferTask(this,url,seekTo,bufferTaskCallback);
		downloadTask.start();
	}

	/**
	 * With force set, the service stops in any state; stopSelf then ends the service.
	 */
	private void requestStop(boolean force) {
		Logger.error(tag,
				new StringBuilder().append("processStopRequest->").append(force)
				.toString());
		if (playerState == PlaybackState.Playing
				|| playerState == PlaybackState.Paused || force) {
			playerState = PlaybackState.Stopped;
			resetPlayer(true);
			giveUpAudioFocus();
			stopSelf();
		}
	}

	/**
	 * A positive percent sets the tracker to the seek target, so getPosition reports it during
	 * buffering. Otherwise the tracker is dropped and the loop stopped; syncProgress recreates the
	 * tracker when playback starts.
	 */
	private void updateBuffer(int percent) {
		if (downloadTask != null) {
			downloadTask.cancel();
		}
		if (percent > 0) {
			progressTracker.setProgress(percentToPosition(percent));
		} else {
			releaseTracker();
			progressHandler.removeMessages(0);
		}
	}

	/**
	 * The intent flags carry a playlist key, and -1 or a missing playlist reports ERR_STATE. The
	 * pending seek is cleared so the chosen track starts from the beginning.
	 */
	private void playPosition(Intent intent) {
		
		if (playerState == PlaybackState.Playing
				|| playerState == PlaybackState.Paused
				|| playerState == PlaybackState.Stopped
				|| playerState == PlaybackState.Preparing) {
			seekPosition = 0;
			requestAudioFocus();
			int position = intent.getFlags();
			if (playlist != null && position != -1) {
				String url = playlist.get(position);
				playlistIndex = position;
				playUrl(url);
			} else {
				if(stateListener != null) {
					stateListener.onPlayerStateEvent(PlayerState.ERR_STATE,  "播放位置错误或者");
				}
			}
		}
		
	}

	/**
	 * A partial reset, used between tracks, keeps duration, the seek target and the notification;
	 * a full reset also clears them and announces STOP_STATE.
	 */
	private void resetPlayer(boolean full) {

		if (full) {
			duration = 0;
			seekPosition = 0;
			stopForeground(true);
			notificationManager.cancelAll();
			if (stateListener != null) {
				stateListener.onPlayerStateEvent(PlayerState.STOP_STATE,currentUrl);
			}
		}
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// The download is cancelled whether or not a player existed.
		if (downloadTask != null) {
			downloadTask.cancel();
		}
		if (wifiLock.isHeld()) {
			wifiLock.release();
		}
	}

	/**
	 * Always releases the current player first. Streaming URLs start a download at the pending
	 * seek percent; local paths are prepared asynchronously and continue in onPrepared. The Wi-Fi
	 * lock is held only for streams. A null URL forces a stop and reports ERR_STATE. An
	 * IOException from setDataSource reports ERR_STATE and leaves playerState at Preparing.
	 */
	private void playUrl(String urlString) {
		
		completionHandled = false;
		playerState = PlaybackState.Stopped;
		resetPlayer(false);
		try {
			if (urlString != null) {
				this.currentUrl = urlString;
				streaming = urlString.startsWith("http:")
						|| urlString.startsWith("https:");
				if (streaming) {
					playerState = PlaybackState.Preparing;
					startDownload(urlString, seekPosition);
				} else {
					// Cancels any running download and applies or clears the seek target before
					// local playback.
					updateBuffer(seekPosition);
					playerState = PlaybackState.Preparing;
					// resetPlayer released the old player above, so this creates a fresh one.
					initMediaPlayer();
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.setDataSource(urlString);
					if (stateListener != null) {
						stateListener.onPlayerStateEvent(PlayerState.BUFFERING_STATE,urlString);
					}
					showForeground(" (loading)");
					mediaPlayer.prepareAsync();
				}
				if (streaming) {
					wifiLock.acquire();
				} else if (wifiLock.isHeld()) {
					wifiLock.release();
				}
			} else {
				streaming = false;
				requestStop(true);
				if (stateListener != null) {
					stateListener.onPlayerStateEvent(PlayerState.ERR_STATE,urlString);
				}
				Logger.error(tag, "url is null");
			}
		} catch (IOException ex) {
			Logger.error(
					tag,
					new StringBuilder().append("IOException playing next song: ")
							.append(ex.getMessage()).toString());
			if (stateListener != null) {
				stateListener.onPlayerStateEvent(PlayerState.ERR_STATE,"IOException playing next song: "+ ex.getMessage());
			}
		}

	}

	/**
	 * Reads the duration in milliseconds from metadata and returns -1 on any failure, including a
	 * missing key, because parseInt throws on null.
	 */
	final int extractDuration(String urlString) {
		int ret = 0;
		try {
			metadataRetriever.setDataSource(urlString);
			String s = metadataRetriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			ret = Integer.parseInt(s);
		} catch (Exception ex) {
			ex.printStackTrace();
			ret = -1;
		}
		return ret;
	}

	/**
	 * Returns the reused player's position before its reset, or 0 for a new player. A new player
	 * uses this service as its prepared, completion and error listener and keeps a partial wake
	 * lock.
	 */
	private int initMediaPlayer() {
		int ret = 0;
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setWakeMode(getApplicationContext(),
					PowerManager.PARTIAL_WAKE_LOCK);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
		} else {
			ret = mediaPlayer.getCurrentPosition();
			mediaPlayer.reset();
		}
		return ret;
	}
	
	public SparseArray<String> getPlaylist() {
		return playlist;
	}
	
	public void setPlaylist(SparseArray<String> playlist) {
		this.playlist = playlist;
	}

	/**
	 * Requires a playlist. The index is advanced before the lookup; past the end it stays at size
	 * and NEXT_END_STATE is sent. For example, with size 3, index 2 becomes 3, the lookup gives
	 * null and the end is reported.
	 */
	private void playNext() {
			playlistIndex++;
			String url = playlist.get(playlistIndex);
			if (playlistIndex < playlist.size() && url != null) {
				playUrl(url);
			}
			else {
				playlistIndex = playlist.size();
				if (stateListener != null) {
					stateListener.onPlayerStateEvent(PlayerState.NEXT_END_STATE,currentUrl);
				}
			}
	}
	
	/**
	 * Below the first entry, the index is held at 0 and PREV_END_STATE is sent.
	 */
	private void playPrevious() {
		playlistIndex--;
		String url = playlist.get(playlistIndex);
		if (playlistIndex >= 0 && url != null) {
			playUrl(url);
		}
		else {
			playlistIndex = 0;
			if (stateListener != null) {
				stateListener.onPlayerStateEvent(PlayerState.PREV_END_STATE,currentUrl);
			}
		}
}
	
	/**
	 * In Preparing this takes the pause branch, which does nothing unless the state is Playing.
	 */
	private void togglePlayback() {
		if (playerState == PlaybackState.Paused || playerState == PlaybackState.Stopped) {
			play();
		} else {
			pause();
		}
	}
	
	/**
	 * From Stopped this replays currentUrl; from Paused it resumes and takes the Wi-Fi lock again
	 * for streams.
	 */
	private void play() {
		requestAudioFocus();
		if (playerState == PlaybackState.Stopped) { 
			playUrl(currentUrl);
		} else if (playerState == PlaybackState.Paused) {
			playerState = PlaybackState.Playing;
			if (streaming && !wifiLock.isHeld()) {
				wifiLock.acquire();
			}
			configAndStart();
		}
	}

	/**
	 * Acts only while Playing and releases the Wi-Fi lock so the radio can sleep.
	 */
	private void pause() {
		if (playerState == PlaybackState.Playing) {
			playerState = PlaybackState.Paused;
			mediaPlayer.pause();
			if (wifiLock.isHeld()) {
				wifiLock.release();
			}
			if (stateListener != null) {
				stateListener.onPlayerStateEvent(PlayerState.PAUSE_STATE,currentUrl);
			}
			updateNotification(" (pause)");
		}
		
	}
	
	private void stop() {
		requestStop(false);
	}

	/**
	 * The focus state changes only if the platform confirms the release.
	 */
	private void giveUpAudioFocus() {
		if (audioFocusState == FocusState.Focused && audioFocusHelper != null
				&& audioFocusHelper.abandonFocus()) {
			audioFocusState = FocusState.NoFocusNoDuck;
		}
	}

	/**
	 * Single start path used by onPrepared, resume and focus changes. Without focus it pauses the
	 * player if needed and returns, leaving playerState as it was. With duck focus the volume is
	 * set to 0.1, otherwise to 1.0. The player starts only if it is not already playing.
	 */
	private void configAndStart() {
		Logger.error(
				tag,
				new StringBuilder().append(reloadPending)
						.append(" configAndStartMediaPlayer ")
						.append(audioFocusState).toString());
		// Instead of resuming, the reload logic in onCompletion runs again.
		if (reloadPending) {
			onCompletion(mediaPlayer);
		} else {
			// Local files know their length at once and are fully buffered, so 100 is reported.
			if (!streaming) {
				duration = extractDuration(currentUrl);
				if (bufferSizeListener != null) {
					bufferSizeListener.onBufferSize(100);
				}
			}
			if (audioFocusState == FocusState.NoFocusNoDuck) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
				return;
			}
			if (audioFocusState == FocusState.NoFocusCanDuck) {
				mediaPlayer.setVolume(0.1f, 0.1f);
			} else {
				mediaPlayer.setVolume(1.0f, 1.0f);
			}
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
				syncProgress();
				progressHandler.sendEmptyMessage(0);
				// completionHandled suppresses the event when playback resumes after a reload.
				if (stateListener != null && completionHandled == false) {
					stateListener.onPlayerStateEvent(PlayerState.PLAY_STATE,currentUrl);
				}
			}
		}
	}

	private void ensureProgressTracker() {
		if (progressTracker == null) {
			progressTracker = new ProgressHolder();
		}
	}

	private void syncProgress() {
		ensureProgressTracker();
		progressTracker.setProgress(mediaPlayer.getCurrentPosition());
	}

	private void releaseTracker() {
		if (progressTracker != null) {
			progressTracker = null;
		}
	}

	/**
	 * The helper is null below SDK 8, where the state is already Focused.
	 */
	private void requestAudioFocus() {
		// Request audio focus for playback
		if (audioFocusState != FocusState.Focused && audioFocusHelper != null
				&& audioFocusHelper.requestFocus()) {
			audioFocusState = FocusState.Focused;
		}
	}

	void updateNotification(String extra) {
		if (notification != null) {
			notificationManager.notify(notificationId, notification);
		}
	}

	/**
	 * Reports 100 at once if the current download has already finished, so a listener set late
	 * still sees completion.
	 */
	public void setBufferSizeListener(BufferSizeListener bufferSizeListener) {
		this.bufferSizeListener = bufferSizeListener;
		if (downloadTask != null && downloadTask.getProgress() == 100
				&& this.bufferSizeListener != null) {
			this.bufferSizeListener.onBufferSize(100);
		}
	}

	public void setProgressListener(ProgressListener listener) {
		this.progressListener = listener;
	}

	public void setStateListener(PlayerStateListener listener) {
		this.stateListener = listener;
	}

	public PlaybackState getState() {
		return playerState;
	}

	void showForeground(String extra) {
		if (notification != null) {
			startForeground(notificationId, notification);
		}
	}

	public String getCurrentUrl() {
		return currentUrl;
	}

	/**
	 * Returns 0 after the tracker is released by a seek-free reset.
	 */
	public int getPosition() {
		return progressTracker == null ? 0 : progressTracker.getProgress();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceBinder(this);
	}

	/**
	 * For streams, completion can mean the buffered data ran out rather than the track ended, so
	 * the position is compared with the duration at whole-second precision. Otherwise the next
	 * track is played.
	 */
	@Override
	public void onCompletion(MediaPlayer player) {
		progressHandler.removeMessages(0);
		if (streaming && currentFile != null && downloadTask != null && player != null) {
			int currentPosition = player.getCurrentPosition();
			Logger.error(tag, new StringBuilder().append("onCompletion mTask.isFinished() ")
					.append(downloadTask.isFinished()).toString());
			Logger.error(
					tag,
					new StringBuilder().append("onCompletion mTask.isInterrupted()  ")
							.append(downloadTask.isInterrupted()).toString());
			Logger.error(tag,
					new StringBuilder().append(duration)
							.append(" onCompletion ").append(currentPosition)
							.toString());
			// Example: a position of 61400 gives 61000, which is below 180000 for a duration of
			// 180250, so this is an early stop. A position of 179600 gives 180000, which is
			// treated as the end.
			if ((currentPosition + 500) / 1000 * 1000 < (duration / 1000 * 1000) && !completionHandled) { //误差小于1s
				if (NetworkUtil.isNetworkAvailable(this)) {
					// The download is finished, so the full file is reloaded; prepareFile resumes
					// at the old position.
					if (downloadTask.isFinished()) {
						completionHandled = true;
						prepareFile(currentFile);
					} else if (downloadTask.isInterrupted()) {
						// Restarts the download from the current percentage: 61400 of 180250 gives
						// 34.
						int percent = (int) (((double) currentPosition / ((double)duration *1.0) *100.0));
						downloadTask =  new BufferTask(this,currentUrl,percent,bufferTaskCallback);
						downloadTask.start();
					} else if (!downloadTask.isInterrupted()) {
						// The download is still running; the task is told to resume once enough
						// data arrives.
						downloadTask.setCacheReady(true);
						if (stateListener != null) {
							stateListener.onPlayerStateEvent(PlayerState.BUFFERING_STATE,currentUrl);
						}
					} else {
						Logger.error(tag, "else");
					}
				} else {
					// Offline, the service pauses and marks a reload; the next play goes through
					// configAndStart and back to this method.
					reloadPending = true;
					pause();
				}
			} else {
				// playNext runs first, so COMPLETE_STATE carries the next track's URL when one has
				// started.
				playNext();
				if (stateListener != null) {
					stateListener.onPlayerStateEvent(PlayerState.COMPLETE_STATE,currentUrl);
				}
			}
		} else {
			Logger.error(
					tag,
					new StringBuilder().append("onCompletion ").append(duration)
							.toString());
			playNext();
			if (stateListener != null) {
				stateListener.onPlayerStateEvent(PlayerState.COMPLETE_STATE,currentUrl);
			}
		}
	}

	
	/**
	 * The audio focus helper exists only from SDK 8 on; on older versions focus is treated as
	 * always held.
	 */
	@Override
	public void onCreate() {
		// Create the Wifi lock (this does not acquire the lock, this just
		// creates it)
		Logger.info(tag, new StringBuilder().append("debug: Creating service")
				.toString());
		metadataRetriever = new MediaMetadataRetriever();
		wifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE))
				.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
		notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)) ;
		if (Build.VERSION.SDK_INT >= 8) {
			audioFocusHelper = new AudioFocusHelper(getApplicationContext(),
					this);
		} else {
			audioFocusState = FocusState.Focused;
		}
		
		ensureProgressTracker();
		
	}

	/**
	 * Same teardown as a forced stop, plus release of the metadata retriever.
	 */
	@Override
	public void onDestroy() {
		Logger.error(tag,new StringBuilder().append("onDestroy->").toString());
		playerState = PlaybackState.Stopped;
		resetPlayer(true);
		giveUpAudioFocus();
		try {
			metadataRetriever.release();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		Logger.error(tag,new StringBuilder().append("onError->").toString());
		if (stateListener != null) {
			stateListener.onPlayerStateEvent(PlayerState.STOP_STATE,
					new StringBuilder().append("Error: what=")
							.append(String.valueOf(what)).append(", extra=")
							.append(String.valueOf(extra)).toString());
		}
		playerState = PlaybackState.Stopped;
		resetPlayer(true);
		giveUpAudioFocus();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	/**
	 * Resumes at full volume only if the state is still Playing; a focus-loss pause leaves the
	 * state Playing.
	 */
	@Override
	public void onGainedAudioFocus() {
		audioFocusState = FocusState.Focused;
		if (playerState == PlaybackState.Playing) {
			configAndStart();
		}
	}

	/**
	 * configAndStart then either pauses or ducks, according to the new state.
	 */
	@Override
	public void onLostAudioFocus(boolean canDuck) {
		audioFocusState = canDuck ? FocusState.NoFocusCanDuck
				: FocusState.NoFocusNoDuck;
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			configAndStart();
		}
	}

	/**
	 * Reached through prepareAsync in playUrl.
	 */
	@Override
	public void onPrepared(MediaPlayer player) {
		Logger.error(tag, new StringBuilder().append("onPrepared").toString());
		playerState = PlaybackState.Playing;
		configAndStart();
		updateNotification(" (playing)");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_NOT_STICKY: the system does not restart the service after killing it. Null intents
		// and unknown actions are ignored.
		int ret = START_NOT_STICKY;
		if (intent != null) {
			String action = intent.getAction();
			if ("com.example.android.musicplayer.action.TOGGLE_PLAYBACK".equals(action)) {
				togglePlayback();
			} else if ("com.example.android.musicplayer.action.PLAY".equals(action)) {
				play();
			} else if ("com.example.android.musicplayer.action.PAUSE".equals(action)) {
				pause();
			} else if ("com.example.android.musicplayer.action.STOP".equals(action)) {
				stop();
			} else if ("com.example.android.musicplayer.action.NEXT".equals(action)) {
				playNext();
			} else if ("com.example.android.musicplayer.action.PREV".equals(action)) {
				playPrevious();
			} else if ("com.example.android.musicplayer.action.POSITION".equals(action)) {
				playPosition(intent);
			} else if ("com.example.android.musicplayer.action.SEEKTO".equals(action)) {
				handleSeek(intent);
			}
		}
		return ret;
	}

}
