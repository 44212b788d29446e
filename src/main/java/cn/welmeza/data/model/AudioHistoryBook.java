/*
 * Holds one book from the listening history together with the chapter reached, adding chapter,
 * listening-position, download and price fields to what AudioBook carries. Every accessor is a
 * plain get or set with no checks, so any int, negative ones included, is stored as given.
 */
package cn.welmeza.data.model;

/**
 * 历史记录中的书籍及其章节信息
 *
 */
public class AudioHistoryBook extends AudioBook {
	/**
	 * Fixes the serialized version if the parent type is serializable; JsonUtil.setMethod skips
	 * this field because its modifiers print exactly as private static final.
	 */
	private static final long serialVersionUID = 816132152183997317L;

	
	/**
	 * 章节ID
	 */
	private int chapterID;
	
	/**
	 * 章节时长
	 */	
	private int chapterAudioTime;
	/**
	 * 章节大小
	 */	
	private int chapterAudioSize;

	/**
	 * 章节名称
	 */
	private String chapterName;

	/**
	 * 收听的时间点
	 */
	private int listenChapterTime;
	/**
	 * 下载进度
	 */
	private int downLoadPercent;


	/**
	 * 下载标志
	 */
	private int downloadFlag;

	/**
	 * 下载的字节大小
	 */
	private int downloadSize;

	/**
	 * 是否免费
	 */
	private int chapterFree;
	/**
	 * 章节价格
	 */
	private int chapterPrice;

	
	/**
	 * 下载时的连接URL
	 */
	private String downloadChapterUrl;

	/**
	 * Sizes, times and download byte counts are int here, while the chapter table declares
	 * chapterAudioSize, chapterAudioTime and downloadSize as long.
	 */
	public int getChapterAudioSize() {
		return chapterAudioSize;
	}
	
	public int getChapterAudioTime() {
		return chapterAudioTime;
	}

	public int getChapterFree() {
		return chapterFree;
	}

	public int getChapterID() {
		return chapterID;
	}

	public String getChapterName() {
		return chapterName;
	}
	
	public int getChapterPrice() {
		return chapterPrice;
	}

	public int getDownLoadPercent() {
		return downLoadPercent;
	}

	public String getDownloadChapterUrl() {
		return downloadChapterUrl;
	}

	public int getDownloadFlag() {
		return downloadFlag;
	}


	public int getDownloadSize() {
		return downloadSize;
	}

	public int getListenChapterTime() {
		return listenChapterTime;
	}

	public void setChapterAudioSize(int chapterAudioSize) {
		this.chapterAudioSize = chapterAudioSize;
	}

	public void setChapterAudioTime(int chapterAudioTime) {
		this.chapterAudioTime = chapterAudioTime;
	}

	public void setChapterFree(int chapterFree) {
		this.chapterFree = chapterFree;
	}

	public void setChapterID(int chapterID) {
		this.chapterID = chapterID;
	}

	
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public void setChapterPrice(int chapterPrice) {
		this.chapterPrice = chapterPrice;
	}
	
	/**
	 * The capital L must stay matched with the field name, because JsonUtil.setMethod builds the
	 * name setDownLoadPercent from the field downLoadPercent and looks it up exactly.
	 */
	public void setDownLoadPercent(int downLoadPercent) {
		this.downLoadPercent = downLoadPercent;
	}

	public void setDownloadChapterUrl(String downloadChapterUrl) {
		this.downloadChapterUrl = downloadChapterUrl;
	}

	public void setDownloadFlag(int downloadFlag) {
		this.downloadFlag = downloadFlag;
	}


	public void setDownloadSize(int downloadSize) {
		this.downloadSize = downloadSize;
	}

	public void setListenChapterTime(int listenChapterTime) {
		this.listenChapterTime = listenChapterTime;
	}
}
