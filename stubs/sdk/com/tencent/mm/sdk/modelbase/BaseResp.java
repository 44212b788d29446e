// Stand-in for the WeChat open SDK's BaseResp: WeChat's answer (the stand-in never makes one).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;
	public String errStr;
}
