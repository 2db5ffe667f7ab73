/* Replacement of the com.sd.lib statelayout library (not served by any registry), written from the app's calls. */
package com.sd.lib.statelayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One state view of an FStateLayout (empty or error); its content is set by the caller.
 */
public class FStateView extends FrameLayout
{
    public FStateView(Context context)
    {
        super(context);
    }

    public void setContentView(int layoutId)
    {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public void setContentView(View view)
    {
        removeAllViews();
        if (view != null)
        {
            if (view.getParent() instanceof ViewGroup)
            {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
        }
    }
}
