/* Replacement of the com.sd.lib utils library (not served by any registry), written from the app's calls. */
package com.sd.lib.utils.context;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Package information of the app itself, and launching an app.
 */
public class FPackageUtil
{
    private FPackageUtil()
    {
    }

    /**
     * The app's own PackageInfo, or null when the package manager does not know it.
     */
    public static PackageInfo getPackageInfo()
    {
        final Context context = FContext.get();
        try
        {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e)
        {
            return null;
        }
    }

    /**
     * Starts the launcher activity of the package; false when it has none.
     */
    public static boolean startApp(String packageName)
    {
        final Context context = FContext.get();
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null)
        {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
