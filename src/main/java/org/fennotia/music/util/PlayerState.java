/*
 * Events TingService reports to state listeners, including end-of-playlist signals for next and
 * previous.
 */
package org.fennotia.music.util;

public enum PlayerState {
	 PREPARE_STATE, PLAY_STATE,
	    PAUSE_STATE,
	    STOP_STATE,
	    BUFFERING_STATE,
	    COMPLETE_STATE,
	    ERR_STATE,
	    NEXT_END_STATE,
	    PREV_END_STATE;
}
