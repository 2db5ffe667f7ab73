/* Replacement of the com.sd.lib utils library (not served by any registry), written from the app's calls. */
package com.sd.lib.utils.context;

import android.content.res.Resources;

/**
 * Resource helpers on the application context.
 */
public class FResUtil
{
    private FResUtil()
    {
    }

    public static Resources getResources()
    {
        return FContext.get().getResources();
    }

    /**
     * Converts dp to whole pixels, rounded.
     */
    public static int dp2px(float dp)
    {
        final float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth()
    {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Id of the drawable with that name in the app's package, 0 when there is none.
     */
    public static int getIdentifierForDrawable(String name)
    {
        if (name == null || name.isEmpty())
        {
            return 0;
        }
        return getResources().getIdentifier(name, "drawable", FContext.get().getPackageName());
    }
}
