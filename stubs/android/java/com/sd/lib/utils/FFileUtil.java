/* Replacement of the com.sd.lib utils library (not served by any registry), written from the app's calls. */
package com.sd.lib.utils;

import android.os.Environment;

/**
 * File and storage helpers.
 */
public class FFileUtil
{
    private FFileUtil()
    {
    }

    public static boolean isExternalStorageMounted()
    {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
