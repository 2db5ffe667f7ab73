/*
 * Runs each request on a shared pool of four threads. The url is hashed into a file name inside
 * the chosen directory. An existing file is reported at once; otherwise ImageDownloader fetches it
 * with the given retry count.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.download;

import android.content.Context;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.EmojiFileUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.sop.support.HashUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads images shown by url (covers, banners, icons, fetched emojis) into a directory, once
 * per url. The directory "CACHE" is the image cache under the cache directory; any other name is
 * a directory under the files directory.
 */
public class ImageDownloader2
{
    /**
     * Both methods are called on a pool thread, so a caller that updates views must switch to the
     * main thread itself.
     */
    public interface DownloadCallback
    {
        void onDownloaded(String filePath);

        void onDownloadFailed();
    }

    /**
     * At most four downloads run at a time; later requests wait in the pool's queue.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(4);

    private static File directory(Context context, String directory)
    {
        if ("CACHE".equals(directory))
        {
            return new File(context.getCacheDir(), "bqmm_image_cache");
        }
        return new File(context.getFilesDir(), directory);
    }

    /**
     * Calls back on a background thread with the file of the url, downloading it when needed.
     */
    public static void download(final String url, final String directory, final int retryCount,
                                final DownloadCallback callback)
    {
        sExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // The callback must not be null, since every path calls it.
                if (url == null || url.isEmpty())
                {
                    callback.onDownloadFailed();
                    return;
                }
                // HashUtils.hashOf(url) gives the same file name for the same url, which is what
                // makes the existence check below a cache hit.
                File target = new File(directory(BQMM.getInstance().getApplicationContext(), directory),
                        HashUtils.hashOf(url));
                // An existing target is whole, because ImageDownloader writes through a part file
                // and then renames it. Two requests for one uncached url may both download it.
                if (target.exists() || ImageDownloader.downloadToFile(url, target, retryCount))
                {
                    callback.onDownloaded(target.getPath());
                }
                else
                {
                    callback.onDownloadFailed();
                }
            }
        });
    }

    /**
     * Empties the image cache.
     */
    public static void clearCache()
    {
        File dir = directory(BQMM.getInstance().getApplicationContext(), "CACHE");
        // Only the cache folder is removed; folders under the files directory stay.
        EmojiFileUtils.delete(dir);
    }
}
