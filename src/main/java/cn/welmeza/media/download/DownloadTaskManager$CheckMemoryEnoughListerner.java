package cn.welmeza.media.download;

import cn.welmeza.data.model.AudioChapter;

/**
 * 检查内存是否足够的监听
 *
 */
public interface DownloadTaskManager$CheckMemoryEnoughListerner{
	//需要改为内置下载路径
	public static final int CHANGESDCARD = 1;
	public static final int INSUFFICIENT = 2;
	public static final int ENOUGH = 0;
	/**
	 * Any result other than CHANGESDCARD or INSUFFICIENT lets the download start.
	 */
	int isEnough(AudioChapter chapter);
}
