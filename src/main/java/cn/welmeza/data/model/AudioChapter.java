/*
 * Model of one audio chapter that combines server catalogue data (ids, name, URL, length, prices)
 * with local playback and download state (flag, file path, listen position, progress).
 * setDataFromJson and setJsonDataFromChapter convert it both ways using the same keys. Identity is
 * the pair of book id and chapter id, which equalTo, equals and hashCode all share. hasLocalFile
 * combines the stored download flag with a live check of the file system.
 */
package cn.welmeza.data.model;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import cn.welmeza.data.json.DataJsonConst;

/**
 * 章节(音频)信息
 */
public class AudioChapter implements Serializable {

	private static final long serialVersionUID = 1L;

	private long bookid;
	private long chapterid;
	private String chaptername;
	/**
	 * 章节序号, 从1开始
	 */
	private long chapterindex;
	private String chapterurl;
	/**
	 * 时长(秒)
	 */
	private long audiolength;
	/**
	 * 文件大小(字节)
	 */
	private long filesize;
	private int grade;
	private int chargtype;
	private int paystatus;
	private int virtualchapterprice;
	private int vipvirtualchapterprice;
	/**
	 * 本地: 下载标志(2 = 已下载), 文件路径, 收听位置, 下载进度
	 */
	private int downloadFlag;
	/**
	 * Null when no file is known; a missing JSON key keeps it null.
	 */
	private String filePath;
	private long listenChapterTime;
	private long downloadSize;
	private int downLoadPercent;
	private long downloadTime;
	/**
	 * Stored and round-tripped like the other download state.
	 */
	private int err;

	/**
	 * Empty chapter for setter-based filling, as DBService's row reader uses.
	 */
	public AudioChapter() {
	}

	/**
	 * Chapter known only by its URL. Its ids stay 0, so equals matches it to any chapter whose
	 * book and chapter ids are also 0, whatever that chapter's URL.
	 */
	public AudioChapter(String chapterurl) {
		this.chapterurl = chapterurl;
	}

	/**
	 * A null json makes setDataFromJson throw on its first read.
	 */
	public AudioChapter(JSONObject json) {
		setDataFromJson(json);
	}

	/**
	 * Overwrites every field, local state included, so the chapter mirrors the JSON exactly.
	 * Missing numeric keys give 0, and missing strings give an empty string, except filePath.
	 */
	public void setDataFromJson(JSONObject json) {
		bookid = json.optLong(DataJsonConst.JSON_BOOK_BOOKID);
		chapterid = json.optLong(DataJsonConst.JSON_CHAPTER_CHAPTERID);
		chaptername = json.optString(DataJsonConst.JSON_CHAPTER_CHAPTERNAME);
		chapterindex = json.optLong(DataJsonConst.JSON_CHAPTER_CHAPTERINDEX);
		chapterurl = json.optString(DataJsonConst.JSON_CHAPTER_CHAPTERURL);
		audiolength = json.optLong(DataJsonConst.JSON_CHAPTER_AUDIOLENGTH);
		filesize = json.optLong(DataJsonConst.JSON_CHAPTER_FILESIZE);
		grade = json.optInt(DataJsonConst.JSON_CHAPTER_GRADE);
		chargtype = json.optInt("chargtype");
		paystatus = json.optInt("paystatus");
		virtualchapterprice = json.optInt("virtualchapterprice");
		vipvirtualchapterprice = json.optInt("vipvirtualchapterprice");
		downloadFlag = json.optInt("downloadFlag");
		// The explicit null default keeps a missing path as null rather than an empty string.
		filePath = json.optString("filePath", null);
		listenChapterTime = json.optLong("listenChapterTime");
		downloadSize = json.optLong("downloadSize");
		downLoadPercent = json.optInt("downLoadPercent");
		downloadTime = json.optLong("downloadTime");
		err = json.optInt("err");
	}

	/**
	 * 章节的JSON形式, setDataFromJson 可读回
	 */
	public JSONObject setJsonDataFromChapter() {
		JSONObject json = new JSONObject();
		try {
			json.put(DataJsonConst.JSON_BOOK_BOOKID, bookid);
			json.put(DataJsonConst.JSON_CHAPTER_CHAPTERID, chapterid);
			json.put(DataJsonConst.JSON_CHAPTER_CHAPTERNAME, chaptername);
			json.put(DataJsonConst.JSON_CHAPTER_CHAPTERINDEX, chapterindex);
			json.put(DataJsonConst.JSON_CHAPTER_CHAPTERURL, chapterurl);
			json.put(DataJsonConst.JSON_CHAPTER_AUDIOLENGTH, audiolength);
			json.put(DataJsonConst.JSON_CHAPTER_FILESIZE, filesize);
			json.put(DataJsonConst.JSON_CHAPTER_GRADE, grade);
			json.put("chargtype", chargtype);
			json.put("paystatus", paystatus);
			json.put("virtualchapterprice", virtualchapterprice);
			json.put("vipvirtualchapterprice", vipvirtualchapterprice);
			json.put("downloadFlag", downloadFlag);
			// A null path makes put drop the key, and setDataFromJson's null default turns the
			// missing key back into null.
			json.put("filePath", filePath);
			json.put("listenChapterTime", listenChapterTime);
			json.put("downloadSize", downloadSize);
			json.put("downLoadPercent", downLoadPercent);
			json.put("downloadTime", downloadTime);
			json.put("err", err);
		} catch (JSONException e) {
			// A failing put only prints its trace; the partly filled object is still returned.
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 已下载完成且文件存在
	 */
	public boolean hasLocalFile() {
		// Checks run from cheapest to dearest: the flag, then a non-empty path, then a disk
		// lookup, so File.exists only runs for finished downloads. A chapter flagged 2 whose file
		// was deleted gives false.
		return downloadFlag == 2 && filePath != null && filePath.length() > 0 && new File(filePath).exists();
	}

	/**
	 * 同一本书的同一章节
	 */
	public boolean equalTo(AudioChapter chapter) {
		// Compares ids only; name, URL and download state are ignored.
		return chapter != null && bookid == chapter.bookid && chapterid == chapter.chapterid;
	}

	@Override
	public boolean equals(Object o) {
		// instanceof rejects null and other types before equalTo runs.
		return o instanceof AudioChapter && equalTo((AudioChapter) o);
	}

	@Override
	public int hashCode() {
		// Mixes both ids as bookid*31 + chapterid, then truncates to int; book 2, chapter 5 hashes
		// to 67. Only the two ids that equals compares are used, so equal chapters always hash
		// alike.
		return (int) (bookid * 31 + chapterid);
	}

	public long getBookid() {
		return bookid;
	}

	public void setBookid(long bookid) {
		this.bookid = bookid;
	}

	public long getChapterid() {
		return chapterid;
	}

	public void setChapterid(long chapterid) {
		this.chapterid = chapterid;
	}

	public String getChaptername() {
		return chaptername;
	}

	public void setChaptername(String chaptername) {
		this.chaptername = chaptername;
	}

	public long getChapterindex() {
		return chapterindex;
	}

	public void setChapterindex(long chapterindex) {
		this.chapterindex = chapterindex;
	}

	public String getChapterurl() {
		return chapterurl;
	}

	public void setChapterurl(String chapterurl) {
		this.chapterurl = chapterurl;
	}

	public long getAudiolength() {
		return audiolength;
	}

	public void setAudiolength(long audiolength) {
		this.audiolength = audiolength;
	}

	public long getFilesize() {
		return filesize;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public int getChargtype() {
		return chargtype;
	}

	public void setChargtype(int chargtype) {
		this.chargtype = chargtype;
	}

	public int getPaystatus() {
		return paystatus;
	}

	public void setPaystatus(int paystatus) {
		this.paystatus = paystatus;
	}

	/**
	 * This accessor pair reads and writes virtualchapterprice despite its name.
	 */
	public int getVirtualchapPriceInt() {
		return virtualchapterprice;
	}

	public void setVirtualchapPriceInt(int virtualchapterprice) {
		this.virtualchapterprice = virtualchapterprice;
	}

	/**
	 * This accessor pair reads and writes vipvirtualchapterprice.
	 */
	public int getVipvirtualchapPriceInt() {
		return vipvirtualchapterprice;
	}

	public void setVipvirtualchapPriceInt(int vipvirtualchapterprice) {
		this.vipvirtualchapterprice = vipvirtualchapterprice;
	}

	public int getDownloadFlag() {
		return downloadFlag;
	}

	public void setDownloadFlag(int downloadFlag) {
		this.downloadFlag = downloadFlag;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getListenChapterTime() {
		return listenChapterTime;
	}

	public void setListenChapterTime(long listenChapterTime) {
		this.listenChapterTime = listenChapterTime;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}

	public int getDownLoadPercent() {
		return downLoadPercent;
	}

	public void setDownLoadPercent(int downLoadPercent) {
		this.downLoadPercent = downLoadPercent;
	}

	public long getDownloadTime() {
		return downloadTime;
	}

	public void setDownloadTime(long downloadTime) {
		this.downloadTime = downloadTime;
	}

	public int getErr() {
		return err;
	}

	public void setErr(int err) {
		this.err = err;
	}
}
