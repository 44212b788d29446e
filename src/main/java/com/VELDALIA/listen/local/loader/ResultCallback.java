/*
 * Receives the folder-to-tracks map once scanning ends; ScanThread calls it from its own worker
 * thread.
 */
package com.VELDALIA.listen.local.loader;

import com.VELDALIA.listen.local.music.moble.MusicAudio;

import java.util.List;
import java.util.Map;

public interface ResultCallback {
	public void onFoldersLoaded(Map<String, List<MusicAudio>> folders);
}
