/* Replacement of the com.sd.lib viewpager library (not served by any registry), written from the app's calls. */
package com.sd.lib.viewpager.helper;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * Turns a pager to its next page (back to the first after the last) at a fixed interval.
 */
public class FPagerPlayer
{
    private static final long DEFAULT_INTERVAL = 3000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ViewPager mViewPager;
    private boolean mPlaying;

    private final Runnable mPlayRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (!mPlaying)
            {
                return;
            }
            final ViewPager pager = mViewPager;
            final PagerAdapter adapter = pager == null ? null : pager.getAdapter();
            if (adapter != null && adapter.getCount() > 1 && pager.isShown())
            {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount(), true);
            }
            mHandler.postDelayed(this, DEFAULT_INTERVAL);
        }
    };

    public void setViewPager(ViewPager viewPager)
    {
        mViewPager = viewPager;
    }

    public void startPlay()
    {
        if (mPlaying)
        {
            return;
        }
        mPlaying = true;
        mHandler.postDelayed(mPlayRunnable, DEFAULT_INTERVAL);
    }
}
