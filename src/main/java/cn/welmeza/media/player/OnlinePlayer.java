/*
 * Adds nothing to LocalPlayer: both constructors forward their arguments unchanged, so an online
 * chapter follows the same http probe and download-flag address rules.
 */
package cn.welmeza.media.player;

import android.content.Context;

import cn.welmeza.data.model.AudioChapter;

public class OnlinePlayer extends LocalPlayer
{

	public OnlinePlayer(Context context, AudioChapter chapterinfo, MediaNotification listener) 
	{
		super(context, chapterinfo, listener);
	}
	
	public OnlinePlayer(Context context, AudioChapter chapterinfo, String uri, MediaNotification listener) 
	{
		super(context, chapterinfo, uri, listener);
	}
	
}
