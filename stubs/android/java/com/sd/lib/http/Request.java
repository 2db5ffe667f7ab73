/* Replacement of the com.sd.lib http library (not served by any registry), written from the app's calls. */
package com.sd.lib.http;

import com.sd.lib.http.callback.RequestCallback;
import com.sd.lib.http.interceptor.IRequestInterceptor;
import com.sd.lib.http.utils.HttpDataHolder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * An HTTP request to baseUrl + urlSuffix with parameters, sent over HttpURLConnection (so the
 * JVM's proxy settings apply). execute(callback) runs it on a background thread with the callbacks
 * on the main thread; execute() runs it on the calling thread.
 */
public abstract class Request implements IRequest
{
    private static final int DEFAULT_TIMEOUT = 15 * 1000;

    private String mBaseUrl = "";
    private String mUrlSuffix = "";
    private final HttpDataHolder<String, Object> mParams = new HttpDataHolder<>();
    private int mConnectTimeout = DEFAULT_TIMEOUT;
    private int mReadTimeout = DEFAULT_TIMEOUT;
    private String mTag;

    public Request setBaseUrl(String baseUrl)
    {
        mBaseUrl = baseUrl == null ? "" : baseUrl;
        return this;
    }

    public Request setUrlSuffix(String urlSuffix)
    {
        mUrlSuffix = urlSuffix == null ? "" : urlSuffix;
        return this;
    }

    @Override
    public String getUrl()
    {
        return mBaseUrl + mUrlSuffix;
    }

    @Override
    public HttpDataHolder<String, Object> getParams()
    {
        return mParams;
    }

    public Request setConnectTimeout(int connectTimeout)
    {
        mConnectTimeout = connectTimeout;
        return this;
    }

    public Request setReadTimeout(int readTimeout)
    {
        mReadTimeout = readTimeout;
        return this;
    }

    /**
     * Tag for {@link RequestManager#cancelTag(String)}.
     */
    public Request setTag(String tag)
    {
        mTag = tag;
        return this;
    }

    public String getTag()
    {
        return mTag;
    }

    /**
     * Sends the request on a background thread; the callback (may be null) hears of it on the
     * main thread.
     */
    public final RequestHandler execute(RequestCallback callback)
    {
        return RequestManager.getInstance().execute(this, callback);
    }

    /**
     * Sends the request on the calling thread and returns the response with its body read.
     */
    public final IResponse execute() throws Exception
    {
        final IResponse response = perform(null);
        response.getAsString();
        return response;
    }

    /**
     * The URL the connection is opened on.
     */
    protected abstract String getRequestUrl(Map<String, Object> params);

    /**
     * Sets the method and writes the body, if any.
     */
    protected abstract void writeRequest(HttpURLConnection connection, Map<String, Object> params) throws IOException;

    final IResponse perform(RequestHandler handler) throws Exception
    {
        final RequestManager manager = RequestManager.getInstance();
        final IRequestInterceptor interceptor = manager.getRequestInterceptor();
        if (interceptor != null)
        {
            final IResponse response = interceptor.beforeExecute(this);
            if (response != null)
            {
                return response;
            }
        }

        final Map<String, Object> params = mParams.toMap();
        final URL url = new URL(getRequestUrl(params));
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (handler != null)
        {
            handler.setConnection(connection);
        }
        connection.setConnectTimeout(mConnectTimeout);
        connection.setReadTimeout(mReadTimeout);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        manager.loadCookies(url, connection);
        writeRequest(connection, params);

        final int code = connection.getResponseCode();
        manager.saveCookies(url, connection);
        manager.log(this + " -> " + code);
        if (code >= 400)
        {
            connection.disconnect();
            throw new IOException("HTTP " + code + " " + connection.getResponseMessage() + " for " + url);
        }

        IResponse response = new Response(connection, code);
        if (interceptor != null)
        {
            final IResponse replaced = interceptor.afterExecute(this, response);
            if (replaced != null)
            {
                response = replaced;
            }
        }
        return response;
    }

    /**
     * The parameters as "k=v&k2=v2", UTF-8 URL-encoded.
     */
    protected static String encodeParams(Map<String, Object> params)
    {
        final StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> item : params.entrySet())
        {
            if (sb.length() > 0)
            {
                sb.append('&');
            }
            sb.append(encode(item.getKey())).append('=').append(encode(String.valueOf(item.getValue())));
        }
        return sb.toString();
    }

    private static String encode(String text)
    {
        try
        {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + " " + getUrl() + " " + mParams;
    }
}
