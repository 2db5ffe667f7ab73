/*
 * Static settings of the plugin, shared by every caller. The setters store values that the request
 * and auth code read. setAppKey and setThirdPartyAppKey drop the cached DefaultAuthClient so the
 * next getAuthClient builds a new one, and setLanguage also refills the ResourceStrings texts.
 * getDeviceNo and getAuthClient create their values lazily and keep them for the life of the
 * process.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.BQMMConstant;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ResourceStrings;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.DefaultAuthClient;

import java.util.UUID;

/**
 * Settings of the sticker plugin, given by the host through {@link BQMM}: the app key (or the
 * platform key of the third-party setup), the user, region and language, and what is known of
 * the device. The sticker service is reached at {@link BQMMConstant#APP_URL}.
 */
public class SdkConfig
{
    private static String sAppId;
    private static String sAppSecret;
    private static String sPlatformId;
    private static String sPlatformKey;
    private static String sUserId;
    private static String sNetworkType;
    private static String sIpAddress;
    /**
     * These defaults apply until the host sets another provider, region or language.
     */
    private static String sSdkType = BQMMConstant.SDK_PROVIDER;
    private static String sRegion = BQMM.REGION_CONSTANTS.CHINA;
    private static String sLanguage = BQMM.LANGUAGE_CONSTANTS.CH;
    private static String sDeviceNo;
    private static DefaultAuthClient sAuthClient;

    public static synchronized void setAppKey(String key, String secret)
    {
        sAppId = key;
        sAppSecret = secret;
        // Clearing the client makes the next getAuthClient build one with the new key and secret,
        // not the old ones.
        sAuthClient = null;
    }

    /**
     * Platform setup: tokens are asked for with this id and key, and the service assigns the app id.
     */
    public static synchronized void setThirdPartyAppKey(String platformId, String platformKey)
    {
        sPlatformId = platformId;
        sPlatformKey = platformKey;
        // Cleared here too, although getAuthClient builds the client from the app id and secret
        // only.
        sAuthClient = null;
    }

    public static void setUserId(String userId)
    {
        sUserId = userId;
    }

    public static void setNetworkType(String networkType)
    {
        sNetworkType = networkType;
    }

    public static void setIpAddress(String ipAddress)
    {
        sIpAddress = ipAddress;
    }

    public static void setSdkType(String sdkType)
    {
        sSdkType = sdkType;
    }

    public static void setRegion(String region)
    {
        sRegion = region;
    }

    public static void setLanguage(String language)
    {
        sLanguage = language;
        // Applied at once so the static texts match the new language.
        ResourceStrings.apply(language);
    }

    public static String getAppId()
    {
        return sAppId;
    }

    public static String getAppSecret()
    {
        return sAppSecret;
    }

    public static String getPlatformId()
    {
        return sPlatformId;
    }

    public static String getPlatformKey()
    {
        return sPlatformKey;
    }

    public static String getRegion()
    {
        return sRegion;
    }

    public static String getLanguage()
    {
        return sLanguage;
    }

    public static String getOs()
    {
        return "android";
    }

    public static String getProvider()
    {
        return sSdkType;
    }

    public static String getAppUid()
    {
        return sUserId;
    }

    /**
     * A random id made on first use and kept in the preferences.
     */
    public static synchronized String getDeviceNo()
    {
        // Kept in memory after the first read, so the preferences are read at most once per
        // process.
        if (sDeviceNo == null)
        {
            Context context = BQMM.getInstance().getApplicationContext();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            sDeviceNo = prefs.getString("bqmm_device_no", null);
            if (sDeviceNo == null)
            {
                // A random UUID without its dashes, 32 hex characters; apply writes the preference
                // in the background.
                sDeviceNo = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("bqmm_device_no", sDeviceNo).apply();
            }
        }
        return sDeviceNo;
    }

    /**
     * The client of the sticker service: its base url, API version and token cache.
     */
    public static synchronized DefaultAuthClient getAuthClient()
    {
        if (sAuthClient == null)
        {
            // Built from the key and secret stored at the time of this call; the key setters clear
            // it so a later change takes effect.
            sAuthClient = new DefaultAuthClient(BQMMConstant.APP_URL, sAppId, sAppSecret);
        }
        return sAuthClient;
    }
}
