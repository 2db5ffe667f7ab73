/*
 * Reads the connection state from the system ConnectivityManager through the active network, and
 * separately walks the network interfaces to find a local IPv4 address.
 */
package com.ixdetec.bqmmplugin.rc.baseframe.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * State of the device's network connection.
 */
public class NetworkUtils
{
    private static NetworkInfo activeNetwork(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager counts as no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context)
    {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "mobile", "other" or "none".
     */
    public static String getNetworkType(Context context)
    {
        NetworkInfo info = activeNetwork(context);
        // A network that is present but not connected also counts as "none".
        if (info == null || !info.isConnected())
        {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
        {
            return "wifi";
        }
        // Any type other than Wi-Fi or mobile, such as Ethernet, gives "other".
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
    }

    /**
     * The first IPv4 address of a network interface other than loopback, or "" when there is none.
     */
    public static String getIpAddress()
    {
        try
        {
            // Interfaces and addresses are taken in the order the system lists them and the first
            // match wins; any exception while listing gives "" after logging.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces()))
            {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses()))
                {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address)
                    {
                        return address.getHostAddress();
                    }
                }
            }
        }
        catch (Exception e)
        {
            KJLoger.debug("no ip address: " + e);
        }
        return "";
    }
}
