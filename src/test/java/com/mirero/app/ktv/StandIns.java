package com.mirero.app.ktv;

import com.mirero.stubs.server.KTVServer;

import java.io.IOException;

/**
 * Starts the stand-in KTV server once per test class loader and points the JVM's HTTP proxy at it,
 * so the app's requests to karaoke.example and its file servers reach it unchanged. The proxy is set
 * again on each call: tests run in another Robolectric sandbox have a server of their own and point
 * the JVM-wide proxy at that one.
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
}
