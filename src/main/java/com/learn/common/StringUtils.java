package com.learn.common;

public class StringUtils {

    /** null or "null" becomes "", anything else is returned as is. */
    public static String formatStr(String str) {
        if (str == null || "null".equals(str)) {
            return "";
        }
        return str;
    }
}
