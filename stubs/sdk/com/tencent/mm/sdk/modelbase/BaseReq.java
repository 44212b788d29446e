// Stand-in for the WeChat open SDK's BaseReq: a request from WeChat (the stand-in never makes one).
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
