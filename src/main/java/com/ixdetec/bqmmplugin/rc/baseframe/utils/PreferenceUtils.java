/*
 * Removes a key from the app's default shared preferences; apply writes in the background, and a
 * missing key changes nothing.
 */
package com.ixdetec.bqmmplugin.rc.baseframe.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The plugin's settings live in the application's default preferences.
 */
public class PreferenceUtils
{
    public static void remove(Context context, String key)
    {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
    }
}
