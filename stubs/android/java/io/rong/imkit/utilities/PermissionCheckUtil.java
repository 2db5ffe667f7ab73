/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

/**
 * Checks and asks for runtime permissions.
 */
public class PermissionCheckUtil
{
    /**
     * Whether every permission is granted.
     */
    public static boolean checkPermissions(Context context, String[] permissions)
    {
        if (context == null || permissions == null)
        {
            return false;
        }
        for (String permission : permissions)
        {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions not yet granted; false when some had to be asked for.
     */
    public static boolean requestPermissions(Activity activity, String[] permissions, int requestCode)
    {
        if (checkPermissions(activity, permissions))
        {
            return true;
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return false;
    }

    /**
     * The labels of the permissions that were not granted, joined by commas.
     */
    public static String getNotGrantedPermissionMsg(Context context, String[] permissions, int[] grantResults)
    {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < permissions.length; i++)
        {
            boolean granted = grantResults != null && i < grantResults.length
                    ? grantResults[i] == PackageManager.PERMISSION_GRANTED
                    : ContextCompat.checkSelfPermission(context, permissions[i]) == PackageManager.PERMISSION_GRANTED;
            if (granted)
            {
                continue;
            }
            if (builder.length() > 0)
            {
                builder.append(", ");
            }
            builder.append(label(context, permissions[i]));
        }
        return builder.toString();
    }

    private static String label(Context context, String permission)
    {
        try
        {
            PackageManager manager = context.getPackageManager();
            PermissionInfo info = manager.getPermissionInfo(permission, 0);
            CharSequence label = info.loadLabel(manager);
            if (!TextUtils.isEmpty(label) && !permission.contentEquals(label))
            {
                return label.toString();
            }
        } catch (PackageManager.NameNotFoundException e)
        {
            // falls back to the name
        }
        return permission.substring(permission.lastIndexOf('.') + 1);
    }
}
