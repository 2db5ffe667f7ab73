/*
 * Writes debug messages under one log tag; String.valueOf turns a null message into "null".
 */
package com.ixdetec.bqmmplugin.rc.baseframe.utils;

import android.util.Log;

/**
 * Debug log of the sticker plugin.
 */
public class KJLoger
{
    private static final String TAG = "BQMM";

    public static void debug(String message)
    {
        Log.d(TAG, String.valueOf(message));
    }
}
