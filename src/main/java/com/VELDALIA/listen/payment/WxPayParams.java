package com.VELDALIA.listen.payment;

/**
 * The WeChat prepay fields the server returns for an order; WxPayHelper copies them into PayReq.
 */
class WxPayParams {
	String partnerId;
	String prepayId;
	String nonceStr;
	long timeStamp;
	String packageValue;
	String sign;
}
