/*
 * Holds one advertisement and converts it between three forms: a database Cursor row, a server
 * JSON object, and ContentValues for writing a row back. The Cursor constructor and
 * getContentValues use the same eight column names, so a row written from one object can be read
 * back into another. The JSON constructor fills only id, type, url, picturepath and serialnum.
 * Equality and hashing depend on id alone, so two ads with the same id count as duplicates even if
 * their other fields differ.
 */
package com.VELDALIA.listen.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

import org.json.JSONObject;

public class Ad implements Serializable {

	public static final int TYPE_BOOK = 0;

	/** 主题 */
	public static final int TYPE_SUBJECT = 1;

	/** 下载安装程序 */
	public static final int TYPE_APK = 2;

	/** 内置的进入广告链接 */
	public static final int TYPE_INTERNALWEBVIEW = 8;
	/** 外链的网页 */
	public static final int TYPE_OUTWEBVIEW = 9;
	/**
	 * 运营活动
	 */
	public static final int TYPE_ACT = 11;

	/** 全部广告 */
	public static final int TYPE_ALL = -1;
	/** 标识 开屏广告 */
	public static final int IDENTIFIED_SPLASH = 0;
	/** 标识 在listening界面的广告 */
	public static final int IDENTIFIED_BANNER = 1;

	private static final long serialVersionUID = 50259281L;
	/** 内部id */
	private long id;
	/** 广告要点击的链接地址 */
	private String url;
	/** listening界面广告的序号 */
	private int serialnum;

	private int type;
	private String data;
	/** listening界面图片的链接地址 **/
	private String picturepath;
	/** listening界面图片的本地路径名称 **/
	private String imgPath;
	/**
	 * 广告标识 ；0：开屏广告； 1：listening界面广告；
	 */
	private int identify;

	public Ad() {
		super();
	}

	/**
	 * Column names differ from field names here: url is read from "link" and picturepath from
	 * "imgurl". These must stay in step with getContentValues.
	 */
	public Ad(Cursor cursor) {
		setId(cursor.getLong(cursor.getColumnIndex("id")));
		setType(cursor.getInt(cursor.getColumnIndex("type")));
		setUrl(cursor.getString(cursor.getColumnIndex("link")));
		setSerialnum(cursor.getInt(cursor.getColumnIndex("serialnum")));
		setPicturepath(cursor.getString(cursor.getColumnIndex("imgurl")));
		setImgPath(cursor.getString(cursor.getColumnIndex("imgpath")));
		setData(cursor.getString(cursor.getColumnIndex("data")));
		setIdentify(cursor.getInt(cursor.getColumnIndex("identify")));
	}

	/**
	 * Each key is read only when present, so an absent key leaves its field at 0 or null. imgPath,
	 * data and identify are never set by this constructor. A value of the wrong type throws inside
	 * the try and is only printed, so the fields already set before it are kept.
	 */
	public Ad(JSONObject ad) {
		try {
			if (ad.has("id")) {
				setId(ad.getLong("id"));
			}
			if (ad.has("type")) {
				setType(ad.getInt("type"));
			}
			if (ad.has("url")) {
				setUrl(ad.getString("url"));
			}
			if (ad.has("picturepath")) {
				setPicturepath(ad.getString("picturepath"));

			}
			if (ad.has("serialnum")) {
				setSerialnum(ad.getInt("serialnum"));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only the ids are compared, which keeps this consistent with hashCode.
	 */
	@Override
	public boolean equals(Object o) {

		if (o == null || !(o instanceof Ad)) {
			return false;
		}
		Ad t = (Ad) o;

		return (t.getId() == this.getId());
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int by XORing its high and low halves, the same way
		// Long.hashCode does, so equal ids always give equal hashes; for example, id 5 gives 5.
		return (int) (id ^ (id >>> 32));
	}

	/**
	 * The keys written here are the same ones the Cursor constructor reads, including "link" for
	 * url and "imgurl" for picturepath.
	 */
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("id", getId());
		cv.put("type", getType());
		cv.put("link", getUrl());
		cv.put("imgurl", getPicturepath());
		cv.put("imgpath", getImgPath());
		cv.put("serialnum", getSerialnum());
		cv.put("data", data);
		cv.put("identify", getIdentify());
		return cv;
	}

	public String getData() {
		return data;
	}

	public long getId() {
		return id;
	}

	public int getIdentify() {
		return identify;
	}

	public String getImgPath() {
		return imgPath;
	}

	public String getPicturepath() {
		return picturepath;
	}

	public int getSerialnum() {
		return serialnum;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIdentify(int identify) {
		this.identify = identify;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public void setPicturepath(String picturepath) {
		this.picturepath = picturepath;
	}

	public void setSerialnum(int serialnum) {
		this.serialnum = serialnum;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
