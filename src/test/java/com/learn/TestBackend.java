package com.learn;

import android.content.Context;
import android.os.Looper;

import com.learn.application_cun.Mycuncu;
import com.learn.common.HttpConnection;
import com.learn.common.SharedPreferencesUtil;
import com.ralnotec.xuema.R;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.concurrent.Callable;

import backend.Backend;
import backend.SmsGateway;

import static org.robolectric.Shadows.shadowOf;

/** Starts the backend and SMS stand-ins where the app's settings point, and waits for the app's requests. */
public final class TestBackend {
    private static Runnable stop;

    /**
     * Starts both stand-ins, reloads the seed data and signs the app out. Each Robolectric configuration runs its
     * tests in its own class loader: the stand-ins that another one started are stopped first, so that the servers
     * on the app's ports are this class loader's.
     */
    public static void start() {
        Context app = RuntimeEnvironment.getApplication();
        if (stop == null || System.getProperties().get("test.standins") != stop) {
            Object running = System.getProperties().remove("test.standins");
            if (running != null) {
                ((Runnable) running).run();
            }
            final HttpServer backend = Backend.start(URI.create(app.getString(R.string.http)).getPort());
            final HttpServer sms = SmsGateway.start(URI.create(app.getString(R.string.httpname)).getPort());
            stop = new Runnable() {
                @Override
                public void run() {
                    backend.stop(0);
                    sms.stop(0);
                }
            };
            System.getProperties().put("test.standins", stop);
        }
        Backend.reset();
        Mycuncu.isLogin = false;
    }

    /** Stops both stand-ins, as when the backend is down; the next start() starts them again. */
    public static void stop() {
        ((Runnable) System.getProperties().remove("test.standins")).run();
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

    /** A four-digit code that differs from the given one. */
    public static String wrongCode(String code) {
        return (code.charAt(0) == '0' ? "1" : "0") + code.substring(1);
    }

    /** Asks for eight codes and fails when each has four different digits in ascending order. */
    public static void assertCodesVary(Callable<String> send) throws Exception {
        for (int i = 0; i < 8; i++) {
            if (!send.call().matches("0?1?2?3?4?5?6?7?8?9?")) {
                return;
            }
        }
        throw new AssertionError("every code has four different digits in ascending order");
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
