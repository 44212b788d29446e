/*
 * Holds a batch chapter-purchase quote for one book: chapter count, discount, total money, and the
 * start and end chapters by index and name. The JSON constructor hands both the object and the
 * JSON to JsonUtil.setMethod to fill the fields. startChapter and endChapter are static, so every
 * instance shares them. The no-argument setStartChapter and setEndChapter build these shared
 * chapters from the current instance's index and name, so set those fields first, and expect a
 * later call from any instance to replace the shared chapter.
 */
package com.VELDALIA.listen.model;

import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.data.model.JsonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChapterCountModel implements Serializable {
	/**
	 * Static, so getEndChapter and getStartChapter return the same objects on every instance.
	 */
	private static AudioChapter endChapter;
	private static AudioChapter startChapter;

	private int batchAllMoney;

	private String batchChapterCount;

	private String batchDiscount;

	private long bookID;

	// 打多少折
	private String discountname;

	private String endchaptername;

	private int endindex;

	private int filtersection;

	private double pricesection;

	private String removeChapter;

	private String startchaptername;

	private int startindex;

	public ChapterCountModel() {

	}

	/**
	 * Any exception thrown while filling is printed and swallowed, so the object may be left
	 * partly filled.
	 */
	public ChapterCountModel(JSONObject jsonObj) throws JSONException {
		try {
			ChapterCountModel ccm = (ChapterCountModel) JsonUtil.setMethod(
					jsonObj, this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public int getBatchAllMoney() {
		return batchAllMoney;
	}

	public String getBatchChapterCount() {
		return batchChapterCount;
	}

	/**
	 * Parses the string count; for example, "12" gives 12. A null or non-numeric count throws
	 * NumberFormatException.
	 */
	public int getBatchCountInt() {
		return Integer.valueOf(batchChapterCount);
	}

	public String getBatchDiscount() {
		return batchDiscount;
	}

	/**
	 * Treats the discount as tenths: "8" gives 0.8 and "9.5" gives 0.95. A null discount gives 0,
	 * and a non-numeric one throws NumberFormatException.
	 */
	public double getBatchDiscountDouble() {
		return batchDiscount == null ? 0d
				: (Double.valueOf(batchDiscount) / 10d);
	}

	public long getBookID() {
		return bookID;
	}

	public String getDiscountname() {
		return discountname;
	}

	/**
	 * Parses discountname as an int; a null or non-numeric value throws NumberFormatException.
	 */
	public int getDiscountnameInt() {
		return Integer.valueOf(discountname);
	}

	public AudioChapter getEndChapter() {
		return endChapter;
	}

	public String getEndchaptername() {
		return endchaptername;
	}

	public int getEndindex() {
		return endindex;
	}

	public int getFiltersection() {
		return filtersection;
	}

	public double getPricesection() {
		return pricesection;
	}

	public String getRemoveChapter() {
		return removeChapter;
	}

	public AudioChapter getStartChapter() {
		return startChapter;
	}

	public String getStartchaptername() {
		return startchaptername;
	}

	public int getStartindex() {
		return startindex;
	}

	public void setBatchAllMoney(int batchAllMoney) {
		this.batchAllMoney = batchAllMoney;
	}

	public void setBatchChapterCount(String batchChapterCount) {
		this.batchChapterCount = batchChapterCount;
	}

	public void setBatchDiscount(String batchDiscount) {
		this.batchDiscount = batchDiscount;
	}

	public void setBookID(long bookID) {
		this.bookID = bookID;
	}

	public void setDiscountname(String discountname) {
		this.discountname = discountname;
	}

	/**
	 * Replaces the shared end chapter with a new AudioChapter built from this instance's endindex
	 * and endchaptername.
	 */
	public void setEndChapter() {
		ChapterCountModel.endChapter = new AudioChapter();
		ChapterCountModel.endChapter.setChapterindex(getEndindex());
		ChapterCountModel.endChapter.setChaptername(getEndchaptername());
	}

	public void setEndChapter(AudioChapter endChapter) {
		ChapterCountModel.endChapter = endChapter;
	}

	public void setEndchaptername(String endchaptername) {
		this.endchaptername = endchaptername;
	}

	public void setEndindex(int endindex) {
		this.endindex = endindex;
	}

	public void setFiltersection(int filtersection) {
		this.filtersection = filtersection;
	}

	public void setPricesection(double pricesection) {
		this.pricesection = pricesection;
	}

	public void setRemoveChapter(String removeChapter) {
		this.removeChapter = removeChapter;
	}

	/**
	 * Replaces the shared start chapter with a new AudioChapter built from this instance's
	 * startindex and startchaptername.
	 */
	public void setStartChapter() {
		ChapterCountModel.startChapter = new AudioChapter();
		ChapterCountModel.startChapter.setChapterindex(getStartindex());
		ChapterCountModel.startChapter.setChaptername(getStartchaptername());
	}

	public void setStartChapter(AudioChapter startChapter) {
		ChapterCountModel.startChapter = startChapter;
	}

	public void setStartchaptername(String startchaptername) {
		this.startchaptername = startchaptername;
	}

	public void setStartindex(int startindex) {
		this.startindex = startindex;
	}
}
