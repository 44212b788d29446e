/*
 * Request wrappers that fetch JSON through HttpClientUtil: the two GET methods rethrow any failure
 * to the caller, while the POST method reports failures to the optional listener with a numeric
 * code and returns null instead.
 */
package app.request;

import android.os.Bundle;

import app.config.AppConfig;
import app.net.http.HttpClientUtil;
import app.request.listener.ResultListener;
import app.log.LogUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.json.JSONObject;

public class JsonRequest {

    /**
     * Receives onReceiveFailed from getJSONByPost only; when null, POST failures show up only as a
     * null result.
     */
    public ResultListener<?> listener;


    public JSONObject getJSONByGet(String url, String method)
            throws Exception  {

        JSONObject json;
        try {
           json = HttpClientUtil.requestJson(url , null);


        } catch (Exception e) {
            throw e;
        }
        return json;
    }


    public JSONObject getJSONByGetForAnyInfo(String url) throws Exception {

        JSONObject json;
        try {
            json = HttpClientUtil.requestJson(url, null);

        } catch (Exception e) {
            throw e;
        }
        return json;
    }


    public JSONObject getJSONByPost(String url, String method,final Bundle params) {


        JSONObject json = null;

        LogUtil.debug("SDK RequestURL1", AppConfig.baseUrl + url);

        try {
            // Header bundle sent alongside params: a fixed curversion entry and an empty qqopenid.
            Bundle bundle = new Bundle();
            bundle.putString("curversion", "curversion");
            bundle.putString("qqopenid", "");

            json = HttpClientUtil.requestJsonWithHeaders(url,  bundle, params, null);



        } catch (MalformedURLException e) {
            if (null != listener) {
                listener.onReceiveFailed(-6, e.getMessage());
            }

        } catch (SocketTimeoutException e) {
            if (null != listener) {
                listener.onReceiveFailed(-5, "连接超时");
            }

        } catch (IOException e) {

            if (null != listener) {
                listener.onReceiveFailed(-6, e.getMessage());
            }
        } catch (Exception e) {

            if (null != listener) {
                listener.onReceiveFailed(-6, e.getMessage());
            }
        }
          // Null whenever any exception was caught.
          return json;
    }
}
