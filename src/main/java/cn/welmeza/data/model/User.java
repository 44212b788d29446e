/*
 * Carries one row of order data from the user table (order ID, timestamp ID, open ID, book and
 * chapter IDs), filled through setters or at once from a database cursor.
 */
package cn.welmeza.data.model;

import android.database.Cursor;

/**
 * 保存用户订单的信息
 * 
 *
 */
public class User {
	
	/**
	 * 订单ID
	 */
	private String orderid;
	
	/**
	 * 时间戳ID
	 */
	private String timeStampID;
	
	
	/**
	 * 用户ID
	 */
	private String openID;
	
	/**
	 * 书籍ID
	 */
	private long bookID;
	
	
	/**
	 * 章节ID
	 */
	private long chapterID;
	

	public String getOpenID() {
		return openID;
	}



	public String getOrderid() {
		return orderid;
	}

	
	
	public String getTimeStampID() {
		return timeStampID;
	}
	

	
	
	public void setOpenID(String openID) {
		this.openID = openID;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	

	public void setTimeStampID(String timeStampID) {
		this.timeStampID = timeStampID;
	}

	
	
	

	/**
	 * Reads the cursor's current row by column name, so the cursor must already sit on a row of a
	 * query that selected orderid, timeStampID, openID, bookID and chapterID; a column not in the
	 * result gives index -1. chapterID is read with getInt and widened to long.
	 */
	public void setDataFromCursor(Cursor cursor) {
		this.setOrderid(cursor.getString(cursor.getColumnIndex("orderid")));
		this.setTimeStampID(cursor.getString(cursor.getColumnIndex("timeStampID")));
		this.setOpenID(cursor.getString(cursor.getColumnIndex("openID")));
		this.setBookID(cursor.getLong(cursor.getColumnIndex("bookID")));
		this.setChapterID(cursor.getInt(cursor.getColumnIndex("chapterID")));
		
	}


	public long getBookID() {
		return bookID;
	}

	
	public void setBookID(long bookID) {
		this.bookID = bookID;
	}



	public long getChapterID() {
		return chapterID;
	}



	public void setChapterID(long chapterID) {
		this.chapterID = chapterID;
	}
	
	
	
	

}
