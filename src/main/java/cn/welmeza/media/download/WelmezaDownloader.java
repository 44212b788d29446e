/*
 * Wraps a remote media service's chapter downloads behind one shared object. Calls such as
 * addDownload or pauseDownload are forwarded to the IWelmezaMediaService binder. Four download
 * broadcast actions are caught by a receiver and queued onto a Handler, which turns their extras
 * into listener callbacks. Progress and file-size messages share lastDownloaded, which the
 * file-size message resets so each file's byte deltas start from zero. getInstance must run first
 * to register the receiver, and removeInstance undoes that registration.
 */
package cn.welmeza.media.download;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import java.io.File;
import java.util.List;

import app.log.LogUtil;

import cn.welmeza.data.model.AudioBook;
import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.media.IWelmezaMediaService;
import cn.welmeza.media.WelmezaDownloadEventListener;
import cn.welmeza.media.WelmezaDownloadProgressListener;
import cn.welmeza.media.dao.DBService;
import cn.welmeza.util.ModelUtils;
import cn.welmeza.util.WelmezaActionConst;
import cn.welmeza.util.WelmezaEventConst;

/**
 * Singleton facade of the chapter downloader in WelmezaMediaService, built like
 * WelmezaMediaPlayer: commands go to the service, and the service's download broadcasts come
 * back to the listeners on the thread that built this object.
 */
public class WelmezaDownloader {
	/**
	 * Set by the first getInstance call and cleared by removeInstance, after which the next
	 * getInstance builds and registers a fresh object.
	 */
	private static WelmezaDownloader instance;

	final String TAG = this.getClass().getSimpleName();

	IWelmezaMediaService sService;
	Context ctx;
	WelmezaDownloadEventListener onStateChange;
	WelmezaDownloadProgressListener onProgress;
	/** Downloaded length of the last progress report, for the bytes read since. */
	long lastDownloaded;

	/**
	 * 获取单例对象. Only the first call uses its arguments.
	 */
	public static WelmezaDownloader getInstance(Context context, IWelmezaMediaService iService, String userid) {
		if (instance == null) {
			instance = new WelmezaDownloader();
			instance.sService = iService;
			instance.ctx = context;
			// bind uses ctx, so ctx must be assigned before this call.
			instance.bind();
		}
		return instance;
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = (Intent) msg.obj;
			String action = intent.getAction();
			// Read for every action, so a broadcast without this extra reports a null chapter.
			AudioChapter chapter = (AudioChapter) intent.getSerializableExtra(WelmezaActionConst.ACTION_SERVICE_KEY_SONGINFO);
			if (WelmezaActionConst.ACTION_DOWNLOAD_STATE_CHANGED.equals(action)) {
				// A missing extra yields 0, which ModelUtils maps to an event type like any other
				// state.
				int state = intent.getIntExtra(WelmezaActionConst.ACTION_DOWNLOAD_CURRENTSTATE, 0);
				LogUtil.debug(TAG, "download state " + state);
				if (onStateChange != null) {
					onStateChange.onDownloadStateChangeEvent(chapter, ModelUtils.getDownloadEventType(state));
				}
			} else if (WelmezaActionConst.ACTION_DOWNLOAD_PROGRESS_CHANGED.equals(action)) {
				long downloaded = intent.getLongExtra(WelmezaActionConst.ACTION_DOWNLOAD_DOWNLOADEDLENGTH, 0);
				long total = intent.getLongExtra(WelmezaActionConst.ACTION_DOWNLOAD_TOTALLENGTH, 0);
				// With lastDownloaded 1000 and downloaded 3000, newRead is 2000. If a smaller
				// value arrives, as when a new file starts, the whole value counts: last 5000 and
				// downloaded 800 gives 800.
				long newRead = downloaded >= lastDownloaded ? downloaded - lastDownloaded : downloaded;
				lastDownloaded = downloaded;
				if (onProgress != null) {
					// progress is reported about once a second, so the new bytes are the speed
					onProgress.onProgress(chapter, total, downloaded, newRead, newRead);
				}
			} else if (WelmezaActionConst.ACTION_DOWNLOAD_GET_FILESIZE.equals(action)) {
				// Resetting here makes the first progress report of the new file count from zero.
				lastDownloaded = 0;
				if (onStateChange != null) {
					onStateChange.onGetFileSize(chapter, intent.getLongExtra(WelmezaActionConst.ACTION_DOWNLOAD_TOTALLENGTH, 0));
				}
			} else if (WelmezaActionConst.ACTION_DOWNLOAD_ON_ERROR.equals(action)) {
				if (onStateChange != null) {
					onStateChange.onError(chapter, intent.getStringExtra(WelmezaActionConst.ACTION_DOWNLOAD_ERRORMESSAGE));
				}
			}
		}
	};

	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Defers handling to the handler's message queue, so broadcasts are processed one at a
			// time in arrival order.
			handler.sendMessage(handler.obtainMessage(0, intent));
		}
	};

	private void bind() {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(WelmezaActionConst.ACTION_DOWNLOAD_STATE_CHANGED);
		iFilter.addAction(WelmezaActionConst.ACTION_DOWNLOAD_PROGRESS_CHANGED);
		iFilter.addAction(WelmezaActionConst.ACTION_DOWNLOAD_GET_FILESIZE);
		iFilter.addAction(WelmezaActionConst.ACTION_DOWNLOAD_ON_ERROR);
		// The receiver export flags exist from API 33. RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts from this app.
		if (Build.VERSION.SDK_INT >= 33) {
			ctx.registerReceiver(myBroadcastReceiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			ctx.registerReceiver(myBroadcastReceiver, iFilter);
		}
	}

	public void removeInstance() {
		// Must precede clearing the instance. A second call on the same object makes
		// unregisterReceiver throw IllegalArgumentException.
		ctx.unregisterReceiver(myBroadcastReceiver);
		instance = null;
	}

	public void setOnStateChange(WelmezaDownloadEventListener onStateChange) {
		this.onStateChange = onStateChange;
	}

	public void setOnProgress(WelmezaDownloadProgressListener onProgress) {
		this.onProgress = onProgress;
	}

	/**
	 * 添加下载, 没有正在下载的任务时才开始
	 */
	public void addDownload(AudioChapter chapter, String path) {
		try {
			// A failed binder call is only printed, so the command is dropped without any listener
			// event.
			sService.addDownload(chapter, path, false);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 立即下载, 正在下载的任务转为等待
	 */
	public void forceDownload(AudioChapter chapter, String path) {
		try {
			sService.addDownload(chapter, path, true);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void pauseDownload(AudioChapter chapter) {
		try {
			// The second argument selects the action: 0 acts on this chapter, while 1 and 2 pass a
			// null chapter for pause-all and resume-all.
			sService.pauseDownload(chapter, 0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void pauseAllDownload() {
		try {
			sService.pauseDownload(null, 1);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void resumeAllDownload() {
		try {
			sService.pauseDownload(null, 2);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消下载并删除记录
	 */
	public void removeDownload(AudioChapter chapter) {
		try {
			sService.cancelDownload(chapter);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除已下载的章节: 取消下载, 删除文件, 更新书籍的已下载数
	 */
	public void removeAudioChapter(AudioBook book, AudioChapter chapter) {
		// Cancelling first stops the service from writing to the file that is deleted next. The
		// recount then runs against the updated records.
		removeDownload(chapter);
		if (chapter.getFilePath() != null) {
			// The boolean result of delete is ignored, so a missing file does not stop the
			// recount.
			new File(chapter.getFilePath()).delete();
		}
		DBService.getInstance(ctx).updateDownloadCount(book.getBookid());
	}

	/**
	 * 删除一本书所有下载的章节
	 */
	public void removeBook(AudioBook book) {
		// A non-zero downloadFlag selects every chapter that has any download state. Each one goes
		// through removeAudioChapter, so the book's count is recomputed once per chapter.
		List<AudioChapter> chapters = DBService.getInstance(ctx).selectChapter(
				"select * from chapter where bookID=? and downloadFlag<>0", book.getBookid());
		for (AudioChapter chapter : chapters) {
			removeAudioChapter(book, chapter);
		}
	}

	public WelmezaEventConst.DownloadStateEventType getDownloadState(AudioChapter chapter) {
		try {
			return ModelUtils.getDownloadEventType(sService.getDownloadState(chapter));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Returned only when the binder call failed.
		return WelmezaEventConst.DownloadStateEventType.DOWNLOAD_STATE_NOINLIST;
	}

	public AudioChapter[] getDownloadingList() {
		try {
			return sService.getDownloadingList();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// An empty array rather than null lets callers such as getCurrentDownloadingChapter loop
		// without a check.
		return new AudioChapter[0];
	}

	/**
	 * The chapter now downloading (flag 1) in the service's list, null when none.
	 */
	public AudioChapter getCurrentDownloadingChapter() {
		for (AudioChapter chapter : getDownloadingList()) {
			// Returns the first match, so if several chapters carried flag 1, later ones would be
			// ignored.
			if (chapter.getDownloadFlag() == 1) {
				return chapter;
			}
		}
		return null;
	}
}
