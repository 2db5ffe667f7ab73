/*
 * registerDetector hangs a ContentObserver on the external images table. Each change makes the
 * observer query the newest image, and it reports that image only when it is recent, differs from
 * the last one reported and contains a keyword. The returned Disposable only unregisters the
 * observer. No permission is requested here; callers use getRequestPermission and
 * isPermissionGranted before registering.
 */
package com.raltedex.im.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;

import java.util.Locale;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;

/**
 * Watches the device's images for new screenshots: every new image whose path or name looks like
 * a screenshot and that was added in the last few seconds is reported once to the callback, on
 * the main thread, until the returned Disposable is disposed. Reading the images needs the
 * storage-read permission.
 */
public class ScreenshotDetector
{
    /**
     * An image counts as new only when it was added this many seconds before the change.
     */
    private static final long MAX_AGE_SECONDS = 10;

    /**
     * Matched against the lower-cased path, so every entry must itself be lower case or it can
     * never match.
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture", "screencap",
            "\u622a\u5c4f", "\u622a\u56fe"
    };

    private ScreenshotDetector()
    {
    }

    public static String getRequestPermission()
    {
        return Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    public static boolean isPermissionGranted(Activity activity)
    {
        return ContextCompat.checkSelfPermission(activity, getRequestPermission()) == PackageManager.PERMISSION_GRANTED;
    }

    public static Disposable registerDetector(Activity activity, final Callback callback)
    {
        // The application context is used, so the registered observer does not hold the Activity
        // after it is gone.
        final ContentResolver resolver = activity.getApplicationContext().getContentResolver();
        final ContentObserver observer = new ScreenshotObserver(activity.getApplicationContext(), callback);
        // With notifyForDescendants true, changes to single image URIs under the table also
        // trigger onChange.
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        return Disposables.fromAction(new Action()
        {
            @Override
            public void run()
            {
                resolver.unregisterContentObserver(observer);
            }
        });
    }

    private static boolean isScreenshot(String path)
    {
        if (path == null)
        {
            return false;
        }
        // Locale.ROOT keeps the lower-casing independent of the device language, which some
        // locales would otherwise change.
        final String lower = path.toLowerCase(Locale.ROOT);
        for (String item : KEYWORDS)
        {
            if (lower.contains(item))
            {
                return true;
            }
        }
        return false;
    }

    private static final class ScreenshotObserver extends ContentObserver
    {
        private final Context mContext;
        private final Callback mCallback;
        /**
         * One screenshot can cause several change notifications; a path equal to the last one
         * reported is ignored. The value lives in each observer, so a new registration can report
         * the same image again.
         */
        private String mLastPath;

        ScreenshotObserver(Context context, Callback callback)
        {
            // The main-looper handler delivers onChange, and with it the media query and the
            // callback, on the main thread.
            super(new Handler(Looper.getMainLooper()));
            mContext = context;
            mCallback = callback;
        }

        @Override
        public void onChange(boolean selfChange)
        {
            // Older platform versions call this form, which takes the same path with no URI.
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri)
        {
            // The changed URI is not used: the newest image is always queried, whatever row
            // changed.
            final String path = queryLatestImage();
            if (path == null || path.equals(mLastPath) || !isScreenshot(path))
            {
                return;
            }
            mLastPath = path;
            if (mCallback != null)
            {
                mCallback.onChange(path);
            }
        }

        /**
         * The path (or name) of the newest image when it was added just now, otherwise null.
         */
        private String queryLatestImage()
        {
            Cursor cursor = null;
            try
            {
                cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{
                                MediaStore.Images.ImageColumns.DATA,
                                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                                MediaStore.Images.ImageColumns.DATE_ADDED
                        },
                        null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
                if (cursor == null || !cursor.moveToFirst())
                {
                    return null;
                }
                // DATE_ADDED is in seconds, hence the division of the millisecond clock. With now
                // 1000 and added 985 the gap is 15, more than 10, so the image is ignored.
                final long added = cursor.getLong(2);
                final long now = System.currentTimeMillis() / 1000;
                // abs also rejects images stamped more than MAX_AGE_SECONDS in the future, so a
                // wrong clock makes detection fail.
                if (Math.abs(now - added) > MAX_AGE_SECONDS)
                {
                    return null;
                }
                final String data = cursor.getString(0);
                // DATA can be null, so the display name is used instead; that is why keyword
                // matching also works on a bare file name.
                return data != null ? data : cursor.getString(1);
            } catch (RuntimeException e)
            {
                // No permission or no media provider: nothing to report.
                return null;
            } finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
    }

    public interface Callback
    {
        /**
         * Receives a file path or a display name, not a content URI, despite the parameter name.
         */
        void onChange(String uri);
    }
}
