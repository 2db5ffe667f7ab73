/*
 * Configures the shared RequestManager: debug logging off, cookies kept in a
 * SerializableCookieStore built from the given context, and AppRequestInterceptor attached so
 * requests get the default parameters. Requests sent before init runs go out without that
 * interceptor and cookie store.
 */
package com.raltedex.im.http;

import android.content.Context;

import com.sd.lib.http.RequestManager;
import com.sd.lib.http.cookie.SerializableCookieStore;

/**
 * Http工具类
 */
public class AppHttpUtil
{
    public static void init(Context context)
    {
        final boolean debug = false;
        RequestManager.getInstance().setDebug(debug);
        RequestManager.getInstance().setCookieStore(new SerializableCookieStore(context));
        RequestManager.getInstance().setRequestInterceptor(new AppRequestInterceptor());
    }
}
