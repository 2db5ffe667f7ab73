/* Replacement of the com.sd.lib receiver library (not served by any registry), written from the app's calls. */
package com.sd.lib.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state: a static check, and a receiver of connectivity changes.
 */
public class FNetworkReceiver extends BaseBroadcastReceiver
{
    public static boolean isNetworkConnected(Context context)
    {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
        {
            return false;
        }
        final NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void register(Context context)
    {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
        {
            onNetworkChanged(isNetworkConnected(context));
        }
    }

    /**
     * Called on every connectivity broadcast while registered.
     */
    protected void onNetworkChanged(boolean connected)
    {
    }
}
