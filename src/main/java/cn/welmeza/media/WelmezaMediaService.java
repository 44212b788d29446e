/*
 * Runs an Android service that plays an ordered list of audiobook chapters, takes commands from an
 * AIDL binder, start intents and broadcast actions, and reports state and progress back as
 * broadcasts. Commands that interrupt audible playback first fade the volume out on mFadeHandler
 * and then finish in pauseLogic, nextLogic or playLogic. Starting a chapter runs playLogic, then
 * testChapterCanPlay (local purchase and VIP checks), then getChapterWhenGrade (fetches a missing
 * url), then a what1 message to handChapter, whose prepared callback starts playback, restores the
 * saved listen time and starts the progress thread. Chapter ends go through prepareNextChapter,
 * which can pull neighbours from the database or network into mPlayList. Phone calls pause and
 * later resume playback, and an idle timer stops the unused service.
 */
package cn.welmeza.media;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import app.config.AppConfig;
import app.request.PageResult;
import app.request.listener.ResultListener;
import net.zendezo.DownloadListener;
import app.log.LogUtil;

import cn.welmeza.Welmeza;
import cn.welmeza.data.WelmezaProvider;
import cn.welmeza.data.model.AudioBook;
import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.media.dao.DBService;
import cn.welmeza.media.download.DownloadTaskManager;
import cn.welmeza.media.player.MediaButtonHelper;
import cn.welmeza.media.player.MediaNotification;
import cn.welmeza.media.player.PlayerFactory;
import cn.welmeza.media.player.PlayerList;
import cn.welmeza.util.WelmezaActionConst;

import java.io.File;

public class WelmezaMediaService extends Service implements MediaNotification {
    /**
     * Static gate for nextLogic: it is cleared when a skip starts and set back 50 ms later by
     * mNextSafeHandler, so a second skip inside that window is dropped.
     */
    static boolean nextSafe = true;

    /**
     * When true, endToNext and prepareNextChapter step over neighbouring chapters whose download
     * flag is not 2 instead of playing them.
     */
    public static boolean PLAY_FLAG_ONLY_LOCAL = false; // 只播放本地文件
    public static String PLAY_FLAG_USER_FLAG = "0";

    public static final String TAG = WelmezaMediaService.class.getSimpleName();
    private DownloadTaskManager downloader;
    private int mPlayMode = -1;
    private int mPlayErrorCount = 0;
    /**
     * Byte count from the most recent download progress callback, whichever chapter it came from;
     * the binder's getDownloadedLength returns it as is.
     */
    long currentDownloadedLength;

    /**
     * The one progress thread that ppRun replaces and ppStop interrupts.
     */
    private PlayerProgress playerProgress;

    /**
     * Counts consecutive play errors; notifyEvent stops retrying once it exceeds 3, and a
     * successful prepare, playPos or a binder next/prev/play resets it.
     */
    protected void addPlayErrorCount() {
        mPlayErrorCount++;
    }

    /**
     * The downloader is created on first use, so every download method calls initDownloader before
     * touching it.
     */
    final void addDownload(AudioChapter song, String path,
                           boolean _needwifi) {
        initDownloader();
        downloader.addDownload(song, path, _needwifi);
    }

    protected void clearPlayErrorCount() {
        mPlayErrorCount = 0;
    }

    protected void cancelDownload(AudioChapter song) throws RemoteException {
        initDownloader();
        downloader.cancelDownload(song);
    }

    /**
     * The path is ignored; any eject that reaches here stops playback and saves the listen time.
     */
    public void closeExternalStorageFiles(String storagePath) {
        stop();
    }

    public long duration() {
        return mPlayer != null ? mPlayer.getDuration() : 0;
    }

    /**
     * stop() runs first so the listen time is written before stopSelf; stopSelf(startId) only ends
     * the service if no newer start request has arrived.
     */
    public void exit() {
        stop();
        stopSelf(mServiceStartId);
    }

    /**
     * Static Handler bound to the looper of the thread that loads the class; its only job is to
     * reopen the nextSafe gate.
     */
    private static final Handler mNextSafeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                nextSafe = true;
            } catch (Exception e) {
            }
        }
    };

    /**
     * Called on PLAY_EVENT_END and does nothing when auto play is off. In local-only mode, if the
     * database holds the chapter with the next chapter index and its download flag is not 2, the
     * list steps once and prepareNextChapter runs without auto_Next, so that chapter is stepped
     * over. Otherwise, including when no such row exists, findNextAndPlay runs.
     */
    public void endToNext() {
        if (autoPlayNext) {
            if (PLAY_FLAG_ONLY_LOCAL) {

                AudioChapter audioChapter = mPlayList.getCurrent();
                long index = audioChapter.getChapterindex() + 1;
                AudioChapter item = DBService.getInstance(getApplicationContext()).getChapterByChapterIndex(
                        audioChapter.getBookid(), index);
                if (item != null && item.getDownloadFlag() != 2) { // 只播放本地文件
                    mPlayList.moveToNext(false);
                    prepareNextChapter(false);
                    return;
                }
            }
            findNextAndPlay();

        }
    }

    /**
     * Setting auto_Next makes prepareNextChapter advance through findNextAsync (moveToNext(true))
     * instead of nextWithSafe1; findNextAsync clears the flag again.
     */
    private void findNextAndPlay() {
        auto_Next = true;
        prepareNextChapter(false);
    }

    public void erease(int pos) {
        // Playback stops and listeners are told only when PlayerList reports that an entry was
        // actually removed.
        if (mPlayList.erase(pos)) {
            stop();
            sendBroadcast(WelmezaActionConst.ACTION_META_CHANGED);
        }
    }

    public void erease(AudioChapter song) {
        erease(mPlayList.getChapterPos(song));
    }

    public long getBufferLength() {
        return mPlayer != null ? mPlayer.getBufferLen() : 0;
    }

    public int getBufferPercent() {
        return mPlayer != null ? mPlayer.getBufferPercent() : 0;
    }

    public int getCurPos() {
        return mPlayList.getCurrIndex();
    }

    AudioChapter _curChapter;

    public long getCurrTime() {
        return mPlayer != null ? mPlayer.getCurrTime() : 0;
    }

    /**
     * Same chapter choice as getCurrent, but instead of copying the player time into the chapter
     * it calls setCurrTime on the player.
     */
    public AudioChapter getCurrent1() {
        AudioChapter current = null;
        if (this._curChapter == null) {
            current = mPlayList.getCurrent();
        } else {
            current = this._curChapter;
        }

        if (current != null) {
            mPlayer.setCurrTime();
        }
        return current;

    }

    /**
     * Prefers _curChapter, the chapter the player last prepared, over the list pointer. It also
     * copies the player's current time into the chapter's listen time as a side effect, which
     * save() depends on; mPlayer must exist whenever a chapter is found.
     */
    public AudioChapter getCurrent() {
        AudioChapter current = null;
        if (this._curChapter == null) {
            current = mPlayList.getCurrent();
        } else {
            current = this._curChapter;
        }

        if (current != null) {
            current.setListenChapterTime(mPlayer.getCurrTime());
        }
        return current;

    }

    protected int getDownloadState(AudioChapter song) {
        initDownloader();
        return downloader.getDownloadState(song);
    }

    protected AudioChapter[] getDownloadingList() throws RemoteException {
        initDownloader();
        return downloader.getDownloadingList();
    }

    public AudioChapter[] getList() {
        return mPlayList.getList();
    }

    public int getListSize() {
        return mPlayList != null ? mPlayList.getListSize() : 0;
    }

    protected String getLocalFilePath(AudioChapter song) {
        initDownloader();
        return downloader.getLocalFilePath(song);
    }

    public int getPlayMode() {
        return mPlayMode;
    }

    public int getPlayState() {
        // Reports play state 2 when the player has not been created yet.
        return mPlayer != null ? mPlayer.getPlayState() : 2;
    }

    public long getTotalLength() {
        return mPlayer != null ? mPlayer.getTotalLen() : 0;
    }

    /**
     * Reads the list pointer, not _curChapter, so during a pending skip this can name a chapter
     * other than the one getCurrent returns.
     */
    public String getTrackName() {
        if (mPlayList.currentPosValid()) {
            AudioChapter chapter = mPlayList.getCurrent();
            if (chapter != null)
                return chapter.getChaptername();
        }
        return null;
    }

    /**
     * No null check: mPlayer is created in onCreate, so this must not be called earlier.
     */
    public boolean isPlayingOnTheSurface() {
        return mPlayer.isPlaying();
    }

    /**
     * Requests during a fade or while the play state is 6 are ignored. Audible playback fades out
     * first with operation -1 (previous) or 1 (next), and the fade handler then calls nextLogic;
     * silent playback skips at once.
     */
    public void next(boolean backword) {
        if (isFading() || getPlayState() == 6) {
            // 如果正在进行声音渐变则不执行任何响应
            return;
        }
        if (isPlayingOnTheSurface()) {
            if (backword) {
                prevAndFadeOut();
            } else {
                nextAndFadeOut();
            }
        } else {
            nextLogic(backword);
        }
    }

    /**
     * Progress broadcasting stops before the move. Example: two calls 20 ms apart; the first
     * clears nextSafe and arms a 50 ms reset, so the second finds it false and returns without
     * skipping.
     */
    public void nextLogic(boolean backword) {
        if (nextSafe) {
            ppStop();
            nextSafe = false;
            mNextSafeHandler.sendEmptyMessageDelayed(0, 50);
            nextWithSafe(backword);
        }

    }

    public void nextWithSafe(boolean backword) {
        prepareNextChapter(backword);
    }

    /**
     * Moves the pointer one step and plays there, or ends the list when the new position is
     * invalid; the forward step passes false to moveToNext, while findNextAsync passes true.
     */
    public void nextWithSafe1(boolean backword) {
        if (backword) {
            mPlayList.moveToPre();
        } else {
            mPlayList.moveToNext(false);
        }
        if (mPlayList.currentPosValid()) {
            playLogic();
        } else {
            playListEnd();
        }
    }

    /**
     * Called by the player and by PlayerList, registered in onCreate, and also from inside this
     * class, for example on a failed url lookup.
     */
    @Override
    public void notifyEvent(int event, int intArg, Object object) {
        switch (event) {
            case PLAY_EVENT_END:
                endToNext();
                break;
            case PLAY_EVENT_CHAPTEREVENT:
                // 章节要付费
                sendBroadcast(WelmezaActionConst.ACTION_PLAYSTATE_CHAPTER_EVENT, Integer
                        .toString(intArg));
                break;
            case PLAY_EVENT_PLAYLISTCHANGED:
                sendBroadcast(WelmezaActionConst.ACTION_PLAYLIST_CHANGED);
                break;
            case PLAY_EVENT_STATECHANGED:
                // State changes are broadcast only once a chapter has been prepared or blocked,
                // because the broadcast carries _curChapter.
                if (this._curChapter != null) {
                    LogUtil.error(WelmezaMediaService.class.getSimpleName(), this._curChapter.getChaptername());
                    sendBroadcast(WelmezaActionConst.ACTION_PLAYSTATE_CHANGED);
                }
                break;
            case PLAY_EVENT_ERROR:
                // Errors without an AudioChapter are dropped without counting.
                if (object == null || !(object instanceof AudioChapter)) {
                    return;
                }
                AudioChapter song = (AudioChapter) object;
                Log.e("发生错误章节======", song.getChaptername());
                sendBroadcast(WelmezaActionConst.ACTION_PLAYSTATE_CHANGED);
                addPlayErrorCount();
                // The chapter is tagged -2 when it has a local file and -1 otherwise, so listeners
                // can tell the two failure kinds apart.
                if (song.hasLocalFile()) {
                    song.setErr(-2);
                } else {
                    song.setErr(-1);
                }
                // Gives up when the count passes 3 or when intArg is -1, as sent by a failed url
                // lookup; otherwise playLogic retries the same list position. Example: the first
                // three errors (count 1, 2, 3) retry, and the fourth (count 4) resets the counter
                // and sends the final broadcast.
                if (mPlayErrorCount > 3 || intArg == -1) {
                    clearPlayErrorCount();
                    // Built by hand instead of through the sendBroadcast helper so that the play
                    // state is forced to 2 and the extra carries the failed chapter rather than
                    // _curChapter.
                    Intent intent = new Intent(WelmezaActionConst.ACTION_PLAYSTATE_CHANGED);
                    intent.putExtra(WelmezaActionConst.ACTION_SERVICE_KEY_PLAY_STATE, 2);
                    intent.putExtra(WelmezaActionConst.ACTION_SERVICE_KEY_SONGINFO, song);
                    sendBroadcast(intent);
                    return;
                } else {
                    playLogic();

                }
                break;

            default:
                break;
        }
    }

    final void play(boolean fromStart) {
        // Always restarts the current list position through playLogic; fromStart is not consulted.
        playLogic();
    }

    private void playListEnd() {
        stop();
        sendBroadcast(WelmezaActionConst.ACTION_PLAYBACK_COMPLETE);
    }

    /**
     * Acts only on a valid list position. The previous chapter's time is read and saved before
     * close(), which would otherwise lose the position. The player is then closed, a playlist
     * change is broadcast, and the access check that leads to actually starting the chapter
     * begins.
     */
    final void playLogic() {
        if (mPlayList.currentPosValid()) {

            if (this._curChapter != null) {
                this._curChapter.setListenChapterTime(getCurrTime());
                save();
                // store player time
            }
            mPlayer.close();
            notifyEvent(PLAY_EVENT_PLAYLISTCHANGED, 0,
                    mPlayList.getCurrent());
            testChapterCanPlay(mPlayList.getCurrent());

        }

    }

    /**
     * The pointer moves even when the request is then ignored because of a fade or play state 6.
     * Audible playback fades out with operation 2, which calls playLogic once silent.
     */
    public void playPos(int pos) {
        clearPlayErrorCount();
        mPlayList.playPos(pos);
        if (isFading() || getPlayState() == 6) {
            return;
        }
        if (mPlayList.currentPosValid()) {
            if (isPlayingOnTheSurface()) {
                fadeoutAndPlay();
            } else {
                playLogic();
            }

        } else {
            playListEnd();
        }
    }

    public void pause() {
        // Play state 5 pauses at once; any other state fades out first and pauses when the fade
        // ends.
        if (getPlayState() == 5) {
            pauseLogic();
        } else {
            pauseAndFadeOut();
        }
    }

    public void pauseLogic() {
        // Saving before pause records the listen time at the moment of pausing.
        save();
        mPlayer.pause();
        ppStop();

    }

    /**
     * Replaces the list and only sets the pointer, without starting playback. The playing chapter
     * is found with equals; example: a match at index 3 gives pos 3. With no match or no chapter,
     * shuffle mode uses -1 and other modes start at 0.
     */
    public void setList(AudioChapter[] list, Bundle bundle,
                        AudioChapter playingChapter) {
        mPlayList.replaceList(list);
        int pos = -1;
        if (playingChapter != null && list != null) {
            for (int i = 0; i < list.length; i++) {
                AudioChapter item = list[i];
                if (item.equals(playingChapter)) {
                    pos = i;
                    break;
                }
            }
        }
        if (pos == -1) {
            if (mPlayList.getShuffleMode()) {
                pos = -1;
            } else {
                pos = 0;
            }
        }
        mPlayList.playPos(pos);

    }

    /**
     * Moves one chapter forward, or back when backWord is set, and starts it. It uses the list
     * neighbour if there is one, else the database row with the neighbouring chapter index, else a
     * network page. Returns true when a move or play was started directly, false when the list
     * ended or nothing was found; false is also returned after a network request was issued.
     */
    public boolean prepareNextChapter(final boolean backWord) {

        int index = 0;
        boolean needPlay = false;
        if (backWord) {
            // index is the chapter-index delta used for database lookups; going back has a list
            // neighbour only when the pointer is above 0.
            index = -1;

            needPlay = mPlayList.getCurrIndex() > 0;

        } else {

            if (_curChapter != null) {
                AudioBook audioBook = DBService.getInstance(
                        getApplicationContext()).selectOneBookByBookID(
                        "select * from book where bookID=?",
                        _curChapter.getBookid());
                // Forward playback ends when the book is missing from the database or the playing
                // chapter's index equals the book's episode count.
                if (audioBook == null || _curChapter.getChapterindex() == audioBook.getEpisodenum()) {

                    playListEnd();
                    return false;
                }
            }

            // Example: with 5 entries the pointer has a list neighbour up to index 3; at index 4
            // the code falls through to the database and network lookup below.
            needPlay = mPlayList.getCurrIndex() < (mPlayList.getListSize() - 1);
            index = 1;
        }

        if (needPlay) {
            // Local-only: a neighbour whose download flag is not 2 is stepped over by moving the
            // pointer onto it and recursing, so the next call looks one chapter further on; each
            // call moves at most one step.
            if (PLAY_FLAG_ONLY_LOCAL) {
                AudioChapter current = mPlayList.getCurrent();

                if (current == null) {
                    return false;
                }

                long episodenum = current.getChapterindex();
                long checkDiff = episodenum + index;

                AudioChapter item = DBService.getInstance(getApplicationContext()).getChapterByChapterIndex(
                        current.getBookid(), checkDiff);
                if (item == null) {
                    return false;
                }
                if (item.getDownloadFlag() != 2) {
                    if (backWord) {
                        mPlayList.moveToPre();
                    } else {
                        mPlayList.moveToNext(false);
                    }
                    prepareNextChapter(backWord);

                    return true;

                }
            }
            // 播放完毕后直接播放下一个
            if (auto_Next) {
                // After a chapter end findNextAsync takes over; user skips go through
                // nextWithSafe1.
                findNextAsync();
            } else {

                nextWithSafe1(backWord);
            }

            return true;

        } else {
            // These are captured as finals for the asynchronous callback, which may run after the
            // list has changed.
            final AudioChapter current = mPlayList.getCurrent();

            final int currIndex = mPlayList.getCurrIndex();

            if (current != null) {

                long episodenum = current.getChapterindex();
                long checkDiff = episodenum + index;

                AudioChapter responseChapter = DBService.getInstance(getApplicationContext()).getChapterByChapterIndex(
                        current.getBookid(), checkDiff);

                if (responseChapter == null) {

                    // Local-only mode never goes to the network; the step still happens and ends
                    // the list when the moved position is invalid.
                    if (PLAY_FLAG_ONLY_LOCAL) {
                        if (auto_Next) {
                            findNextAsync();
                        } else {

                            nextWithSafe1(backWord);
                        }

                    } else {


                        // Asks for 20 chapters starting at the current list size. All of them are
                        // saved to the database, but only the first is handed to handChapter
                        // (what2) with the original index and direction, so the insert and the
                        // step run from the handler rather than inside the listener callback.
                        WelmezaProvider.getInstance()
                                .getIncrementChaptersPacket_async(
                                        current.getBookid(),
                                        mPlayList.getListSize(),
                                        20,
                                        new ResultListener<PageResult<AudioChapter>>() {

                                            @Override
                                            public void onReceive(
                                                    PageResult<AudioChapter> result, Bundle arg1) {


                                                if (result != null && result.getItems().size() > 0) {

                                                    DBService.getInstance(WelmezaMediaService.this)
                                                            .insertChapter(current.getBookid(),
                                                                    result.getItems());
                                                    Message mg = new Message();
                                                    mg.obj = result.getItems().get(0);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putInt("_posTemp",
                                                            currIndex);
                                                    bundle.putBoolean("preTemp",
                                                            backWord);
                                                    mg.setData(bundle);
                                                    mg.what = what2;
                                                    handChapter
                                                            .sendMessage(mg);
                                                }

                                            }

                                            @Override
                                            public void onReceiveFailed(
                                                    int errCode,
                                                    String message) {
                                                // For error code -1 the stored listen time of the
                                                // current chapter is reset to 0 and the player
                                                // closed; other failures leave state untouched.
                                                if (errCode == -1) {
                                                    if (_curChapter != null) {
                                                        _curChapter
                                                                .setListenChapterTime(0);
                                                        save1();
                                                    }
                                                    mPlayer.close();
                                                }
                                            }

                                        }

                                );
                    }

                } else {
                    if (responseChapter != null) {
                        // Going forward inserts after the current entry; going back inserts at the
                        // current index, which pushes the current entry up so that moveToPre lands
                        // on the new one. Example: pointer 4, back: the new chapter goes to index
                        // 4 and the old current moves to 5.
                        mPlayList.addToPlayList(new AudioChapter[]{responseChapter},
                                currIndex + (backWord ? 0 : 1));
                        if (PLAY_FLAG_ONLY_LOCAL) {
                            if (responseChapter.getDownloadFlag() != 2) {
                                if (backWord) {
                                    mPlayList.moveToPre();
                                } else {
                                    mPlayList.moveToNext(false);
                                }
                                prepareNextChapter(backWord);
                                return true;
                            }
                        }

                        if (auto_Next) {
                            findNextAsync();
                        } else {
                            nextWithSafe1(backWord);
                        }

                        return true;

                    } else {

                        if (auto_Next) {
                            findNextAsync();
                        } else {

                            nextWithSafe1(backWord);
                        }

                    }
                }
            }

        }
        return false;
    }

    // Public stand-in for the hidden FileUtils.getFatVolumeId: an id of the volume holding path, -1 if none or unavailable.
    private int getFatVolumeId(String path) {
        // Returns -1 below API 24. Otherwise the id is the hash code of the volume UUID, which is
        // only compared for equality against mCardId.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return -1;
        }
        StorageVolume volume = ((StorageManager) getSystemService(STORAGE_SERVICE)).getStorageVolume(new File(path));
        return volume == null || volume.getUuid() == null ? -1 : volume.getUuid().hashCode();
    }

    /**
     * Registers the media eject and mount receiver once; later calls do nothing while it is
     * registered.
     */
    public void registerExternalStorageListener() {
        if (mUnmountReceiver == null) {
            mUnmountReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // Below SDK 19 only an eject of the volume recorded in mCardId stops playback;
                    // on newer versions every eject does.
                    if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
                        if (Build.VERSION.SDK != null
                                && Integer.valueOf(Build.VERSION.SDK).intValue() < 19) {
                            if (mCardId == getFatVolumeId(intent
                                    .getData().getPath())) {
                                closeExternalStorageFiles(intent.getData()
                                        .getPath());
                            }
                        } else {
                            closeExternalStorageFiles(intent.getData()
                                    .getPath());
                        }
                    } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                        if (Build.VERSION.SDK != null
                                && Integer.valueOf(Build.VERSION.SDK).intValue() < 19) {
                            mCardId = getFatVolumeId(intent.getData()
                                    .getPath());
                        }
                        sendBroadcast(WelmezaActionConst.ACTION_META_CHANGED);
                    }
                }
            };
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            // Media mount and eject intents carry a file URI, and a filter without a data scheme
            // would not match them.
            iFilter.addDataScheme("file");
            registerReceiver(mUnmountReceiver, iFilter);

        }

    }

    /**
     * Negative positions become 0. In play state 0 the seek happens now, with the progress flag
     * cleared around it. In any other state the position is stored in _lastSeekPos, applied later
     * by resumeLogic or the prepared callback, and returned as if done. Positions are cast to int.
     */
    public long seek(long pos) {
        long i = 0;
        if (mPlayer != null) {

            if (pos < 0) {
                pos = 0;
            }
            if (mPlayer.getPlayState() == 0) {
                ppPause();
                i = mPlayer.seek((int) pos);
                ppResume();
            } else {
                _lastSeekPos = (int) pos;
                LogUtil.error("调用seekTo的播放位置", _lastSeekPos);
                i = _lastSeekPos;
            }

        }
        return i;
    }

    /**
     * Pending seek target; 0 means none. It is cleared after use, and a stored listen time above 0
     * replaces it when a chapter is prepared.
     */
    int _lastSeekPos = 0;

    protected void setAutoPlayNext(boolean autoPlayNext) {
        this.autoPlayNext = autoPlayNext;
    }

    /**
     * Setting the same mode again does nothing. Modes map to (one-shot, repeat, shuffle): 10 =
     * (on, off, off), 11 = (on, on, off), 12 = all off, 13 = repeat only, 14 = shuffle only, 15 =
     * repeat and shuffle. Other values are stored but leave the list flags unchanged.
     */
    public void setPlayMode(int playmode) {
        if (this.mPlayMode != playmode) {
            mPlayMode = playmode;
            switch (playmode) {
                case 12:
                    mPlayList.setOneShotMode(false);
                    mPlayList.setRepeatMode(false);
                    mPlayList.setShuffleMode(false);
                    break;
                case 13:
                    mPlayList.setOneShotMode(false);
                    mPlayList.setRepeatMode(true);
                    mPlayList.setShuffleMode(false);
                    break;
                case 14:
                    mPlayList.setOneShotMode(false);
                    mPlayList.setRepeatMode(false);
                    mPlayList.setShuffleMode(true);
                    break;
                case 15:
                    mPlayList.setOneShotMode(false);
                    mPlayList.setRepeatMode(true);
                    mPlayList.setShuffleMode(true);
                    break;
                case 10:
                    mPlayList.setOneShotMode(true);
                    mPlayList.setRepeatMode(false);
                    mPlayList.setShuffleMode(false);
                    break;
                case 11:
                    mPlayList.setOneShotMode(true);
                    mPlayList.setRepeatMode(true);
                    mPlayList.setShuffleMode(false);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Synchronized; the listen time is saved before stop() so the position survives.
     */
    public synchronized void stop() {
        save();
        mPlayer.stop();
        ppStop();
    }

    /**
     * Mode 0 pauses only info's download, 1 pauses all downloads, 2 resumes all; info is used only
     * in mode 0, and other modes do nothing.
     */
    protected synchronized void pauseDownload(AudioChapter info, int download) {
        initDownloader();
        switch (download) {
            case 0:
                downloader.pauseDownload(info);
                break;
            case 1:
                downloader.pauseAllDownload();
                break;
            case 2:
                downloader.resumeAllDownload();
                break;
            default:
                break;
        }

    }


    /**
     * Created on the thread that constructs the service. what2 inserts a fetched chapter and steps
     * to it; what1 prepares the player for the list's current chapter as it stands when the
     * message is handled.
     */
    Handler handChapter = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == what2) {
                AudioChapter audioChapter = (AudioChapter) message.obj;

                Bundle bundle = message.getData();
                int pos = bundle.getInt("_posTemp");
                boolean preTemp = bundle.getBoolean("preTemp");

                // The same insertion rule as the database path: after the saved index going
                // forward, at it going back.
                mPlayList.addToPlayList(new AudioChapter[]{
                        audioChapter}, pos + (preTemp ? 0 : 1));
                if (auto_Next) {
                    findNextAsync();
                } else {

                    nextWithSafe1(preTemp);
                }

            }
            final int what = what1;
            if (message.what == what) {
                // Preparation always starts at 0; any resume position is applied in onPrepared
                // once the player is ready.
                mPlayer.initPlay(getApplicationContext(), mPlayList.getCurrent(), 0,
                        new MediaPlayer.OnPreparedListener() {

                            @Override
                            public void onPrepared(MediaPlayer mp) {

                                mPlayer.setInitialized(true);
                                // _curChapter becomes the chapter actually playing only here, once
                                // preparation succeeds.
                                _curChapter = mPlayList.getCurrent();
                                LogUtil.error("播放器初始化,准备完成",_curChapter.getChaptername());
                                LogUtil.error("播放器初始化,准备完成audio url",_curChapter.getChapterurl()+"");
                                clearPlayErrorCount();

                                mPlayer.play();
                                // A stored listen time above 0 replaces any pending seek; a stored
                                // 0 leaves a pending seek in place. Example: stored 120000 with no
                                // pending seek leads to seek(120000) right after play() starts.
                                int time = (int) DBService.getInstance(getApplicationContext()).checkChapterListenTimeByBookID(_curChapter.getBookid(),

                                        _curChapter.getChapterid());
                                if (time > 0) {
                                    _lastSeekPos = time;
                                }

                                LogUtil.error("收听时间&&&&&", _lastSeekPos);
                                LogUtil.error("当前播放时间", _lastSeekPos);
                                if (_lastSeekPos > 0) {

                                    mPlayer.seek(_lastSeekPos);
                                    _lastSeekPos = 0;
                                    LogUtil.error("播放开始,跳转到指定的播放位置", _lastSeekPos);

                                }
                                // Clears the error tag set by an earlier failed attempt.
                                _curChapter.setErr(0);

                                sendBroadcast(WelmezaActionConst.ACTION_META_CHANGED);

                                // Progress broadcasts start only after preparation; ppRun replaces
                                // any older progress thread.
                                ppRun();

                            }
                        });

            }

        }
    };
    // 章节地址已就绪，开始初始化播放
    private final int what1 = 1025;
    // 网络获取到新章节，加入播放列表
    private final int what2 = 1026;


    /**
     * auto_Next is cleared before the move so any further prepareNextChapter call takes the
     * user-skip path unless findNextAndPlay sets it again.
     */
    final void findNextAsync() {
        auto_Next = false;

        mPlayList.moveToNext(true);
        if (mPlayList.currentPosValid()) {
            LogUtil.error("xxx", "6666666666666");
            playLogic();
        } else {
            playListEnd();
        }
    }

    /**
     * Only a null or empty url triggers a lookup by book and chapter index; the fetched url is
     * copied onto the chapter, and what1 then prepares the player.
     */
    private void getChapterWhenGrade(final AudioChapter chapter) {
        if (chapter.getChapterurl() == null || chapter.getChapterurl().equals("")) {
            Welmeza.DataProvider.getChapterByChapterIndex1(chapter.getBookid(),

                    chapter.getChapterindex(),
                    new ResultListener<AudioChapter>() {

                        @Override
                        public void onReceiveFailed(int errCode, String message) {
                            // intArg -1 makes notifyEvent give up at once instead of retrying.
                            notifyEvent(PLAY_EVENT_ERROR, -1, chapter);


                        }

                        @Override
                        public void onReceive(AudioChapter item, Bundle bundle) {


                            chapter.setChapterurl(item.getChapterurl()
                            );
                            handChapter.sendEmptyMessage(what1);
                        }
                    });
        } else {
            handChapter.sendEmptyMessage(what1);
        }
    }

    /**
     * Decides whether a chapter may start. Charge type 0 goes straight to the url step. For other
     * types, a finished download in the database plays at once. Otherwise a blocked chapter
     * becomes _curChapter and a chapter event with argument 1 is sent, and playback does not
     * start.
     */
    private void testChapterCanPlay(AudioChapter chapter) {
        final int chargType = chapter.getChargtype();


        Log.e("====", chargType + "");
        switch (chargType) {
            case 0:
                getChapterWhenGrade(chapter);
                break;
            case 1:
                if (DBService.getInstance(getApplicationContext()).selectDownFinishChapter(chapter.getBookid(),
                        chapter.getChapterid()) != null) {

                    handChapter.sendEmptyMessage(what1);
                    return;
                }
                AudioBook audioBook = DBService.getInstance(getApplicationContext()).selectOneBookByBookID("select * from book where bookID=?",
                        chapter.getBookid());

                boolean userIsVIP = testUserIsVIP();
                if (!userIsVIP) {
                    // Type 1: a non-VIP user needs a user row for the whole book (chapterID 0)
                    // with buyFlag 2 under their open id from AppConfig.
                    boolean checkUserSubmitBy = DBService.getInstance(getApplicationContext()).checkUserSubmitBy("select * from user where chapterID=" + 0

                                    + " and bookID=? and openID=? and buyFlag=2",

                            new String[]{chapter.getBookid() + "", AppConfig.qqOpenId});
                    if (!checkUserSubmitBy) {

                        _curChapter = mPlayList.getCurrent();
                        notifyEvent(PLAY_EVENT_CHAPTEREVENT, 1,
                                chapter);
                    } else {
                        getChapterWhenGrade(chapter);
                    }
                } else {
                    getChapterWhenGrade(chapter);
                }

                break;

            default:
                if (DBService.getInstance(getApplicationContext()).selectDownFinishChapter(chapter.getBookid(),
                        chapter.getChapterid()) != null) {

                    handChapter.sendEmptyMessage(what1);
                    return;
                }
                AudioBook temp = DBService.getInstance(getApplicationContext()).selectOneBookByBookID("select * from book where bookID=?",

                        chapter.getBookid()
                );
                int paystatus = chapter.getPaystatus();
                // Default types: a chapter with pay status 2 or download flag 2 plays without a
                // purchase lookup.
                if (paystatus != 2 && chapter.getDownloadFlag() != 2) {
                    String[] arrKey = {chapter.getChapterid() + "",

                            chapter.getChapterindex() + "",
                            chapter.getChapterindex() + "",

                            chapter.getBookid() + "", AppConfig.qqOpenId};

                    // Arguments bind in order chapterID, index, index, bookID, open id. Example:
                    // chapter index 7 matches a row with startIndex 5 and endIndex 10 even when
                    // chapterID differs.
                    boolean checkSingleChapterByUser = DBService.getInstance(this).checkUserSubmitBy("select * from user where" +
                                    " " +
                                    "(chapterID=? or (startIndex<=? and endIndex>=?)) " +
                                    "and bookID=? and openID=? and buyFlag=2",
                            arrKey);

                    // 整本
                    if (!checkSingleChapterByUser) {

                        // With no matching user row, the book's own pay status 2 still lets the
                        // chapter play.
                        if (!(temp.getPaystatus() == 2)) {

                            _curChapter = mPlayList.getCurrent();
                            notifyEvent(PLAY_EVENT_CHAPTEREVENT, 1,
                                    chapter);
                        } else {
                            getChapterWhenGrade(chapter);
                        }
                    } else {

                        getChapterWhenGrade(chapter);
                    }
                } else {
                    getChapterWhenGrade(chapter);
                }
                break;
        }
    }

    private boolean testUserIsLogined() {
        return !AppConfig.qqOpenId.equalsIgnoreCase("");
    }

    private boolean testUserIsVIP() {
        return AppConfig.vipState.equals("1");
    }

    /**
     * Runs the fades on its own looper thread. Messages that arrive after fadState has changed
     * direction are ignored, which is how a fade is reversed midway.
     */
    @SuppressLint("HandlerLeak")
    Handler mFadeHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case FADE_EVENT_FADEOUT:
                    if (fadState == FADING_PAUSING) {
                        // Fade out: 0.15 is taken off every 100 ms while the volume is above 0.15.
                        // Example: 1.0 goes 0.85, 0.70, 0.55, 0.40, 0.25, 0.10, and the next
                        // message finishes, about 600 ms in all.
                        if (mCurrentVolume > 1f) {
                            mCurrentVolume = 1f;
                        }

                        if (mCurrentVolume > 0.15f) {
                            mCurrentVolume -= 0.15f;
                            mPlayer.setVolume(mCurrentVolume);
                            Message msg = Message.obtain();
                            msg.what = message.what;
                            msg.arg1 = message.arg1;
                            mFadeHandler.sendMessageDelayed(msg, 100);
                        } else {
                            if (fadState == FADING_PAUSING) {
                                mCurrentVolume = 1;
                                // 淡出结束后对状态进行相应处理
                                if (message.arg1 == 0) {
                                    pauseLogic();
                                } else if (message.arg1 == -1) {
                                    nextLogic(true);
                                } else if (message.arg1 == 1) {
                                    nextLogic(false);
                                } else if (message.arg1 == 2) {
                                    playLogic();
                                }
                                // Cleared last, so isFading() stays true until the follow-up
                                // command has run.
                                fadState = FADING_NOTHING;
                            }
                        }
                    }
                    break;
                case FADE_EVENT_FADEIN:
                    if (fadState == FADING_RESUMING) {
                        if (mCurrentVolume < 0f) {
                            mCurrentVolume = 0f;
                        }

                        // Fade in: 0.15 is added every 100 ms while below 0.85, then the volume is
                        // set to 1. Example from 0: 0.15, 0.30, 0.45, 0.60, 0.75, 0.90, then 1.0.
                        if (mCurrentVolume < 0.85f) {
                            mCurrentVolume += 0.15f;
                            mPlayer.setVolume(mCurrentVolume);
                            mFadeHandler.sendEmptyMessageDelayed(FADE_EVENT_FADEIN, 100);
                        } else {
                            if (fadState == FADING_RESUMING) {
                                mCurrentVolume = 1;
                                mPlayer.setVolume(mCurrentVolume);
                                fadState = FADING_NOTHING;
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Volatile because the progress thread reads it while other threads change it.
     */
    volatile boolean ppRunningFlag = false;

    private void ppPause() {
        ppRunningFlag = false;
    }

    private void ppResume() {
        ppRunningFlag = true;
    }

    void ppRun() {
        // The old thread is interrupted first, so its sleep breaks and only one thread broadcasts
        // progress.
        if (playerProgress != null) {
            playerProgress.interrupt();
        }
        playerProgress = new PlayerProgress();
        ppRunningFlag = true;
        playerProgress.start();
    }


    private void ppStop() {
        ppRunningFlag = false;
        if (playerProgress != null) {
            playerProgress.interrupt();
        }
    }

    // 播放中每秒广播一次播放进度
    class PlayerProgress extends Thread {
        @Override
        public void run() {
            while (ppRunningFlag) {
                if (getPlayState() == 0) {
                    sendBroadcast(WelmezaActionConst.ACTION_SERVICE_CMD_PROGRESS);
                }
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    /**
     * Milliseconds: the unused service is checked for shutdown 60 s after the timer is armed.
     */
    private static final int IDLE_DELAY = 60000;

    /**
     * Created in onCreate; most methods use it without a null check.
     */
    PlayerFactory mPlayer = null;

    PlayerList mPlayList = new PlayerList();

    /**
     * Volume id of the external storage recorded at start or mount below SDK 19; eject handling
     * compares against it.
     */
    int mCardId;
    private BroadcastReceiver mUnmountReceiver = null;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Latest start id, handed to stopSelf so that a start request newer than the decision keeps
     * the service alive.
     */
    int mServiceStartId = -1;
    /**
     * True while a client is bound; the delayed stop never fires while it is set.
     */
    boolean mServiceInUse = false;

    private MediaButtonHelper mMediaButtonHelper;

    private boolean autoPlayNext = true;

    /**
     * getCurrent() copies the player time into the chapter first, so the value written is the
     * current position.
     */
    private void save() {
        AudioChapter chapter = getCurrent();

        if (chapter != null) {
            if (mPlayer != null) {

                DBService.getInstance(this).updateOneChapterTime(
                        chapter.getBookid(), chapter.getChapterid(),
                        chapter.getListenChapterTime());
            }
        }
    }
    /**
     * Same chapter choice as save(), but the stored listen time is reset to 0.
     */
    final void save1() {
        AudioChapter chapter = getCurrent();

        if (chapter != null) {
            if (mPlayer != null) {

                DBService.getInstance(this).updateOneChapterTime(
                        chapter.getBookid(), chapter.getChapterid(),
                        0);
            }
        }
    }

    private void sendBroadcast(String action) {
        sendBroadcast(action, null);
    }

    /**
     * The chapter extra is _curChapter and is attached only when the list position is valid; the
     * play state is always attached and the extra string only when non-null.
     */
    private void sendBroadcast(String action, String extra) {
        Intent intent = new Intent(action);
        if (mPlayList.currentPosValid()) {
            intent.putExtra(WelmezaActionConst.ACTION_SERVICE_KEY_SONGINFO, _curChapter);
        }
        intent.putExtra(WelmezaActionConst.ACTION_SERVICE_KEY_PLAY_STATE, getPlayState());
        if (extra != null) {
            intent.putExtra(WelmezaActionConst.ACTION_SERVICE_KEY_EXTRA, extra);
        }
        sendBroadcast(intent);
    }

    /**
     * Matches either the command extra or the intent action; returns whether anything was done.
     * Toggle pauses audible playback, resumes from play state 1 or 6, and otherwise starts the
     * current position.
     */
    final boolean processCmd(String action, String cmd) {
        boolean retValue = false;
        if (cmd != null || action != null) {
            if (WelmezaActionConst.ACTION_SERVICE_CMD_NEXT.equals(cmd)
                    || WelmezaActionConst.ACTION_SERVICE_NEXT.equals(action)) {
                next(false);
                retValue = true;
            } else if (WelmezaActionConst.ACTION_SERVICE_CMD_PREVIOUS.equals(cmd)
                    || WelmezaActionConst.ACTION_SERVICE_PREVIOUS.equals(action)) {
                next(true);
                retValue = true;
            } else if (WelmezaActionConst.ACTION_SERVICE_CMD_TOGGLE_PAUSE.equals(cmd)
                    || WelmezaActionConst.ACTION_SERVICE_TOGGLEPAUSE.equals(action)) {
                if (isPlayingOnTheSurface()) {
                    pause();
                } else if (getPlayState() == 1
                        || getPlayState() == 6) {
                    resume();
                } else {
                    play(false);
                }
                retValue = true;
            } else if (WelmezaActionConst.ACTION_SERVICE_CMD_PAUSE.equals(cmd)
                    || WelmezaActionConst.ACTION_SERVICE_PAUSE.equals(action)) {
                pauseLogic();
                retValue = true;

            } else if (WelmezaActionConst.ACTION_SERVICE_CMD_STOP.equals(cmd)) {
                // Pauses, then seeks to 0; in any state other than 0, seek stores 0 as the pending
                // position, which means no seek on resume.
                pauseLogic();
                seek(0);
                retValue = true;

            } else if (WelmezaActionConst.ACTION_SERVICE_EXIT.equalsIgnoreCase(action)) {
                exit();
                retValue = true;
            }
        }
        return retValue;
    }

    private void pauseAndFadeOut() {
        // The player is marked through pausing() before the fade starts; the fade then ends in
        // pauseLogic.
        mPlayer.pausing();
        startFadeOut(0);
    }

    private void prevAndFadeOut() {
        startFadeOut(-1);
    }

    private void nextAndFadeOut() {
        startFadeOut(1);
    }

    private void fadeoutAndPlay() {
        startFadeOut(2);
    }

    private void setDelayStopTimer() {
        // Earlier pending checks are removed first, so only one idle stop check is ever queued.
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        Message msg = mDelayedStopHandler.obtainMessage();
        mDelayedStopHandler.sendMessageDelayed(msg, IDLE_DELAY);
    }

    /**
     * From rest the volume starts at 0. During a fade out it reverses from the current volume, and
     * the fade-out messages still queued then do nothing. A fade in that is already running is
     * left alone.
     */
    private void startFadeIn() {
        switch (fadState) {
            case FADING_NOTHING:
                mCurrentVolume = 0;
                mPlayer.setVolume(mCurrentVolume);
                fadState = FADING_RESUMING;
                mFadeHandler.sendEmptyMessage(FADE_EVENT_FADEIN);

                break;
            case FADING_PAUSING:
                fadState = FADING_RESUMING;
                mFadeHandler.sendEmptyMessage(FADE_EVENT_FADEIN);
                break;
        }
    }

    /**
     * From rest the volume starts at 1; during a fade in it reverses from the current volume. A
     * request while a fade out is already running is dropped, together with its operation.
     */
    private void startFadeOut(int operate) {
        switch (fadState) {
            case FADING_NOTHING: {
                mCurrentVolume = 1f;
                mPlayer.setVolume(mCurrentVolume);
                fadState = FADING_PAUSING;
                Message msg = mFadeHandler.obtainMessage(FADE_EVENT_FADEOUT);
                msg.arg1 = operate;
                mFadeHandler.sendMessage(msg);
                break;
            }
            case FADING_RESUMING: {
                fadState = FADING_PAUSING;
                Message msg = mFadeHandler.obtainMessage(FADE_EVENT_FADEOUT);
                msg.arg1 = operate;
                mFadeHandler.sendMessage(msg);
                break;
            }
        }
    }

    private void handleForeground() {
    }

    private static final int FADE_EVENT_FADEIN = 11;

    private static final int FADE_EVENT_FADEOUT = 12;

    /**
     * One of FADING_NOTHING, FADING_PAUSING or FADING_RESUMING; only the fade handler and the
     * startFade methods change it.
     */
    int fadState = FADING_NOTHING;
    private static final int FADING_PAUSING = 1;
    private static final int FADING_NOTHING = 0;
    private static final int FADING_RESUMING = 2;

    float mCurrentVolume = 1.0f;

    private boolean isFading() {
        return fadState != FADING_NOTHING;
    }

    /**
     * In play state 6 the pending pause is cancelled through shutDownPausing; otherwise the player
     * is resumed. Both paths then fade the volume in.
     */
    final void resume() {
        if (getPlayState() == 6) {
            mPlayer.shutDownPausing();
        } else {
            resumeLogic();
        }
        resumeAndFadeIn();

    }

    private void resumeAndFadeIn() {
        startFadeIn();
    }

    /**
     * Any pending seek is applied before resuming, and the progress thread is restarted.
     */
    final void resumeLogic() {
        if (mPlayer != null) {

            if (_lastSeekPos > 0) {
                mPlayer.seek(_lastSeekPos);
                _lastSeekPos = 0;
            }
            mPlayer.resume();
            ppRun();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Marks the service as bound, which blocks the idle stop.
        mServiceInUse = true;
        return mBinder;
    }

    /**
     * Order: call listener, storage id and receiver, player, playlist listener, command receiver,
     * wake lock, media buttons, and last the idle timer, so a service that nobody binds or uses
     * stops after 60 s.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        TelephonyManager phoneManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        phoneManager.listen(
                phoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE
        );

        if (Build.VERSION.SDK != null
                && Integer.valueOf(Build.VERSION.SDK).intValue() < 19) {
            mCardId = getFatVolumeId(Environment
                    .getExternalStorageDirectory().getPath());
        }
        registerExternalStorageListener();
        mPlayer = new PlayerFactory(this);

        mPlayList.setOnNotifyChangeListener(this);
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(WelmezaActionConst.ACTION_SERVICE_EXIT);
        iFilter.addAction(WelmezaActionConst.ACTION_SERVICE_NEXT);
        iFilter.addAction(WelmezaActionConst.ACTION_SERVICE_PREVIOUS);
        iFilter.addAction(WelmezaActionConst.ACTION_SERVICE_TOGGLEPAUSE);
        iFilter.addAction(WelmezaActionConst.ACTION_SERVICE_PAUSE);
        registerReceiver(mIntentReceiver, iFilter);
        PowerManager mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
        mWakeLock = mPowerManager
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass()
                        .getName());
        // Without reference counting a single release undoes any number of acquires.
        mWakeLock.setReferenceCounted(false);
        initMediaButtonHelper();
        registerMediaButton();
        setDelayStopTimer();
        clearPlayErrorCount();

    }

    @Override
    public void onDestroy() {
        // Each step runs inside a single try, so one failure skips the rest of the cleanup, but
        // super.onDestroy still runs.
        try {
            save();
            if (!isPlayingOnTheSurface()) {
                int playstate = getPlayState();
            }
            stop();
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            unregisterMediaButton();
            unregisterReceiver(mIntentReceiver);
            if (mUnmountReceiver != null) {
                unregisterReceiver(mUnmountReceiver);
                mUnmountReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        // A rebinding client cancels the pending idle stop.
        killDelayStopTimer();
        mServiceInUse = true;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Older start path; like onStartCommand it records the start id and routes the intent
        // through processCmd.
        handleForeground();
        mServiceStartId = startId;
        if (intent != null) {
            processCmd(intent.getAction(),
                    intent.getStringExtra(WelmezaActionConst.ACTION_SERVICE_KEY_CMD));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleForeground();
        mServiceStartId = startId;
        if (intent != null) {
            processCmd(intent.getAction(),
                    intent.getStringExtra(WelmezaActionConst.ACTION_SERVICE_KEY_CMD));
        }
        // Not sticky: once killed, the system does not recreate the service just to deliver a null
        // intent.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        mServiceInUse = false;
        // An unbind while idle and not waiting for a call to end arms the idle timer when the list
        // has entries and stops the service at once when it is empty. Returning true asks for
        // onRebind on the next bind.
        if (!isPlayingOnTheSurface() && getPlayState() != 6 && !mResumeAfterCall) {
            if (getListSize() > 0) {
                setDelayStopTimer();
            } else {
                stopSelf(mServiceStartId);
            }
        }
        return true;
    }

    /**
     * The listener passed here turns each download callback into an application-wide broadcast
     * carrying the chapter.
     */
    private void initDownloader() {
        if (downloader == null)
            downloader = DownloadTaskManager.getInstance(getApplicationContext(),
                    new DownloadListener<AudioChapter>() {
                        @Override
                        public void setAllLength(AudioChapter song, long length) {
                            Intent intent = new Intent(WelmezaActionConst.ACTION_DOWNLOAD_GET_FILESIZE);
                            intent.putExtra(WelmezaActionConst.ACTION_SERVICE_KEY_SONGINFO, song);
                            intent.putExtra(WelmezaActionConst.ACTION_DOWNLOAD_TOTALLENGTH, length);
                            getApplicationContext().sendBroadcast(intent);
                        }

                        @Override
                        public void onStateChange(AudioChapter song, int state) {
                            Intent intent = new Intent(WelmezaActionConst.ACTION_DOWNLOAD_STATE_CHANGED);
                            intent.putExtra(WelmezaActionConst.ACTION_SERVICE_KEY_SONGINFO, song);
                            intent.putExtra(WelmezaActionConst.ACTION_DOWNLOAD_CURRENTSTATE, state);
                            getApplicationContext().sendBroadcast(intent);
                        }

                        @Override
                        public void update(AudioChapter song, long downloaded, long total,
                                           long sec, long allsec) {
                            currentDownloadedLength = downloaded;
                            Intent intent = new Intent(WelmezaActionConst.ACTION_DOWNLOAD_PROGRESS_CHANGED);
                            intent.putExtra(WelmezaActionConst.ACTION_SERVICE_KEY_SONGINFO, song);
                            intent.putExtra(WelmezaActionConst.ACTION_DOWNLOAD_DOWNLOADEDLENGTH,
                                    downloaded);
                            intent.putExtra(WelmezaActionConst.ACTION_DOWNLOAD_TOTALLENGTH, total);
                            intent.putExtra(WelmezaActionConst.ACTION_DOWNLOAD_USEDTIME, sec);
                            intent.putExtra(WelmezaActionConst.ACTION_DOWNLOAD_TOTALTIME, allsec);
                            getApplicationContext().sendBroadcast(intent);
                        }

                        @Override
                        public void onFinish(AudioChapter song) {
                            Intent intent = new Intent(WelmezaActionConst.ACTION_DOWNLOAD_STATE_CHANGED);
                            intent.putExtra(WelmezaActionConst.ACTION_SERVICE_KEY_SONGINFO, song);
                            // A finished download is reported as a state change with state 2.
                            intent.putExtra(WelmezaActionConst.ACTION_DOWNLOAD_CURRENTSTATE,
                                    2);
                            getApplicationContext().sendBroadcast(intent);
                        }

                        @Override
                        public void onError(AudioChapter song, String errormessage) {
                            Log.e("下载错误", errormessage);
                            Intent intent = new Intent(WelmezaActionConst.ACTION_DOWNLOAD_ON_ERROR);
                            intent.putExtra(WelmezaActionConst.ACTION_SERVICE_KEY_SONGINFO, song);
                            intent.putExtra(WelmezaActionConst.ACTION_DOWNLOAD_ERRORMESSAGE, errormessage);
                            getApplicationContext().sendBroadcast(intent);
                        }
                    });
    }


    /**
     * Only acts in play state 0 and pauses at once without a fade, so sound stops immediately.
     */
    public void pauseWithBeComingNoisy() {
        if (getPlayState() == 0) {
            mPlayer.pause();
            ppStop();
            sendBroadcast(WelmezaActionConst.ACTION_PLAYSTATE_AUDIO_BECOMING_NOISY);
        }
    }


    /**
     * Set by findNextAndPlay and cleared by findNextAsync; it chooses how prepareNextChapter and
     * handChapter step to the next chapter.
     */
    boolean auto_Next = false;

    /**
     * Binder calls map one to one onto the service methods; next, prev and play also reset the
     * error count first.
     */
    private final IWelmezaMediaService.Stub mBinder = new IWelmezaMediaService.Stub() {

        @Override
        public void add(AudioChapter[] list, int pos) {
            addToList(list, pos);
        }

        @Override
        public void addDownload(AudioChapter song, String path,
                                boolean needWifiNet) {
            WelmezaMediaService.this.addDownload(song, path, needWifiNet);
        }

        @Override
        public void becomingnoisy() throws RemoteException {
            pauseWithBeComingNoisy();
        }

        @Override
        public void cancelDownload(AudioChapter song) throws RemoteException {
            WelmezaMediaService.this.cancelDownload(song);
        }

        @Override
        public void erase(int pos) {
            WelmezaMediaService.this.erease(pos);
        }

        @Override
        public void eraseSong(AudioChapter song) {
            WelmezaMediaService.this.erease(song);
        }

        @Override
        public void exit() {
            WelmezaMediaService.this.exit();
        }

        @Override
        public long getBufferLength() throws RemoteException {
            return WelmezaMediaService.this.getBufferLength();
        }

        @Override
        public int getBufferPercent() throws RemoteException {
            return WelmezaMediaService.this.getBufferPercent();
        }

        @Override
        public int getCurPos() {
            return WelmezaMediaService.this.getCurPos();
        }

        @Override
        public long getCurrTime() {
            return WelmezaMediaService.this.getCurrTime();
        }


        @Override
        public AudioChapter getCurrent() {
            return WelmezaMediaService.this.getCurrent();
        }

        @Override
        public int getDownloadState(AudioChapter song) throws RemoteException {
            return WelmezaMediaService.this.getDownloadState(song);
        }

        @Override
        public long getDownloadedLength() {
            return currentDownloadedLength;
        }

        @Override
        public AudioChapter[] getDownloadingList() throws RemoteException {
            return WelmezaMediaService.this.getDownloadingList();
        }

        @Override
        public long getDuration() {
            return WelmezaMediaService.this.duration();
        }

        @Override
        public AudioChapter[] getList() {
            return WelmezaMediaService.this.getList();
        }

        @Override
        public String getLocalFilePath(AudioChapter song)
                throws RemoteException {
            return WelmezaMediaService.this.getLocalFilePath(song);
        }

        @Override
        public int getPlayMode() {
            return WelmezaMediaService.this.getPlayMode();
        }

        @Override
        public int getPlayState() throws RemoteException {
            return WelmezaMediaService.this.getPlayState();
        }

        @Override
        public long getTotalLength() throws RemoteException {
            return WelmezaMediaService.this.getTotalLength();
        }

        @Override
        public boolean isPlayingOnTheSurface() {
            return WelmezaMediaService.this.isPlayingOnTheSurface();
        }

        @Override
        public void next() {
            clearPlayErrorCount();
            WelmezaMediaService.this.next(false);
        }

        @Override
        public void pause() {
            WelmezaMediaService.this.pause();
        }

        @Override
        public void pauseDownload(AudioChapter song, int downloadmode) {
            WelmezaMediaService.this.pauseDownload(song, downloadmode);
        }

        @Override
        public void play() {
            clearPlayErrorCount();
            WelmezaMediaService.this.play(false);
        }

        @Override
        public void playPos(int pos) {
            WelmezaMediaService.this.playPos(pos);
        }

        @Override
        public void prev() {
            clearPlayErrorCount();
            WelmezaMediaService.this.next(true);
        }

        @Override
        public void resume() throws RemoteException {
            WelmezaMediaService.this.resume();
        }

        @Override
        public long seek(long pos) {
            return WelmezaMediaService.this.seek(pos);
        }

        @Override
        public void setAutoPlayNext(boolean autoPlayNext)
                throws RemoteException {
            WelmezaMediaService.this.setAutoPlayNext(autoPlayNext);
        }

        @Override
        public void setList(AudioChapter[] list, Bundle bundle)
                throws RemoteException {
            WelmezaMediaService.this.setList(list, bundle, null);
        }

        @Override
        public void setListByChapterInfo(AudioChapter[] list, Bundle bundle,
                                         AudioChapter song) throws RemoteException {
            WelmezaMediaService.this.setList(list, bundle, song);
        }

        @Override
        public void setPlayMode(int playmode) {
            WelmezaMediaService.this.setPlayMode(playmode);
        }

        @Override
        public int size() {
            return WelmezaMediaService.this.getListSize();
        }

        @Override
        public void stop() {
            WelmezaMediaService.this.stop();
        }

    };

    public void addToList(AudioChapter audioChapter) {
        // Appends at the end of the list.
        addToList(new AudioChapter[]{audioChapter}, mPlayList.getListSize());
    }

    public void addToList(AudioChapter[] list, int pos) {
        mPlayList.addToPlayList(list, pos);
    }

    private void killDelayStopTimer() {
        mDelayedStopHandler.removeCallbacksAndMessages(null);
    }

    private void initMediaButtonHelper() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {

            mMediaButtonHelper = null;
        }
    }

    private void registerMediaButton() {
        if (mMediaButtonHelper != null) {
            mMediaButtonHelper.registerMediaButtonEventReceiver();
        }
    }

    private void unregisterMediaButton() {
        if (mMediaButtonHelper != null) {

            mMediaButtonHelper.unregisterMediaButtonEventReceiver();
        }
    }

    /**
     * Stops the service only when nothing is audible, play state is not 6, no call resume is
     * pending and no client is bound; exceptions are swallowed so the check never crashes the
     * looper.
     */
    @SuppressLint("HandlerLeak")
    private Handler mDelayedStopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (!isPlayingOnTheSurface() && getPlayState() != 6 && !mResumeAfterCall
                        && !mServiceInUse) {
                    stopSelf(mServiceStartId);
                }
            } catch (Exception e) {
            }
        }
    };



    /**
     * Set while a call has interrupted playback that should resume when the call ends.
     */
    boolean mResumeAfterCall = false;

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {


            // Ringing and off-hook both pause. The flag ORs with its earlier value, so ring
            // followed by off-hook keeps a true flag even though nothing is audible by then, and
            // it needs a valid list position. Idle resumes without fade only when the flag is set,
            // then clears it.
            if (state == TelephonyManager.CALL_STATE_RINGING) {

                // 当有一个电话打进来的时候，它的电话状态是CALL_STATE_RINGING

                AudioManager mgr = (AudioManager) getSystemService(AUDIO_SERVICE);
                mgr.getStreamVolume(AudioManager.STREAM_RING);

                mResumeAfterCall = (isPlayingOnTheSurface() || mResumeAfterCall)
                        && mPlayList.currentPosValid();

                pauseLogic();
            } else {

                if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    // 接电话或者打电话的时候，它的电话状态是CALL_STATE_OFFHOOK

                    mResumeAfterCall = (isPlayingOnTheSurface() || mResumeAfterCall)
                            && mPlayList.currentPosValid();
                    pauseLogic();
                } else {

                    if (state == TelephonyManager.CALL_STATE_IDLE) {
                        // 当挂断电话的时候，它的电话状态是CALL_STATE_IDLE
                        if (mResumeAfterCall) {
                            resumeLogic();
                            mResumeAfterCall = false;
                        }
                    }
                }

            }
        }
    };
    /**
     * Routes the registered broadcast actions through processCmd; an exit action that processCmd
     * did not handle still calls exit().
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String command = intent.getStringExtra(WelmezaActionConst.ACTION_SERVICE_KEY_CMD);
            boolean processIntent = Boolean.valueOf(processCmd(action, command));
            if (!processIntent && WelmezaActionConst.ACTION_SERVICE_EXIT.equalsIgnoreCase(action)) {
                exit();
            }

        }
    };

}
