/*
 * Model of a book, both as the server's JSON delivers it and as the device keeps it, including
 * local state such as the collect flag and the current chapter. The JSON constructor reads with
 * opt getters, and setJsonDataFromBook writes the same keys back, so a book can round-trip through
 * a JSONObject. Identity rests on bookid alone, which equals and hashCode both use. Two copies of
 * a book that differ in name, price or local state therefore still compare equal.
 */
package cn.welmeza.data.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import cn.welmeza.data.json.DataJsonConst;

/**
 * 书籍信息
 */
public class AudioBook implements Serializable {

	/**
	 * An explicit serialVersionUID stops Java serialization from deriving one from the class
	 * shape, so adding a field does not by itself make earlier serialized books unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 书籍ID
	 */
	private long bookid;
	private String bookname;
	private int typeid;
	private String typename;
	private String picurl;
	private String author;
	private String broadcaster;
	private String summary;
	private String addtime;
	private int pricetype;
	/**
	 * 0 = 连载中
	 */
	private int finished;
	private int excelent;
	private int hits;
	/**
	 * 最新章节序号
	 */
	private int episodenum;
	/**
	 * 收费类型 0-4
	 */
	private int chargtype;
	private int opertype;
	private int paystatus;
	private int virtualbookprice;
	private int vipdisvtualbookprice;
	private int vipvirtualchapterprice;
	/**
	 * 购买记录中的购买时间和价格
	 */
	private String buytime;
	/**
	 * Kept as a string, as optString reads it, unlike the integer virtual prices.
	 */
	private String bookprice;
	/**
	 * 本地: 收藏标志, 当前收听的章节
	 */
	private int collectFlag;
	/**
	 * Chapter id the book is at; 0 when the JSON lacks the key.
	 */
	private long currentChapterID;

	/**
	 * Empty book for callers that fill fields through setters, as DBService's row reader does.
	 */
	public AudioBook() {
	}

	/** The same book: lists of books are matched by indexOf (shelf update check, badges). */
	@Override
	public boolean equals(Object o) {
		// instanceof also rejects null, so equals(null) is false without a separate check.
		return o instanceof AudioBook && bookid == ((AudioBook) o).bookid;
	}

	@Override
	public int hashCode() {
		// Truncates the 64-bit id to an int. Ids that differ only above bit 31 share a hash, which
		// is allowed, and equal books always hash alike.
		return (int) bookid;
	}

	/**
	 * Builds a book from server or stored JSON. Every read uses an opt getter, so a missing key
	 * yields 0 or an empty string instead of throwing. A null json argument throws on the first
	 * read.
	 */
	public AudioBook(JSONObject json) {
		bookid = json.optLong(DataJsonConst.JSON_BOOK_BOOKID);
		bookname = json.optString(DataJsonConst.JSON_BOOK_BOOKNAME);
		typeid = json.optInt(DataJsonConst.JSON_BOOK_TYPEID);
		typename = json.optString(DataJsonConst.JSON_BOOK_TYPENAME);
		picurl = json.optString(DataJsonConst.JSON_BOOK_PICURL);
		author = json.optString(DataJsonConst.JSON_BOOK_AUTHOR);
		broadcaster = json.optString(DataJsonConst.JSON_BOOK_BROADCASTER);
		summary = json.optString(DataJsonConst.JSON_BOOK_SUMMARY);
		addtime = json.optString(DataJsonConst.JSON_BOOK_ADDTIME);
		pricetype = json.optInt(DataJsonConst.JSON_BOOK_PRICETYPE);
		finished = json.optInt(DataJsonConst.JSON_BOOK_FINISHED);
		excelent = json.optInt(DataJsonConst.JSON_BOOK_EXCELENT);
		hits = json.optInt(DataJsonConst.JSON_BOOK_HITS);
		episodenum = json.optInt(DataJsonConst.JSON_BOOK_EPISODENUM);
		// These keys are given as literals rather than DataJsonConst names, and they must stay
		// identical to the literals setJsonDataFromBook writes.
		chargtype = json.optInt("chargtype");
		opertype = json.optInt("opertype");
		paystatus = json.optInt("paystatus");
		virtualbookprice = json.optInt("virtualbookprice");
		vipdisvtualbookprice = json.optInt("vipdisvtualbookprice");
		vipvirtualchapterprice = json.optInt("vipvirtualchapterprice");
		buytime = json.optString("buytime");
		bookprice = json.optString("bookprice");
		// Local state is read too, so a book written by setJsonDataFromBook and read back here
		// keeps its collect flag and current chapter.
		collectFlag = json.optInt("collectFlag");
		currentChapterID = json.optLong("currentChapterID");
	}

	/**
	 * 书籍的JSON形式, new AudioBook(json) 可读回
	 */
	public JSONObject setJsonDataFromBook() {
		// Inverse of the JSON constructor: every field goes under the key that constructor reads.
		JSONObject json = new JSONObject();
		try {
			json.put(DataJsonConst.JSON_BOOK_BOOKID, bookid);
			// A null string field makes put drop the key, so that field reads back through
			// optString as an empty string, not null.
			json.put(DataJsonConst.JSON_BOOK_BOOKNAME, bookname);
			json.put(DataJsonConst.JSON_BOOK_TYPEID, typeid);
			json.put(DataJsonConst.JSON_BOOK_TYPENAME, typename);
			json.put(DataJsonConst.JSON_BOOK_PICURL, picurl);
			json.put(DataJsonConst.JSON_BOOK_AUTHOR, author);
			json.put(DataJsonConst.JSON_BOOK_BROADCASTER, broadcaster);
			json.put(DataJsonConst.JSON_BOOK_SUMMARY, summary);
			json.put(DataJsonConst.JSON_BOOK_ADDTIME, addtime);
			json.put(DataJsonConst.JSON_BOOK_PRICETYPE, pricetype);
			json.put(DataJsonConst.JSON_BOOK_FINISHED, finished);
			json.put(DataJsonConst.JSON_BOOK_EXCELENT, excelent);
			json.put(DataJsonConst.JSON_BOOK_HITS, hits);
			json.put(DataJsonConst.JSON_BOOK_EPISODENUM, episodenum);
			json.put("chargtype", chargtype);
			json.put("opertype", opertype);
			json.put("paystatus", paystatus);
			json.put("virtualbookprice", virtualbookprice);
			json.put("vipdisvtualbookprice", vipdisvtualbookprice);
			json.put("vipvirtualchapterprice", vipvirtualchapterprice);
			json.put("buytime", buytime);
			json.put("bookprice", bookprice);
			json.put("collectFlag", collectFlag);
			json.put("currentChapterID", currentChapterID);
		} catch (JSONException e) {
			// If a put fails, only the stack trace is printed, and the object filled so far is
			// still returned.
			e.printStackTrace();
		}
		return json;
	}

	public long getBookid() {
		return bookid;
	}

	public void setBookid(long bookid) {
		this.bookid = bookid;
	}

	public String getBookname() {
		return bookname;
	}

	public void setBookname(String bookname) {
		this.bookname = bookname;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getBroadcaster() {
		return broadcaster;
	}

	public void setBroadcaster(String broadcaster) {
		this.broadcaster = broadcaster;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public int getFinished() {
		return finished;
	}

	public void setFinished(int finished) {
		this.finished = finished;
	}

	public int getHits() {
		return hits;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	public int getEpisodenum() {
		return episodenum;
	}

	public void setEpisodenum(int episodenum) {
		this.episodenum = episodenum;
	}

	public int getChargtype() {
		return chargtype;
	}

	public void setChargtype(int chargtype) {
		this.chargtype = chargtype;
	}

	public int getOpertype() {
		return opertype;
	}

	public void setOpertype(int opertype) {
		this.opertype = opertype;
	}

	public int getPaystatus() {
		return paystatus;
	}

	public int getVirtualbookprice() {
		return virtualbookprice;
	}

	public void setVirtualbookprice(int virtualbookprice) {
		this.virtualbookprice = virtualbookprice;
	}

	public int getVipdisvtualbookprice() {
		return vipdisvtualbookprice;
	}

	public void setVipdisvtualbookprice(int vipdisvtualbookprice) {
		this.vipdisvtualbookprice = vipdisvtualbookprice;
	}

	public int getVipvirtualchapterprice() {
		return vipvirtualchapterprice;
	}

	public void setVipvirtualchapterprice(int vipvirtualchapterprice) {
		this.vipvirtualchapterprice = vipvirtualchapterprice;
	}

	public String getBuytime() {
		return buytime;
	}

	public String getBookprice() {
		return bookprice;
	}

	public void setBookprice(String bookprice) {
		this.bookprice = bookprice;
	}

	public int getCollectFlag() {
		return collectFlag;
	}

	public void setCollectFlag(int collectFlag) {
		this.collectFlag = collectFlag;
	}

	/**
	 * 0 when no current chapter was ever read or set.
	 */
	public long getCurrentChapterID() {
		return currentChapterID;
	}

	public void setCurrentChapterID(long currentChapterID) {
		this.currentChapterID = currentChapterID;
	}
}
