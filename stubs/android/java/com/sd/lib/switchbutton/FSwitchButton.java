/* Replacement of the com.sd.lib switchbutton library (not served by any registry), written from the app's calls. */
package com.sd.lib.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Switch drawn in code: a rounded track and a round thumb. A tap toggles it and tells the callback.
 */
public class FSwitchButton extends View implements SwitchButton
{
    private static final int COLOR_CHECKED = 0xFF4CD964;
    private static final int COLOR_NORMAL = 0xFFE5E5E5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mChecked;
    /**
     * Thumb position, 0 at the left (off) to 1 at the right (on).
     */
    private float mProgress;
    private ValueAnimator mAnimator;
    private OnCheckedChangeCallback mCallback;

    public FSwitchButton(Context context)
    {
        this(context, null);
    }

    public FSwitchButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setChecked(!mChecked, true, true);
            }
        });
    }

    @Override
    public void setChecked(boolean checked, boolean anim, boolean notifyCallback)
    {
        if (mAnimator != null)
        {
            mAnimator.cancel();
            mAnimator = null;
        }
        final boolean changed = mChecked != checked;
        mChecked = checked;
        final float target = checked ? 1f : 0f;
        if (anim && changed)
        {
            mAnimator = ValueAnimator.ofFloat(mProgress, target);
            mAnimator.setDuration(150);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    mProgress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.start();
        } else
        {
            mProgress = target;
            invalidate();
        }
        if (changed && notifyCallback && mCallback != null)
        {
            mCallback.onCheckedChanged(checked, this);
        }
    }

    @Override
    public void setOnCheckedChangeCallback(OnCheckedChangeCallback callback)
    {
        mCallback = callback;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        final float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec), resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        final float width = getWidth() - getPaddingLeft() - getPaddingRight();
        final float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0)
        {
            return;
        }
        final float left = getPaddingLeft();
        final float top = getPaddingTop();
        final float radius = height / 2;

        mPaint.setColor(mProgress >= 0.5f ? COLOR_CHECKED : COLOR_NORMAL);
        mRect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        final float inset = height * 0.08f;
        final float thumbRadius = radius - inset;
        final float cx = left + radius + (width - height) * mProgress;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, thumbRadius, mPaint);
    }
}
