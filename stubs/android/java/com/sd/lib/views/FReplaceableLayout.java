/* Replacement of the com.sd.lib views library (not served by any registry), written from the app's calls. */
package com.sd.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds one content view; setContentView puts another in its place.
 */
public class FReplaceableLayout extends FrameLayout
{
    public FReplaceableLayout(Context context)
    {
        super(context);
    }

    public FReplaceableLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setContentView(View view)
    {
        if (view != null && view.getParent() == this && getChildCount() == 1)
        {
            return;
        }
        removeAllViews();
        if (view != null)
        {
            if (view.getParent() instanceof ViewGroup)
            {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
