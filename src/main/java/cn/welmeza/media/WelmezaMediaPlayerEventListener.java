package cn.welmeza.media;

import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.util.WelmezaEventConst;

/**
 * Media Player的功能接口回调／
 * 
 *
 */
public interface WelmezaMediaPlayerEventListener {

	/**
	 * 服务事件都使用这个回调
	 * 
	 * 
	 * @param serviceEventType
	 * @param badChapter
	 * @param param
	 *             
	 */
	public void onServiceEvent(
			WelmezaEventConst.ServiceEventType serviceEventType,
			AudioChapter badChapter, long param);

	/**
	 * 播放器状态事件
	 * 
	 * @param playStateEventType
	 * @param currentChapter
	 */
	public void onPlayerStateEvent(
			WelmezaEventConst.PlayStateEventType playStateEventType,
			AudioChapter currentChapter);

    /**
     * 章节事件
     * @param chapterState
     * @param chapter
     */
	public boolean onChapterEvent(WelmezaEventConst.ChapterStateEventType chapterState, AudioChapter chapter);
}
