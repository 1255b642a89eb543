// Stand-in for the Umeng analytics SDK's MobclickAgent: page/activity tracking calls, no statistics are sent or kept.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
