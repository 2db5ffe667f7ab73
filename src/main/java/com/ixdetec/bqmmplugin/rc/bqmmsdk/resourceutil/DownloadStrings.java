/*
 * Holds the two load-failed texts as static fields, filled through ResourceStrings.apply with the
 * language SdkConfig holds when this class is first used.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil;

/**
 * Texts of the load-failed view, used when the host defines no string resource for them. Set
 * for the chosen language by {@link ResourceStrings#apply(String)}.
 */
public class DownloadStrings
{
    public static String networkErrorText;
    public static String reloadButtonText;

    static
    {
        ResourceStrings.apply(com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.SdkConfig.getLanguage());
    }
}
