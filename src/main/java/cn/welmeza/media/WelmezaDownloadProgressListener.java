package cn.welmeza.media;

import cn.welmeza.data.model.AudioChapter;

public interface WelmezaDownloadProgressListener{
	
	/**
	 * 下载进度
	 * 
	 * @param audioChapter
	 * @param totalSize
	 * @param totalReadBytes
	 * @param newReadBytes
	 * @param speed
	 */
	public void onProgress(AudioChapter audioChapter, long totalSize, long totalReadBytes,long newReadBytes,long speed);
	
}
