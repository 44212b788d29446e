/*
 * Parses VIP package data from JSON. There are two constructors that read different key sets: the
 * one-argument form reads monthly package keys, and the two-argument form reads virtual-currency
 * keys. In the two-argument form the int code is ignored; it only selects the overload. Every key
 * is optional, and a missing key leaves its field at 0.
 */
package com.VELDALIA.listen.model;

import app.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VIPJsonData {
	public final static String FIELD_MONTH_VIRTUALMONEY = "virtualnum";
	public final static String FIELD_VIRTUAL_VIRTUALFORMONEY = "virtualprice";
	public final static String FIELD_VIRTUAL_ID = "virtualId";
	public final static String FIELD_VIRTUAL_GIVE_NUM = "virtualgivenum";
	public final static String FIELD_VIRTUAL_GOOD_MONEY = "discountprice";
	public final static String FIELD_MONTH = "monthnum";// 月
	public final static String FIELD_MONTH_PRICE = "monthprice";

	private int virtualForMoney;
	private int virtualId;
	private int month;

	private int virtualNum;

	private int virtualgivenum; // 虚拟赠送的钱数

	private int monthGoodVirtualMoney;

	public VIPJsonData() {

	}

	/**
	 * Logs the raw JSON at error level, then stores monthnum as days using 30 per month, so 3
	 * becomes 90. Note the key mapping here: monthprice goes to virtualForMoney, virtualprice goes
	 * to virtualNum, and discountprice goes to monthGoodVirtualMoney.
	 */
	public VIPJsonData(JSONObject jsonObject) throws JSONException {
		LogUtil.error("VIPJsonData====json", jsonObject.toString());
		// 将一个月转换为30天来计算
		if (jsonObject.has(FIELD_MONTH))
			setMonth(jsonObject.getInt(FIELD_MONTH) * 30);
		if (jsonObject.has(FIELD_MONTH_PRICE))
			setVirtualForMoney(jsonObject.getInt(FIELD_MONTH_PRICE));
		if (jsonObject.has(FIELD_VIRTUAL_VIRTUALFORMONEY))
			setVirtualNum(jsonObject.getInt(FIELD_VIRTUAL_VIRTUALFORMONEY));
		if (jsonObject.has(FIELD_VIRTUAL_GOOD_MONEY))
			setMonthGoodVirtualMoney(jsonObject
					.getInt(FIELD_VIRTUAL_GOOD_MONEY));
	}

	/**
	 * Uses a different mapping from the other constructor. Here virtualnum fills virtualNum and
	 * virtualprice fills virtualForMoney, whereas the other constructor puts virtualprice into
	 * virtualNum. Callers must know which constructor produced the object before reading these
	 * getters.
	 */
	public VIPJsonData(JSONObject jsonObject, int code) throws JSONException {
		LogUtil.error("VIPJsonData====json", jsonObject.toString());
		if (jsonObject.has(FIELD_MONTH_VIRTUALMONEY))
			setVirtualNum(jsonObject.getInt(FIELD_MONTH_VIRTUALMONEY));
		if (jsonObject.has(FIELD_VIRTUAL_VIRTUALFORMONEY))
			setVirtualForMoney(jsonObject
					.getInt(FIELD_VIRTUAL_VIRTUALFORMONEY));
		if (jsonObject.has(FIELD_VIRTUAL_ID))
			setVirtualId(jsonObject.getInt(FIELD_VIRTUAL_ID));
		if (jsonObject.has(FIELD_VIRTUAL_GIVE_NUM))
			setVirtualgivenum(jsonObject.getInt(FIELD_VIRTUAL_GIVE_NUM));
	}

	public int getMonth() {
		return month;
	}

	public int getMonthGoodVirtualMoney() {
		return monthGoodVirtualMoney;
	}

	public int getVirtualForMoney() {
		return virtualForMoney;
	}

	public int getVirtualId() {
		return virtualId;
	}

	public int getVirtualNum() {
		return virtualNum;
	}

	public int getVirtualgivenum() {
		return virtualgivenum;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setMonthGoodVirtualMoney(int monthGoodVirtualMoney) {
		this.monthGoodVirtualMoney = monthGoodVirtualMoney;
	}

	public void setVirtualForMoney(int virtualForMoney) {
		this.virtualForMoney = virtualForMoney;
	}

	public void setVirtualId(int virtualId) {
		this.virtualId = virtualId;
	}

	public void setVirtualNum(int monthvirtualmoney) {
		this.virtualNum = monthvirtualmoney;
	}

	public void setVirtualgivenum(int virtualgivenum) {
		this.virtualgivenum = virtualgivenum;
	}

}
