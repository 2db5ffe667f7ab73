/*
 * b reports whether there is a connected network by calling NetworkUtils.isConnected.
 */
package com.ixdetec.bqmmplugin.rc.baseframe.utils;

import android.content.Context;

/**
 * Network check used by the store pages.
 */
public class c
{
    /**
     * True when the device has a connected network.
     */
    public static boolean b(Context context)
    {
        return NetworkUtils.isConnected(context);
    }
}
