/* Replacement of the com.sd.lib utils library (not served by any registry), written from the app's calls. */
package com.sd.lib.utils.extend;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A solid colour drawable whose intrinsic width and height are the given size (used as a spacing
 * divider).
 */
public class FDrawable extends Drawable
{
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSize = -1;

    public FDrawable()
    {
        mPaint.setColor(0);
    }

    public FDrawable size(int size)
    {
        mSize = size;
        invalidateSelf();
        return this;
    }

    public FDrawable color(int color)
    {
        mPaint.setColor(color);
        invalidateSelf();
        return this;
    }

    @Override
    public int getIntrinsicWidth()
    {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight()
    {
        return mSize;
    }

    @Override
    public void draw(Canvas canvas)
    {
        if (mPaint.getAlpha() != 0)
        {
            canvas.drawRect(getBounds(), mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha)
    {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity()
    {
        final int alpha = mPaint.getAlpha();
        if (alpha == 0)
        {
            return PixelFormat.TRANSPARENT;
        }
        return alpha == 255 ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
    }
}
