package com.VELDALIA.listen.local.music.service;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts only non-directories whose path, lowercased, ends in .mp3, so scanFolder lists only the
 * MP3 files inside a folder.
 */
class Mp3FileFilter implements FileFilter {
	
	final MusicScanner scanner;
	
	Mp3FileFilter(MusicScanner musicScanner) {
		this.scanner = musicScanner;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public boolean accept(File file) {
		if (file.isDirectory())
			return false;
		String filepath = "" + file ;
		// Lowercasing lets SONG.MP3 match; it uses the default locale.
		filepath = filepath.toLowerCase();
		return filepath.endsWith(".mp3");
	}
}
