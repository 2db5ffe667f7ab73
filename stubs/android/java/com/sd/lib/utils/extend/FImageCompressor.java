/* Replacement of the com.sd.lib utils library (not served by any registry), written from the app's calls. */
package com.sd.lib.utils.extend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Scales an image file down to at most 1280 pixels on its longer side and writes it as a JPEG into
 * the cache directory.
 */
public class FImageCompressor
{
    private static final int MAX_SIZE = 1280;
    private static final int QUALITY = 80;

    private final Context mContext;

    public FImageCompressor(Context context)
    {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The compressed copy, or null when the file cannot be read as an image or written.
     */
    public File compressFileToFile(String path)
    {
        if (path == null || !new File(path).isFile())
        {
            return null;
        }

        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);

        final BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= MAX_SIZE || bounds.outHeight / (sample * 2) >= MAX_SIZE)
        {
            sample *= 2;
        }
        options.inSampleSize = sample;

        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null)
        {
            return null;
        }

        final int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > MAX_SIZE)
        {
            final float scale = (float) MAX_SIZE / longer;
            final Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap)
            {
                bitmap.recycle();
                bitmap = scaled;
            }
        }

        final File dir = new File(mContext.getCacheDir(), "f_image_compressor");
        if (!dir.isDirectory() && !dir.mkdirs())
        {
            return null;
        }
        final File file = new File(dir, System.currentTimeMillis() + ".jpg");
        OutputStream out = null;
        try
        {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out))
            {
                return null;
            }
            return file;
        } catch (IOException e)
        {
            return null;
        } finally
        {
            bitmap.recycle();
            if (out != null)
            {
                try
                {
                    out.close();
                } catch (IOException ignored)
                {
                }
            }
        }
    }
}
