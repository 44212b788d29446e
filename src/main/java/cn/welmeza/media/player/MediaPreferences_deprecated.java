/*
 * Saves the last played chapter, its position and the play mode in one private SharedPreferences
 * file, reached through a singleton created on first use. The save methods write with commit,
 * which blocks until the data is stored, and the chapter and time saves do nothing when duration
 * is 0. The load methods fall back to defaults for missing keys. loadLastPlayingChapterInfo
 * rebuilds the chapter that saveLastPlayingChapterInfo stored, but not the stored chapter id.
 */
package cn.welmeza.media.player;

import android.content.Context;
import android.content.SharedPreferences;

import cn.welmeza.data.model.AudioChapter;

/**
 * 播放信息持久对象,该类为单例
 */
public class MediaPreferences_deprecated
{
	private static MediaPreferences_deprecated mInstance;
	private SharedPreferences mPreferences;
	
	private static final String NAME = "qqmusic4mini4joyting";
	private static final String LAST_PLAYING_SONGINFO_FILEPATH = "welmeza.lastPlayingSongInfoFilePath";
	private static final String LAST_PLAYING_SONGINFO_ERR = "welmeza.lastPlayingSongInfoErr";
	private static final String LAST_PLAYING_SONGINFO_DURATION = "welmeza.lastPlayingSongInfoDuration";
	private static final String LAST_PLAYING_SONGINFO_ID = "welmeza.lastPlayingSongInfoFileId";
	private static final String LAST_PLAYING_SONGINFO_FILESIZE = "welmeza.lastPlayingSongInfoFileSize";
	private static final String LAST_PLAYING_SONGINFO_TIME = "welmeza.lastPlayingSongTime";
	private static final String LAST_PLAYING_SONGINFO_BOOKID = "welmeza.lastPlayingSongInfoBookId";
	private static final String LAST_PLAYING_SONGINFO_CHAPTERID = "welmeza.lastPlayingSongInfoChapterId";	

	private static final String KEY_PLAY_MODE = "welmeza.playmode";
	
	/**
	 * Synchronized so two threads cannot create two instances; only the first caller's context is
	 * used.
	 */
	public static synchronized MediaPreferences_deprecated getInstance(Context context)
	{
		if (mInstance == null)
		{
			mInstance = new MediaPreferences_deprecated(context);
		}
		return mInstance;
	}
	
	private MediaPreferences_deprecated(Context context)
	{
		// A new instance always has null here, so the preferences are always opened.
		if (mPreferences == null)
		{
			mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		}	
		
		
	}
	/**
	 * 取上次退出前播放音乐的播放时间
	 */
	public long loadLastPlayingChapterTime()
	{
		long time = 0;
		if (mPreferences != null)
		{
			time = mPreferences.getLong(LAST_PLAYING_SONGINFO_TIME, time);
		}

		return time;
	}

	/**
	 * 取上次退出前播放的音乐
	 */
	public AudioChapter loadLastPlayingChapterInfo()
	{
		AudioChapter chapterInfo = null;
		if (mPreferences != null)
		{
            // Even when nothing was saved, a chapter with default fields is returned, never null.
            String filePath = mPreferences.getString(LAST_PLAYING_SONGINFO_FILEPATH, "");
            chapterInfo = new AudioChapter(filePath);
            chapterInfo.setErr(mPreferences.getInt(LAST_PLAYING_SONGINFO_ERR, 0));
            chapterInfo.setAudiolength(mPreferences.getLong(LAST_PLAYING_SONGINFO_DURATION,0));
            chapterInfo.setFilesize(mPreferences.getLong(LAST_PLAYING_SONGINFO_FILESIZE,0));
            chapterInfo.setBookid(mPreferences.getLong(LAST_PLAYING_SONGINFO_BOOKID,0));
            // The chapter index is stored under the key named CHAPTERID. The chapter id stored
            // under LAST_PLAYING_SONGINFO_ID is not read back.
            chapterInfo.setChapterindex(mPreferences.getLong(LAST_PLAYING_SONGINFO_CHAPTERID,0));
		}
		return chapterInfo;
	}
	
	/**
	 * 保存当前播放的音乐信息,如果时长为0，则不保存
	 */
	public void saveLastPlayingChapterInfo(AudioChapter chapterinfo, long time, long duration)
	{
		if (mPreferences != null && chapterinfo != null)
		{
			// A zero duration leaves the previous record untouched.
			if (duration != 0)
			{
				SharedPreferences.Editor editor = mPreferences.edit();
				// Stores the chapter URL, not its local file path, so the restored chapter points
				// at that URL.
				editor.putString(LAST_PLAYING_SONGINFO_FILEPATH, chapterinfo.getChapterurl());
				editor.putInt(LAST_PLAYING_SONGINFO_ERR, chapterinfo.getErr());
				editor.putLong(LAST_PLAYING_SONGINFO_DURATION, duration);
				editor.putLong(LAST_PLAYING_SONGINFO_FILESIZE, chapterinfo.getFilesize());												
				editor.putLong(LAST_PLAYING_SONGINFO_ID, chapterinfo.getChapterid());
				editor.putLong(LAST_PLAYING_SONGINFO_TIME, time);
				editor.putLong(LAST_PLAYING_SONGINFO_BOOKID,chapterinfo.getBookid());
				editor.putLong(LAST_PLAYING_SONGINFO_CHAPTERID, chapterinfo.getChapterindex());				
				editor.commit();
			}
		}
	}
	
	/**
	 * 保存上次播放音乐的播放时间
	 */	
	public void saveLastPlayingChapterTime(long time, long duration)
	{
		if (mPreferences != null)
		{	
			if (duration != 0)
			{
				SharedPreferences.Editor editor = mPreferences.edit();
				editor.putLong(LAST_PLAYING_SONGINFO_TIME, time);
				editor.commit();
			}
		}
	}
		
	/******************************************************************************
	 * 保存播放模式
	 ******************************************************************************/
	public void savePlayMode(int playMode)
	{
		if (mPreferences != null)
		{
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putInt(KEY_PLAY_MODE, playMode);
			editor.commit();
		}
	}
	
	/**
	 * 读取播放模式
	 */
	public int loadPlayMode(int defaultValue)
	{
		// defaultValue is returned both when no preferences are open and when no mode has been
		// saved.
		int playMode = defaultValue;
		if (mPreferences != null)
		{
			playMode = mPreferences.getInt(KEY_PLAY_MODE, defaultValue);
		}
		return playMode;	
	}
	

}
