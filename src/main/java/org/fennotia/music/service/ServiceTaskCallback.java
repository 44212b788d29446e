/*
 * Relays a buffering task's events to TingService. Progress goes to the buffer-size listener, and
 * errors reach the state listener as ERR_STATE. A ready or downloaded file has its duration read
 * into the service and is handed to prepareFile. Each listener call is skipped while that listener
 * is null. The service's fields are written directly, so the service holds all the shared playback
 * state.
 */
package org.fennotia.music.service;

import java.io.File;

import org.fennotia.music.service.task.TaskCallback;
import org.fennotia.music.util.Logger;
import org.fennotia.music.util.PlayerState;

class ServiceTaskCallback implements TaskCallback {

    final TingService service;

    ServiceTaskCallback(TingService tingService) {
        service = tingService;
    }

    @Override
    public void onBufferProgress(int progress) {
        if (service.bufferSizeListener != null) {
            service.bufferSizeListener.onBufferSize(progress);
        }
    }

    @Override
    public void onDownloaded(File file) {
        Logger.error("MusicService", "isDownload");
        service.duration = service.extractDuration(file.getPath());
        // Cleared here, unlike onCacheReady, which keeps the file it is handed.
        service.currentFile = null;
        service.prepareFile(file);
    }

    @Override
    public void onError(String reason) {
        if (service.stateListener != null) {
            service.stateListener.onPlayerStateEvent(PlayerState.ERR_STATE,
                    reason);
        }
    }

    @Override
    public void onCacheReady(boolean complete, File file) {
        Logger.error("MusicService", "isCanPlayCache");
        service.currentFile = file;
        service.duration = service.extractDuration(file.getPath());
        // Only a service that is playing or preparing starts on the partial cache; otherwise the
        // file and duration are just recorded for later.
        if (service.playerState.equals(PlaybackState.Playing)
                || service.playerState
                .equals(PlaybackState.Preparing)) {
            service.prepareFile(file);
        }
    }
}
