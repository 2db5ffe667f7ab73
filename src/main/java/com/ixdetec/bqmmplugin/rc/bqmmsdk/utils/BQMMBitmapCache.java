package com.ixdetec.bqmmplugin.rc.bqmmsdk.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;

/**
 * Memory cache of decoded images, keyed by file path or url, bounded to an eighth of the heap.
 */
public class BQMMBitmapCache
{
    private static BQMMBitmapCache sInstance;

    private final LruCache<String, Bitmap> mBitmaps;

    private BQMMBitmapCache()
    {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mBitmaps = new LruCache<String, Bitmap>(maxKb)
        {
            @Override
            protected int sizeOf(String key, Bitmap value)
            {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    public static synchronized BQMMBitmapCache getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new BQMMBitmapCache();
        }
        return sInstance;
    }

    public Bitmap get(String key)
    {
        return key == null ? null : mBitmaps.get(key);
    }

    public void put(String key, Bitmap bitmap)
    {
        if (key != null && bitmap != null)
        {
            mBitmaps.put(key, bitmap);
        }
    }

    public Drawable getDrawable(String key)
    {
        Bitmap bitmap = get(key);
        return bitmap == null ? null
                : new BitmapDrawable(BQMM.getInstance().getApplicationContext().getResources(), bitmap);
    }

    public void putDrawable(String key, BitmapDrawable drawable)
    {
        if (drawable != null)
        {
            put(key, drawable.getBitmap());
        }
    }
}
