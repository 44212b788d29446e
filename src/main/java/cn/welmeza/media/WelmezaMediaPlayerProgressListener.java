package cn.welmeza.media;

import cn.welmeza.data.model.AudioChapter;

/**
 * Media Play的播放进度回调
 * 
 * 
 */
public interface WelmezaMediaPlayerProgressListener {

	/**
	 * 播放进度
	 * 
	 * @param currentChapter
	 *            当前chapter
	 * @param playPositionInBook
	 *            当前播放位置
	 * @param listenPositionInBook
	 *            当前实际收听内容位置
	 */
	public void onProgress(AudioChapter currentChapter,
			long playPositionInBook, long listenPositionInBook);
}
