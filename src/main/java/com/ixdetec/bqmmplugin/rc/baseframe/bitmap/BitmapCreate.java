/*
 * Decodes an image file at its display size in two passes: a bounds-only pass to read its size,
 * then a sampled decode.
 */
package com.ixdetec.bqmmplugin.rc.baseframe.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files at the size they are shown.
 */
public class BitmapCreate
{
    /**
     * Decodes the file sampled down close to width x height, then scaled to exactly that size.
     * Null when the file cannot be decoded.
     */
    public static Bitmap bitmapFromFile(String path, int width, int height)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while the halved image still covers the target. For a 400x400 file
        // and a 90x90 target, 200>=90 gives 2, 100>=90 gives 4, 50<90 stops, so it decodes at
        // 100x100 and is scaled to 90x90.
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width
                && options.outHeight / (sample * 2) >= height)
        {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // With a zero or negative target the loop never runs and the full-size image is returned
        // unscaled.
        if (bitmap == null || width <= 0 || height <= 0)
        {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
