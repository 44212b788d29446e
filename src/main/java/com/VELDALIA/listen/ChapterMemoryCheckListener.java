package com.VELDALIA.listen;

import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.media.download.DownloadTaskManager;

/**
 * 章节空间校验监听
 */
class ChapterMemoryCheckListener implements DownloadTaskManager.CheckMemoryEnoughListerner {
    final DownloadServiceConnection owner;

    ChapterMemoryCheckListener(DownloadServiceConnection owner) {
        this.owner = owner;
    }

    /**
     * Runs checkStorageForDownload for the chapter with the storage warning handler, then returns
     * the application's storageState.
     */
    @Override
    public int isEnough(AudioChapter chapter) {
        owner.application.checkStorageForDownload(chapter, owner.application.handler);
        return owner.application.storageState;
    }
}
