/* Replacement of the com.sd.libcore library (not served by any registry), written from the app's calls. */
package com.sd.libcore.utils;

import android.util.Log;

/**
 * Debug log, written only while isDebug is true.
 */
public class LogUtil
{
    private static final String TAG = "LogUtil";

    public static boolean isDebug = true;

    private LogUtil()
    {
    }

    public static void i(String msg)
    {
        if (isDebug)
        {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
