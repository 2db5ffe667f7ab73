/* Replacement of the com.sd.lib utils library (not served by any registry), written from the app's calls. */
package com.sd.lib.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Shared handlers: one on the main thread, one on a single background thread.
 */
public class FHandlerManager
{
    private static Handler sMainHandler;
    private static Handler sBackgroundHandler;

    private FHandlerManager()
    {
    }

    public static synchronized Handler getMainHandler()
    {
        if (sMainHandler == null)
        {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    public static synchronized Handler getBackgroundHandler()
    {
        if (sBackgroundHandler == null)
        {
            final HandlerThread thread = new HandlerThread("FHandlerManager-background");
            thread.setDaemon(true);
            thread.start();
            sBackgroundHandler = new Handler(thread.getLooper());
        }
        return sBackgroundHandler;
    }
}
