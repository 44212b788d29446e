/*
 * Defines the int download-state codes, the message ids and the enums for service, download,
 * chapter and play events. ModelUtils converts the download and play enums to these codes and
 * back.
 */
package cn.welmeza.util;

public class WelmezaEventConst {
	/**
	 * -1 keeps the error code apart from the non-negative state codes 0 to 7.
	 */
	public final static int DOWNLOAD_STATE_ERROR = -1;

	/**
	 * 下载状态：未在下载列表中
	 */
	public final static int DOWNLOAD_STATE_NOTINLIST = 0;
	/**
	 * 下载状态：下载中
	 */
	public final static int DOWNLOAD_STATE_ING = 1;
	/**
	 * 下载状态：已下载
	 */
	public final static int DOWNLOAD_STATE_FINISH = 2;
	/**
	 * 下载状态：暂停
	 */
	public final static int DOWNLOAD_STATE_PAUSE = 3;
	/**
	 * 下载状态：等待下载
	 */
	public final static int DOWNLOAD_STATE_WAITING = 4;
	/**
	 * 下载状态：取消下载
	 */
	public final static int DOWNLOAD_STATE_CANCEL = 5;
	/**
	 * 下载状态：停止下载
	 */
	public final static int DOWNLOAD_STATE_STOP = 6;
	/**
	 * 一组下载任务结束
	 */
	public final static int DOWNLOAD_LIST_COMPLETE = 7;

	/**
	 * Reports whether the service is connected. MESSAGE_SERVICE_CONNECTED below is the int form of
	 * the connected case.
	 */
	public static enum ServiceEventType {
		SERVICE_CONNECTED,
		SERVICE_DISCONNECTED;
	}

	public static enum DownloadErrorType {

	}

	/**
	 * The order of these constants does not match the int codes: ERROR has ordinal 1 but code -1.
	 * Use ModelUtils instead of ordinal() to get a code.
	 */
	public static enum DownloadStateEventType {
		DOWNLOAD_STATE_NOINLIST, DOWNLOAD_STATE_ERROR, DOWNLOAD_STATE_WAITING, DOWNLOAD_STATE_ING, DOWNLOAD_STATE_PAUSE, DOWNLOAD_STATE_FINISH, DOWNLOAD_STATE_CANCEL, DOWNLOAD_STATE_STOP, DOWNLOAD_LIST_COMPLETE
	}

	/**
	 * ModelUtils has no int conversion for chapter states.
	 */
	public static enum ChapterStateEventType {
		/**
		 * 免费
		 */
		CHAPTER_STATE_FREE,
		/**
		 * 需要登录
		 */
		CHAPTER_STATE_NEED_LOGIN,
		/**
		 * 需要VIP
		 */
		CHAPTER_STATE_NEED_VIP,
		/**
		 * 需要付费
		 */
		CHAPTER_STATE_NEED_PAY,
		/**
		 * 错误,无状态
		 */
		CHAPTER_STATE_ERROR,
		/**
		 * 章节属于试听阶段
		 */
		CHAPTER_STATE_FREE_TYPE
	}

	/**
	 * PLAY_STATE_PREPARE comes first but has no code in ModelUtils. PLAY, the second constant, is
	 * code 0, so ordinal() does not give the code.
	 */
	public static enum PlayStateEventType {
		PLAY_STATE_PREPARE, PLAY_STATE_PLAY, PLAY_STATE_PAUSE, PLAY_STATE_STOP, PLAY_STATE_CLOSE, PLAY_STATE_PREPARING, PLAY_STATE_BUFFERING, PLAY_STATE_PAUSEING, PLAY_STATE_BECOMING_NOISY, PLAY_LIST_CURSONG_CHANGED, PLAY_LIST_COMPLETE
	}

	/**
	 * 当前的播放项目发生变化
	 */
	public final static int MESSAGE_CURSONG_CHANGED = 1005;

	/**
	 * 服务连接成功
	 */
	public final static int MESSAGE_SERVICE_CONNECTED = 1006;

	/**
	 * 下载书籍暂停通知
	 */
	public final static int MESSAGE_PAUSE_BOOK_DOWNLOAD = 1007;

}
