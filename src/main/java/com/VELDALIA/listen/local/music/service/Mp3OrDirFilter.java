package com.VELDALIA.listen.local.music.service;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts every directory, plus files whose lowercased path ends in .mp3; scanDirectory uses it to
 * find subfolders to descend into.
 */
class Mp3OrDirFilter implements FileFilter {
	
	final MusicScanner scanner;
	
	Mp3OrDirFilter(MusicScanner musicScanner) {
		this.scanner = musicScanner;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public boolean accept(File file) {
		// Directories always pass here; the depth and name checks happen in scanDirectory.
		if (file.isDirectory())
			return true;
		String filepath = "" + file;
		filepath = filepath.toLowerCase();
		return filepath.endsWith(".mp3");
	}
}
