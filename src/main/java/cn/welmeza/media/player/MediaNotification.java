/*
 * Callback through which players report events, with ids 101 to 105. The meaning of arg0 and obj
 * depends on the event; for PLAY_EVENT_STATECHANGED they are the new MediaState value and the
 * chapter.
 */
package cn.welmeza.media.player;

public interface MediaNotification
{
	public static final int EVENT_BASE = 100;
	public static final int PLAY_EVENT_END = EVENT_BASE+1;
	public static final int PLAY_EVENT_ERROR = EVENT_BASE+2;
	public static final int PLAY_EVENT_PLAYLISTCHANGED = EVENT_BASE+3;
	public static final int PLAY_EVENT_STATECHANGED = EVENT_BASE+4;	
	public static final int PLAY_EVENT_CHAPTEREVENT = EVENT_BASE+5;
	public void notifyEvent(int eventId, int arg0, Object obj);
}
