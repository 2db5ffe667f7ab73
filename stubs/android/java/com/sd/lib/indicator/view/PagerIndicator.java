/* Replacement of the com.sd.lib indicator library (not served by any registry), written from the app's calls. */
package com.sd.lib.indicator.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.sd.lib.indicator.adapter.PagerIndicatorAdapter;
import com.sd.lib.indicator.item.PagerIndicatorItem;

/**
 * Row of indicator items, one per page of the pager; the item of the current page is selected.
 * Follows the pager's adapter, its data and its page.
 */
public class PagerIndicator extends LinearLayout
{
    private PagerIndicatorAdapter mAdapter;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;

    private final DataSetObserver mDataObserver = new DataSetObserver()
    {
        @Override
        public void onChanged()
        {
            rebuild();
        }
    };

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener()
    {
        @Override
        public void onPageSelected(int position)
        {
            updateSelected();
        }
    };

    private final ViewPager.OnAdapterChangeListener mAdapterListener = new ViewPager.OnAdapterChangeListener()
    {
        @Override
        public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter)
        {
            setPagerAdapter(newAdapter);
        }
    };

    public PagerIndicator(Context context)
    {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setAdapter(PagerIndicatorAdapter adapter)
    {
        mAdapter = adapter;
        rebuild();
    }

    public void setViewPager(ViewPager viewPager)
    {
        if (mViewPager == viewPager)
        {
            return;
        }
        if (mViewPager != null)
        {
            mViewPager.removeOnPageChangeListener(mPageListener);
            mViewPager.removeOnAdapterChangeListener(mAdapterListener);
        }
        mViewPager = viewPager;
        if (viewPager != null)
        {
            viewPager.addOnPageChangeListener(mPageListener);
            viewPager.addOnAdapterChangeListener(mAdapterListener);
        }
        setPagerAdapter(viewPager == null ? null : viewPager.getAdapter());
    }

    private void setPagerAdapter(PagerAdapter adapter)
    {
        if (mPagerAdapter != null)
        {
            mPagerAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mPagerAdapter = adapter;
        if (adapter != null)
        {
            adapter.registerDataSetObserver(mDataObserver);
        }
        rebuild();
    }

    private void rebuild()
    {
        removeAllViews();
        if (mAdapter == null || mPagerAdapter == null)
        {
            return;
        }
        for (int i = 0; i < mPagerAdapter.getCount(); i++)
        {
            final PagerIndicatorItem item = mAdapter.createPagerIndicatorItem(i, this);
            if (item instanceof View)
            {
                final View view = (View) item;
                if (view.getLayoutParams() == null)
                {
                    view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                }
                addView(view);
            }
        }
        updateSelected();
    }

    private void updateSelected()
    {
        final int current = mViewPager == null ? -1 : mViewPager.getCurrentItem();
        for (int i = 0; i < getChildCount(); i++)
        {
            final View child = getChildAt(i);
            if (child instanceof PagerIndicatorItem)
            {
                ((PagerIndicatorItem) child).onSelectChanged(i == current);
            }
        }
    }
}
