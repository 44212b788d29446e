/*
 * Integer constants shared by the players: play states 0 to 7, playlist events 8 and 9, and play
 * modes 10 to 15. SONG_BIT_TYPE_NORMAL has the value 1, the same as PLAY_STATE_PAUSE, so the two
 * are told apart only by the field that holds them.
 */
package cn.welmeza.media.player;

public final class MediaState
{
	public final static int SONG_BIT_TYPE_NORMAL = 1;
	public final static int PLAY_STATE_PLAY = 0;
	public final static int PLAY_STATE_PAUSE = 1;
	public final static int PLAY_STATE_STOP = 2;
	public final static int PLAY_STATE_CLOSE = 3;
	public final static int PLAY_STATE_PREPARING = 4;	
	public final static int PLAY_STATE_BUFFERING = 5;	
	public final static int PLAY_STATE_PAUSEING = 6;
	public final static int PLAY_STATE_BECOMING_NOISY = 7;	
	

	public final static int PLAY_LIST_CURSONG_CHANGED = 8;
	public final static int PLAY_LIST_COMPLETE = 9;			
	

	public final static int PLAY_MODE_ONESHOT = 10;
	public final static int PLAY_MODE_ONESHOT_REPEAT = 11;
	public final static int PLAY_MODE_LIST = 12;
	public final static int PLAY_MODE_LIST_REPEAT = 13;
	public final static int PLAY_MODE_LIST_SHUFFLE = 14;
	public final static int PLAY_MODE_LIST_SHUFFLE_REPEAT = 15;			
}
