/*
 * Converts the download and play-state enums from WelmezaEventConst to int codes and back, so a
 * state can travel as a plain int and be rebuilt on the other side. The two download methods use
 * the named int constants, and the two player methods use literal codes 0 to 9. Each pair must be
 * changed together so that a value round-trips. Codes a pair does not list fall to a fixed default
 * in both directions.
 */
package cn.welmeza.util;

import app.log.LogUtil;
import cn.welmeza.util.WelmezaEventConst.DownloadStateEventType;
import cn.welmeza.util.WelmezaEventConst.PlayStateEventType;

public class ModelUtils {
	/**
	 * Maps each download enum to its WelmezaEventConst code. A null type throws
	 * NullPointerException because Java switches on enums call ordinal().
	 */
	public static int getDownloadEventId(DownloadStateEventType type) {
		int value;
		switch (type) {
		case DOWNLOAD_STATE_ERROR:
			value = WelmezaEventConst.DOWNLOAD_STATE_ERROR;
			break;
		// The enum is spelled NOINLIST and the constant NOTINLIST, but both mean code 0.
		case DOWNLOAD_STATE_NOINLIST:
			value = WelmezaEventConst.DOWNLOAD_STATE_NOTINLIST;
			break;
		case DOWNLOAD_STATE_WAITING:
			value = WelmezaEventConst.DOWNLOAD_STATE_WAITING;
			break;
		case DOWNLOAD_STATE_ING:
			value = WelmezaEventConst.DOWNLOAD_STATE_ING;
			break;
		case DOWNLOAD_STATE_PAUSE:
			value = WelmezaEventConst.DOWNLOAD_STATE_PAUSE;
			break;
		case DOWNLOAD_STATE_FINISH:
			value = WelmezaEventConst.DOWNLOAD_STATE_FINISH;
			break;
		case DOWNLOAD_STATE_CANCEL:
			value = WelmezaEventConst.DOWNLOAD_STATE_CANCEL;
			break;
		case DOWNLOAD_LIST_COMPLETE:
			value = WelmezaEventConst.DOWNLOAD_LIST_COMPLETE;
			break;
		// DOWNLOAD_STATE_STOP has no case of its own and reaches this branch, giving 6, which
		// getDownloadEventType turns back into STOP.
		default:
			value = WelmezaEventConst.DOWNLOAD_STATE_STOP;
			break;
		}
		return value;
	}

	/**
	 * Inverse of getDownloadEventId. Any code not listed, such as 6 or 42, becomes
	 * DOWNLOAD_STATE_STOP, so STOP round-trips and unknown codes read as stopped.
	 */
	public static DownloadStateEventType getDownloadEventType(int id) {
		DownloadStateEventType value;
		switch (id) {
		case WelmezaEventConst.DOWNLOAD_STATE_ERROR:
			value = DownloadStateEventType.DOWNLOAD_STATE_ERROR;
			break;
		case WelmezaEventConst.DOWNLOAD_STATE_NOTINLIST:
			value = DownloadStateEventType.DOWNLOAD_STATE_NOINLIST;
			break;
		case WelmezaEventConst.DOWNLOAD_STATE_WAITING:
			value = DownloadStateEventType.DOWNLOAD_STATE_WAITING;
			break;
		case WelmezaEventConst.DOWNLOAD_STATE_ING:
			value = DownloadStateEventType.DOWNLOAD_STATE_ING;
			break;
		case WelmezaEventConst.DOWNLOAD_STATE_PAUSE:
			value = DownloadStateEventType.DOWNLOAD_STATE_PAUSE;
			break;
		case WelmezaEventConst.DOWNLOAD_STATE_FINISH:
			value = DownloadStateEventType.DOWNLOAD_STATE_FINISH;
			break;
		case WelmezaEventConst.DOWNLOAD_STATE_CANCEL:
			value = DownloadStateEventType.DOWNLOAD_STATE_CANCEL;
			break;
		case WelmezaEventConst.DOWNLOAD_LIST_COMPLETE:
			value = DownloadStateEventType.DOWNLOAD_LIST_COMPLETE;
			break;
		default:
			value = DownloadStateEventType.DOWNLOAD_STATE_STOP;
			break;
		}
		return value;
	}

	/**
	 * The codes 0 to 9 are defined only by this pair of methods, not by WelmezaEventConst, so
	 * change both together.
	 */
	public static int getPlayerEventId(PlayStateEventType type) {
		int value;
		switch (type) {
		// The codes follow enum order minus one, with PLAY_STATE_PREPARE skipped: PLAY, the second
		// constant, gets 0.
		case PLAY_STATE_PLAY:
			value = 0;
			break;
		case PLAY_STATE_PAUSE:
			value = 1;
			break;
		case PLAY_STATE_STOP:
			value = 2;
			break;
		case PLAY_STATE_CLOSE:
			value = 3;
			break;
		case PLAY_STATE_PREPARING:
			value = 4;
			break;
		case PLAY_STATE_BUFFERING:
			value = 5;
			break;
		case PLAY_STATE_PAUSEING:
			value = 6;
			break;

		case PLAY_STATE_BECOMING_NOISY:
			value = 7;
			break;
		case PLAY_LIST_CURSONG_CHANGED:
			value = 8;
			break;
		case PLAY_LIST_COMPLETE:
			value = 9;
			break;
		// PLAY_STATE_PREPARE lands here and gets 3, so decoding gives PLAY_STATE_CLOSE, not
		// PREPARE.
		default:
			value = 3;
			break;
		}
		return value;
	}

	/**
	 * Inverse of getPlayerEventId for codes 0 to 9. Any other int, such as -1 or 10, logs an error
	 * and decodes as PLAY_STATE_CLOSE, the same state that code 3 gives.
	 */
	public static PlayStateEventType getPlayerEventType(int id) {
		PlayStateEventType value;
		switch (id) {
		case 0:
			value = PlayStateEventType.PLAY_STATE_PLAY;
			break;
		case 1:
			value = PlayStateEventType.PLAY_STATE_PAUSE;
			break;
		case 2:
			value = PlayStateEventType.PLAY_STATE_STOP;
			break;
		case 3:
			value = PlayStateEventType.PLAY_STATE_CLOSE;
			break;
		case 4:
			value = PlayStateEventType.PLAY_STATE_PREPARING;
			break;
		case 5:
			value = PlayStateEventType.PLAY_STATE_BUFFERING;
			break;
		case 6:
			value = PlayStateEventType.PLAY_STATE_PAUSEING;
			break;

		case 7:
			value = PlayStateEventType.PLAY_STATE_BECOMING_NOISY;
			break;
		case 8:
			value = PlayStateEventType.PLAY_LIST_CURSONG_CHANGED;
			break;
		case 9:
			value = PlayStateEventType.PLAY_LIST_COMPLETE;
			break;
		default:
			// The error is logged only for codes outside 0 to 9, so a stray code can be traced
			// before it is treated as closed.
			LogUtil.error("☆执行========default", "☆执行========default");
			value = PlayStateEventType.PLAY_STATE_CLOSE;
			break;
		}
		return value;
	}
}
