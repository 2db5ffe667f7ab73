/* Test helper: starts the stand-in for the app's backend (stubs/server) and points the JVM's HTTP and HTTPS proxy at it. */
package com.raltedex.im.testutil;

import android.os.Environment;
import android.os.Looper;

import com.raltedex.server.BackendServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app calls http://backend.example/...; this starts {@link BackendServer} once (per class
 * loader, so once per JVM under one Robolectric sandbox) on a free port and sets http.proxyHost
 * and http.proxyPort to it, so the app's requests reach it unchanged. Local addresses stay
 * unproxied (http.nonProxyHosts). The https addresses the app names go through the same port
 * (https.proxyHost/https.proxyPort), trusting the server's certificate.
 */
public final class TestBackend
{
    private static BackendServer sServer;

    private TestBackend()
    {
    }

    /**
     * Starts the server if needed and returns it. The device's storage is mounted, as on a phone, so
     * that saved pictures go to the test's own folder.
     */
    public static synchronized BackendServer start()
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (sServer == null)
        {
            sServer = BackendServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(sServer.getPort()));
            System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(sServer.getPort()));
            trustServer();
        }
        return sServer;
    }

    /** HTTPS trusts the server's certificate; SunJSSE by name, as Robolectric installs Conscrypt first. */
    private static void trustServer()
    {
        try
        {
            KeyStore trusted = KeyStore.getInstance("PKCS12", "SUN");
            trusted.load(null, null);
            trusted.setCertificateEntry("backend", BackendServer.certificate());
            TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
            trust.init(trusted);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(null, trust.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        } catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** The last SMS code the server made for the mobile number (registration, login, pay password …). */
    public static String lastSmsCode(String mobile)
    {
        return start().lastSmsCode(mobile);
    }

    /** Posts a form to http://backend.example + path through the proxy, as a second client would; returns the body. */
    public static String post(String path, String... keyValues) throws Exception
    {
        start();
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2)
        {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://backend.example" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream())
        {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream())
        {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; )
            {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        }
    }

    /** Registers an account (user name and password) on the server. */
    public static void registerAccount(String username, String password) throws Exception
    {
        post("/register", "register_type", "account", "username", username, "password", password);
    }

    /** Runs the main looper until the condition holds (the app's requests answer on background threads). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception
    {
        for (int i = 0; i < 1000; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
            {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }
}
