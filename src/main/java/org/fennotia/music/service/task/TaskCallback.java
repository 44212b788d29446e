/*
 * Events a buffering task reports: buffer percent, a finished local file, errors and a playable
 * cache.
 */
package org.fennotia.music.service.task;

import java.io.File;

public interface TaskCallback {

  void onBufferProgress(int progress);

  void onDownloaded(File file);

  void onError(String reason);

  void onCacheReady(boolean complete, File file);

}
