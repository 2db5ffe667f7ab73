/*
 * Lazy singleton over the default SharedPreferences of the BQMM application context, holding the
 * timestamp behind the store's new badge. The preferences are looked up on every call, so the
 * instance itself stores nothing.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.BQMMConstant;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;

/**
 * Small user settings of the keyboard.
 */
public class SettingsStore
{
    private static SettingsStore sInstance;

    public static synchronized SettingsStore getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new SettingsStore();
        }
        return sInstance;
    }

    private SharedPreferences prefs()
    {
        return PreferenceManager.getDefaultSharedPreferences(BQMM.getInstance().getApplicationContext());
    }

    /**
     * Timestamp of the store state the user last saw ("new" badge), or null.
     */
    public String getNewEmojiTimestamp()
    {
        return prefs().getString(BQMMConstant.NEW_EMOJI_COUNT_TIMESTAMP, null);
    }

    public void saveNewEmojiTimestamp(String timestamp)
    {
        // apply writes to disk in the background, but getNewEmojiTimestamp sees the new value at
        // once.
        prefs().edit().putString(BQMMConstant.NEW_EMOJI_COUNT_TIMESTAMP, timestamp).apply();
    }
}
