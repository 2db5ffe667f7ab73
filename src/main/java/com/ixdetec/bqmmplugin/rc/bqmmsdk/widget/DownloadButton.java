/*
 * Uses its own GradientDrawable as the background, so the border, corner radius and fill colour
 * can be changed separately, and paints the progress fill itself in onDraw before the text. The
 * text colour depends on mState: state 1 shows the cover colour over the fill, and any other state
 * shows the normal text colour. setTextColor and setState both pick from this stored pair of
 * colours.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;

/**
 * Download button of the store pages: a bordered text button that, in state 1, fills from the
 * left with the progress colour over the second colour and draws its text in the cover colour.
 */
public class DownloadButton extends TextView
{
    private final GradientDrawable mBackground = new GradientDrawable();
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mState;
    private int mProgress;
    private int mProgressColor = 0xff36cab6;
    private int mSecondColor = 0xffe8e8e8;
    private int mTextCoverColor = 0xffffffff;
    private int mTextColor = 0xff36cab6;
    private int mStrokeColor = 0xffbcbcbc;

    public DownloadButton(Context context)
    {
        super(context);
        mBackground.setCornerRadius(DensityUtils.dip2px(4));
        // The border is 1 pixel wide, and the fill starts transparent so that only the border
        // shows in state 0.
        mBackground.setStroke(1, mStrokeColor);
        mBackground.setColor(0);
        setBackgroundDrawable(mBackground);
    }

    /**
     * Fill colour inside the border (the border is kept).
     */
    @Override
    public void setBackgroundColor(int color)
    {
        mBackground.setColor(color);
        setBackgroundDrawable(mBackground);
    }

    @Override
    public void setTextColor(int color)
    {
        mTextColor = color;
        // While progress is showing, the new colour is only stored, and it appears once setState
        // leaves state 1.
        super.setTextColor(mState == 1 ? mTextCoverColor : color);
    }

    public void setTextCoverColor(int color)
    {
        // Not applied to the text on screen until the next setState or setTextColor call.
        mTextCoverColor = color;
    }

    public void setStockColor(int color)
    {
        mStrokeColor = color;
        mBackground.setStroke(1, color);
        invalidate();
    }

    public void setBackgroundProgressColor(int color)
    {
        // Zero is ignored and the current colour kept, so passing 0 means no change.
        if (color != 0)
        {
            mProgressColor = color;
        }
        invalidate();
    }

    public void setBackgroundSecondColor(int color)
    {
        if (color != 0)
        {
            mSecondColor = color;
        }
        invalidate();
    }

    /**
     * 0 idle, 1 showing progress.
     */
    public void setState(int state)
    {
        mState = state;
        super.setTextColor(state == 1 ? mTextCoverColor : mTextColor);
        invalidate();
    }

    public void setCurrentText(String text)
    {
        setText(text);
    }

    /**
     * Shows the label with the percentage (0..100) and fills that much of the button.
     */
    public void setProgressText(String label, int percent)
    {
        // Clamped to 0..100: 150 shows 100%, and -5 becomes 0, which shows the label alone with no
        // percentage.
        mProgress = Math.max(0, Math.min(100, percent));
        setText(mProgress > 0 ? label + " " + mProgress + "%" : label);
        invalidate();
    }

    public void setProgress(String label, int percent)
    {
        setProgressText(label, percent);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (mState == 1)
        {
            mRect.set(0, 0, getWidth(), getHeight());
            mFillPaint.setColor(mSecondColor);
            canvas.drawRect(mRect, mFillPaint);
            // The second colour covers the whole button, then the progress colour covers the left
            // part: at width 200 and 45%, it fills 0..90. Both are painted before super.onDraw so
            // the text stays on top.
            mRect.right = getWidth() * mProgress / 100f;
            mFillPaint.setColor(mProgressColor);
            canvas.drawRect(mRect, mFillPaint);
        }
        super.onDraw(canvas);
    }
}
