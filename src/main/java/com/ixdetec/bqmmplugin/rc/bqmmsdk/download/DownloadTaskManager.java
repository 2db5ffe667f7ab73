/*
 * A lazily created singleton whose prepare walks EmojiRepository's downloaded packages, asks
 * DownloadManager about each guid, writes download marks into CacheVersionStore, and hands some
 * packages back to DownloadManager.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.download;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.BQMMConstant;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiRepository;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.CacheVersionStore;

import java.io.File;

/**
 * Made ready when the keyboard appears: stored packages whose files have gone are downloaded
 * again, and download marks of packages no longer downloading are cleared.
 */
public class DownloadTaskManager
{
    private static DownloadTaskManager sInstance;

    public static synchronized DownloadTaskManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new DownloadTaskManager();
        }
        return sInstance;
    }

    public void prepare()
    {
        DownloadManager manager = DownloadManager.getInstance();
        for (EmojiPackage pkg : EmojiRepository.getInstance().getDownloadedPackages())
        {
            // The mark is cleared only when DownloadManager has no live download for the guid, so
            // a running download keeps its mark.
            if (!manager.isDownloading(pkg.getGuid()))
            {
                CacheVersionStore.getInstance().setDownloading(pkg.getGuid(), false);
            }
            // A null icon path skips the package. The chat icon file is the test for whether
            // stored files still exist, and only packages whose state equals STATE_HAD_DOWN are
            // fetched again.
            if (pkg.getPathofchatIcon() != null && !new File(pkg.getPathofchatIcon()).exists()
                    && BQMMConstant.STATE_HAD_DOWN.equals(pkg.getDownstate()))
            {
                // The package gets its emoji list from the repository before it is passed to
                // download.
                pkg.setEmojis(EmojiRepository.getInstance().getEmojisByPackage(pkg.getGuid()));
                manager.download(pkg);
            }
        }
    }
}
