/*
 * Starts one background-priority HandlerThread on first use and hands out its looper; because the
 * getter is synchronized, concurrent first calls share one thread.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.utils;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

/**
 * The plugin's background thread for periodic work.
 */
public class ThreadUtils
{
    private static HandlerThread sWorkThread;

    public static synchronized Looper getWorkLooper()
    {
        if (sWorkThread == null)
        {
            sWorkThread = new HandlerThread("bqmm-work", Process.THREAD_PRIORITY_BACKGROUND);
            sWorkThread.start();
        }
        return sWorkThread.getLooper();
    }
}
