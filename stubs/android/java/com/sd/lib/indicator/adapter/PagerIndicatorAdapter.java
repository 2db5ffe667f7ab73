/* Replacement of the com.sd.lib indicator library (not served by any registry), written from the app's calls. */
package com.sd.lib.indicator.adapter;

import android.view.ViewGroup;

import com.sd.lib.indicator.item.PagerIndicatorItem;

/**
 * Makes the indicator item of each page.
 */
public abstract class PagerIndicatorAdapter
{
    public final PagerIndicatorItem createPagerIndicatorItem(int position, ViewGroup parent)
    {
        return onCreatePagerIndicatorItem(position, parent);
    }

    /**
     * The item must be a View.
     */
    protected abstract PagerIndicatorItem onCreatePagerIndicatorItem(int position, ViewGroup parent);
}
