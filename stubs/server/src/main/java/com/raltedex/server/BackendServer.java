/* Stands in for the app's backend (http://backend.example, and the https hosts the app names): the replacement server, reached through the JVM's proxy setting. */
package com.raltedex.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The app calls http://backend.example/...; runs and tests point the JVM's proxy
 * (http.proxyHost/http.proxyPort) here, so requests arrive with absolute targets and are routed
 * by their path. The https addresses the app names (api.im.example, api.payapp.example,
 * api.stickerhub.example; https.proxyHost/https.proxyPort) arrive as CONNECT on the same port and
 * are tunnelled to an HTTPS listener on loopback whose certificate (KEYSTORE) names those hosts;
 * it routes by path the same way. The sticker plugin's service and open API (/api/..., /open-api/...)
 * are answered by {@link StickerApi}. Answers are the JSON envelope {"errcode":0,"errmsg":"","data":...};
 * uploads, generated images (avatars, coin icons, QR codes) and small HTML pages are served on GET.
 */
public final class BackendServer
{
    static final String BASE = "http://backend.example";
    /** The config's app_down_url: its host marks the app's own QR texts. */
    static final String DOWN_URL = BASE + "/download";
    /** The HTTPS listener's key and certificate (PKCS12, password KEYSTORE_PASSWORD), made once with keytool. */
    public static final String KEYSTORE = "stubs/server/backend.p12";
    public static final String KEYSTORE_PASSWORD = "changeit";

    private final ServerSocket mFront;
    private final HttpServer mServer;
    private final HttpsServer mHttps;
    private final ExecutorService mExecutor;
    private final Store mStore = new Store();
    private final Map<String, Req.Api> mRoutes = new HashMap<>();
    private final StickerApi mSticker = new StickerApi();
    private volatile boolean mVerbose;

    private BackendServer(int port) throws Exception
    {
        mFront = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mHttps = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mExecutor = Executors.newCachedThreadPool(r ->
        {
            Thread thread = new Thread(r, "backend-server");
            thread.setDaemon(true);
            return thread;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::exchange);
        mHttps.setExecutor(mExecutor);
        mHttps.createContext("/", this::exchange);
        // SunJSSE by name, whichever providers the host (Robolectric) puts first.
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore(), KEYSTORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(keys.getKeyManagers(), null, null);
        mHttps.setHttpsConfigurator(new HttpsConfigurator(ssl));

        ImRelay relay = new ImRelay(mStore);
        relay.register(mRoutes);
        new AccountApi(mStore, relay).register(mRoutes);
        new GroupApi(mStore, relay).register(mRoutes);
        new WalletApi(mStore, relay).register(mRoutes);
        new SocialApi(mStore).register(mRoutes);
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port). */
    public static BackendServer start(int port)
    {
        try
        {
            BackendServer server = new BackendServer(port);
            server.mServer.start();
            server.mHttps.start();
            server.mExecutor.execute(server::accept);
            return server;
        } catch (Exception e)
        {
            throw new IllegalStateException("backend server: cannot listen on port " + port, e);
        }
    }

    public static void main(String[] args)
    {
        // The port: the first argument, else -Dbackend.port (handy under exec:java, whose exec.args
        // would also reach the build's own exec execution), else 8080.
        int port = Integer.parseInt(args.length > 0 ? args[0].trim() : System.getProperty("backend.port", "8080"));
        BackendServer server = start(port);
        server.mVerbose = true;
        System.out.println("backend server (stand-in for " + BASE + ") listening on 127.0.0.1:" + server.getPort()
                + "; use it as the HTTP proxy, e.g. curl -x http://127.0.0.1:" + server.getPort() + " " + BASE + "/system/get_config"
                + " (https: curl -k -x http://127.0.0.1:" + server.getPort() + " https://api.im.example/qrcode/ -o qr.png)");
    }

    public int getPort()
    {
        return mFront.getLocalPort();
    }

    public void stop()
    {
        close(mFront);
        mServer.stop(0);
        mHttps.stop(0);
        mExecutor.shutdownNow();
    }

    /** The certificate of the HTTPS listener, for clients to trust. */
    public static X509Certificate certificate() throws Exception
    {
        return (X509Certificate) keyStore().getCertificate("backend");
    }

    private static KeyStore keyStore() throws Exception
    {
        KeyStore store = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(KEYSTORE))
        {
            store.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        return store;
    }

    /** The proxy port: CONNECT (https) is tunnelled to the HTTPS listener, anything else is passed to the HTTP one. */
    private void accept()
    {
        while (!mFront.isClosed())
        {
            try
            {
                Socket client = mFront.accept();
                mExecutor.execute(() -> front(client));
            } catch (IOException e)
            {
                // closed by stop()
            }
        }
    }

    private void front(Socket client)
    {
        try
        {
            InputStream in = client.getInputStream();
            String line = readLine(in);
            Socket target;
            if (line.startsWith("CONNECT "))
            {
                while (!readLine(in).isEmpty())
                {
                    // the CONNECT request's headers
                }
                target = new Socket(InetAddress.getLoopbackAddress(), mHttps.getAddress().getPort());
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            } else
            {
                target = new Socket(InetAddress.getLoopbackAddress(), mServer.getAddress().getPort());
                target.getOutputStream().write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            }
            mExecutor.execute(() -> pipe(target, client));
            pipe(client, target);
        } catch (IOException e)
        {
            close(client);
        }
    }

    private static String readLine(InputStream in) throws IOException
    {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; )
        {
            if (c < 0)
            {
                throw new IOException("connection closed");
            }
            line.append((char) c);
        }
        return line.toString().trim();
    }

    /** Copies bytes until either side ends, then closes both. */
    private static void pipe(Socket from, Socket to)
    {
        byte[] buffer = new byte[8192];
        try
        {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buffer)) > 0; )
            {
                out.write(buffer, 0, n);
            }
        } catch (IOException e)
        {
            // the other side closed
        } finally
        {
            close(from);
            close(to);
        }
    }

    private static void close(Closeable closeable)
    {
        try
        {
            closeable.close();
        } catch (IOException e)
        {
            // already closed
        }
    }

    /** The last SMS code made for a mobile number (any scene), or null. */
    public String lastSmsCode(String mobile)
    {
        synchronized (mStore)
        {
            return mStore.mLastSms.get(mobile);
        }
    }

    /** "mobile" (default) or "account": the register_type of /system/get_config. */
    public void setRegisterType(String registerType)
    {
        synchronized (mStore)
        {
            mStore.registerType = registerType;
        }
    }

    /** 1 = the config offers the WeChat shares (wx_app_api), 0 (default) = it does not. */
    public void setWxAppApi(int wxAppApi)
    {
        synchronized (mStore)
        {
            mStore.wxAppApi = wxAppApi;
        }
    }

    /** The version /system/check_app_upgrade offers to clients with a lower sdk_version. */
    public void setLatestVersion(int versionCode, String versionName, boolean forced)
    {
        synchronized (mStore)
        {
            mStore.latestVersionCode = versionCode;
            mStore.latestVersionName = versionName;
            mStore.forcedUpgrade = forced ? 1 : 0;
        }
    }

    private void exchange(HttpExchange exchange) throws IOException
    {
        try
        {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
            Req req = new Req(path, mStore);
            parseQuery(uri.getRawQuery(), req.params);
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data"))
            {
                Multipart.parse(body, contentType, req);
            } else if (body.length > 0)
            {
                parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
            }
            if (mVerbose)
            {
                System.out.println(exchange.getRequestMethod() + " " + uri + " " + req.params.keySet());
            }

            if (StickerApi.owns(path))
            {
                StickerApi.Answer answer = mSticker.handle(path, req.params, body);
                send(exchange, answer.status, answer.contentType, answer.bytes);
                return;
            }
            Req.Api api = mRoutes.get(path);
            if (api != null)
            {
                JsonObject answer;
                synchronized (mStore)
                {
                    try
                    {
                        answer = api.handle(req);
                    } catch (Req.Fail fail)
                    {
                        answer = Req.fail(fail.code, fail.getMessage());
                    }
                }
                send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else
            {
                serveContent(exchange, req);
            }
        } catch (RuntimeException e)
        {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8",
                    new Gson().toJson(Req.fail(500, "Server error: " + e)).getBytes(StandardCharsets.UTF_8));
        } finally
        {
            exchange.close();
        }
    }

    /** GET content: uploads, generated images, QR codes and HTML pages; anything else is a 404. */
    private void serveContent(HttpExchange exchange, Req req) throws IOException
    {
        String path = req.path;
        if (path.startsWith("/files/"))
        {
            Store.Upload upload;
            synchronized (mStore)
            {
                upload = mStore.mUploads.get(path);
            }
            if (upload != null)
            {
                send(exchange, 200, upload.contentType, upload.bytes);
                return;
            }
        } else if (path.startsWith("/static/") && path.endsWith(".png"))
        {
            send(exchange, 200, "image/png", identicon(path));
            return;
        } else if (path.startsWith("/qrcode"))
        {
            String text = req.str("text");
            send(exchange, 200, "image/png", qrCode(text != null ? text : qrText(req)));
            return;
        } else if (path.startsWith("/h5/") || path.equals("/download") || path.equals("/"))
        {
            String title = path.equals("/download") ? "Download the app" : path.substring(path.lastIndexOf('/') + 1);
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1><p>Page served by the stand-in backend.</p></body></html>";
            send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 404, "application/json; charset=utf-8",
                new Gson().toJson(Req.fail(404, "Not found: " + path)).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : bytes.length);
        if (!head)
        {
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(bytes);
            }
        }
    }

    static void parseQuery(String text, Map<String, String> into)
    {
        if (text == null || text.isEmpty())
        {
            return;
        }
        for (String pair : text.split("&"))
        {
            if (pair.isEmpty())
            {
                continue;
            }
            int eq = pair.indexOf('=');
            try
            {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(key, value);
            } catch (IllegalArgumentException | IOException e)
            {
                // a malformed pair is skipped
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
        {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * The text the app's own QR pages draw for the json parameter: app_down_url?active=…&field=…
     * (the group page's invite_id comes as its own parameter), so the app's scanner reads it back.
     */
    private static String qrText(Req req) throws IOException
    {
        JsonObject json = new Gson().fromJson(req.str("json", "{}"), JsonObject.class);
        StringBuilder text = new StringBuilder(DOWN_URL).append("?active=")
                .append(json.has("active") ? json.get("active").getAsString() : "");
        for (Map.Entry<String, JsonElement> field : json.entrySet())
        {
            if (!field.getKey().equals("active") && !field.getValue().isJsonNull())
            {
                text.append('&').append(field.getKey()).append('=').append(URLEncoder.encode(field.getValue().getAsString(), "UTF-8"));
            }
        }
        if (req.str("invite_id") != null)
        {
            text.append("&invite_id=").append(URLEncoder.encode(req.str("invite_id"), "UTF-8"));
        }
        return text.toString();
    }

    /** A QR code of the text as a PNG. */
    static byte[] qrCode(String text)
    {
        try
        {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            int[] pixels = new int[300 * 300];
            for (int y = 0; y < 300; y++)
            {
                for (int x = 0; x < 300; x++)
                {
                    pixels[y * 300 + x] = matrix.get(x, y) ? 0x000000 : 0xFFFFFF;
                }
            }
            return png(300, 300, pixels);
        } catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** A 5x5 mirrored pattern in a colour taken from the name: the default avatars and icons. */
    static byte[] identicon(String name)
    {
        int hash = name.hashCode() * 0x9E3779B1;
        int color = 0x404040 | (hash & 0xBFBFBF);
        int size = 120;
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++)
        {
            for (int x = 0; x < size; x++)
            {
                int cx = (x - 10) / 20;
                int cy = (y - 10) / 20;
                boolean inside = x >= 10 && y >= 10 && cx < 5 && cy < 5;
                int bit = (inside ? Math.min(cx, 4 - cx) * 5 + cy : 0);
                pixels[y * size + x] = inside && ((hash >>> bit) & 1) == 1 ? color : 0xF0F0F0;
            }
        }
        return png(size, size, pixels);
    }

    /** Encodes RGB pixels as a PNG. */
    static byte[] png(int width, int height, int[] rgb)
    {
        byte[] raw = new byte[height * (width * 3 + 1)];
        int i = 0;
        for (int y = 0; y < height; y++)
        {
            raw[i++] = 0;
            for (int x = 0; x < width; x++)
            {
                int p = rgb[y * width + x];
                raw[i++] = (byte) (p >> 16);
                raw[i++] = (byte) (p >> 8);
                raw[i++] = (byte) p;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished())
        {
            zipped.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        byte[] header = new byte[13];
        putInt(header, 0, width);
        putInt(header, 4, height);
        header[8] = 8;
        header[9] = 2;
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data)
    {
        byte[] head = new byte[8];
        putInt(head, 0, data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(typeBytes, 0, head, 4, 4);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        byte[] tail = new byte[4];
        putInt(tail, 0, (int) crc.getValue());
        out.write(head, 0, 8);
        out.write(data, 0, data.length);
        out.write(tail, 0, 4);
    }

    private static void putInt(byte[] bytes, int at, int value)
    {
        bytes[at] = (byte) (value >>> 24);
        bytes[at + 1] = (byte) (value >>> 16);
        bytes[at + 2] = (byte) (value >>> 8);
        bytes[at + 3] = (byte) value;
    }
}
