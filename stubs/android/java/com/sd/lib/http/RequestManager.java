/* Replacement of the com.sd.lib http library (not served by any registry), written from the app's calls. */
package com.sd.lib.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sd.lib.http.callback.RequestCallback;
import com.sd.lib.http.interceptor.IRequestInterceptor;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Settings shared by all requests (interceptor, cookie store, debug log) and the running requests.
 */
public class RequestManager
{
    private static final String TAG = "RequestManager";
    private static RequestManager sInstance;

    private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory()
    {
        @Override
        public Thread newThread(Runnable runnable)
        {
            final Thread thread = new Thread(runnable, "RequestManager");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<RequestHandler> mHandlers = new ArrayList<>();

    private volatile boolean mIsDebug;
    private volatile IRequestInterceptor mRequestInterceptor;
    private volatile CookieManager mCookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    private RequestManager()
    {
    }

    public static synchronized RequestManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new RequestManager();
        }
        return sInstance;
    }

    public void setDebug(boolean debug)
    {
        mIsDebug = debug;
    }

    /**
     * Cookies received are kept in this store and sent back with later requests.
     */
    public void setCookieStore(CookieStore cookieStore)
    {
        mCookieManager = new CookieManager(cookieStore, CookiePolicy.ACCEPT_ALL);
    }

    public void setRequestInterceptor(IRequestInterceptor interceptor)
    {
        mRequestInterceptor = interceptor;
    }

    IRequestInterceptor getRequestInterceptor()
    {
        return mRequestInterceptor;
    }

    /**
     * Cancels the running requests with this tag.
     */
    public void cancelTag(String tag)
    {
        if (tag == null)
        {
            return;
        }
        final List<RequestHandler> handlers = new ArrayList<>();
        synchronized (mHandlers)
        {
            for (RequestHandler item : mHandlers)
            {
                if (tag.equals(item.getRequest().getTag()))
                {
                    handlers.add(item);
                }
            }
        }
        for (RequestHandler item : handlers)
        {
            item.cancel();
        }
    }

    RequestHandler execute(Request request, RequestCallback callback)
    {
        final RequestCallback realCallback = callback != null ? callback : new RequestCallback()
        {
            @Override
            public void onSuccess()
            {
            }
        };
        final RequestHandler handler = new RequestHandler(request, realCallback);
        synchronized (mHandlers)
        {
            mHandlers.add(handler);
        }

        realCallback.onPrepare(request);
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            realCallback.onStart();
        } else
        {
            mMainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    realCallback.onStart();
                }
            });
        }

        handler.setFuture(mExecutor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                handler.run();
            }
        }));
        return handler;
    }

    void removeHandler(RequestHandler handler)
    {
        synchronized (mHandlers)
        {
            mHandlers.remove(handler);
        }
    }

    void loadCookies(URL url, HttpURLConnection connection) throws IOException
    {
        final Map<String, List<String>> headers = mCookieManager.get(toUri(url), Collections.<String, List<String>>emptyMap());
        for (Map.Entry<String, List<String>> item : headers.entrySet())
        {
            if (item.getValue() == null || item.getValue().isEmpty())
            {
                continue;
            }
            final StringBuilder sb = new StringBuilder();
            for (String value : item.getValue())
            {
                if (sb.length() > 0)
                {
                    sb.append("; ");
                }
                sb.append(value);
            }
            connection.setRequestProperty(item.getKey(), sb.toString());
        }
    }

    void saveCookies(URL url, HttpURLConnection connection) throws IOException
    {
        mCookieManager.put(toUri(url), connection.getHeaderFields());
    }

    private static URI toUri(URL url) throws IOException
    {
        try
        {
            return url.toURI();
        } catch (URISyntaxException e)
        {
            throw new IOException(e);
        }
    }

    void log(String msg)
    {
        if (mIsDebug)
        {
            Log.i(TAG, msg);
        }
    }
}
