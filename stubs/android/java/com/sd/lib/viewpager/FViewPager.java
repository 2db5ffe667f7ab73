/* Replacement of the com.sd.lib viewpager library (not served by any registry), written from the app's calls. */
package com.sd.lib.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of this family; the app uses it as a plain ViewPager.
 */
public class FViewPager extends ViewPager
{
    public FViewPager(Context context)
    {
        super(context);
    }

    public FViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
