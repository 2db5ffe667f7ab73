/* Test helper: starts the stand-in for the app's backend (stubs/server) and points the JVM's HTTP proxy at it. */
package com.raltedex.im.testutil;

import com.raltedex.server.BackendServer;

/**
 * The app calls http://backend.example/...; this starts {@link BackendServer} once (per class
 * loader, so once per JVM under one Robolectric sandbox) on a free port and sets http.proxyHost
 * and http.proxyPort to it, so the app's requests reach it unchanged. Local addresses stay
 * unproxied (http.nonProxyHosts).
 */
public final class TestBackend
{
    private static BackendServer sServer;

    private TestBackend()
    {
    }

    /** Starts the server if needed and returns it. */
    public static synchronized BackendServer start()
    {
        if (sServer == null)
        {
            sServer = BackendServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(sServer.getPort()));
            System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
        }
        return sServer;
    }

    /** The last SMS code the server made for the mobile number (registration, login, pay password …). */
    public static String lastSmsCode(String mobile)
    {
        return start().lastSmsCode(mobile);
    }
}
