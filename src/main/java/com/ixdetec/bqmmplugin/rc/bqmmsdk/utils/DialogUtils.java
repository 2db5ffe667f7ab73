/*
 * Static helpers for the download flow and its messages to the user: log tags, toasts, one OK
 * dialog, a free-space test against the package cache limit, a recursive file count and a one-shot
 * mobile-data warning. The dialog reference and the warning flag are process-wide static state
 * shared by every caller. isLimited and shouldWarnMobileData both read the application context of
 * the BQMM singleton.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.NetworkUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.BQMMConstant;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Messages to the user and the checks made before a download.
 */
public class DialogUtils
{
    /**
     * Held weakly so this class does not keep a closed dialog or its activity alive; only the last
     * tip shown is tracked.
     */
    private static WeakReference<AlertDialog> sDialog;
    /**
     * Set to true by the first check that finds mobile data; nothing in this class resets it.
     */
    private static boolean sMobileDataWarned;

    public static String getTag(Class<?> clazz)
    {
        return "BQMM_" + clazz.getSimpleName();
    }

    /**
     * True while a tip of {@link #showTip} is on screen.
     */
    public static boolean isDialogShowing()
    {
        AlertDialog dialog = sDialog == null ? null : sDialog.get();
        return dialog != null && dialog.isShowing();
    }

    /**
     * Number of files in a directory and its subdirectories.
     */
    public static long getFileCount(File dir)
    {
        // listFiles gives null for a plain file or an unreadable directory, so a file counts as 1
        // and anything else as 0.
        File[] children = dir.listFiles();
        if (children == null)
        {
            return dir.isFile() ? 1 : 0;
        }
        long count = 0;
        for (File child : children)
        {
            count += child.isDirectory() ? getFileCount(child) : 1;
        }
        return count;
    }

    /**
     * True when the storage has less room than the package cache limit.
     */
    public static boolean isLimited()
    {
        File dir = BQMM.getInstance().getApplicationContext().getFilesDir();
        return dir.getUsableSpace() < BQMMConstant.DIR_CACHE_LIMIT;
    }

    public static void showMessage(Context context, String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * True once on mobile data: the first download asks the user to tap again.
     */
    public static boolean shouldWarnMobileData()
    {
        // Example: on mobile data the first call returns true and sets the flag, so the second tap
        // returns false and the download goes ahead. Off mobile data the flag stays unset, so a
        // later call made on mobile data still warns.
        if (sMobileDataWarned)
        {
            return false;
        }
        boolean mobile = "mobile".equals(NetworkUtils.getNetworkType(BQMM.getInstance().getApplicationContext()));
        sMobileDataWarned = mobile;
        return mobile;
    }

    public static void showTip(Activity activity, String message)
    {
        // Skips finishing activities, whose window can no longer host a dialog.
        if (activity.isFinishing())
        {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).create();
        sDialog = new WeakReference<>(dialog);
        dialog.show();
    }
}
