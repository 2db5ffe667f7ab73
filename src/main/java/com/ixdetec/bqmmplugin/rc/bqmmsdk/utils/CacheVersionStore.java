package com.ixdetec.bqmmplugin.rc.bqmmsdk.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.BQMMConstant;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiRepository;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.HashSet;

/**
 * The plugin's stored state, in the application's default preferences: the app key and cache
 * version, the access token, the keyword table and when it is checked next, and the packages
 * being downloaded.
 */
public class CacheVersionStore
{
    private static final long KEYWORD_CHECK_INTERVAL = 24L * 3600 * 1000;
    private static final String KEY_APP_KEY = "bqmm_app_key";
    private static final String KEY_CACHE_VERSION = "bqmm_cache_version";
    private static final String KEY_TOKEN_EXPIRY = "bqmm_token_expiry";
    private static final String KEY_APP_ID = "bqmm_app_id";
    private static final String KEY_KEYWORD_CHECK_TIME = "bqmm_keyword_check_time";
    private static final String KEY_KEYWORD_TIMESTAMP = "bqmm_keyword_timestamp";
    private static final String KEY_KEYWORD_BASE_URL = "bqmm_keyword_base_url";
    private static final String KEY_DOWNLOADING = "bqmm_downloading";

    private static CacheVersionStore sInstance;

    public static synchronized CacheVersionStore getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new CacheVersionStore();
        }
        return sInstance;
    }

    private SharedPreferences prefs()
    {
        return PreferenceManager.getDefaultSharedPreferences(BQMM.getInstance().getApplicationContext());
    }

    /**
     * Stores the app key; true when an earlier, different key was stored.
     */
    public boolean isAppKeyChanged(String appKey)
    {
        String stored = prefs().getString(KEY_APP_KEY, null);
        prefs().edit().putString(KEY_APP_KEY, appKey).apply();
        return stored != null && !stored.equals(appKey);
    }

    /**
     * Forgets download states left over from an earlier run of the process.
     */
    public void initialize()
    {
        prefs().edit().remove(KEY_DOWNLOADING).apply();
    }

    /**
     * When the plugin's data format changed since the last run, the keyword table is fetched
     * again from the start.
     */
    public void checkVersion()
    {
        int stored = prefs().getInt(BQMMConstant.BQMMSDKVERSION, 0);
        if (stored != BQMMConstant.SDKVERSION)
        {
            prefs().edit().putInt(BQMMConstant.BQMMSDKVERSION, BQMMConstant.SDKVERSION)
                    .remove(KEY_KEYWORD_TIMESTAMP).remove(KEY_KEYWORD_CHECK_TIME).apply();
        }
    }

    public int getVersion()
    {
        return prefs().getInt(KEY_CACHE_VERSION, 0);
    }

    public void setVersion(int version)
    {
        prefs().edit().putInt(KEY_CACHE_VERSION, version).apply();
    }

    // ---- token

    public void saveAccessToken(String token)
    {
        prefs().edit().putString(BQMMConstant.ACCESS_TOKEN, token).apply();
    }

    public String getAccessToken()
    {
        return prefs().getString(BQMMConstant.ACCESS_TOKEN, null);
    }

    public void saveTokenExpiry(long expiry)
    {
        prefs().edit().putLong(KEY_TOKEN_EXPIRY, expiry).apply();
    }

    public long getTokenExpiry()
    {
        return prefs().getLong(KEY_TOKEN_EXPIRY, 0);
    }

    /**
     * The app id the service assigned in the platform setup, or the app key.
     */
    public String getAppId()
    {
        String appId = prefs().getString(KEY_APP_ID, null);
        return appId != null ? appId : prefs().getString(KEY_APP_KEY, "");
    }

    public void saveAppId(String appId)
    {
        prefs().edit().putString(KEY_APP_ID, appId).apply();
    }

    // ---- keywords

    /**
     * When the keyword table is due to be checked: a day after the last check.
     */
    public long getNextKeywordCheckTime()
    {
        String last = prefs().getString(KEY_KEYWORD_CHECK_TIME, "0");
        long time;
        try
        {
            time = Long.parseLong(last);
        }
        catch (NumberFormatException e)
        {
            time = 0;
        }
        return time + KEYWORD_CHECK_INTERVAL;
    }

    public void setKeywordCheckTime(String time)
    {
        prefs().edit().putString(KEY_KEYWORD_CHECK_TIME, time).apply();
    }

    /**
     * The service's timestamp of the stored keyword table, or null.
     */
    public String getKeywordTimestamp()
    {
        return prefs().getString(KEY_KEYWORD_TIMESTAMP, null);
    }

    public void setKeywordTimestamp(Long timestamp)
    {
        if (timestamp != null)
        {
            prefs().edit().putString(KEY_KEYWORD_TIMESTAMP, String.valueOf(timestamp)).apply();
        }
    }

    /**
     * Stores the keyword table: a JSON object of keyword → array of emoji codes.
     */
    public void saveKeywords(String dataList, String baseUrl) throws JSONException
    {
        JSONObject table = new JSONObject(dataList == null ? "{}" : dataList);
        prefs().edit().putString(BQMMConstant.BQMM_KEYWORD_EMOJIS, table.toString())
                .putString(KEY_KEYWORD_BASE_URL, baseUrl).apply();
    }

    /**
     * The emoji codes stored for a typed keyword (case ignored), or an empty list.
     */
    public List<String> getKeywordCodes(String keyword)
    {
        List<String> codes = new ArrayList<>();
        try
        {
            JSONObject table = new JSONObject(prefs().getString(BQMMConstant.BQMM_KEYWORD_EMOJIS, "{}"));
            Iterator<String> keys = table.keys();
            while (keys.hasNext())
            {
                String key = keys.next();
                if (key.equalsIgnoreCase(keyword.trim()))
                {
                    JSONArray array = table.optJSONArray(key);
                    for (int i = 0; array != null && i < array.length(); i++)
                    {
                        codes.add(array.getString(i));
                    }
                }
            }
        }
        catch (JSONException e)
        {
            codes.clear();
        }
        return codes;
    }

    // ---- web stickers

    public Object get(String packageId, String guid)
    {
        return CacheManager.getInstance().get(packageId, guid);
    }

    /**
     * Forgets downloaded web stickers; their files are deleted by the caller.
     */
    public void deleteGifs(String packageId, List<String> guids)
    {
        EmojiRepository.getInstance().deleteGifInfos(packageId, guids);
        for (String guid : guids)
        {
            CacheManager.getInstance().remove(packageId, guid);
        }
    }

    // ---- package downloads

    /**
     * "downloading" while the package is being downloaded, otherwise "nomal".
     */
    public String getDownloadState(String guid)
    {
        Set<String> downloading = prefs().getStringSet(KEY_DOWNLOADING, Collections.<String>emptySet());
        return downloading.contains(guid) ? BQMMConstant.DOWN_STATE_LOADING : BQMMConstant.DOWN_STATE_NOMAL;
    }

    public synchronized void setDownloading(String guid, boolean downloading)
    {
        Set<String> set = new HashSet<>(prefs().getStringSet(KEY_DOWNLOADING, Collections.<String>emptySet()));
        if (downloading)
        {
            set.add(guid);
        }
        else
        {
            set.remove(guid);
        }
        prefs().edit().putStringSet(KEY_DOWNLOADING, set).apply();
    }
}
