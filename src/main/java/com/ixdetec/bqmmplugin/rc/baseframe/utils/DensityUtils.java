/*
 * Converts density-independent sizes to pixels and reports the screen size, reading the display
 * metrics afresh on each call.
 */
package com.ixdetec.bqmmplugin.rc.baseframe.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;

/**
 * Size conversions on the display of the plugin's application context (the system display
 * before the plugin is set up). "pt" are design points, one per density-independent pixel.
 */
public class DensityUtils
{
    private static DisplayMetrics metrics()
    {
        Context context = BQMM.getInstance().getApplicationContext();
        // Falls back to the system resources when the plugin has no application context yet.
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return resources.getDisplayMetrics();
    }

    public static int dip2px(float dip)
    {
        // Adding 0.5 before the cast rounds to the nearest pixel for positive sizes: 30 dp at
        // density 2.75 is 82.5 + 0.5, giving 83.
        return (int) (dip * metrics().density + 0.5f);
    }

    public static int getScreenW()
    {
        return metrics().widthPixels;
    }

    public static int getScreenH()
    {
        return metrics().heightPixels;
    }

    public static int pt2px(float pt)
    {
        return Math.round(pt2pxf(pt));
    }

    public static float pt2pxf(float pt)
    {
        return pt * metrics().density;
    }
}
