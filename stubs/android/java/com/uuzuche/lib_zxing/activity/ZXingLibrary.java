/* Replacement of the lib-zxing QR wrapper (com.uuzuche.lib_zxing, not served by any registry), written from the app's calls. */
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Keeps the display size that the capture fragment uses to size its finder frame.
 */
public final class ZXingLibrary
{
    private static int sScreenWidth;
    private static int sScreenHeight;

    private ZXingLibrary()
    {
    }

    /**
     * Records the screen size of the given context.
     */
    public static void initDisplayOpinion(Context context)
    {
        if (context == null)
        {
            return;
        }
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        sScreenWidth = metrics.widthPixels;
        sScreenHeight = metrics.heightPixels;
    }

    /**
     * The smaller side of the recorded screen, 0 before {@link #initDisplayOpinion(Context)}.
     */
    static int getScreenMinSide()
    {
        return Math.min(sScreenWidth, sScreenHeight);
    }
}
