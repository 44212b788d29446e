package cn.welmeza.media;

import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.util.WelmezaEventConst;

/**
 * Callbacks for one chapter's download. A state change, the total size and an error message each
 * arrive separately.
 */
public interface WelmezaDownloadEventListener {

	/**
	 * 章节下载状态改变
	 * 
	 * @param audioChapter
	 * @param downloadStateEventType
	 */
	public void onDownloadStateChangeEvent(
			AudioChapter audioChapter,
			WelmezaEventConst.DownloadStateEventType downloadStateEventType);

	/**
	 * 获取文件的大小
	 * 
	 * @param audioChapter
	 * @param totalSize
	 */
	public void onGetFileSize(AudioChapter audioChapter, long totalSize);

	/**
	 * 下载出错处理
	 * 
	 * @param audioChapter
	 * @param errorMessage
	 */
	public void onError(AudioChapter audioChapter, String errorMessage);
	
}
