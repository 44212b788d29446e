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
     * Runs checkMemory for the chapter and the current storage type, then returns the
     * application's memoryState.
     */
    @Override
    public int isEnough(AudioChapter chapter) {
        owner.application.checkMemory(chapter, owner.application.storageType);
        return owner.application.memoryState;
    }
}
