/*
 * Starts an Activity from any Context with optional extras, and can close the calling Activity
 * afterwards.
 */
package com.learn.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class IntentUtils {

    /** Starts target with extras (when non-null); finish = true finishes the calling Activity. */
    public static void toActivity(Context from, Class<?> target, Bundle extras, boolean finish) {
        Intent intent = new Intent(from, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(from instanceof Activity)) {
            // A non-Activity context has no task of its own, and startActivity throws without this
            // new-task flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
        // finish runs after startActivity so the new screen opens first; for a non-Activity
        // context the flag is ignored.
        if (finish && from instanceof Activity) {
            ((Activity) from).finish();
        }
    }
}
