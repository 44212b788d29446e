/*
 * Runs a MusicScanner off the calling thread. startScan must finish before getTracksByFolder is
 * read, and that result then goes to the callback. The callback therefore runs on this worker
 * thread, not on the UI thread.
 */
package com.VELDALIA.listen.local.loader;

import com.VELDALIA.listen.local.music.service.MusicScanner;

public class ScanThread extends Thread {

    ResultCallback callback;
    MusicScanner scanner;

    public ScanThread(MusicScanner s, ResultCallback c) {
        this.scanner = s;
        this.callback = c;
    }

    @Override
    public void run() {
        // No Runnable is passed to the constructor, so Thread.run does nothing here.
        super.run();
        scanner.startScan();
        callback.onFoldersLoaded(scanner.getTracksByFolder());
    }
}
