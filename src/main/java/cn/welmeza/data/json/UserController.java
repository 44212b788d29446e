/*
 * Sends a login request to a caller-given address through HttpClientUtil.requestBundle and parses
 * the returned "data" string into a JSONObject. It returns null when that string is null or empty,
 * and lets network and parse exceptions propagate to the caller.
 */
package cn.welmeza.data.json;

import android.os.Bundle;
import android.util.Log;

import app.net.http.HttpClientUtil;
import app.request.JsonRequest;

import org.json.JSONObject;

/**
 * 用户控制类
 * 
 */
public class UserController extends JsonRequest {
    
	/**
	 * QQ授权登录
	 * 
	 * @param params
	 *            请求参数
	 * @param returnURL
	 *            请求地址
	 * @return
	 * @throws Exception
	 */
	public JSONObject qqLogin(Bundle params, String returnURL) throws Exception {
		JSONObject jsonOb = null;
		    
		Bundle response_bundle_info = HttpClientUtil.requestBundle(returnURL,null, params, true);
		
		Log.e("登陆获得头部信息", response_bundle_info.toString());
		
		String str = response_bundle_info.getString("data");
		Bundle head = response_bundle_info.getBundle("header");
		
		if (str == null || str.equals(""))
			return null;
		jsonOb = new JSONObject(str);
		
		return jsonOb;
	}
}
