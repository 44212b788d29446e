package com.VELDALIA.listen.local.music;

/**
 * Receives the controller's estimated progress; both values are in milliseconds.
 */
public interface ProgressListener {
    public void onProgress(int duration,int position);
}
