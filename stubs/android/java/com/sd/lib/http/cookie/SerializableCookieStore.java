/* Replacement of the com.sd.lib http library (not served by any registry), written from the app's calls. */
package com.sd.lib.http.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A cookie store kept in memory and saved to the app's shared preferences, so cookies outlive the
 * process. Expired cookies are dropped when loaded.
 */
public class SerializableCookieStore implements CookieStore
{
    private static final String PREFERENCES_NAME = "lib_http_cookie_store";
    private static final String KEY_COOKIES = "cookies";

    private final SharedPreferences mPreferences;
    private final CookieStore mStore = new CookieManager().getCookieStore();
    private final Map<String, SavedCookie> mSaved = new LinkedHashMap<>();
    private final Gson mGson = new Gson();

    public SerializableCookieStore(Context context)
    {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        load();
    }

    private void load()
    {
        final String json = mPreferences.getString(KEY_COOKIES, null);
        if (json == null)
        {
            return;
        }
        final List<SavedCookie> list;
        try
        {
            list = mGson.fromJson(json, new TypeToken<List<SavedCookie>>()
            {
            }.getType());
        } catch (RuntimeException e)
        {
            return;
        }
        if (list == null)
        {
            return;
        }
        final long now = System.currentTimeMillis();
        for (SavedCookie item : list)
        {
            if (item.expiresAt >= 0 && item.expiresAt <= now)
            {
                continue;
            }
            final HttpCookie cookie = item.toCookie(now);
            final URI uri = item.uri == null ? null : URI.create(item.uri);
            mStore.add(uri, cookie);
            mSaved.put(key(cookie), item);
        }
    }

    private void save()
    {
        mPreferences.edit().putString(KEY_COOKIES, mGson.toJson(new ArrayList<>(mSaved.values()))).apply();
    }

    private static String key(HttpCookie cookie)
    {
        return cookie.getName() + "|" + cookie.getDomain() + "|" + cookie.getPath();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie)
    {
        mStore.add(uri, cookie);
        if (cookie.getMaxAge() == 0)
        {
            mSaved.remove(key(cookie));
        } else
        {
            mSaved.put(key(cookie), SavedCookie.of(uri, cookie));
        }
        save();
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri)
    {
        return mStore.get(uri);
    }

    @Override
    public synchronized List<HttpCookie> getCookies()
    {
        return mStore.getCookies();
    }

    @Override
    public synchronized List<URI> getURIs()
    {
        return mStore.getURIs();
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie)
    {
        final boolean removed = mStore.remove(uri, cookie);
        if (mSaved.remove(key(cookie)) != null)
        {
            save();
        }
        return removed;
    }

    @Override
    public synchronized boolean removeAll()
    {
        final boolean removed = mStore.removeAll();
        mSaved.clear();
        save();
        return removed;
    }

    /**
     * The saved form of a cookie; expiresAt is -1 for a session cookie.
     */
    private static final class SavedCookie
    {
        String uri;
        String name;
        String value;
        String domain;
        String path;
        long expiresAt;
        boolean secure;
        boolean httpOnly;
        int version;

        static SavedCookie of(URI uri, HttpCookie cookie)
        {
            final SavedCookie saved = new SavedCookie();
            saved.uri = uri == null ? null : uri.toString();
            saved.name = cookie.getName();
            saved.value = cookie.getValue();
            saved.domain = cookie.getDomain();
            saved.path = cookie.getPath();
            saved.expiresAt = cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000;
            saved.secure = cookie.getSecure();
            saved.httpOnly = cookie.isHttpOnly();
            saved.version = cookie.getVersion();
            return saved;
        }

        HttpCookie toCookie(long now)
        {
            final HttpCookie cookie = new HttpCookie(name, value);
            cookie.setDomain(domain);
            cookie.setPath(path);
            cookie.setSecure(secure);
            cookie.setHttpOnly(httpOnly);
            cookie.setVersion(version);
            cookie.setMaxAge(expiresAt < 0 ? -1 : (expiresAt - now) / 1000);
            return cookie;
        }
    }
}
