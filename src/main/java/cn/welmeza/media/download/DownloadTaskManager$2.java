package cn.welmeza.media.download;

import android.widget.Toast;

import cn.welmeza.data.model.AudioChapter;

class DownloadTaskManager$2 implements Runnable {
	
	final DownloadTaskManager manager;
	private final AudioChapter chapter;

	DownloadTaskManager$2(DownloadTaskManager downloadtaskmanager, AudioChapter audiochapter) {
		manager = downloadtaskmanager;
		chapter = audiochapter;
	}

	public void run() {
		// Tells the user this chapter's downloaded file is missing and will be fetched again.
		Toast.makeText(manager.ctx, (new StringBuilder(String.valueOf(chapter.getChaptername()))).append("章节已下载文件丢失，将重新下载").toString(), 0).show();
	}
}
