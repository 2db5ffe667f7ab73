/* Replacement of the com.sd.lib selection library (not served by any registry), written from the app's calls. */
package com.sd.lib.selection.properties;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Properties of a view for one selection state; only the ones set are applied.
 */
public class ViewProperties
{
    private boolean mHasBackground;
    private Drawable mBackgroundDrawable;
    private Integer mVisibility;

    public ViewProperties setBackgroundDrawable(Drawable drawable)
    {
        mHasBackground = true;
        mBackgroundDrawable = drawable;
        return this;
    }

    public ViewProperties setVisibility(int visibility)
    {
        mVisibility = visibility;
        return this;
    }

    public boolean hasBackgroundDrawable()
    {
        return mHasBackground;
    }

    public Drawable getBackgroundDrawable()
    {
        return mBackgroundDrawable;
    }

    /**
     * Applies the properties other than the background (which the selection config draws).
     */
    public void apply(View view)
    {
        if (mVisibility != null && view.getVisibility() != mVisibility)
        {
            view.setVisibility(mVisibility);
        }
    }
}
