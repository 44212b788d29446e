/*
 * Fixed player settings: an error-count limit, a fallback display name and a fading switch.
 */
package cn.welmeza.media.player;

public final class MediaConfig
{	
	public final static int MAX_PLAY_ERROR_COUNT = 4;	//最大播放错误判定数

	public final static String DEFAULT_FILEPATH_EMPTY_SONG_NAME = "听书频道";
	public final static boolean PLAYER_FADING_ENABLE = true;
}
