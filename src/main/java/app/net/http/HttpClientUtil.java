/*
 * Sends HTTP GET or POST requests through Apache HttpClient. Every request carries the client
 * identity headers taken from AppConfig, and the response body is returned as a Bundle, a String
 * or a JSONObject. All public methods go through executeRequest, which picks the method and builds
 * the request. For any status other than 200, the entity is consumed and an Exception is thrown
 * carrying the reason phrase. Bodies are read fully into memory by readStream and decoded as
 * UTF-8. The JSON path also attaches a "curversion" value and can attach the response headers.
 */
package app.net.http;

import android.os.Bundle;

import app.log.LogUtil;
import app.config.AppConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONObject;

public class HttpClientUtil {

    private static int BUFFER_SIZE = 8192;

    /**
     * The result holds the body under "data" and, when asked, a "header" Bundle. If a header name
     * appears more than once, the later value replaces the earlier one.
     */
    public static Bundle requestBundle(String url, Bundle headers, Bundle data, Boolean needResponsHeader) throws Exception {

        Bundle retData = new Bundle();
        HttpResponse resp = executeRequest(url, headers, data);

        if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            if (resp.getEntity() != null) {
                resp.getEntity().consumeContent();
            }
            throw new Exception(resp.getStatusLine().getReasonPhrase());
        }
        String respString = readStream(resp.getEntity().getContent(), "UTF8");
        Bundle respHeader = new Bundle();
        if (needResponsHeader) {
            Header[] respHeaderArray = resp.getAllHeaders();
            for (Header curHeader : respHeaderArray) {
                respHeader.putString(curHeader.getName(), curHeader.getValue());
            }
            retData.putBundle("header", respHeader);
        }
        retData.putString("data", respString);
        return retData;
    }

    public static String requestString(String url, Bundle headers, Bundle data) throws Exception {
        return HttpClientUtil.requestBundle(url, headers, data, false).getString("data");
    }

    /**
     * An empty body yields a JSONObject that holds only curversion. A non-empty body must be a
     * JSON object, or the JSONObject constructor throws.
     */
    private static JSONObject parseJsonResponse(InputStream in, String curVersion) throws Exception {
        String respString = readStream(in, "UTF-8");
        JSONObject data = null;
        if (respString == null) {
            data = null;
        } else if (respString.equals("")) {
            data = new JSONObject();
            data.put("curversion", curVersion);
        } else {
            LogUtil.debug("SDK ResponseText", respString);
            data = new JSONObject(respString);
            data.put("curversion", curVersion);
        }
        return data;
    }

    /**
     * Sends a GET request, since data is null, and always includes the response headers.
     */
    public static JSONObject requestJson(String url, Bundle headers) throws Exception {
        return requestJsonWithHeaders(url, headers, null, true);
    }

    /**
     * API请求结果转化为text格式
     *
     * @param in       服务器返回内容
     * @param encoding 编码格式
     * @return String   API请求结果
     */
    private static String readStream(InputStream in, String encoding) throws Exception {
        // Reads at most 8192 bytes per call until end of stream. For example, a 20000-byte body
        // takes at least three reads, such as 8192, 8192 and 3616. The streams are not closed if a
        // read or decode throws.
        BufferedInputStream bin = new BufferedInputStream(in);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BufferedOutputStream bout = new BufferedOutputStream(out);
        String result = "";
        int buffersize = BUFFER_SIZE;
        byte[] buffer = new byte[buffersize];
        int available = 0;
        while (true) {
            available = bin.read(buffer, 0, buffersize);
            if (available == -1)
                break;
            bout.write(buffer, 0, available);
        }
        bout.flush();
        byte[] data = out.toByteArray();
        result = new String(data, encoding);
        if (bin != null) {
            bin.close();
        }
        if (out != null) {
            out.close();
        }
        if (bout != null) {
            bout.close();
        }
        return result;
    }

    /**
     * Same status handling as requestBundle, but returns only the decoded body.
     */
    public static String requestText(String url, Bundle headers, Bundle data, Boolean needResponsHeader) throws Exception {
        HttpResponse resp = executeRequest(url, headers, data);
        if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            if (resp.getEntity() != null) {
                resp.getEntity().consumeContent();
            }
            throw new Exception(resp.getStatusLine().getReasonPhrase());
        }
        return readStream(resp.getEntity().getContent(), "UTF8");
    }


    /**
     * 发送请求的函数，data为null时发送GET，否则发送POST
     *
     * @param url     URL
     * @param headers 附加的请求头
     * @param data    POST请求的数据
     * @return HttpResponse
     */

    private static HttpResponse executeRequest(String url, Bundle headers, Bundle data)
            throws IOException, ClientProtocolException {

        // Relative paths are prefixed with AppConfig.baseUrl, so "books/list" becomes baseUrl +
        // "books/list". The path must not begin with a slash if baseUrl already ends with one.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            LogUtil.debug("SDK RequestURL2", AppConfig.baseUrl + url);
            url = AppConfig.baseUrl + url;
        }


        // A new client is built for every call. The timeouts are 10 s to connect and 20 s waiting
        // for data.
        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);

        HttpUriRequest request = null;
        if (data == null) {
            request = new HttpGet(url);
        } else {
            request = new HttpPost(url);
        }

        // The fixed identity headers are added before the caller's headers. addHeader appends
        // rather than replaces, so a caller header with the same name is sent as well.
        request.addHeader("c_version", AppConfig.userAgent);
        request.addHeader("c_platform", "android");
        request.addHeader("channel", AppConfig.channel);
        request.addHeader("sid", AppConfig.sid);
        request.addHeader("userid", AppConfig.userId + "");
        request.addHeader("qqopenid", AppConfig.qqOpenId);
        request.addHeader("machineid", AppConfig.machineId);

        if (headers != null) {
            for (String headName : headers.keySet()) {
                request.addHeader(headName, headers.getString(headName));
            }
        }
        if (data != null) {
            // 组件post的数据结构
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // Each entry is read with getString, so non-String values in data become null.
            for (String paraName : data.keySet()) {
                nameValuePairs.add(new BasicNameValuePair(paraName, data.getString(paraName)));
            }
            ((HttpPost) request).setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
        }

        HttpResponse resp;
        resp = client.execute(request);
        return resp;
    }


    public static JSONObject requestJsonWithHeaders(String url, Bundle headers, Bundle data, Boolean needResponsHeader)
            throws Exception {

        HttpResponse resp = executeRequest(url, headers, data);

        // The entity is consumed before throwing so that the connection is released.
        if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            if (resp.getEntity() != null) {
                resp.getEntity().consumeContent();
            }
            throw new Exception(resp.getStatusLine().getReasonPhrase());
        }
        InputStream in = resp.getEntity().getContent();
        Header[] respHeaderArray = resp.getAllHeaders();
        String curversion = null;
        // The curversion value comes from the response header first, then from the caller's
        // headers, and otherwise defaults to "". If the response has none and headers is null, it
        // stays null.
        for (Header curHeader : respHeaderArray) {
            if (curHeader.getName() != null && curHeader.getName().equals("curversion")) {
                curversion = curHeader.getValue();
                break;
            }
        }
        if (curversion == null) {
            if (headers != null) {
                if (headers.containsKey("curversion")) {
                    curversion = headers.getString("curversion");
                } else {
                    curversion = "";
                }
            }
        }

        JSONObject data1 = parseJsonResponse(in, curversion);
        if (needResponsHeader) {
            JSONObject respHeader = new JSONObject();
            if (needResponsHeader) {
                for (Header curHeader : respHeaderArray) {
                    if (curHeader.getName() != null) {
                        // Header values that are null or the text "null" are stored as "0". A
                        // repeated header name keeps the last value.
                        if (curHeader.getValue() == null || curHeader.getValue().equals("null")) {
                            respHeader.put(curHeader.getName(), "0");
                        } else {
                            respHeader.put(curHeader.getName(), curHeader.getValue());
                        }
                    }
                }
            }
            data1.put("response_header", respHeader);
        }
        return data1;
    }
}
