/*
 * Runs two fixed thread pools, one for whole packages and one for web stickers, so web sticker
 * work does not queue behind package downloads. Package downloads are deduplicated by guid through
 * mActive, which is guarded by this object's lock. The worker lists every file to fetch, downloads
 * the missing ones in order and stops at the first failure, then stores the package and reports
 * each step to listeners through the main-thread handler. Web stickers are fetched as one file
 * each, cut into PNG frames, and recorded with their frame count; their callbacks run on the web
 * pool thread.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Looper;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.EmojiFileUtils;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.KJLoger;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.WebEmoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.WebGifInfo;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.download.event.DownloadEvent;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.download.event.DownloadEventListener;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.BQMMConstant;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiDownloadCallback;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiPackageManager;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiRepository;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.WebEmojiCallback;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.CacheManager;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.CacheVersionStore;
import com.ixdetec.bqmmplugin.rc.sop.support.HashUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads packages and web stickers.
 * <p>A package download fetches the chat icon and each emoji's thumbnail and image (the emoji list
 * is attached to the package by the caller) into filesDir/mmemoji_cache/&lt;package&gt;/, then
 * stores the package and its emojis. Listeners get DOWNLOADING events with the files done, then
 * DONE or FAIL, on the main thread.</p>
 * <p>A web sticker is saved as mmemoji_cache/&lt;package&gt;/IMAGE_&lt;guid&gt;gif and split into
 * frame images bqmm_gif/&lt;package&gt;/&lt;guid&gt;&lt;n&gt;.png.</p>
 */
public class DownloadManager
{
    /**
     * Upper bound on the frames cut from one animated sticker, whatever its length.
     */
    private static final int MAX_FRAMES = 60;

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static DownloadManager sInstance;

    /**
     * Both pools have BQMMConstant.MAX_DOWNLOAD_TASKS threads; further tasks wait in the pool's
     * queue.
     */
    private final ExecutorService mPackageExecutor = Executors.newFixedThreadPool(BQMMConstant.MAX_DOWNLOAD_TASKS);
    private final ExecutorService mWebExecutor = Executors.newFixedThreadPool(BQMMConstant.MAX_DOWNLOAD_TASKS);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so a listener may add or remove listeners while an event is being delivered
     * without disturbing the loop in post.
     */
    private final List<DownloadEventListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Guids of packages queued or downloading; read and written only while holding this object's
     * lock.
     */
    private final Set<String> mActive = new HashSet<>();

    public static synchronized DownloadManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    public void addListener(DownloadEventListener listener)
    {
        // A listener already present is not added again.
        if (!mListeners.contains(listener))
        {
            mListeners.add(listener);
        }
    }

    public void removeListener(DownloadEventListener listener)
    {
        mListeners.remove(listener);
    }

    /**
     * True while the package is being downloaded.
     */
    public synchronized boolean isDownloading(String guid)
    {
        return mActive.contains(guid);
    }

    public void download(EmojiPackage emojiPackage)
    {
        // download, downloadDefault and enqueue behave the same: each just calls startDownload.
        startDownload(emojiPackage);
    }

    public void downloadDefault(EmojiPackage emojiPackage)
    {
        startDownload(emojiPackage);
    }

    public void enqueue(EmojiPackage emojiPackage)
    {
        startDownload(emojiPackage);
    }

    /**
     * Queues the package unless it is being downloaded already.
     */
    public void startDownload(final EmojiPackage emojiPackage)
    {
        synchronized (this)
        {
            // Set.add returns false for a guid already present, so a second call for a package
            // that is queued or running returns here without starting a second task.
            if (!mActive.add(emojiPackage.getGuid()))
            {
                return;
            }
        }
        // The downloading mark and state are set before the task is queued, so the package shows
        // as downloading even while it waits for a free thread.
        CacheVersionStore.getInstance().setDownloading(emojiPackage.getGuid(), true);
        emojiPackage.setDownstate(BQMMConstant.STATE_DOWNLOADING);
        mPackageExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Stays false if downloadPackage throws, so an unexpected runtime error is
                // reported as FAIL instead of being lost in the pool.
                boolean done = false;
                try
                {
                    done = downloadPackage(emojiPackage);
                }
                catch (RuntimeException e)
                {
                    KJLoger.debug("package download failed: " + e);
                }
                synchronized (DownloadManager.this)
                {
                    // Removed before the final event is posted, so a listener that retries on FAIL
                    // can start a new download.
                    mActive.remove(emojiPackage.getGuid());
                }
                CacheVersionStore.getInstance().setDownloading(emojiPackage.getGuid(), false);
                // On failure the state goes back to not downloaded, so the package can be offered
                // for download again.
                emojiPackage.setDownstate(done ? BQMMConstant.STATE_HAD_DOWN : BQMMConstant.STATE_NOT_DOWN);
                // The final event carries 0 and 0 as counts; only DOWNLOADING events carry
                // progress.
                post(new DownloadEvent(done ? DownloadEvent.DownloadState.DONE : DownloadEvent.DownloadState.FAIL,
                        emojiPackage, 0, 0));
                if (done)
                {
                    // Only a completed download changes the stored package set.
                    EmojiPackageManager.getInstance().notifyPackagesChanged();
                }
            }
        });
    }

    private boolean downloadPackage(EmojiPackage emojiPackage)
    {
        Context context = BQMM.getInstance().getApplicationContext();
        String guid = emojiPackage.getGuid();
        List<Emoji> emojis = emojiPackage.getEmojis();
        // The caller must attach the emoji list before the download; without it the download fails
        // at once and nothing is written.
        if (emojis == null || emojis.isEmpty())
        {
            return false;
        }
        List<String> urls = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        // The chat icon is optional. With a non-empty URL it becomes the first file, stored under
        // the package with an empty name.
        if (emojiPackage.getChatIcon() != null && !emojiPackage.getChatIcon().isEmpty())
        {
            emojiPackage.setPathofchatIcon(EmojiFileUtils.getEmojiPath(context, guid, "", 0));
            urls.add(emojiPackage.getChatIcon());
            paths.add(emojiPackage.getPathofchatIcon());
        }
        for (Emoji emoji : emojis)
        {
            // The file name comes from the emoji guid, or from a hash of its emo code when the
            // guid is null. Emojis without a guid still get distinct names as long as their codes
            // differ.
            String name = emoji.getGuid() != null ? emoji.getGuid() : HashUtils.hashOf(emoji.getEmoCode());
            emoji.setPackageId(guid);
            // Each URL falls back to the other: a missing main image uses the thumbnail and a
            // missing thumbnail uses the image. Both files are fetched for every emoji as long as
            // one URL is present.
            String image = emoji.getMainImage() != null ? emoji.getMainImage() : emoji.getThumbail();
            String thumb = emoji.getThumbail() != null ? emoji.getThumbail() : image;
            // Both local paths are computed and set on the emoji before the download, so the
            // stored emojis point at their local files.
            emoji.setPathofImage(EmojiFileUtils.getEmojiPath(context, guid, name, 2));
            emoji.setPathofThumb(EmojiFileUtils.getEmojiPath(context, guid, name, 1));
            urls.add(image);
            paths.add(emoji.getPathofImage());
            urls.add(thumb);
            paths.add(emoji.getPathofThumb());
        }
        // Example: a chat icon and three emojis give 1 + 2 × 3 = 7 files. Listeners get 0/7 first,
        // then 1/7 up to 7/7 as each file is done.
        post(new DownloadEvent(DownloadEvent.DownloadState.DOWNLOADING, emojiPackage, 0, urls.size()));
        for (int i = 0; i < urls.size(); i++)
        {
            File target = new File(paths.get(i));
            // A file already on disk counts as done without downloading, so a retried package only
            // fetches what is missing.
            if (!target.exists()
                    && !ImageDownloader.downloadToFile(urls.get(i), target, BQMMConstant.IMAGE_DOWNLOAD_FAIL_TIMES))
            {
                // The first failed file ends the whole download. Files already written stay on
                // disk and are reused by the next attempt.
                return false;
            }
            post(new DownloadEvent(DownloadEvent.DownloadState.DOWNLOADING, emojiPackage, i + 1, urls.size()));
        }
        emojiPackage.setIshaddown(true);
        emojiPackage.setDownstate(BQMMConstant.STATE_HAD_DOWN);
        List<EmojiPackage> stored = EmojiRepository.getInstance().getDownloadedPackages();
        // Takes the display order of the last package in the stored list plus one. For example,
        // stored orders 0, 1, 2 give 3, and an empty store gives 0.
        emojiPackage.setDisplayOrder(stored.isEmpty() ? 0 : stored.get(stored.size() - 1).getDisplayOrder() + 1);
        // Saved only after every file has been fetched, so no partly downloaded package is stored.
        EmojiRepository.getInstance().savePackage(emojiPackage, emojis);
        return true;
    }

    private void post(final DownloadEvent event)
    {
        // Events are delivered on the main thread in the order they were posted, since the handler
        // runs them one after another on the main looper.
        mMainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                for (DownloadEventListener listener : mListeners)
                {
                    listener.onDownloadEvent(event);
                }
            }
        });
    }

    // ---- web stickers

    public void download(final List<WebEmoji> emojis, final EmojiDownloadCallback callback)
    {
        // The callback is called from the web pool thread, not the main thread.
        mWebExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onDownloaded(downloadWeb(emojis));
            }
        });
    }

    public void downloadWebEmojis(final List<WebEmoji> emojis, final WebEmojiCallback callback)
    {
        mWebExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onSuccess(downloadWeb(emojis));
            }
        });
    }

    /**
     * The stickers in order, null where the download or decoding failed.
     */
    private List<WebEmoji> downloadWeb(List<WebEmoji> emojis)
    {
        List<WebEmoji> result = new ArrayList<>();
        for (WebEmoji emoji : emojis)
        {
            // Keeps list positions: for input a, b, c where b fails, the result is a, null, c.
            result.add(downloadWeb(emoji) ? emoji : null);
        }
        return result;
    }

    private boolean downloadWeb(WebEmoji emoji)
    {
        Context context = BQMM.getInstance().getApplicationContext();
        String packageId = emoji.getPackageId();
        File source = new File(new File(new File(context.getFilesDir(), BQMMConstant.CACHE_PATH), packageId),
                "IMAGE_" + emoji.getGuid() + "gif");
        // An existing source file is reused without downloading.
        if (!source.exists()
                && !ImageDownloader.downloadToFile(emoji.getMainImage(), source, BQMMConstant.IMAGE_DOWNLOAD_FAIL_TIMES))
        {
            return false;
        }
        int frames;
        try
        {
            // Frames go into the package's CacheManager.frameDir, named by guid plus frame index.
            frames = writeFrames(source, CacheManager.frameDir(context, packageId), emoji.getGuid());
        }
        catch (IOException e)
        {
            KJLoger.debug("frames of " + emoji.getGuid() + " not written: " + e);
            frames = 0;
        }
        // No frames means the file could not be decoded. It is deleted so the next request
        // downloads it again instead of reusing it.
        if (frames == 0)
        {
            source.delete();
            return false;
        }
        CacheManager.getInstance().remove(packageId, emoji.getGuid());
        emoji.setPathofImage(source.getPath());
        // Frame 0 doubles as the thumbnail; it is written for both animated and still images.
        emoji.setPathofThumb(new File(CacheManager.frameDir(context, packageId), emoji.getGuid() + "0.png").getPath());
        WebGifInfo info = new WebGifInfo();
        info.setGifGuid(emoji.getGuid());
        info.setPackageGuid(packageId);
        info.setGifFrameCount(frames);
        // The record keeps the frame count, so frames guid0.png up to guid followed by the count
        // minus one can be found later.
        EmojiRepository.getInstance().addGifInfo(info);
        return true;
    }

    /**
     * Splits an image into frame images, one every {@link CacheManager#FRAME_DELAY} ms for a GIF,
     * one for a still image. Returns how many were written.
     */
    private static int writeFrames(File source, File dir, String guid) throws IOException
    {
        byte[] bytes = readAll(source);
        // The folder must exist before save, because createTempFile fails in a missing directory.
        dir.mkdirs();
        Movie movie = Movie.decodeByteArray(bytes, 0, bytes.length);
        // Only a Movie with positive duration and size is cut into frames; anything else is tried
        // as a still image.
        if (movie != null && movie.duration() > 0 && movie.width() > 0 && movie.height() > 0)
        {
            // Integer division: a duration of 2.5 frame delays gives 2 frames, one shorter than a
            // delay gives 1, and one longer than 60 delays is cut to 60.
            int count = Math.min(MAX_FRAMES, Math.max(1, movie.duration() / CacheManager.FRAME_DELAY));
            for (int i = 0; i < count; i++)
            {
                Bitmap frame = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
                // Frame i is drawn at time i × FRAME_DELAY from the start.
                movie.setTime(i * CacheManager.FRAME_DELAY);
                movie.draw(new Canvas(frame), 0, 0);
                save(frame, new File(dir, guid + i + ".png"));
                // Each frame bitmap is freed after saving, so only one full-size frame is held at
                // a time.
                frame.recycle();
            }
            return count;
        }
        Bitmap still = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Neither an animation nor a decodable image, so zero frames are reported.
        if (still == null)
        {
            return 0;
        }
        save(still, new File(dir, guid + "0.png"));
        return 1;
    }

    /**
     * Written beside and then renamed, so a frame file is there only once it is whole (views
     * showing the same sticker read the frames that exist).
     */
    private static void save(Bitmap bitmap, File file) throws IOException
    {
        // The temporary file sits in the target folder so the rename stays within one file system.
        File temp = File.createTempFile(file.getName(), ".part", file.getParentFile());
        OutputStream out = new FileOutputStream(temp);
        try
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        finally
        {
            // Closed in finally so the stream is released even when compress throws.
            out.close();
        }
        // renameTo returns false instead of throwing. That is turned into an IOException, which
        // downloadWeb treats as zero frames.
        if (!temp.renameTo(file))
        {
            throw new IOException("cannot write " + file);
        }
    }

    private static byte[] readAll(File file) throws IOException
    {
        InputStream in = new FileInputStream(file);
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the file, which ends the loop.
            while ((n = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
        finally
        {
            in.close();
        }
    }
}
