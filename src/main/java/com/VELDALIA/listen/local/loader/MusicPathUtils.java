/*
 * Static helpers that reshape scan results: a SparseArray of track paths keyed by list position,
 * and an array of a folder map's keys.
 */
package com.VELDALIA.listen.local.loader;

import android.util.SparseArray;

import com.VELDALIA.listen.local.music.moble.MusicAudio;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MusicPathUtils {
	public static SparseArray<String> toSparseArrayOfPaths(
			List<MusicAudio> list) {
		// Keys run from 0 to n-1 in list order; a three-track list gives keys 0, 1 and 2.
		SparseArray<String> tmp = new SparseArray<String>();
		int i = 0;
		for (MusicAudio audio : list) {
			tmp.put(i, audio.getPath());
			i++;
		}
		return tmp;
	}

	public static String[] keysToArray(Map<String, List<MusicAudio>> map) {
		if (map == null)
			return null;
		// Keys are stored in the map's own iteration order; a null map returns null, not an empty
		// array.
		String[] res = new String[map.size()];
		Iterator<String> ss = map.keySet().iterator();
		int i = 0;
		while (ss.hasNext()) {
			res[i] = ss.next();
			i++;
		}
		return res;
	}
}
