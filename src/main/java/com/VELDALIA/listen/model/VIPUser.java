/*
 * Parses a payment or VIP-status response from JSON. Each listed key is read only if present.
 * userName, vipstarttime, orderstatus, ordertype, openID, payments, caneltype and downloadFlag are
 * never read from JSON and are set only through their setters. setVip has a side effect: it writes
 * the value to AppSettings, so building a VIPUser from JSON that contains "vip" also updates that
 * stored setting.
 */
package com.VELDALIA.listen.model;

import android.util.Log;

import com.VELDALIA.listen.account.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class VIPUser {
	public final static String FIELD_ORDERID = "orderid";
	public final static String FIELD_USERID = "userid";
	public final static String FIELD_BOOKID = "bookid";
	public final static String FIELD_CHAPTERID = "chapterid";
	public final static String FIELD_ENDTIME = "vipendtime";
	public final static String FIELD_VIP = "vip";
	public final static String FIELD_VIRTUAL = "virtualbalance";
	public static final String FIELD_BACKURL = "backurl";
	public static final String FIELD_TIMESTAMPID = "timeStampID";

	private String orderid;
	private long userid;
	private String userName;
	private int vip;
	private int virtualMoney;
	private String vipendtime;// 结束时间；
	private String vipstarttime;// 开始时间；
	private String backurl;
	private String timeStampID;
	private long bookid;
	private long chapterid;
	private int orderstatus;
	private int ordertype;
	private long openID;
	private int payments;
	private int caneltype;

	private int downloadFlag;

	/**
	 * Keys are read in a fixed order, and a value of the wrong type throws JSONException to the
	 * caller. Because vip is read before backurl, the AppSettings update done by setVip has
	 * already happened even if a later key fails.
	 */
	public VIPUser(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has(FIELD_ORDERID))
			setOrderid(jsonObject.getString(FIELD_ORDERID));
		if (jsonObject.has(FIELD_USERID))
			setUserid(jsonObject.getLong(FIELD_USERID));
		if (jsonObject.has(FIELD_TIMESTAMPID))
			setTimeStampID(jsonObject.getString(FIELD_TIMESTAMPID));
		if (jsonObject.has(FIELD_BOOKID))
			setBookid(jsonObject.getLong(FIELD_BOOKID));
		if (jsonObject.has(FIELD_CHAPTERID))
			setChapterid(jsonObject.getLong(FIELD_CHAPTERID));
		if (jsonObject.has(FIELD_VIP))
			setVip(jsonObject.getInt(FIELD_VIP));
		if (jsonObject.has(FIELD_ENDTIME))
			setVipendtime(jsonObject.getString(FIELD_ENDTIME));
		if (jsonObject.has(FIELD_VIRTUAL))
			setVirtualMoney(jsonObject.getInt(FIELD_VIRTUAL));
		if (jsonObject.has(FIELD_BACKURL))
			setBackurl(jsonObject.getString(FIELD_BACKURL));
	}

	public String getBackurl() {
		return backurl;
	}

	public long getBookid() {
		return bookid;
	}

	public int getCaneltype() {
		return caneltype;
	}

	public long getChapterid() {
		return chapterid;
	}

	public int getDownloadFlag() {
		return downloadFlag;
	}

	public long getOpenID() {
		return openID;
	}

	public String getOrderid() {
		return orderid;
	}

	public int getOrderstatus() {
		return orderstatus;
	}

	public int getOrdertype() {
		return ordertype;
	}

	public int getPayments() {
		return payments;
	}

	public String getTimeStampID() {
		return timeStampID;
	}

	public String getUserName() {
		return userName;
	}

	public long getUserid() {
		return userid;
	}

	public int getVip() {
		return vip;
	}

	public String getVipendtime() {
		return vipendtime;
	}

	public String getVipstarttime() {
		return vipstarttime;
	}

	public int getVirtualMoney() {
		return virtualMoney;
	}

	/**
	 * Logs the value at error level each time it is set.
	 */
	public void setBackurl(String backurl) {
		Log.e("支付方式对应的回调的相对地址", backurl);
		this.backurl = backurl;
	}

	public void setBookid(long bookid) {
		this.bookid = bookid;
	}

	public void setCaneltype(int caneltype) {
		this.caneltype = caneltype;
	}

	public void setChapterid(long chapterid) {
		this.chapterid = chapterid;
	}

	public void setDownloadFlag(int downloadFlag) {
		this.downloadFlag = downloadFlag;
	}

	public void setOpenID(long openID) {
		this.openID = openID;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setOrderstatus(int orderstatus) {
		this.orderstatus = orderstatus;
	}

	public void setOrdertype(int ordertype) {
		this.ordertype = ordertype;
	}

	public void setPayments(int payments) {
		this.payments = payments;
	}

	public void setTimeStampID(String timeStampID) {
		this.timeStampID = timeStampID;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	/**
	 * Logs the value, then stores it in AppSettings as its decimal string; for example, 1 is
	 * stored as "1". This happens on every call, including the call made by the JSON constructor.
	 */
	public void setVip(int vip) {
		Log.e("执行判断时间", "执行判断时间:" + vip);
		AppSettings.setVip("" + vip);
		this.vip = vip;
	}

	public void setVipendtime(String vipendtime) {
		this.vipendtime = vipendtime;
	}

	public void setVipstarttime(String vipstarttime) {
		this.vipstarttime = vipstarttime;
	}

	public void setVirtualMoney(int virtualMoney) {
		this.virtualMoney = virtualMoney;
	}

}
