/*
 * Chooses, wraps and controls one BasePlayer for an audio chapter. initPlay looks up the chapter
 * in the database by its URL. It builds a LocalPlayer from the stored file path when that record
 * is marked with download flag 2 and has a non-empty path, and an OnlinePlayer for the chapter URL
 * otherwise. The factory registers itself as the buffering listener, keeping the last reported
 * percentage for the buffer queries. Most other methods forward to the current player and return a
 * default (0, false or 3) when there is none, which is the case before initPlay and after close or
 * stop.
 */
package cn.welmeza.media.player;

import android.content.Context;
import android.media.MediaPlayer;

import app.log.LogUtil;

import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.media.dao.DBService;

public class PlayerFactory implements MediaPlayer.OnBufferingUpdateListener {
    /**
     * The active player; null before initPlay and after close or stop, and checked by each
     * delegating method before use.
     */
    private BasePlayer mPlayer = null;
    private final MediaNotification mListener;
    /**
     * Last buffering percentage reported through onBufferingUpdate; it is not reset when initPlay
     * creates a new player.
     */
    private int percent;
    public static final String TAG = PlayerFactory.class.getSimpleName();

    /**
     * constructor
     */
    public PlayerFactory(MediaNotification mListener) {
        this.mListener = mListener;
    }

    /**
     * 关闭播放器
     */
    public void close() {
        if (mPlayer != null) {
            mPlayer.onStop();
            mPlayer = null;
        }

    }

    /**
     * 获取缓冲进度
     */
    public long getBufferLen() {
        if (mPlayer != null) {
            // Scales the duration by the percentage: 40 percent of a 300000 duration gives
            // 12000000 / 100 = 120000. Multiplying before dividing keeps integer division from
            // cutting the fraction to zero.
            return (percent * mPlayer.getDuration()) / 100;
        }
        return 0;
    }

    /**
     * 获取缓冲百分比
     */
    public int getBufferPercent() {
        if (mPlayer != null) {
            return percent;
        }
        return 0;
    }

    /**
     * Returns the current position of the audio file
     */
    public long getCurrTime() {
        if (mPlayer != null) {
            return mPlayer.getCurrTime();
        } else {
            return 0;
        }
    }

    /**
     * Returns the duration of the audio file
     */
    public long getDuration() {
        if (mPlayer != null) {
            return mPlayer.getDuration();
        } else {
            return 0;
        }
    }

    /**
     * 获取播放状态，无播放器时返回3
     */
    public int getPlayState() {
        if (mPlayer != null) {
            return mPlayer.getPlayState();
        }
        return 3;

    }

    /**
     * 获取总缓冲
     */
    public long getTotalLen() {
        if (mPlayer != null) {
            return mPlayer.getTotalLen();
        } else {
            return 0;
        }
    }

    /**
     * 初始化播放器，已下载的章节播放本地文件，否则播放在线音频
     *
     * @param curChapter 播放章节
     */
    public void initPlay(Context context, AudioChapter curChapter,
                         int bufferLen, final MediaPlayer.OnPreparedListener listener) {
        try {
            // Stops the previous player before replacing it, so the old one does not keep playing
            // alongside the new one.
            if (mPlayer != null) {
                mPlayer.onStop();
                System.gc();
            }
            // The database record, not the passed chapter, decides whether playback is local,
            // because only the record is checked for download flag and path.
            AudioChapter lCurChapter = DBService.getInstance(context)
                    .getChapterByUrl(curChapter.getChapterurl());
            // Local playback needs flag 2 plus a non-null, non-empty path; a record with flag 2
            // but an empty path falls through to online playback.
            if (lCurChapter != null && lCurChapter.getDownloadFlag() == 2
                    && lCurChapter.getFilePath() != null
                    && !lCurChapter.getFilePath().equals("")) {
                LogUtil.error("PlayerFactory.initPlay", "播放本地文件");
                mPlayer = new LocalPlayer(context, lCurChapter,
                        lCurChapter.getFilePath(), mListener);
            } else {
                LogUtil.error("PlayerFactory.initPlay", "播放在线音频");
                mPlayer = new OnlinePlayer(context, curChapter, curChapter.getChapterurl(), mListener);
            }
            // Listeners go on the inner media player before onPrepare, so the caller's prepared
            // callback and this factory's buffering updates are in place when preparation starts.
            mPlayer.mPlayer.setOnPreparedListener(listener);
            mPlayer.mPlayer.setOnBufferingUpdateListener(this);

            mPlayer.onPrepare();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 当前是否播放中
     */
    public boolean isPlaying() {
        if (mPlayer != null) {
            return mPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int percent) {
        // Kept for getBufferLen and getBufferPercent.
        this.percent = percent;
    }

    /**
     * 暂停播放器
     */
    public void pause() {
        if (mPlayer != null) {
            mPlayer.onPause();
        }
    }

    /**
     * 正在暂停中
     */
    public void pausing() {
        if (mPlayer != null) {
            mPlayer.onPausing();
        }
    }

    /**
     * 开始播放
     */
    public void play() {
        if (mPlayer != null) {
            mPlayer.onPlay();
        }
    }

    /**
     * 从暂停恢复播放
     */
    public void resume() {
        if (mPlayer != null) {
            mPlayer.onResume();
        }
    }

    /**
     * seek
     */
    public long seek(int progress) {
        if (mPlayer != null) {
            return mPlayer.seek(progress);
        }
        return 0;
    }

    /**
     * 设置当前播放进度
     */
    public void setCurrTime() {
        if (mPlayer != null) {
            mPlayer.setCurrTime();
        }
    }

    /**
     * 设置是否可用
     */
    public void setInitialized(final boolean isInitialized) {
        if (mPlayer != null) {
            // Writes the wrapped player's initialised flag directly.
            mPlayer.mIsInitialized = isInitialized;
        }
    }

    /**
     * 设置音量
     */
    public void setVolume(float vol) {
        if (mPlayer != null) {
            mPlayer.setVolume(vol);
        }
    }

    /**
     * 持续暂停
     */
    public void shutDownPausing() {
        if (mPlayer != null) {
            mPlayer.onShutDownPausing();
        }
    }

    /**
     * Same effect as close: stops the player and drops it, so later calls return the defaults
     * until initPlay runs again.
     */
    public void stop() {
        if (mPlayer != null) {
            mPlayer.onStop();
            mPlayer = null;
        }
    }

}
