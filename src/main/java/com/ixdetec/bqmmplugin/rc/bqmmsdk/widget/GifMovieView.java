/*
 * Spinner view that stays blank until startLoadingAnimation records a start time. After that it
 * redraws itself every 40 ms while visible and turns the arc by the elapsed time; when the check
 * fails, no new redraw is posted.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

/**
 * Loading indicator: a turning arc, drawn while visible once started.
 */
public class GifMovieView extends View
{
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private long mStart = -1;

    public GifMovieView(Context context)
    {
        super(context);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xffbcbcbc);
    }

    public void startLoadingAnimation()
    {
        mStart = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (mStart < 0 || getVisibility() != VISIBLE)
        {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a twelfth of the shorter side, at least 2 px, and the oval is inset by
        // that amount: a 48 px view gets a 4 px stroke.
        float stroke = Math.max(2, size / 12);
        mPaint.setStrokeWidth(stroke);
        mOval.set((getWidth() - size) / 2 + stroke, (getHeight() - size) / 2 + stroke,
                (getWidth() + size) / 2 - stroke, (getHeight() + size) / 2 - stroke);
        // One full turn per second: 250 ms gives 90 degrees.
        float angle = ((SystemClock.uptimeMillis() - mStart) % 1000) * 0.36f;
        canvas.drawArc(mOval, angle, 270, false, mPaint);
        postInvalidateDelayed(40);
    }
}
