/*
 * Plays the audio files of one folder through the shared PlaybackController. handleIntent runs
 * from onCreate and from onNewIntent and gets the folder in one of two ways: from a file URI,
 * whose parent folder is used and the file itself is played automatically, or from the keyPath
 * extra. loadFolder scans that folder on a ScanThread, and onFoldersLoaded stores the list and
 * posts MSG_SHOW_LIST to the handler. The PlaybackListener callbacks update the play button and
 * the notification. Listen positions are stored per file path in LocalAudioDao: they are saved on
 * pause, error or track switch and restored in onPlaying.
 */
package com.VELDALIA.listen.local;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.VELDALIA.listen.MainActivity;
import com.VELDALIA.listen.R;
import com.VELDALIA.listen.dao.LocalAudioDao;
import com.VELDALIA.listen.local.adapter.MusicAdapter;
import com.VELDALIA.listen.local.loader.MusicPathUtils;
import com.VELDALIA.listen.local.loader.ResultCallback;
import com.VELDALIA.listen.local.loader.ScanThread;
import com.VELDALIA.listen.local.music.ProgressListener;
import com.VELDALIA.listen.local.music.PlaybackController;
import com.VELDALIA.listen.local.music.moble.MusicAudio;
import com.VELDALIA.listen.local.music.listener.PlaybackListener;
import com.VELDALIA.listen.local.music.service.MusicScanner;
import com.VELDALIA.listen.local.music.service.MusicService;
import com.VELDALIA.listen.local.music.service.PlaybackState;
import com.VELDALIA.listen.model.LocalAudioFolder;

import android.util.Log;

import app.log.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocalityMusicPlayerActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener, ResultCallback,
		PlaybackListener {

	public static String parcelableKey = "arcelable";
	public static String keyName = "key_name";
	// here is the foldr path
	public static String keyPath = "key_path";
	// for listen time save
	static long lastPosition = 0;
	// outer get if is play
	public static String keyIsPlaying = "local_music_is_playing";

	private TextView titleText;
	private TextView backButton;
	private TextView headerRightText;
	ListView listView;
	private TextView previousButton;
	private TextView nextButton;
	private TextView playPauseButton;
	private TextView songNameText;
	private TextView currentTimeText;
	private TextView durationText;
	SeekBar seekBar;
	private RelativeLayout playerBar;
	MusicAdapter adapter;

	private String folderPath;
	PlaybackController musicPlayer;
	ProgressBar loadingBar;
	String tag = LocalityMusicPlayerActivity.class.getSimpleName();

	/**
	 * Message codes handled by the handler at the end of the class.
	 */
	private final int MSG_SHOW_LIST = 0x0a01;
	private final int MSG_PROGRESS = 0x0a02;
	private final int MSG_NO_AUDIO = 0x0a03;

	List<MusicAudio> audioList = new ArrayList<MusicAudio>();
	// think of outer call from other activity
	private String filePath = null;
	private int autoPlayFlag = 0;

	/**
	 * Both text views get the same formatted pair, built from R.string.times with the current and
	 * total times.
	 */
	private void updateTimeText(int current, int total) {
		String text = getString(R.string.times, formatElapsed(current),
				formatElapsed(total));
		currentTimeText.setText(text);
		durationText.setText(text);
	}

	/**
	 * Truncates to whole seconds: 125999 ms becomes 125 s, which formats as 02:05.
	 */
	private static String formatElapsed(int millis) {
		int seconds = millis / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	private void handleIntent(Intent intent) {
		Uri data = intent.getData();
		Bundle bundle = null;

		// A URI path such as /sdcard/Music/a.mp3 gives the folder /sdcard/Music, and the title
		// then shows Music.
		if (data != null) {
			filePath = data.getPath();
			folderPath = new File(filePath).getParent();
		} else {
			bundle = intent.getExtras();
			folderPath = bundle.getString(keyPath);
			Log.w(tag, data + " Bundle mPath-> " + folderPath);
		}

		titleText.setText(folderPath.substring(folderPath.lastIndexOf("/") + 1));

		Log.w(tag, data + " getIntentData mPath-> " + folderPath);

		// The controller is shared, so a track that is already playing makes the button show the
		// pause icon before the scan finishes.
		if (musicPlayer.getPlayerState().equals(PlaybackState.Playing)) {
			updatePlayButton(PlayState.Playing);
		}
		updateSongName();
		resetTimeText();

		loadFolder(folderPath);
	}

	private void saveFolderRecord(String path, List<MusicAudio> audios) {
		LocalAudioFolder folder = new LocalAudioFolder(path, path.substring(path.lastIndexOf("/") + 1), audios.size());
		LocalAudioDao.getInstance(this).insertFolder(folder);
	}

	private void playTrack(int position) {
		// The whole folder becomes the playlist, and position is where playback starts.
		SparseArray<String> lists = MusicPathUtils.toSparseArrayOfPaths(audioList);
		musicPlayer.setPlaylist(position, lists);
		
		// Records the folder the first time one of its tracks plays, so the scan screen marks it
		// as imported when it resumes.
		if (!LocalAudioDao.getInstance(this).isFolderExists(folderPath)) {
			saveFolderRecord(folderPath, audioList);
		}
	}

	private void updatePlayButton(PlayState state) {
		// The button shows the action a tap would take: the play icon while paused, the pause icon
		// in any other state.
		if (state == PlayState.Pause) {
			playPauseButton.setBackgroundResource(R.drawable.playbar_play_bg);
		} else {
			playPauseButton.setBackgroundResource(R.drawable.playbar_pause_bg);
		}
	}

	private void loadFolder(String filePath) {
		// The bar stays visible until the handler processes MSG_SHOW_LIST.
		loadingBar.setVisibility(View.VISIBLE);
		new ScanThread(new MusicScanner(filePath), this).start();
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.HeaderTitle);
		titleText.setText("搜索结果");
		backButton = (TextView) findViewById(R.id.HeaderBack);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		backButton.setBackgroundResource(R.drawable.header_arrow_left);
		headerRightText = (TextView) findViewById(R.id.HeaderRightText);
		headerRightText.setBackgroundResource(R.drawable.header_arrow_left);
		headerRightText.setVisibility(View.INVISIBLE);
		listView = (ListView) findViewById(R.id.ListenMusicList);

		playPauseButton = (TextView) findViewById(R.id.PlayMusic_Play);
		previousButton = (TextView) findViewById(R.id.PlayMusic_Previous);
		nextButton = (TextView) findViewById(R.id.PlayMusic_Next);
		songNameText = (TextView) findViewById(R.id.PlayMusic_SongName);
		currentTimeText = (TextView) findViewById(R.id.PlayMusic_CurrentTime);
		durationText = (TextView) findViewById(R.id.PlayMusic_Duration);
		seekBar = (SeekBar) findViewById(R.id.MusicSeekBar);
		seekBar.setOnSeekBarChangeListener(this);
		loadingBar = (ProgressBar) findViewById(R.id.PlayerLoadingBar);

		playerBar = (RelativeLayout) findViewById(R.id.ListenMusicBar);

		listView.setOnItemClickListener(this);
		playPauseButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	private void updateSongName() {
		MusicAudio audio = musicPlayer.getCurrentAudio();
		if (audio != null) {
			playerBar.setVisibility(View.VISIBLE);
			String name = audio.getName();
			// strip the file extension
			songNameText.setText(name.substring(0, name.length() - 4));
		} else {
			// Hides the player bar entirely while the controller has no current track.
			playerBar.setVisibility(View.GONE);
		}
	}

	final void goBackToMain() {
		// Only a URI launch starts MainActivity before finishing. A launch from extras just
		// finishes.
		if (filePath != null) {
			Intent i = new Intent(this, MainActivity.class);
			if (musicPlayer.getPlayerState() == PlaybackState.Playing) {
				i.putExtra(keyIsPlaying, true);
			}
			startActivity(i);
		}
		finish();
	}

	private void playNext() {
		musicPlayer.playNext();
	}

	private void playPrevious() {
		musicPlayer.playPrevious();
	}

	private void resetTimeText() {
		// Only resets while no track is loaded. Otherwise the MSG_PROGRESS updates provide the
		// times.
		if (musicPlayer.getCurrentAudio() == null) {
			String text = getString(R.string.times, "00:00", "00:00");
			currentTimeText.setText(text);
			durationText.setText(text);
		}
	}

	/**
	 * Builds the ongoing notification with previous, play/pause, next and close buttons, each
	 * wired to a MusicService action. Each PendingIntent uses its action string's hashCode as the
	 * request code, so the four stay distinct, and FLAG_UPDATE_CURRENT refreshes any existing one.
	 * Tapping the notification body reopens this activity with folderPath under keyPath.
	 */
	public Notification buildNotification(PlayState state) {
		// setup intents
		PendingIntent previousIntent = PendingIntent.getService(getApplicationContext(), "com.youmay.android.musicplayer.action.PREV".hashCode(),
						new Intent(this, MusicService.class).setAction("com.youmay.android.musicplayer.action.PREV"), PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent playPauseIntent = PendingIntent.getService(getApplicationContext(), "com.youmay.android.musicplayer.action.TOGGLE_PLAYBACK".hashCode(),
						new Intent(this, MusicService.class).setAction("com.youmay.android.musicplayer.action.TOGGLE_PLAYBACK"), PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent nextIntent = PendingIntent
				.getService(getApplicationContext(), "com.youmay.android.musicplayer.action.NEXT".hashCode(),
						new Intent(this, MusicService.class).setAction("com.youmay.android.musicplayer.action.NEXT"),
						PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent stopIntent = PendingIntent
				.getService(getApplicationContext(), "com.youmay.android.musicplayer.action.STOP".hashCode(),
						new Intent(this, MusicService.class).setAction("com.youmay.android.musicplayer.action.STOP"),
						PendingIntent.FLAG_UPDATE_CURRENT);

		// build the notification
		Notification notification = new Notification();
		notification.icon = R.drawable.icon;

		RemoteViews view = new RemoteViews(getPackageName(), R.layout.popplayer);
		view.setImageViewResource(R.id.PopMusic_Icon, R.drawable.icon);
		switch (state) {
		// Only the Playing case sets a title, and it uses the current track name without its
		// four-character extension.
		case Playing:
			view.setImageViewResource(R.id.PopMusic_Play, R.drawable.popplayer_pause);
			MusicAudio audio = musicPlayer.getCurrentAudio();
			if (audio != null) {
				String name = audio.getName();
				// strip extension
				view.setTextViewText(R.id.PopMusic_Title, name.substring(0, name.length() - 4));
			}
			break;
		case Pause:
			view.setImageViewResource(R.id.PopMusic_Play, R.drawable.popplayer_play);
			break;
		}
		// pass intents to remote views
		view.setOnClickPendingIntent(R.id.PopMusic_Previous, previousIntent);
		view.setOnClickPendingIntent(R.id.PopMusic_Play, playPauseIntent);
		view.setOnClickPendingIntent(R.id.PopMusic_Next, nextIntent);
		view.setOnClickPendingIntent(R.id.PopMusic_Close, stopIntent);

		notification.contentView = view;

		// setup click event
		Bundle b = new Bundle();
		b.putString(LocalityMusicPlayerActivity.keyPath, folderPath);
		Intent intent = new Intent(this, LocalityMusicPlayerActivity.class);
		intent.putExtras(b);
		PendingIntent pending = PendingIntent.getActivity(this, folderPath.hashCode(), intent, 0);
		// The ongoing flag keeps the notification in place while the controller uses it.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.contentIntent = pending;
		return notification;
	}

	@Override
	public void onPlayStarted() {
		updatePlayButton(PlayState.Playing);
		musicPlayer.setNotification(buildNotification(PlayState.Playing));
	}

	@Override
	public void onPosition(int which) {
		PlayState state;
		// A value of 1 means playing, and any other value is treated as paused.
		if ( which == 1) {
			state = PlayState.Playing;
		} else {
			state = PlayState.Pause;
		}
		updatePlayButton(state);
		musicPlayer.setNotification(buildNotification(state));
	}

	@Override
	public void onError(String what) {
		// Saves the last reported position, so the next onPlaying resumes from that point.
		LocalAudioDao.getInstance(this).saveListenTime(musicPlayer.getCurrentAudio().getPath(), lastPosition);
		updatePlayButton(PlayState.Pause);
		Toast.makeText(getApplicationContext(),
				what, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onFoldersLoaded(Map<String, List<MusicAudio>> result) {
		// The scan result is keyed by folder path, so only this folder's entry is used.
		audioList = result.get(folderPath);
		if (audioList != null && audioList.size() > 0) {
			handler.sendEmptyMessage(MSG_SHOW_LIST);
			LocalAudioDao.getInstance(this).updateFolderNum(folderPath, audioList.size());
		} else {
			// 更新当前扫描列表中的信息
			LocalAudioDao.getInstance(this).deleteFolder(folderPath);
			handler.sendEmptyMessage(MSG_NO_AUDIO);
		}

		if (filePath != null && audioList != null) {
			File tmp = new File(filePath);
			// indexOf uses MusicAudio's equals to find the opened file among the scanned tracks.
			MusicAudio audio = new MusicAudio(tmp.getName(), filePath, 0);
			int index = audioList.indexOf(audio);
			if (index > -1) {
				playTrack(index);
				autoPlayFlag = 1;
			}
		}
	}

	@Override
	public void onTrackComplete() {
		Log.w(tag, "onPlayCompletion " + musicPlayer.getCurrentIndex());
		// A finished track saves position 0, so it starts from the beginning the next time it
		// plays.
		LocalAudioDao.getInstance(this).saveListenTime(musicPlayer.getCurrentAudio().getPath(), 0L);
		handler.sendEmptyMessage(MSG_SHOW_LIST);
	}

	@Override
	public void onPlayPaused() {
		LocalAudioDao.getInstance(this).saveListenTime(musicPlayer.getCurrentAudio().getPath(), lastPosition);
		updatePlayButton(PlayState.Pause);
	}

	@Override
	public void onPlaying() {
		LogUtil.error(tag, "onPlayingPlayer");
		// Restores the saved listen time. A track paused at 90000 ms seeks back to 90000 when it
		// plays again.
		int pos = (int) LocalAudioDao.getInstance(this).getListenTime(musicPlayer.getCurrentAudio().getPath());
		musicPlayer.seekTo(pos);
		updateSongName();
		resetTimeText();
	}

	@Override
	public void onPreparing() {
		handler.sendEmptyMessage(MSG_SHOW_LIST);
	}

	@Override
	public void onPlayStopped() {
		updatePlayButton(PlayState.Pause);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.PlayMusic_Play:
			// Toggling changes no button itself. The button follows through the PlaybackListener
			// callbacks.
			musicPlayer.togglePlayback();
			break;
		case R.id.PlayMusic_Previous:
			playPrevious();
			// Rebuilding the list moves the selection to the new current index.
			handler.sendEmptyMessage(MSG_SHOW_LIST);
			break;
		case R.id.PlayMusic_Next:
			playNext();
			handler.sendEmptyMessage(MSG_SHOW_LIST);
			break;
		case R.id.HeaderBack:
			goBackToMain();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locality_music_player);
		// The controller has to exist before initViews and handleIntent, because handleIntent
		// reads its state.
		musicPlayer = PlaybackController.getInstance(this);
		musicPlayer.setPlaybackListener(this);
		musicPlayer.setProgressListener(new ProgressListener() {

			@Override
			public void onProgress(int total, int current) {
				// Progress goes through the handler so that the seek bar is updated on the main
				// thread. arg1 carries the total and arg2 the current position.
				Message msg = Message.obtain();
				msg.what = MSG_PROGRESS;
				msg.arg1 = total;
				msg.arg2 = current;
				handler.sendMessage(msg);
				lastPosition = current;
			}
		});
		initViews();
		handleIntent(getIntent());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MusicAudio current = musicPlayer.getCurrentAudio();
		if (musicPlayer.getPlayerState() == PlaybackState.Playing
				&& audioList.get(position).getPath().equals(current.getPath())) {
			return;
		}
		if (musicPlayer.getPlayerState() == PlaybackState.Playing) {
			// Saves the outgoing track's position before the playlist is replaced.
			LocalAudioDao.getInstance(this).saveListenTime(current.getPath(), lastPosition);
		}
		playTrack(position);
		handler.sendEmptyMessage(MSG_SHOW_LIST);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// adjust progress
		musicPlayer.seekTo(seekBar.getProgress());
		resetTimeText();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back goes through goBackToMain and is consumed, so MainActivity is also restarted
			// for URI launches.
			goBackToMain();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes getIntent return the newest intent. handleIntent then rescans whichever
		// folder the new intent names.
		setIntent(intent);
		handleIntent(intent);
		super.onNewIntent(intent);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_LIST:
				// Builds a fresh adapter from the current audioList each time and scrolls to the
				// controller's current index.
				adapter = new MusicAdapter(LocalityMusicPlayerActivity.this, audioList);
				listView.setAdapter(adapter);
				listView.setSelection(musicPlayer.getCurrentIndex());
				loadingBar.setVisibility(View.GONE);
				break;
			case MSG_PROGRESS:
				// setMax is called only when the total changes.
				if (seekBar.getMax() != msg.arg1) {
					seekBar.setMax(msg.arg1);
				}
				seekBar.setProgress(msg.arg2);
				updateTimeText(msg.arg2, msg.arg1);
				break;
			case MSG_NO_AUDIO:
				Toast.makeText(LocalityMusicPlayerActivity.this, "该目录中没有检测到音频文件", Toast.LENGTH_SHORT).show();
				goBackToMain();
				break;
			default:
				break;
			}
		}
	};

}
