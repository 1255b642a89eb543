package com.learn.common;

import android.content.Context;

/** Persistent String values (login data, sign-in date). */
public class SharedPreferencesUtil {

    private static final String NAME = "userinfo";

    /** The stored value, or "" when the key was never set. */
    public static String getValue(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setValue(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
