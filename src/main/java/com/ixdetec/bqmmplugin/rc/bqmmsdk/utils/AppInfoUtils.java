package com.ixdetec.bqmmplugin.rc.bqmmsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Facts about the host application.
 */
public class AppInfoUtils
{
    /**
     * The application's label, or null when it cannot be read.
     */
    public static String getAppName(Context context)
    {
        try
        {
            ApplicationInfo info = context.getApplicationInfo();
            CharSequence label = info.loadLabel(context.getPackageManager());
            return label == null ? null : label.toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
