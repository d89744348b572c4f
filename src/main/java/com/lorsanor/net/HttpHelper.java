/*
 * Sends a form-encoded POST and returns the response body as a UTF-8 string. getHtml builds the
 * body from the parameter map through append, adds the key if one is given, writes the body and
 * reads the reply only for status 200. Every failure, including a non-200 status, is logged and
 * returns null, and the finally block always releases the connection.
 */
package com.lorsanor.net;

import com.lorsanor.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpHelper {

    private static final String TAG = "HttpHelper";
    private static final String CHARSET = "UTF-8";

    /**
     * 以表单方式POST参数（key不为空时一并提交），返回应答内容；请求失败或应答不是200时返回null。
     */
    public String getHtml(String url, Map<String, Object> params, String key) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            // params must not be null because it is iterated directly; each value passes through
            // String.valueOf, so a null value is sent as the text null.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                append(body, entry.getKey(), entry.getValue());
            }
            // The key goes last: params {a=1} with key "k" give the body a=1&key=k.
            if (key != null) {
                append(body, "key", key);
            }

            conn = (HttpURLConnection) new URL(url).openConnection();
            // Allows 10 s to connect and 20 s for each read; a timeout throws into the catch,
            // which returns null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes(CHARSET));
            // Closing the stream finishes the request body before getResponseCode waits for the
            // reply.
            out.close();

            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.e(TAG, "http " + conn.getResponseCode() + " " + url);
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Copies the body in 1 KB chunks until the end of the stream, so the reply size has no
            // fixed limit.
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            in.close();
            // Decodes all the bytes at once, so a multi-byte character split across two chunks
            // still decodes correctly.
            return bytes.toString(CHARSET);
        } catch (Exception e) {
            Logger.e(TAG, "request fail: " + url, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void append(StringBuilder body, String name, Object value) throws Exception {
        if (body.length() > 0) {
            body.append('&');
        }
        body.append(URLEncoder.encode(name, CHARSET)).append('=')
                .append(URLEncoder.encode(String.valueOf(value), CHARSET));
    }
}
