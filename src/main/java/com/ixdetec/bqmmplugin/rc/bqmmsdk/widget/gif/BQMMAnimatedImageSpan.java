/*
 * Wraps a BQMMAnimatedGifDrawable in an ImageSpan whose size and drawing centre the image on the
 * text line. The drawable schedules its frames through ViewCallback, which posts them on the host
 * view and invalidates that view. The view's redraw then calls draw again, which shows the next
 * frame.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.gif;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Span showing an animated emoji, centred on its line. The animation runs between
 * {@link #startDraw()} and {@link #stopDraw()}; each frame redraws the view given by the
 * {@link ViewCallback}.
 */
public class BQMMAnimatedImageSpan extends ImageSpan
{
    /**
     * Redraws and schedules frames on a view, held weakly.
     */
    public static class ViewCallback implements Drawable.Callback
    {
        /**
         * Weak, so a pending frame or a kept span does not hold on to the view; once the view is
         * collected, every call does nothing.
         */
        private final WeakReference<View> mViewRef;

        public ViewCallback(View view)
        {
            mViewRef = new WeakReference<>(view);
        }

        @Override
        public void invalidateDrawable(Drawable who)
        {
            View view = mViewRef.get();
            if (view != null)
            {
                view.invalidate();
            }
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when)
        {
            View view = mViewRef.get();
            if (view != null)
            {
                // The drawable gives an absolute uptime, while postDelayed needs a delay, so times
                // already past are clamped to 0.
                view.postDelayed(what, Math.max(0, when - android.os.SystemClock.uptimeMillis()));
            }
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what)
        {
            View view = mViewRef.get();
            if (view != null)
            {
                view.removeCallbacks(what);
            }
        }
    }

    private final BQMMAnimatedGifDrawable mDrawable;
    private final ViewCallback mCallback;

    public BQMMAnimatedImageSpan(BQMMAnimatedGifDrawable drawable, ViewCallback callback)
    {
        super(drawable);
        mDrawable = drawable;
        mCallback = callback;
        drawable.setCallback(callback);
    }

    @Override
    public Drawable getDrawable()
    {
        return mDrawable;
    }

    public void startDraw()
    {
        // Attaches the callback again before starting, so frames reach this span's view even if
        // the drawable's callback was changed after construction.
        mDrawable.setCallback(mCallback);
        mDrawable.start();
    }

    public void stopDraw()
    {
        mDrawable.stop();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm)
    {
        Rect rect = mDrawable.getBounds();
        if (fm != null)
        {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int half = rect.height() / 2;
            // The line metrics centre the image: bounds 60 px high with a 40 px font give ascent
            // -40 and descent 20. That puts 30 px of image on either side of a point a quarter of
            // the font height above the baseline.
            fm.top = fm.ascent = -(half + fontHeight / 4);
            fm.bottom = fm.descent = half - fontHeight / 4;
        }
        // Width is bounds.right, which equals the width because the drawable's bounds start at 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint)
    {
        canvas.save();
        // Centres the image between the line's top and bottom: with top 0, bottom 80 and an image
        // 60 high, it is shifted down by 10.
        canvas.translate(x, top + (bottom - top - mDrawable.getBounds().bottom) / 2);
        mDrawable.draw(canvas);
        canvas.restore();
    }
}
