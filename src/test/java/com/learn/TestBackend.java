package com.learn;

import android.content.Context;
import android.os.Looper;

import com.learn.application_cun.Mycuncu;
import com.learn.common.HttpConnection;
import com.learn.common.SharedPreferencesUtil;
import com.ralnotec.xuema.R;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.concurrent.Callable;

import backend.Backend;
import backend.SmsGateway;

import static org.robolectric.Shadows.shadowOf;

/** Starts the backend and SMS stand-ins where the app's settings point, and waits for the app's requests. */
public final class TestBackend {
    private static boolean started;

    /** Starts both stand-ins once per run, reloads the seed data and signs the app out. */
    public static void start() {
        Context app = RuntimeEnvironment.getApplication();
        if (!started) {
            Backend.start(URI.create(app.getString(R.string.http)).getPort());
            SmsGateway.start(URI.create(app.getString(R.string.httpname)).getPort());
            started = true;
        }
        Backend.reset();
        Mycuncu.isLogin = false;
    }

    /** Stores a sign-in as Login does, so that MainActivity restores it at start; returns the user id. */
    public static String storeSignIn(String phone, String password) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        JSONObject user = new JSONObject(HttpConnection.executeHttpPost("user/login",
                "username=" + phone + "&password=" + password + "&userType=2", null));
        String[][] keys = { { "userid", "userid" }, { "name", "uname" }, { "phone", "username" }, { "sex", "sex" },
                { "teachingplace", "teachingplace" }, { "avatar", "avatar" }, { "paymentpwd", "paymentpwd" } };
        for (String[] k : keys) {
            SharedPreferencesUtil.setValue(app, k[0], user.getString(k[1]));
        }
        SharedPreferencesUtil.setValue(app, "password", password);
        return user.getString("userid");
    }

    /** Runs the main looper until the condition holds: the app's requests answer on worker threads. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }
}
