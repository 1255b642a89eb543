/*
 * Builds backend URLs from a base address and an interface path, and runs every call through one
 * blocking request method. init has to run before executeHttpGet, executeHttpPost or doPost,
 * because baseUrl starts empty. executeHttpGet adds a query string, executeHttpPost sends params
 * as a form body, and doPost URL-encodes name-value pairs into such a body. request chooses GET or
 * POST by whether body is null, and CommanHttpPostOrGet calls it with absolute URLs.
 */
package com.learn.common;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

import android.content.Context;

import com.ralnotec.xuema.R;

/**
 * Blocking HTTP calls to the backend (call on a worker thread).
 * Each returns the response body, or null on any failure or non-200 status.
 */
public class HttpConnection {

    /**
     * Milliseconds, applied to both connect and read: up to 10 s each.
     */
    private static final int TIMEOUT = 10000;

    /** Backend base address (R.string.http), ending with one slash. */
    private static String baseUrl = "";

    /** Reads the backend base address; called from the Application's onCreate. */
    public static void init(Context context) {
        String base = context.getString(R.string.http);
        // Trailing slashes are stripped and exactly one is added back, so a base ending in two
        // slashes ends in one.
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        baseUrl = base + "/";
    }

    public static String executeHttpGet(String interfaceName, String params, Object extra) {
        String url = url(interfaceName);
        // With null or empty params, no "?" is added to the URL.
        if (params != null && params.length() > 0) {
            url = url + "?" + params;
        }
        return request(url, null);
    }

    public static String executeHttpPost(String interfaceName, String params, Object extra) {
        // Null params becomes an empty body, so request still POSTs instead of switching to GET.
        return request(url(interfaceName), params == null ? "" : params);
    }

    public static String doPost(String interfaceName, List<NameValuePair> params, Object extra) {
        StringBuilder body = new StringBuilder();
        try {
            for (NameValuePair pair : params) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // Fields are UTF-8 form-encoded, and a null value leaves nothing after "=". For
                // example, pairs (a, "x y") and (b, null) give "a=x+y&b=".
                body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
                if (pair.getValue() != null) {
                    body.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return request(url(interfaceName), body.toString());
    }

    private static String url(String interfaceName) {
        String path = interfaceName;
        // Slashes are trimmed from both ends so that joining with baseUrl's single trailing slash
        // never doubles it: "/order/list/" becomes "order/list".
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return baseUrl + path;
    }

    /** GET when body is null, otherwise a form POST of body. */
    static String request(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (body != null) {
                byte[] data = body.getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=UTF-8");
                // Content-Length is the UTF-8 byte count, which for Chinese text is larger than
                // body.length().
                conn.setFixedLengthStreamingMode(data.length);
                OutputStream out = conn.getOutputStream();
                out.write(data);
                out.close();
            }
            // Any status other than 200, such as 201 or 404, returns null without reading the
            // body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            in.close();
            // Always decoded as UTF-8, whatever charset the response declares.
            return new String(bytes.toByteArray(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, including the early null returns.
                conn.disconnect();
            }
        }
    }
}
