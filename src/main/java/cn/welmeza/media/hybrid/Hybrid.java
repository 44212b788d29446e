/*
 * Keeps a static registry of chapters keyed by chapter id and maps a playback address (a local
 * file path or a remote URL) back to its chapter, caching the last match as the current chapter.
 * It also converts PlaybackState values into WelmezaEventConst play-state events and reads a
 * chapter from the database by book id and index. All state is static and shared by every caller.
 * getCurrentChapter can only find chapters that addManagedChapter has registered, apart from the
 * cached one.
 */
package cn.welmeza.media.hybrid;

import android.content.Context;
import android.util.SparseArray;

import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.media.dao.DBService;
import cn.welmeza.util.WelmezaEventConst;

import org.fennotia.music.service.PlaybackState;

public class Hybrid {
	
	public static boolean USE_HYBRID_PLAYER = false;
	public static final boolean USE_HYBRID_DOWNLOADER = false;

	/**
	 * Created on the first addManagedChapter call, so it is null until then. The key is the
	 * chapter id cast to int, so a later chapter with the same key replaces the earlier one.
	 */
	private static SparseArray<AudioChapter> audioChapters;
	/**
	 * Set by getCurrentChapter and checked before the registry on every later lookup.
	 * clearManagedChapters leaves it in place.
	 */
	private static AudioChapter playChapter;
	
	public static boolean PLAY_FLAG_ONLY_LOCAL = false;
	public static String PLAY_FLAG_USER_FLAG;
	
	
	public static void addManagedChapter(AudioChapter chapter) {
		if (audioChapters == null) {
			audioChapters = new SparseArray<AudioChapter>();
		}
		
		audioChapters.put((int)chapter.getChapterid(), chapter);
	}

	public static void clearManagedChapters() {
		if (audioChapters != null) {
			audioChapters.clear();
		}
	}
	
	public static AudioChapter getCurrentChapter(String audioInfo) {
		if (audioInfo == null) return null;
		
		// The cached chapter matches on either its URL or its file path. The loop below compares
		// only the single address that convertAudioChapterToAudioInfo picks.
		if (playChapter != null && 
				(playChapter.getChapterurl().equals(audioInfo) || 
						audioInfo.equals(playChapter.getFilePath()))) {
			return playChapter;
		}
		
		if (audioChapters == null) return null;
		
		for (int n = 0; n < audioChapters.size(); n++) {
			AudioChapter audioChapter = audioChapters.valueAt(n);
			
			// A chapter with a local file is compared by its path only, so looking it up by its
			// URL fails here.
			String audioChapterAddr = convertAudioChapterToAudioInfo(audioChapter);
			if (audioChapterAddr.equals(audioInfo)) {
				playChapter = audioChapter;
				return playChapter;
			}
		}
		
		return null;
	}
	
	public static String convertAudioChapterToAudioInfo(AudioChapter audioChapter) {
		if (audioChapter.hasLocalFile()) {
			return audioChapter.getFilePath();
		} else {
			return audioChapter.getChapterurl();
		}
	}

	public static WelmezaEventConst.PlayStateEventType convertTingStateToPlayStateEventType(PlaybackState tingState) {
		// Defaults to CLOSE, so a null state and any state that falls to the default branch map to
		// PLAY_STATE_CLOSE.
		WelmezaEventConst.PlayStateEventType type = WelmezaEventConst.PlayStateEventType.PLAY_STATE_CLOSE;		
		if (tingState == null) {
			type = WelmezaEventConst.PlayStateEventType.PLAY_STATE_CLOSE;
		} else {
			switch (tingState) {
			case Stopped:
				type = WelmezaEventConst.PlayStateEventType.PLAY_STATE_CLOSE;
				break;
			case Preparing:
				type = WelmezaEventConst.PlayStateEventType.PLAY_STATE_PREPARING;
				break;
			case Playing:
				type = WelmezaEventConst.PlayStateEventType.PLAY_STATE_PLAY;
				break;
			case Paused:
				type = WelmezaEventConst.PlayStateEventType.PLAY_STATE_PAUSE;
				break;
			default:
				break;
			}
		}
		
		return type;
	}
	
	public static AudioChapter getChapterByIndex(Context context, int bookId, int index) {
		AudioChapter result = DBService.getInstance(context).getChapterByChapterIndex(bookId, index);
		return result;
	}
	
}
