/* Replacement of the com.sd.lib utils library (not served by any registry), written from the app's calls. */
package com.sd.lib.utils.context;

import android.content.Context;

/**
 * Holds the application context for the helpers of this library family.
 */
public class FContext
{
    private static Context sContext;

    private FContext()
    {
    }

    public static void set(Context context)
    {
        if (context == null)
        {
            return;
        }
        final Context application = context.getApplicationContext();
        sContext = application != null ? application : context;
    }

    public static Context get()
    {
        return sContext;
    }
}
