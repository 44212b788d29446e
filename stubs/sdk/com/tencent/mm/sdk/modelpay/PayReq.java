// Stand-in for the WeChat open SDK's PayReq (old package com.tencent.mm.sdk): the fields of a
// WeChat payment request. The stand-in IWXAPI never sends it (see WXAPIFactory).
package com.tencent.mm.sdk.modelpay;

public class PayReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
