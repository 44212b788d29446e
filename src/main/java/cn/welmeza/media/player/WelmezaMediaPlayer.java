/*
 * Gives the app one shared player object and forwards play, pause, seek, next, previous and query
 * calls to whichever backend Hybrid.USE_HYBRID_PLAYER selects at call time. getInstance creates
 * the object, registers a broadcast receiver and binds TingService. The receiver repackages
 * intents as messages, and PlaybackHandler turns them into listener events. When the binding
 * connects, TingServiceConnection builds TingControl and attaches the state, progress and buffer
 * listeners. Callbacks from both backends reach the app through the listeners set by the setOn
 * methods. controller stays null until that connection, so hybrid calls that use it need the
 * binding first; getState alone catches the resulting NullPointerException.
 */
package cn.welmeza.media.player;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import cn.welmeza.Welmeza;
import cn.welmeza.data.model.AudioBook;
import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.media.IWelmezaMediaService;
import cn.welmeza.media.WelmezaMediaPlayerEventListener;
import cn.welmeza.media.WelmezaMediaPlayerProgressListener;
import cn.welmeza.media.WelmezaMediaService;
import cn.welmeza.media.dao.DBService;
import cn.welmeza.media.hybrid.Hybrid;
import cn.welmeza.util.WelmezaActionConst;
import cn.welmeza.util.WelmezaEventConst;
import cn.welmeza.util.ModelUtils;

import java.io.File;
import java.io.IOException;

import app.config.AppConfig;
import app.log.LogUtil;
import org.fennotia.music.audio.AudioFocusHelper;
import org.fennotia.music.listener.BufferSizeListener;
import org.fennotia.music.listener.PlayerStateListener;
import org.fennotia.music.listener.ProgressListener;
import org.fennotia.music.service.TingService;
import org.fennotia.music.util.StorageConfig;
import org.fennotia.music.audio.AudioFocusListener;
import org.fennotia.music.service.ServiceBinder;

/**
 * Singleton facade over two playback backends: TingService through TingControl when
 * Hybrid.USE_HYBRID_PLAYER is true, and IWelmezaMediaService otherwise. Each control call reads
 * the flag at call time, so changing it redirects every later call.
 */
public class WelmezaMediaPlayer {
	private static WelmezaMediaPlayer instance;//单例对象

	//Tnig Extra
    TingService mServiceTing;
    /**
     * The last listener given to setOnBufferCacheListener; TingBufferSizeListener forwards each
     * new size to it.
     */
    BufferSizeListener mBufferListener;
    /**
     * The application context of the context passed to bindTingService, used to bind and unbind
     * TingService and to build TingControl. ctx keeps the context from the first getInstance call.
     */
    Context mContext;
    private AudioFocusHelper mAudioFocusHelper = null;
    /**
     * Assigned only in TingServiceConnection.onServiceConnected.
     */
    TingControl controller;
    /**
     * The latest size reported by TingService. TingStateListener resets it to 0 on stop and
     * completion, and it is replayed to a newly set buffer listener when positive.
     */
    int bufferSize;
    /**
     * Chapter index of the last chapter passed to playChapter(AudioChapter).
     */
    long tmpChapterIndex;

	private String userid;//用户id

	final String TAG = this.getClass().getSimpleName();

	/**
	 * The backend used when the hybrid flag is false; while it is null, most calls on that path do
	 * nothing.
	 */
	IWelmezaMediaService sService;
	Context ctx;
	/**
	 * Set only through setOnPlayerEvent; every sender checks it for null.
	 */
	WelmezaMediaPlayerEventListener onPlayerEvent;
	WelmezaMediaPlayerProgressListener onPlayerProgress;

	/**
	 * 获取单例对象, 未连接时绑定TingService服务.
	 */
	public static WelmezaMediaPlayer getInstance(Context context, IWelmezaMediaService iService, String userid) {
		// Only the first call builds the object, so later calls ignore iService and userid.
		// context is then used only to bind TingService again while controller is still null.
		if (instance == null) {
			instance = new WelmezaMediaPlayer();
			instance.sService = iService;
			instance.ctx = context;
			instance.userid = userid;
			instance.bind();
			instance.setMusicFocusable();
		}
		if (instance.controller == null) {
			instance.bindTingService(context);
		}
		return instance;
	}

	/**
	 * PlaybackHandler relies on Handler's no-argument constructor, which ties it to the Looper of
	 * the thread that constructs the player. The first getInstance call therefore needs a thread
	 * with a Looper, and messages are handled on that thread.
	 */
	@Deprecated
	@SuppressLint("HandlerLeak")
	Handler handler = new PlaybackHandler(this);

	@Deprecated
	private BroadcastReceiver myBroadcastReceiver = new PlaybackReceiver(this);

	final void save(boolean force) {
	}

	/**
	 * Recursively deletes every entry under path whose name does not contain filter. A
	 * subdirectory is emptied first and then deleted itself if its own name lacks filter;
	 * File.delete fails on a directory that still holds kept files. Only the last top-level delete
	 * decides the result, and a missing path, a plain file or an empty directory returns false.
	 * Example: a.mp3 and keep.dat with filter "keep": a.mp3 is deleted, keep.dat stays, and the
	 * result is true.
	 */
	private boolean del(String path, String filter) throws IOException {
		boolean isDel = false;
		File file = new File(path);

		// These checks come before listFiles, which returns null for something that is not a
		// directory.
		if (file.exists() && !file.isFile() && file.isDirectory() && file.listFiles().length != 0) {
			File[] files = file.listFiles();
			int j = file.listFiles().length;
			for (int i = 0; i < j; i++) {
				File single = files[i];
				if (single.isDirectory()) {
					del(single.getAbsolutePath(), filter);
				}

				String fname = single.getName();
				if (!fname.contains(filter)) {
					isDel = single.delete();
				}
			}
		}
		return isDel;
	}

	/**
	 * 语音引擎停止
	 */
	public void stop() {
	    //语音停止
        if (controller != null) {
            // TingControl is stopped whatever the hybrid flag says.
            controller.StopAduio();
        }

		try {
            //媒体库停止
			WelmezaEventConst.PlayStateEventType state = getState();
			if (sService != null && (state.equals(WelmezaEventConst.PlayStateEventType.PLAY_STATE_PLAY)
					|| state.equals(WelmezaEventConst.PlayStateEventType.PLAY_STATE_PAUSE))) {
				sService.stop();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Deprecated
	private void bind() {
		/*
		 * 绑定广播接收器，获取播放相关消息
		 */
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(WelmezaActionConst.ACTION_META_CHANGED);
		iFilter.addAction(WelmezaActionConst.ACTION_PLAYLIST_CHANGED);
		iFilter.addAction(WelmezaActionConst.ACTION_PLAYSTATE_CHANGED);
		iFilter.addAction(WelmezaActionConst.ACTION_PLAYSTATE_AUDIO_BECOMING_NOISY);//耳机拔出事件
		iFilter.addAction(WelmezaActionConst.ACTION_PLAYBACK_COMPLETE);
		iFilter.addAction(WelmezaActionConst.BROADCASTRECEIVER_MUSIC_UNINSTALL);

		iFilter.addAction(WelmezaActionConst.ACTION_SERVICE_CMD_PROGRESS);
		iFilter.addAction(WelmezaActionConst.ACTION_PLAYSTATE_CHAPTER_EVENT);
		if (Build.VERSION.SDK_INT >= 33) {
			ctx.registerReceiver(myBroadcastReceiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			ctx.registerReceiver(myBroadcastReceiver, iFilter);
		}

		//服务绑定成功设置服务绑定状态
		if (onPlayerEvent != null) {
			onPlayerEvent.onServiceEvent(WelmezaEventConst.ServiceEventType.SERVICE_CONNECTED, null, 0);
		}
	}

    /**
     * BIND_AUTO_CREATE creates TingService if it is not running; the connection is reported to
     * mSerContion, a TingServiceConnection.
     */
    private void bindService(Context context) {
        context.bindService(new Intent(context, TingService.class), mSerContion, Context.BIND_AUTO_CREATE);
    }

	/**
	 * 传入需要播放的歌单列表
	 */
	private void playSongs(final AudioChapter[] sl, final long id, final Bundle bd) {
        // In hybrid mode, id is a chapter index passed to PlayAudio and sl is not checked. In the
        // other mode, id is a position in sl.
        if (Hybrid.USE_HYBRID_PLAYER){
            SparseArray<String> songs = new SparseArray<>();
            for(AudioChapter audioChapter : sl){
                songs.append((int) audioChapter.getChapterindex(),
                        Hybrid.convertAudioChapterToAudioInfo(audioChapter));
            }
            controller.setPlayList(songs);
            controller.PlayAudio((int) id);
        }else {
            if (sService == null || sl == null || sl.length <= 0) {
                return;
            }

            long pid = id;
            // id is clamped to the list: with 5 chapters, id -3 plays position 0 and id 7 plays
            // position 4.
            if (id < 0) {
                pid = 0;
            }

            try {
                if (pid >= sl.length) {
                    pid = sl.length - 1;
                }
                LogUtil.debug("playsongs", sl[(int) pid].getChaptername());

                // 执行播放
                sService.setList(sl, bd);
                // The string round trip narrows the clamped long to the int that playPos takes.
                sService.playPos(Integer.parseInt(Long.toString(pid)));

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
	}

    /**
     * 获取新的章节
     *
     * @param bookid 书本id
     * @param chapterindex 即将获取的章节索引
     */
    final AudioChapter getNextChapter(int bookid, int chapterindex) {
        // Used for both forward and backward neighbours; chapterindex is the index wanted, not an
        // offset.
        return Hybrid.getChapterByIndex(ctx, bookid, chapterindex);
    }

    /**
	 * 暂停
	 */
	public void pause() {
        if (Hybrid.USE_HYBRID_PLAYER){
            // In hybrid mode this needs controller, which the Ting connection creates.
            controller.PauseAudio();
        }else {
            try {
                if (sService != null) {
                    sService.pause();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
	}

	/**
	 * 继续播放
	 */
	public void resume() {
        if (Hybrid.USE_HYBRID_PLAYER){
            controller.ResumeAudio();
        }else {

            try {
                if (sService != null) {
                    sService.resume();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
	}

	public void seekTo(long lms) {
        if (Hybrid.USE_HYBRID_PLAYER){
            // Only the hybrid path narrows lms to int; the service path passes the full long.
            controller.SeekToAudio((int)lms);
        }else {

            try {
                sService.seek(lms);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
	}

	/**
	 * 播放下一首歌
	 */
	public void next() {
        if (Hybrid.USE_HYBRID_PLAYER){
            controller.PlayNext();
        }else {
            try {
                if (sService != null) {
                    sService.next();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
	}

	/**
	 * 播放上一首歌
	 */
	public void prev() {
        if (Hybrid.USE_HYBRID_PLAYER){
            controller.PlayPrev();
        }else {

            try {
                if (sService != null) {
                    sService.prev();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
	}

	/**
	 * 音乐服务销毁
	 */
	public void removeInstance() {
        // Teardown runs only in non-hybrid mode; in hybrid mode the receiver, the Ting binding and
        // the singleton all stay. Clearing instance makes the next getInstance build and register
        // a new object.
        if (!Hybrid.USE_HYBRID_PLAYER){
            ctx.unregisterReceiver(myBroadcastReceiver);
            if (mContext != null) {
                // Unbinding uses mContext, the same application context that bindTingService bound
                // with.
                mContext.unbindService(mSerContion);
            }
            if (onPlayerEvent != null) {
                onPlayerEvent.onServiceEvent(WelmezaEventConst.ServiceEventType.SERVICE_DISCONNECTED, null, 0);
            }
            instance = null;
        }
	}

	/**
	 * 切换播放器类型
	 */
	public void WelmezaSwtich(boolean useHybridPlayer) {
        // Both backends are stopped and all of this app's notifications are cancelled before the
        // flag flips, so neither keeps playing after the switch.
        if (controller != null) {
            controller.StopAduio();
        }
        try {
            if (sService != null) {
                sService.stop();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        Hybrid.USE_HYBRID_PLAYER = useHybridPlayer;
	}

	/**
	 * 当前播放的章节
	 */
	public AudioChapter getCurrent() {
        if (Hybrid.USE_HYBRID_PLAYER) {
            // TingControl reports the playing audio as a string id, which Hybrid maps back to a
            // chapter.
            String id = controller.getPlayAudio();
            return Hybrid.getCurrentChapter(id);
        }else {
            AudioChapter audioCh = null;
            try {
                if (sService != null) {
                    // The service's current position indexes its own list; the result is null when
                    // the service or the list is null, or on RemoteException.
                    AudioChapter[] sl = sService.getList();
                    if (sl != null) {
                        audioCh = sl[sService.getCurPos()];
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return audioCh;
        }
	}

	/**
	 * 获取当前播放见的播放时间
	 */
	public long getCurrentPlay() {
        if (Hybrid.USE_HYBRID_PLAYER){
            return controller.getCurrentPlay();
        }else {
            if (sService != null) {
                try {
                    LogUtil.debug("getCurrentPlay", sService.getCurrTime());
                    return sService.getCurrTime();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
		// 0 also covers a null sService or a failed remote call.
		return 0;
	}

	/**
	 * 设置缓冲监听
	 *
	 * @param listener
	 */
	public void setOnBufferCacheListener(BufferSizeListener listener) {
		this.mBufferListener = listener;
        // A listener attached after buffering began receives the last size at once; while
        // bufferSize is above 0, the listener passed must be non-null.
        if (bufferSize > 0){
            this.mBufferListener.onBufferSize(bufferSize);
        }
	}

	/**
	 * 设置音乐播放器事件监听
	 */
	public void setOnPlayerEvent(WelmezaMediaPlayerEventListener onPlayerEvent) {
		this.onPlayerEvent = onPlayerEvent;
	}

	/**
	 * 设置音乐播放器进度监听
	 */
	public void setOnPlayerProgress(WelmezaMediaPlayerProgressListener onPlayerProgress) {
		this.onPlayerProgress = onPlayerProgress;
	}

	public void setPlayFlagUserFlag(String newPlayUserFlag) {
        // This flag and the only-local flag below are written only to the static field of the
        // backend active now; a later WelmezaSwtich does not carry them to the other backend.
        if (Hybrid.USE_HYBRID_PLAYER){Hybrid.PLAY_FLAG_USER_FLAG = newPlayUserFlag;
        }else {
            WelmezaMediaService.PLAY_FLAG_USER_FLAG = newPlayUserFlag;
        }
	}

	/**
	 * 设置是否只播放本地章节
	 */
	public void setPlayFlagOnlyLocal(boolean currentOnlyflag) {
        if (Hybrid.USE_HYBRID_PLAYER){
            Hybrid.PLAY_FLAG_ONLY_LOCAL = currentOnlyflag;
        }else {
            WelmezaMediaService.PLAY_FLAG_ONLY_LOCAL = currentOnlyflag;
        }
	}

    public void bindTingService(Context context){
        setContext(context);
        bindService(getContext());
    }

    private void setContext(Context con){
        // The binding and TingControl keep the application context rather than the caller's, which
        // may be shorter-lived.
        mContext = con.getApplicationContext();
    }

    private Context getContext(){
        return mContext;
    }

	/**
	 * 播放指定eBook的指定文件
	 */
	public void playChapter(AudioChapter aduio) throws Exception{
		if (aduio == null) {
			throw new Exception("请传入有效章节");
		}
        // The index is recorded before it is validated, so it also holds the index of a call that
        // then throws.
        tmpChapterIndex = aduio.getChapterindex();
        if (tmpChapterIndex < 0) {
			throw new Exception("章节索引错误");
		}

        // The hybrid play list is replaced by a one-entry list keyed by chapter index, and managed
        // chapters are cleared so only this chapter remains; TingStateListener adds neighbours
        // later. While controller is null, nothing plays and nothing is thrown.
        if (Hybrid.USE_HYBRID_PLAYER){
            Log.e(TAG,"controller->"+ (controller == null?"true":"false chapter "));
            if (controller!=null && aduio != null) {
                SparseArray<String> array = new SparseArray<>();
                String audioInfo = Hybrid.convertAudioChapterToAudioInfo(aduio);
                array.append((int) aduio.getChapterindex(), audioInfo);
                //清空章节缓冲map
                Hybrid.clearManagedChapters();
                Hybrid.addManagedChapter(aduio);
                controller.setPlayList(array);
                controller.PlayAudio((int) aduio.getChapterindex());
            }
        }else if (sService != null && aduio != null) {
            // The service path plays a one-element list at position 0.
            sService.setList(new AudioChapter[]{aduio}, null);
            sService.playPos(0);
        }
	}

	/**
	 * 播放指定用户指定书籍的指定章节
	 */
	public void playChapter(Long bookId, Long chapterIndex) throws Exception{
		if (bookId == null) {
			throw new NullPointerException("bookid 不允许为空");
		}

		if (chapterIndex == null) {
			throw new NullPointerException("chapterIndex 不允许为空");
		}
        // The local database is tried first. A stored chapter with any downloadFlag other than 2
        // is refused when the active backend's only-local flag is set; tryChapterCanPlay also
        // treats 2 as downloaded.
        AudioChapter aduio = DBService.getInstance(ctx).getChapterByChapterIndex(bookId, chapterIndex);
		if (aduio != null) {
			LogUtil.error(WelmezaMediaPlayer.class.getSimpleName(), aduio.getChaptername());
		}
		// If Welmeza.DataProvider also returns null, the final playChapter call throws its
		// invalid-chapter exception.
		if (aduio == null) {
            // A chapter fetched from Welmeza.DataProvider is not checked against the only-local
            // flag.
            aduio = Welmeza.DataProvider.getChapterByChapterIndex(bookId, chapterIndex);
		} else if (aduio.getDownloadFlag() != 2) {
			// 尚未下载到本地的章节
			if((Hybrid.USE_HYBRID_PLAYER ? Hybrid.PLAY_FLAG_ONLY_LOCAL : WelmezaMediaService.PLAY_FLAG_ONLY_LOCAL)){
                throw new Exception("该文件尚未下载到本地");
            }
			playChapter(aduio);
			return;
		}
		playChapter(aduio);
	}

	/**
	 * 清除缓存的文件
	 *
	 * @param str
	 *            文件名包含该字符串的文件不删除
	 * @throws IOException
	 */
	public boolean CleanCache(String str) throws IOException {
		// Removes files under StorageConfig's cache directory following the rules of del.
		String cachePath = StorageConfig.getInstance(ctx).getCacheDir();
		LogUtil.error("CleanCache", cachePath);
		return del(cachePath, str);
	}

    public void setAutoPlayNext(boolean autoPlayNext) {
        //todo 未实现
    }

    public void playSongs(AudioChapter[] sl, long id) {
        playSongs(sl, id, null);
    }

    /**
     * 获取当前音乐播放状态
     */
    public WelmezaEventConst.PlayStateEventType getState() {
        if (Hybrid.USE_HYBRID_PLAYER){
            try {
                // controller is null until the Ting binding connects. That case, like a missing or
                // failing sService, reports PLAY_STATE_CLOSE.
                return Hybrid.convertTingStateToPlayStateEventType(controller.getTingState());
            }catch (NullPointerException e){
                return WelmezaEventConst.PlayStateEventType.PLAY_STATE_CLOSE;
            }
        }else {
            try {
                if (sService != null) {
                    return ModelUtils.getPlayerEventType(sService.getPlayState());
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return WelmezaEventConst.PlayStateEventType.PLAY_STATE_CLOSE;
        }
    }

    // 播放器时播时停或者其它音乐播放时自动暂停逻辑
    private void setMusicFocusable() {
        // Audio focus exists from API level 8; below that no helper is created and focus changes
        // go unhandled.
        if (Build.VERSION.SDK_INT >= 8)
            mAudioFocusHelper = new AudioFocusHelper(ctx, new PlayerAudioFocusListener(this));
    }

    /**
     * 用户是否为VIP
     */
    private static boolean testUserIsVIP() {
        return AppConfig.vipState.equals("1");
    }

    private static boolean testUserIsLogined() {
        return !AppConfig.qqOpenId.equalsIgnoreCase("");
    }

    /**
     * Counts as bought when a user row with chapterID 0 and buyFlag 2 exists for this book and the
     * current openID.
     */
    private static boolean testUserBuyBook(Context context, int bookId) {
        return (DBService.getInstance(context).checkUserSubmitBy("select * from user where chapterID=0 and bookID=? and openID=? and buyFlag=2",
                new String[] { bookId + "", AppConfig.qqOpenId }));
    }

    /**
     * 本章是否能播放
     */
    final boolean tryChapterCanPlay(final AudioChapter audioChapter) {
        // The rules are tried in order and the first match wins. A null chapter is refused, a
        // downloaded chapter (flag 2) plays, and a book with opertype 3 plays. After that the
        // chapter's chargtype decides: 0 is free, 1 needs VIP or a book purchase, and other values
        // follow the book's own charge rules. Every refusal except a null chapter or a missing
        // book sends CHAPTER_STATE_FREE_TYPE to onPlayerEvent when it is set.
        boolean tag = false;
        if (audioChapter == null) {
            tag = false;
        } else {
            // 本章已经下载
            if (audioChapter.getDownloadFlag() == 2) {
                tag = true;
            } else {
                // The book row is read once and reused by the branches below; it is null when the
                // book is not stored.
                AudioBook book = DBService.getInstance(ctx).selectOneBookByBookID("select * from book where bookID=?",
                        audioChapter.getBookid());
                if (book != null && book.getOpertype() == 3) {
                    tag = true;
                } else {

                    switch (audioChapter.getChargtype()) {
                        case 0:
                            tag = true;
                            break;
                        case 1:
                            if (testUserIsVIP() || testUserBuyBook(ctx, (int) audioChapter.getBookid())) {
                                tag = true;
                            } else {
                                if (onPlayerEvent != null) {
                                    onPlayerEvent.onChapterEvent(WelmezaEventConst.ChapterStateEventType.CHAPTER_STATE_FREE_TYPE, audioChapter);
                                }
                            }
                            break;
                        default: {
                            // A missing book ends the check as not playable, with no event. For a
                            // book with chargtype 3, the chapter plays when one of these holds: a
                            // purchase row names its chapter id or an index range covering it,
                            // checkUserPayChapterCanPlay agrees, or vipvirtualchapterprice is 0.
                            // Example: index 12 passes a bought row with startIndex 10 and
                            // endIndex 20.
                            if (book == null) {
                                break;
                            }

                            //判断是否为按章节购买
                            if (book.getChargtype() == 3) {
                                //判断是否已整本或单章购买
                                if (audioChapter.getDownloadFlag() == 2
                                        || DBService.getInstance(ctx).checkUserSubmitBy(
                                        "select * from user where (chapterID=? or (startIndex<=? and endIndex>=?)) and bookID=? and openID=? and buyFlag=2",
                                        new String[] { String.valueOf(audioChapter.getChapterid()), String.valueOf(audioChapter.getChapterindex()), String.valueOf(audioChapter.getChapterindex()), String.valueOf(audioChapter.getBookid()),
                                                AppConfig.qqOpenId })
                                        || DBService.getInstance(ctx).checkUserPayChapterCanPlay(audioChapter, AppConfig.qqOpenId) || book.getVipvirtualchapterprice() == 0) {
                                    Log.e(TAG, "tryChapterCanPlay-> " + book.getVipvirtualchapterprice());
                                    tag = true;
                                } else {
                                    if (onPlayerEvent != null) {
                                        onPlayerEvent.onChapterEvent(WelmezaEventConst.ChapterStateEventType.CHAPTER_STATE_FREE_TYPE, audioChapter);
                                    }
                                }
                                break;
                            }

                            // Other book charge types need paystatus 2 or a purchase row for the
                            // book.
                            if (book.getPaystatus() == 2
                                    || testUserBuyBook(ctx, (int) audioChapter.getBookid())) {
                                tag = true;
                            } else {
                                if (onPlayerEvent != null) {
                                    onPlayerEvent.onChapterEvent(WelmezaEventConst.ChapterStateEventType.CHAPTER_STATE_FREE_TYPE, audioChapter);
                                }
                            }
                            break;
                        }

                    }

                }

            }
        }
        return tag;

    }

    /**
     * 章节监听
     */
    PlayerStateListener playerEventListener = new TingStateListener(this);

    /*
     * 缓冲监听
     */
    BufferSizeListener bufferCacheListener = new TingBufferSizeListener(this);

	/*
	 * 播放进度监听
	 */
    ProgressListener playerProgressListener = new TingProgressListener(this);

	/**
	 * ting 语音连接
	 */
	private ServiceConnection mSerContion = new TingServiceConnection(this);

    /**
     * Handles only messages with what 1024, which PlaybackReceiver builds; the action string picks
     * the branch. META_CHANGED and AUDIO_BECOMING_NOISY are received but produce nothing.
     */
    static class PlaybackHandler extends Handler {
        final WelmezaMediaPlayer player;

        PlaybackHandler(WelmezaMediaPlayer player) {
            this.player = player;
        }

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1024:
                    String action = msg.getData().getString("action");
                    AudioChapter songInfo = (AudioChapter)msg.getData().getSerializable(WelmezaActionConst.ACTION_SERVICE_KEY_SONGINFO);
                    // playState stays 0 when the broadcast carried no play-state extra, and
                    // ModelUtils maps that value like any other.
                    int playState = 0;
                    if(msg.getData().containsKey(WelmezaActionConst.ACTION_SERVICE_KEY_PLAY_STATE)) {
                        playState = msg.getData().getInt(WelmezaActionConst.ACTION_SERVICE_KEY_PLAY_STATE);
                    }

                    if(action.equalsIgnoreCase(WelmezaActionConst.ACTION_META_CHANGED)) {
                        break;
                    }

                    if(action.equalsIgnoreCase(WelmezaActionConst.ACTION_PLAYBACK_COMPLETE)) {
                        if(this.player.onPlayerEvent != null) {
                            this.player.onPlayerEvent.onPlayerStateEvent(WelmezaEventConst.PlayStateEventType.PLAY_LIST_COMPLETE, songInfo);
                        }
                        break;
                    }

                    if(action.equalsIgnoreCase(WelmezaActionConst.ACTION_PLAYSTATE_AUDIO_BECOMING_NOISY)) {
                        break;
                    }

                    if(action.equalsIgnoreCase(WelmezaActionConst.ACTION_PLAYSTATE_CHANGED)) {
                        // State changes are forwarded only while sService is set.
                        if(this.player.sService != null) {
                            LogUtil.error("☆执行========state", "☆执行========state:" + playState);
                            if(this.player.onPlayerEvent != null) {
                                this.player.onPlayerEvent.onPlayerStateEvent(ModelUtils.getPlayerEventType(playState), songInfo);
                            }
                        }
                        break;
                    }

                    if(action.equalsIgnoreCase(WelmezaActionConst.BROADCASTRECEIVER_MUSIC_UNINSTALL)) {
                        if(this.player.sService != null) {
                            try {
                                // Pauses only when isPlayingOnTheSurface reports true; a
                                // RemoteException is printed and nothing else happens.
                                if(this.player.sService.isPlayingOnTheSurface()) {
                                    this.player.sService.pause();
                                }
                                break;
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                        break;
                    }

                    if(action.equalsIgnoreCase(WelmezaActionConst.ACTION_PLAYLIST_CHANGED)) {
                        if(this.player.onPlayerEvent != null) {
                            try {
                                // The current chapter is read from the service when the message is
                                // handled, not taken from the broadcast.
                                this.player.onPlayerEvent.onPlayerStateEvent(WelmezaEventConst.PlayStateEventType.PLAY_LIST_CURSONG_CHANGED, this.player.sService.getCurrent());
                                break;
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }

                    if(action.equalsIgnoreCase(WelmezaActionConst.ACTION_SERVICE_CMD_PROGRESS)) {
                        if(this.player.onPlayerProgress != null) {
                            try {
                                // Current time and duration are read from the service when the
                                // message is handled.
                                this.player.onPlayerProgress.onProgress(songInfo, this.player.sService.getCurrTime(), this.player.sService.getDuration());
                                break;
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }

                    if(action.equalsIgnoreCase(WelmezaActionConst.ACTION_PLAYSTATE_CHAPTER_EVENT)) {
                        msg.getData().getString(WelmezaActionConst.ACTION_SERVICE_KEY_EXTRA);
                        if(this.player.onPlayerEvent != null) {
    						LogUtil.error("xxx", "52222222222222222");
                            this.player.onPlayerEvent.onChapterEvent(WelmezaEventConst.ChapterStateEventType.CHAPTER_STATE_FREE_TYPE, songInfo);
                        }
                    }
            }

        }
    }

    /**
     * Copies the action, the chapter and the optional extras into a Bundle and sends it to the
     * player's handler, so all branching happens in PlaybackHandler.
     */
    static class PlaybackReceiver extends BroadcastReceiver {
        final WelmezaMediaPlayer player;

        PlaybackReceiver(WelmezaMediaPlayer player) {
            this.player = player;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AudioChapter songInfo = (AudioChapter)intent.getSerializableExtra(WelmezaActionConst.ACTION_SERVICE_KEY_SONGINFO);
            Message msg = new Message();
            msg.what = 1024;
            Bundle bundle = new Bundle();
            bundle.putString("action", action);
            bundle.putSerializable(WelmezaActionConst.ACTION_SERVICE_KEY_SONGINFO, songInfo);
            if(intent.hasExtra(WelmezaActionConst.ACTION_SERVICE_KEY_PLAY_STATE)) {
                // The fallback 3 applies only when the extra exists but is not an int. An absent
                // extra is left out, and the handler then uses 0.
                bundle.putInt(WelmezaActionConst.ACTION_SERVICE_KEY_PLAY_STATE, intent.getIntExtra(WelmezaActionConst.ACTION_SERVICE_KEY_PLAY_STATE, 3));
            }

            if(intent.hasExtra(WelmezaActionConst.ACTION_SERVICE_KEY_EXTRA)) {
                bundle.putString(WelmezaActionConst.ACTION_SERVICE_KEY_EXTRA, intent.getStringExtra(WelmezaActionConst.ACTION_SERVICE_KEY_EXTRA));
            }

            msg.setData(bundle);
            this.player.handler.sendMessage(msg);
        }
    }

    static class TingBufferSizeListener implements BufferSizeListener {
        final WelmezaMediaPlayer player;

        TingBufferSizeListener(WelmezaMediaPlayer player) {
            this.player = player;
        }

        @Override
        public void onBufferSize(int bufferSize) {
            // The size is stored on the player first so setOnBufferCacheListener can replay it.
            this.player.bufferSize = bufferSize;
            if(this.player.mBufferListener != null) {
                this.player.mBufferListener.onBufferSize(bufferSize);
            }

        }
    }

    static class TingProgressListener implements ProgressListener {
        final WelmezaMediaPlayer player;

        TingProgressListener(WelmezaMediaPlayer player) {
            this.player = player;
        }

        @Override
        public void onProgress(int duration, int position) {
            // Ting passes duration before position, and the app listener takes position before
            // duration, so onProgress(300000, 12000) becomes onProgress(chapter, 12000, 300000).
            if(this.player.onPlayerProgress != null) {
                this.player.onPlayerProgress.onProgress(Hybrid.getCurrentChapter(this.player.controller.getPlayAudio()), position, duration);
            }
        }
    }

    static class PlayerAudioFocusListener implements AudioFocusListener {
        final WelmezaMediaPlayer player;
        /**
         * True from a focus loss that paused playback until the next focus gain.
         */
        private boolean pausedByFocusLoss;

        PlayerAudioFocusListener(WelmezaMediaPlayer player) {
            this.player = player;
        }

        @Override
        public void onGainedAudioFocus() {
            // Regaining focus resumes when the loss caused the pause, or when the state is still
            // PLAY, as after a duckable loss.
            if(this.pausedByFocusLoss || this.player.getState().equals(WelmezaEventConst.PlayStateEventType.PLAY_STATE_PLAY)) {
                this.pausedByFocusLoss = false;
                this.player.resume();
            }

        }

        @Override
        public void onLostAudioFocus(boolean canDuck) {
            // A non-duckable loss pauses only if playing and marks the pause. A duckable loss
            // keeps playing, and resume is called without lowering the volume here.
            if(!canDuck) {
                if(this.player.getState().equals(WelmezaEventConst.PlayStateEventType.PLAY_STATE_PLAY)) {
                    this.player.pause();
                    this.pausedByFocusLoss = true;
                }
            } else if(this.player.getState().equals(WelmezaEventConst.PlayStateEventType.PLAY_STATE_PLAY)) {
                this.player.resume();
            }

        }
    }

    static class TingServiceConnection implements ServiceConnection {
        final WelmezaMediaPlayer player;

        TingServiceConnection(WelmezaMediaPlayer player) {
            this.player = player;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the service reference is cleared; controller keeps the TingControl built for
            // the old binding, so getInstance does not rebind while it is non-null.
            this.player.mServiceTing = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder is cast to ServiceBinder, so this connection needs a service whose onBind
            // returns that type.
            this.player.mServiceTing = ((ServiceBinder)binder).getService();
            this.player.controller = new TingControl(this.player.mContext, this.player.mServiceTing);
            // The listeners are attached after controller is created, so callbacks that read
            // player.controller find it set.
            this.player.mServiceTing.setStateListener(this.player.playerEventListener);
            this.player.mServiceTing.setProgressListener(this.player.playerProgressListener);
            this.player.mServiceTing.setBufferSizeListener(this.player.bufferCacheListener);
        }
    }
}
