package com.learn.common;

/** Blocking GET to an absolute URL (SMS gateway). */
public class CommanHttpPostOrGet {

    /** GET url?params; returns the body, or null on failure. */
    public static String sendGet(String url, String params) {
        return HttpConnection.request(url + "?" + params, null);
    }
}
