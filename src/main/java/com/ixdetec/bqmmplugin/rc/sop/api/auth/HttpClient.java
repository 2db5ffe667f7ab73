/*
 * Runs HTTP requests for the sticker service client off the main thread and hands each result back
 * on the main thread. request and requestWithBody only shape the url and body. execute queues the
 * call on a shared pool of four threads, send does the blocking exchange, and the outcome is
 * posted through a Handler on the main Looper to exactly one of the two callback methods. A null
 * body means GET; any other body, even an empty one, means POST. All callers share the one
 * instance from getInstance, so the pool and handler are created once.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.auth;

import android.os.Handler;
import android.os.Looper;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.BQMMConstant;
import com.ixdetec.bqmmplugin.rc.sop.support.QueryUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Transport of the sticker service client: requests run on a background pool and the answer is
 * handed to the callback on the main thread.
 */
public class HttpClient
{
    public interface HttpCallback
    {
        void onResponse(String json);

        void onFailure(Throwable e);
    }

    /**
     * Created lazily by getInstance, which is synchronized so that two threads asking at once get
     * the same instance.
     */
    private static HttpClient sInstance;

    /**
     * At most four requests run at once; further ones wait in the pool's queue.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized HttpClient getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new HttpClient();
        }
        return sInstance;
    }

    /**
     * GET with the parameters in the query string.
     */
    public void request(String url, Map<String, String> params, HttpCallback callback)
    {
        String query = QueryUtils.buildQueryString(params);
        // Joins the query with & when the url already has a ?, so list?page=1 plus k=v becomes
        // list?page=1&k=v. An empty query leaves the url unchanged. The null body makes send use
        // GET.
        execute(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, null, callback);
    }

    /**
     * POST of a JSON body to a url that already carries its query string.
     */
    public void requestWithBody(String urlWithQuery, String body, HttpCallback callback)
    {
        // Null becomes the empty string, so this call is always sent as POST.
        execute(urlWithQuery, body == null ? "" : body, callback);
    }

    private void execute(final String url, final String body, final HttpCallback callback)
    {
        mExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // send blocks this pool thread; the callback is never called on it.
                    final String result = send(url, body);
                    mMainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onResponse(result);
                        }
                    });
                }
                catch (final Exception e)
                {
                    // Any exception ends up here and reaches onFailure on the main thread,
                    // including the IOException for a non-200 status.
                    mMainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    private static String send(String url, String body) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try
        {
            connection.setConnectTimeout(BQMMConstant.CONN_TIMEOUT);
            connection.setReadTimeout(BQMMConstant.CONN_READ_TIMEOUT);
            // Only POST writes a body. The byte length is fixed before the stream is opened so the
            // body is streamed with a known length.
            if (body != null)
            {
                byte[] bytes = body.getBytes("UTF-8");
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                out.write(bytes);
                out.close();
            }
            int status = connection.getResponseCode();
            // Any status other than 200, such as 201 or 404, is a failure even if the reply has a
            // body.
            if (status != HttpURLConnection.HTTP_OK)
            {
                throw new IOException("HTTP " + status + " from " + url);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops the line breaks, so a multi-line reply arrives joined into one line.
            while ((line = reader.readLine()) != null)
            {
                sb.append(line);
            }
            reader.close();
            return sb.toString();
        }
        finally
        {
            // Runs on success and on every failure, so the connection is always released.
            connection.disconnect();
        }
    }
}
