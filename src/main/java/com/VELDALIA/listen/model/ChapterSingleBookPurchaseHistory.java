/*
 * Holds one purchase record for chapters of a single book: chapter name and count, price, buy
 * time, and the batch flags. It is built either from explicit values or from server JSON, which is
 * passed together with the object to JsonUtil.setMethod to fill the fields.
 */
package com.VELDALIA.listen.model;

import cn.welmeza.data.model.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class ChapterSingleBookPurchaseHistory implements Serializable {

	private static final long serialVersionUID = -373749657847533511L;

	private String buytime;
	private String chapternum;
	private int chaptermax;
	private String chaptername;
	private String virtualchapterprice;

	private String isbatch;
	private int isbatchcode;
	private int fchapter;

	public ChapterSingleBookPurchaseHistory() {

	}

	/**
	 * Sets only the five given fields. chapternum, isbatchcode and fchapter keep their defaults of
	 * null or 0 until their setters are called.
	 */
	public ChapterSingleBookPurchaseHistory(String chaptername,
			int chaptermax, String virtualchapterprice, String buytime,
			String isbatch) {
		this.chaptername = chaptername;
		this.chaptermax = chaptermax;
		this.virtualchapterprice = virtualchapterprice;
		this.buytime = buytime;
		this.isbatch = isbatch;
	}

	/**
	 * Any exception thrown while filling is printed and swallowed, so a bad JSON object yields a
	 * partly filled or empty record instead of an error.
	 */
	public ChapterSingleBookPurchaseHistory(JSONObject jsonObj) {

		try {
			JsonUtil.setMethod(jsonObj, this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getBuytime() {
		return buytime;
	}

	public int getChaptermax() {
		return chaptermax;
	}

	public String getChaptername() {
		return chaptername;
	}

	public String getChapternum() {
		return chapternum;
	}

	public int getFchapter() {
		return fchapter;
	}

	public String getIsbatch() {
		return isbatch;
	}

	public int getIsbatchcode() {
		return isbatchcode;
	}

	public String getVirtualchapterprice() {
		return virtualchapterprice;
	}

	public void setBuytime(String buytime) {
		this.buytime = buytime;
	}

	public void setChaptermax(int chaptermax) {
		this.chaptermax = chaptermax;
	}

	public void setChaptername(String chaptername) {
		this.chaptername = chaptername;
	}

	public void setChapternum(String chapternum) {
		this.chapternum = chapternum;
	}

	public void setFchapter(int fchapter) {
		this.fchapter = fchapter;
	}

	public void setIsbatch(String isbatch) {
		this.isbatch = isbatch;
	}

	public void setIsbatchcode(int isbatchcode) {
		this.isbatchcode = isbatchcode;
	}

	public void setVirtualchapterprice(String virtualchapterprice) {
		this.virtualchapterprice = virtualchapterprice;
	}

}
