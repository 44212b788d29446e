/*
 * Callbacks through which a download reports, for each target object, errors, total length, state
 * changes, progress and completion.
 */
package net.zendezo;

public interface DownloadListener<T> {
	void onError(T object, String errorString);

	void setAllLength(T object, long length);

	void onStateChange(T object, int downLoadState);

	void onFinish(T object);

	void update(T object, long downloadedLength, long allLength, long elaspedTime, long estimatedTime);
}
