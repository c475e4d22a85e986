package com.mirero.app.ktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.net.CreateUserAPI;
import com.mirero.sdk.net.http.WandaSyncRestClient;
import com.mirero.stubs.server.KTVServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in KTV server once per test class loader and points the JVM's HTTP proxy at it,
 * so the app's requests to karaoke.example and its file servers reach it unchanged. The proxy is set
 * again on each call: tests run in another Robolectric sandbox have a server of their own and point
 * the JVM-wide proxy at that one. Also holds the app reset, sign-in and main-looper waits the tests
 * share.
 */
public final class StandIns {

    private static KTVServer sServer;

    private StandIns() {
    }

    public static synchronized KTVServer server() {
        if (sServer == null) {
            sServer = new KTVServer();
            try {
                sServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(sServer.getPort()));
        System.setProperty("http.nonProxyHosts", "");
        return sServer;
    }

    /** The server's last request to the API path (its query left aside), or null. */
    static KTVServer.Request lastRequest(KTVServer server, String path) {
        KTVServer.Request found = null;
        for (KTVServer.Request r : server.requests()) {
            if (r.url().replaceFirst("\\?.*", "").endsWith(path)) {
                found = r;
            }
        }
        return found;
    }

    /** GlobalModel is a static of the JVM's first application: gives it the given one instead. */
    public static void resetApp(Context app) throws Exception {
        Field inst = GlobalModel.class.getDeclaredField("sInstance");
        inst.setAccessible(true);
        inst.set(null, null);
        GlobalModel.init(app);
    }

    /** Runs the main looper for about 20 ms. */
    public static void pump() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 250);
    }

    public static void waitFor(BooleanSupplier condition, int rounds) {
        for (int i = 0; i < rounds && !condition.getAsBoolean(); i++) {
            pump();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the main looper until the condition holds, for about 5 s at most. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Drags from y to y + dy on the widget, lets go and runs the main looper. */
    public static void drag(View widget, float y, float dy) {
        long t = SystemClock.uptimeMillis();
        float[] path = {y, y + Math.signum(dy) * 20, y + dy};
        widget.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, path[0], 0));
        widget.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, path[1], 0));
        widget.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, path[2], 0));
        widget.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, path[2], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets pending requests and their answers run. */
    public static void settle() {
        for (int i = 0; i < 25; i++) {
            pump();
        }
    }

    /** Signs up an account with the server, as the sign-in screens end, and marks the app logged in. */
    public static void signIn() {
        assertEquals(0, new WandaSyncRestClient().executeSync(
                new CreateUserAPI(1, "小明", 2, "qq10001", "小明", "token", "")).status);
        GlobalModel.getInst().mLoginModel.setLoginState(true);
    }
}
