/* Replacement of the com.sd.lib title library (not served by any registry), written from the app's calls. */
package com.sd.lib.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Title bar with a left, a middle and a right item (texts in white by default; the background is
 * left to the layout or the caller).
 */
public class FTitle extends FrameLayout
{
    private final FTitleItem mItemLeft;
    private final FTitleItem mItemMiddle;
    private final FTitleItem mItemRight;

    public FTitle(Context context)
    {
        this(context, null);
    }

    public FTitle(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));

        mItemLeft = new FTitleItem(context);
        addView(mItemLeft, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));

        mItemMiddle = new FTitleItem(context);
        mItemMiddle.tv_top.setTextSize(17);
        addView(mItemMiddle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        mItemRight = new FTitleItem(context);
        mItemRight.tv_top.setTextSize(14);
        addView(mItemRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public FTitleItem getItemLeft()
    {
        return mItemLeft;
    }

    public FTitleItem getItemMiddle()
    {
        return mItemMiddle;
    }

    public FTitleItem getItemRight()
    {
        return mItemRight;
    }
}
