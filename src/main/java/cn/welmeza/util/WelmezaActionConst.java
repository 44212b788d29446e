/*
 * Holds the action strings and extra keys that components pass to one another, likely through
 * intents or broadcasts. Every value is HEAD, then a name, then APP_NAME, all joined once when the
 * class is first initialized. Receivers match on the full string, so a change to HEAD or APP_NAME
 * changes every action at the same time.
 */
package cn.welmeza.util;

public final class WelmezaActionConst {
	/**
	 * A shared prefix, private so callers only ever see the full joined strings.
	 */
	private static final String HEAD = "cn.youmay.media.";
	/**
	 * Not final, so the constants below are not compile-time constants and are built during class
	 * initialization. Assigning this field triggers that initialization first, so a later
	 * assignment changes none of the strings already built here.
	 */
	public static String APP_NAME = ".joytingmediaplayer";

	/**
	 * 关闭Service
	 */
	public static final String ACTION_SERVICE_EXIT = HEAD
			+ "ACTION_SERVICE_EXIT" + APP_NAME;
	/**
	 * 暂停或播放
	 */
	public static final String ACTION_SERVICE_TOGGLEPAUSE = HEAD
			+ "ACTION_SERVICE_TOGGLEPAUSE" + APP_NAME;
	/**
	 * 上一首
	 */
	public static final String ACTION_SERVICE_PREVIOUS = HEAD
			+ "ACTION_SERVICE_PREVIOUS" + APP_NAME;
	/**
	 * 下一首
	 */
	public static final String ACTION_SERVICE_NEXT = HEAD
			+ "ACTION_SERVICE_NEXT" + APP_NAME;
	/**
	 * 暂停
	 */
	public static final String ACTION_SERVICE_PAUSE = HEAD
			+ "ACTION_SERVICE_PAUSE" + APP_NAME;

	/**
	 * 歌曲切换
	 */
	public static final String ACTION_META_CHANGED = HEAD
			+ "ACTION_META_CHANGED" + APP_NAME;
	/**
	 * 歌曲列表改变
	 */
	public static final String ACTION_PLAYLIST_CHANGED = HEAD
			+ "ACTION_PLAYLIST_CHANGED" + APP_NAME;
	/**
	 * 播放状态改变
	 */
	public static final String ACTION_PLAYSTATE_CHANGED = HEAD
			+ "ACTION_PLAYSTATE_CHANGED" + APP_NAME;
	/**
	 * 章节状态改变
	 */
	public static final String ACTION_PLAYSTATE_CHAPTER_EVENT = HEAD
			+ "ACTION_PLAYSTATE_CHAPTER_EVENT" + APP_NAME;
	/**
	 * 下载状态改变
	 */
	public static final String ACTION_DOWNLOAD_STATE_CHANGED = HEAD
			+ "ACTION_DOWNLOAD_STATE_CHANGED" + APP_NAME;
	/**
	 * 下载进度改变
	 */
	public static final String ACTION_DOWNLOAD_PROGRESS_CHANGED = HEAD
			+ "ACTION_DOWNLOAD_PROGRESS_CHANGED" + APP_NAME;
	/**
	 * 获取音频大小
	 */
	public static final String ACTION_DOWNLOAD_GET_FILESIZE = HEAD
			+ "ACTION_DOWNLOAD_GET_FILESIZE" + APP_NAME;
	/**
	 * 下载发生错误
	 */
	public static final String ACTION_DOWNLOAD_ON_ERROR = HEAD
			+ "ACTION_DOWNLOAD_ON_ERROR" + APP_NAME;
	/**
	 * 获取已下载长度
	 */
	public static final String ACTION_DOWNLOAD_DOWNLOADEDLENGTH = HEAD
			+ "ACTION_DOWNLOAD_DOWNLOADEDLENGTH" + APP_NAME;
	/**
	 * 获取总长度
	 */
	public static final String ACTION_DOWNLOAD_TOTALLENGTH = HEAD
			+ "ACTION_DOWNLOAD_TOTALLENGTH" + APP_NAME;
	/**
	 * 获取使用时间
	 */
	public static final String ACTION_DOWNLOAD_USEDTIME = HEAD
			+ "ACTION_DOWNLOAD_USEDTIME" + APP_NAME;
	/**
	 * 获取总时间
	 */
	public static final String ACTION_DOWNLOAD_TOTALTIME = HEAD
			+ "ACTION_DOWNLOAD_TOTALTIME" + APP_NAME;
	/**
	 * 获取当前状态
	 */
	public static final String ACTION_DOWNLOAD_CURRENTSTATE = HEAD
			+ "ACTION_DOWNLOAD_CURRENTSTATE" + APP_NAME;
	/**
	 * 获取当前的错误信息
	 */
	public static final String ACTION_DOWNLOAD_ERRORMESSAGE = HEAD
			+ "ACTION_DOWNLOAD_ERRORMESSAGE" + APP_NAME;
	/**
	 * 暂停 时，耳机拔出
	 */
	public static final String ACTION_PLAYSTATE_AUDIO_BECOMING_NOISY = HEAD
			+ "ACTION_PLAYSTATE_AUDIO_BECOMING_NOISY" + APP_NAME;

	/**
	 * 播放完毕
	 */
	public static final String ACTION_PLAYBACK_COMPLETE = HEAD
			+ "ACTION_PLAYBACK_COMPLETE" + APP_NAME;
	/**
	 * 播放指定item
	 */
	public static final String ACTION_SERVICE_START_PLAY = HEAD
			+ "ACTION_SERVICE_PLAY_ADD" + APP_NAME;

	/**
	 * 服务从点击启动获取的数据
	 */
	public static final String ACTION_SERVICE_KEY_SONGINFO = HEAD
			+ "ACTION_SERVICE_KEY_SONGINFO" + APP_NAME;
	/**
	 * A key for putting the play state into a start request, alongside ACTION_SERVICE_KEY_SONGINFO
	 * and ACTION_SERVICE_KEY_EXTRA.
	 */
	public static final String ACTION_SERVICE_KEY_PLAY_STATE = HEAD
			+ "ACTION_SERVICE_KEY_PLAY_STATE" + APP_NAME;
	/**
	 * 附加数据
	 */
	public static final String ACTION_SERVICE_KEY_EXTRA = HEAD
			+ "ACTION_SERVICE_KEY_EXTRA" + APP_NAME;

	/**
	 * The text is "ACTION_SERVICE_CMD_NAME", not the field name, so code that compares raw strings
	 * must use this value. The CMD_ constants below are the values sent under this key.
	 */
	public static final String ACTION_SERVICE_KEY_CMD = HEAD
			+ "ACTION_SERVICE_CMD_NAME" + APP_NAME;

	/**
	 * Its text differs from ACTION_SERVICE_TOGGLEPAUSE ("CMD_TOGGLE_PAUSE" against "TOGGLEPAUSE"),
	 * so the command value and the action string never compare equal.
	 */
	public static final String ACTION_SERVICE_CMD_TOGGLE_PAUSE = HEAD
			+ "ACTION_SERVICE_CMD_TOGGLE_PAUSE" + APP_NAME;
	/**
	 * A stop command. The action set above has EXIT but no matching stop action.
	 */
	public static final String ACTION_SERVICE_CMD_STOP = HEAD
			+ "ACTION_SERVICE_CMD_STOP" + APP_NAME;
	/**
	 * The command form of pause, separate from the ACTION_SERVICE_PAUSE action.
	 */
	public static final String ACTION_SERVICE_CMD_PAUSE = HEAD
			+ "ACTION_SERVICE_CMD_PAUSE" + APP_NAME;
	public static final String ACTION_SERVICE_CMD_PREVIOUS = HEAD
			+ "ACTION_SERVICE_CMD_PREVIOUS" + APP_NAME;
	public static final String ACTION_SERVICE_CMD_NEXT = HEAD
			+ "ACTION_SERVICE_CMD_NEXT" + APP_NAME;
	/**
	 * A progress command, with no matching action among the strings above.
	 */
	public static final String ACTION_SERVICE_CMD_PROGRESS = HEAD
			+ "ACTION_SERVICE_CMD_PROGRESS" + APP_NAME;

	/**
	 * 软件卸载的广播
	 */
	public static final String BROADCASTRECEIVER_MUSIC_UNINSTALL = HEAD
			+ "MUSIC_UNINSTALL" + APP_NAME;

}
