/* Replacement of the IM SDK's log helper (io.rong.common, not served by any registry), written from the app's calls. */
package io.rong.common;

import android.util.Log;

/**
 * Logging of the IM client replacement, on android.util.Log.
 */
public class RLog
{
    public static void d(String tag, String msg)
    {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg)
    {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg)
    {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr)
    {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
