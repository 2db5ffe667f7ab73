/*
 * Loading goes through two memory caches keyed by file path: a shared Movie cache for single
 * animated GIFs, and BQMMBitmapCache for frames and still images. The constructor tries the caches
 * first. On a miss, a shared two-thread pool decodes the files into the caches, then the main
 * thread reads them back, redraws and calls the listener. Playback is driven by start and stop,
 * which schedule run through the drawable callback every mFrameDelay ms. run advances the frame
 * index for frame lists, while a Movie picks its frame from the elapsed time in draw.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.LruCache;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.BaseEmoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.download.EmojiDownloadInfo;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.BQMMBitmapCache;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.CacheManager;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.OnEmojiStateListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Drawable of an emoji that may be animated: the frame files of a downloaded web sticker, or the
 * image file of a package emoji (played as a GIF when it is one). Images already in memory are
 * shown at once; others are read in the background, after which the drawable redraws and tells
 * its listener the id it was made with.
 */
public class BQMMAnimatedGifDrawable extends Drawable implements Runnable
{
    /**
     * Shared by all instances, so at most two files are decoded at the same time.
     */
    private static final ExecutorService sLoader = Executors.newFixedThreadPool(2);
    /**
     * Holds at most 16 movies, each counting as one entry.
     */
    private static final LruCache<String, Movie> sMovies = new LruCache<>(16);
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final BaseEmoji mEmoji;
    private final String mId;
    private final OnEmojiStateListener mListener;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect mSource = new Rect();

    private List<Bitmap> mFrames;
    private Movie mMovie;
    /**
     * Delay between scheduled redraws. Web stickers take theirs from their download info and other
     * emojis keep the default, which also paces Movie redraws.
     */
    private int mFrameDelay = CacheManager.FRAME_DELAY;
    private int mFrame;
    private long mStartTime;
    private boolean mRunning;

    /**
     * A web sticker shown at width x height.
     */
    public BQMMAnimatedGifDrawable(BaseEmoji emoji, String id, OnEmojiStateListener listener, int width, int height)
    {
        mEmoji = emoji;
        mId = id;
        mListener = listener;
        // These bounds are the drawable's size: getIntrinsicWidth and getIntrinsicHeight return
        // them, and the span measures and centres the image with them.
        setBounds(0, 0, width, height);
        load();
    }

    /**
     * A package emoji, square: emojiSize for a small emoji, stickerSize for a sticker.
     */
    public BQMMAnimatedGifDrawable(BaseEmoji emoji, String id, int emojiSize, int stickerSize,
                                   OnEmojiStateListener listener)
    {
        this(emoji, id, listener, emoji.isEmoji() ? emojiSize : stickerSize, emoji.isEmoji() ? emojiSize : stickerSize);
    }

    private void load()
    {
        if (loadFromMemory())
        {
            return;
        }
        sLoader.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs on a pool thread and only fills the caches; the fields are set later on the
                // main thread.
                final boolean loaded = loadFromFiles();
                sMainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Reads the images back from the caches on the main thread. If they were
                        // evicted in between, nothing changes and the listener is not called.
                        if (loaded && loadFromMemory())
                        {
                            invalidateSelf();
                            // If start ran before the images arrived, scheduleNext found nothing
                            // animated at that time, so the animation is started from here.
                            if (mRunning)
                            {
                                scheduleNext();
                            }
                            if (mListener != null)
                            {
                                mListener.onEmojiIdChanged(mId);
                            }
                        }
                    }
                });
            }
        });
    }

    private List<String> framePaths()
    {
        List<String> paths = new ArrayList<>();
        if (mEmoji.isWebEmoji())
        {
            // Web stickers are found only through their CacheManager entry; if that entry is not
            // an EmojiDownloadInfo, the list stays empty and nothing loads.
            Object info = CacheManager.getInstance().get(mEmoji.getPackageId(), mEmoji.getGuid());
            if (info instanceof EmojiDownloadInfo)
            {
                mFrameDelay = ((EmojiDownloadInfo) info).getFrameDelay();
                for (File file : ((EmojiDownloadInfo) info).getFrameFiles())
                {
                    paths.add(file.getPath());
                }
            }
        }
        else if (mEmoji.getPathofImage() != null)
        {
            paths.add(mEmoji.getPathofImage());
        }
        return paths;
    }

    /**
     * Takes the images from the memory caches; false when one is missing.
     */
    private boolean loadFromMemory()
    {
        List<String> paths = framePaths();
        if (paths.isEmpty())
        {
            return false;
        }
        // A single path may be an animated GIF; with no movie cached for it, the lookup falls
        // through to the bitmap cache as a still image.
        if (paths.size() == 1)
        {
            Movie movie = sMovies.get(paths.get(0));
            if (movie != null)
            {
                mMovie = movie;
                return true;
            }
        }
        List<Bitmap> frames = new ArrayList<>();
        for (String path : paths)
        {
            Bitmap bitmap = BQMMBitmapCache.getInstance().get(path);
            if (bitmap == null)
            {
                // All frames or none: one missing bitmap leaves mFrames unchanged.
                return false;
            }
            frames.add(bitmap);
        }
        mFrames = frames;
        return true;
    }

    /**
     * Reads the images into the memory caches (background thread).
     */
    private boolean loadFromFiles()
    {
        List<String> paths = framePaths();
        if (paths.isEmpty())
        {
            return false;
        }
        // A still image gives a null movie and is decoded as a bitmap below.
        if (paths.size() == 1)
        {
            Movie movie = decodeMovie(paths.get(0));
            if (movie != null)
            {
                sMovies.put(paths.get(0), movie);
                return true;
            }
        }
        for (String path : paths)
        {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null)
            {
                // Frames cached before a failure stay in the cache.
                return false;
            }
            BQMMBitmapCache.getInstance().put(path, bitmap);
        }
        return true;
    }

    /**
     * The file as an animated GIF, or null when it is a still image.
     */
    private static Movie decodeMovie(String path)
    {
        try
        {
            InputStream in = new FileInputStream(path);
            try
            {
                byte[] head = new byte[6];
                // Only files that start with the GIF signature are handed to Movie; any other file
                // is treated as a still image.
                if (in.read(head) < 6 || head[0] != 'G' || head[1] != 'I' || head[2] != 'F')
                {
                    return null;
                }
            }
            finally
            {
                in.close();
            }
            Movie movie = Movie.decodeFile(path);
            // A zero duration would make the modulo in draw divide by zero, and a zero width would
            // break the scale, so such movies count as still images.
            return movie != null && movie.duration() > 0 && movie.width() > 0 ? movie : null;
        }
        catch (IOException e)
        {
            return null;
        }
    }

    public void start()
    {
        if (!mRunning)
        {
            mRunning = true;
            // Movie time is measured from here; calling start again while running keeps the old
            // start time.
            mStartTime = SystemClock.uptimeMillis();
            scheduleNext();
        }
    }

    public void stop()
    {
        mRunning = false;
        unscheduleSelf(this);
    }

    private void scheduleNext()
    {
        // A single still bitmap is never rescheduled.
        boolean animated = mMovie != null || (mFrames != null && mFrames.size() > 1);
        if (animated)
        {
            // Removes any pending run first, so repeated calls keep a single chain of frames.
            unscheduleSelf(this);
            scheduleSelf(this, SystemClock.uptimeMillis() + mFrameDelay);
        }
    }

    @Override
    public void run()
    {
        if (mFrames != null && !mFrames.isEmpty())
        {
            // Wraps around: with 3 frames, index 2 goes to 0.
            mFrame = (mFrame + 1) % mFrames.size();
        }
        invalidateSelf();
        if (mRunning)
        {
            scheduleNext();
        }
    }

    @Override
    public void draw(Canvas canvas)
    {
        Rect bounds = getBounds();
        if (mMovie != null)
        {
            // Example: 2500 ms after start, a 1000 ms movie shows time 500.
            int time = (int) ((SystemClock.uptimeMillis() - mStartTime) % mMovie.duration());
            mMovie.setTime(time);
            canvas.save();
            canvas.translate(bounds.left, bounds.top);
            // Stretches the movie to the bounds: a 50x50 GIF in 100x100 bounds is scaled by 2 on
            // each axis.
            canvas.scale(bounds.width() / (float) mMovie.width(), bounds.height() / (float) mMovie.height());
            mMovie.draw(canvas, 0, 0);
            canvas.restore();
        }
        else if (mFrames != null && !mFrames.isEmpty())
        {
            // The modulo keeps the index valid if the frame list was replaced by a shorter one.
            Bitmap frame = mFrames.get(mFrame % mFrames.size());
            mSource.set(0, 0, frame.getWidth(), frame.getHeight());
            canvas.drawBitmap(frame, mSource, bounds, mPaint);
        }
    }

    @Override
    public int getIntrinsicWidth()
    {
        return getBounds().width();
    }

    @Override
    public int getIntrinsicHeight()
    {
        return getBounds().height();
    }

    @Override
    public void setAlpha(int alpha)
    {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }
}
