/*
 * Pairs a cache key (ident) with a stored data string, and copies both to and from a database row
 * through the columns "ident" and "data". The string constants name the different kinds of cached
 * lists.
 */
package com.VELDALIA.listen.model;

import android.content.ContentValues;
import android.database.Cursor;

public class CacheJson {
	/**
	 * 热门搜索
	 */
	public final static String HOT_LISTS = "hotlists";
	/**
	 * 播音分类搜索
	 */
	public final static String TYPE_LISTS = "typelists";
	/**
	 * 排行榜
	 */
	public final static String RANK_LISTS = "ranklist";
	/**
	 * 专题ID号
	 */
	public final static String SUBJECT = "subject";
	/**
	 * 搜索列表
	 */
	public static final String SEARCH = "search";

	private String ident;

	private String data;

	public String getData() {
		return data;
	}

	public String getIdent() {
		return ident;
	}

	/**
	 * Fills the ContentValues the caller passes in rather than creating a new one, so any entries
	 * the caller already put there are kept.
	 */
	public void setContentValues(ContentValues values) {
		values.put("ident", getIdent());
		values.put("data", getData());
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setDataFromCursor(Cursor cursor) {
		ident = cursor.getString(cursor.getColumnIndex("ident"));
		data = cursor.getString(cursor.getColumnIndex("data"));
	}

	public void setIdent(String ident) {
		this.ident = ident;

	}

}
