/*
 * A lazily created singleton that forwards to DownloadManager. downloadPackage marks the package
 * and starts it through downloadDefault, and listener calls go straight to the manager.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.download;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.download.event.DownloadEventListener;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.BQMMConstant;

/**
 * Downloads the keyboard's default package (marked isDefaultPackage "0") through
 * {@link DownloadManager}, whose events its listeners receive.
 */
public class PackageDownloader
{
    private static PackageDownloader sInstance;

    public static synchronized PackageDownloader getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new PackageDownloader();
        }
        return sInstance;
    }

    public void downloadPackage(EmojiPackage emojiPackage)
    {
        // The caller's package object is changed in place before it is handed over.
        emojiPackage.setIsDefaultPackage(BQMMConstant.IS_DEFAULT_PACKAGE);
        DownloadManager.getInstance().downloadDefault(emojiPackage);
    }

    public void registerListener(DownloadEventListener listener)
    {
        // The listener stays with DownloadManager after this call; unregisterListener must be
        // called to drop it.
        DownloadManager.getInstance().addListener(listener);
    }

    public void unregisterListener(DownloadEventListener listener)
    {
        DownloadManager.getInstance().removeListener(listener);
    }
}
