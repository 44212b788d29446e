package com.VELDALIA.listen.local.music.service;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.VELDALIA.listen.account.VolumePathProvider;
import com.VELDALIA.listen.local.music.moble.MusicAudio;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Builds a map from folder path to the MP3 tracks directly inside that folder, each with a name, a
 * path and a duration read through MediaMetadataRetriever. startScan either walks every storage
 * volume from VolumePathProvider or scans one folder, and then releases the retriever. Folders
 * without tracks get no entry. The tracks vector is a shared scratch buffer: each folder's list is
 * copied into the map, and the vector is cleared.
 */
public class MusicScanner {

	final String tag = this.getClass().getSimpleName();
	
	private String path;
	/**
	 * Keyed by folder path and never cleared, so a second scan adds new entries and replaces
	 * existing ones.
	 */
	private Map<String, List<MusicAudio>> tracksByFolder = new HashMap<String, List<MusicAudio>>();
	private Vector<MusicAudio> tracks = new Vector<MusicAudio>();
	MediaMetadataRetriever retriever = null;
	private Activity activity;

	public MusicScanner(String path) {
		super();
		retriever = new MediaMetadataRetriever();
		this.path = path;
	}
	public MusicScanner(Activity activity) {
		super();
		retriever = new MediaMetadataRetriever();
		this.activity = activity;
	}
	/**
	 * Returns the duration in milliseconds from the file's metadata, or -1 when the file cannot be
	 * read or has no parseable duration.
	 */
	private int readDuration(String filePath) {
		int dur = -1;
		try {
			retriever.setDataSource(filePath);
			dur = Integer.parseInt(retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return dur;
	}

	/**
	 * Descends only into directories of depth 3 to 7 whose path has no dot and no "welmeza". Each
	 * folder's own mp3 files are scanned before recursing.
	 */
	private void scanDirectory(File dir) {
			File[] files = dir.listFiles(new Mp3OrDirFilter(this));
			// Cleared here before the children are walked; scanFolder clears it again for each
			// folder it scans.
			tracks.clear();
			for (int l = 0; files != null && l < files.length; l++) {
				File child = files[l];
				int depth = depthOf(child);
				// Example: /storage/emulated/0/Music has four ancestors, so its depth of 4 passes.
				// A dot anywhere in the full path, including in an ancestor, excludes the whole
				// branch.
				if (depth > 2 && depth < 8 && !child.getPath().contains("welmeza") && !child.getPath().contains(".") && child.isDirectory()) {
						Log.e("Retriever", "Retriever->"+child.getPath());
						scanFolder(child.getPath());
						scanDirectory(child);
				}
			}
	}

	private void addTrack(File file) {
		MusicAudio track = new MusicAudio(file.getName(), file.getPath(),readDuration(file.getPath()));
		tracks.add(track);
	}

	private void scanFolder(String folderPath) {

		File dir = new File(folderPath);

			File[] files = dir.listFiles(new Mp3FileFilter(this));
			tracks.clear();
			for (int l = 0; files != null && l < files.length; l++) {
				addTrack(files[l]);
			}
			if (tracks.size() > 0) { // add only when folders are not empty
				// Copied because the shared vector is cleared and reused for the next folder.
				ArrayList<MusicAudio> copy = new ArrayList<MusicAudio>(tracks);
				tracksByFolder.put(dir.getPath(), copy);
				tracks.clear();
			}

	}

	private int depthOf(File file) {
		// Counts the ancestors up to the root; for example, /a/b gives 2.
		int depth = 0;
		File parent = file.getParentFile();
		while (parent != null) {
			depth++;
			parent = parent.getParentFile();
		}
		return depth;
	}

	public void startScan() {
		
		Log.w(tag, "prepare " + path);
		
		// The finally block below nulls the retriever, so a repeat scan needs a new one.
		if (retriever == null) {
			retriever = new MediaMetadataRetriever();
		}
		try {
			// The Activity constructor leaves path null and the path constructor leaves activity
			// null, which selects between walking the volumes and scanning a single folder.
			if(activity != null) {
				// 获取所有存储卷的路径
				VolumePathProvider volumes = new VolumePathProvider(activity);
				String[] volPathes = volumes.getVolumePaths();
				for(int i=0; volPathes!=null && i<volPathes.length; i++) {
					String volPath = volPathes[i];
					scanDirectory(new File(volPath));
				}
			} else {
				scanFolder(path);
			}
		} finally {
			try {
				// Runs in finally, so the retriever is released even when scanning throws.
				retriever.release();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			retriever = null;
		}
	}

	public Map<String, List<MusicAudio>> getTracksByFolder() {
		return tracksByFolder;
	}
}
