/*
 * Horizontal strip of tabs kept in step with a ViewPager: mTabs holds one child per adapter page,
 * so a child's index equals its page position. setViewPager builds the tabs and hooks
 * mPageListener to the pager; afterwards a tab tap and a swipe both reach select through
 * onPageSelected, which highlights the tab, scrolls it to the middle and tells the listener. Tabs
 * are built only in setViewPager, so a change in page count needs another call.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.bitmap.BitmapCreate;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.adapter.EmojiPagerAdapter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.BQMMBitmapCache;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.ImageLoader;

import java.io.File;

/**
 * The row of package tabs under the keyboard's pages: one icon per page, the current one
 * highlighted. A tap opens that page; page changes are reported to the listener.
 */
public class KeyboardTabStrip extends HorizontalScrollView
{
    private final LinearLayout mTabs;
    private ViewPager mViewPager;
    private OnTopPageChangeListener mListener;
    /**
     * Position of the highlighted tab; onPageSelected reads it before select overwrites it, to
     * report the old page.
     */
    private int mCurrent;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener()
    {
        @Override
        public void onPageSelected(int position)
        {
            int old = mCurrent;
            select(position);
            // Reported only for a real change, so reselecting the shown page stays silent.
            if (mListener != null && old != position)
            {
                mListener.onTopPageChanged(old, position);
            }
        }
    };

    public KeyboardTabStrip(Context context)
    {
        this(context, null);
    }

    public KeyboardTabStrip(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabs = new LinearLayout(context);
        mTabs.setOrientation(LinearLayout.HORIZONTAL);
        // Children wrap their width so the row can grow past the strip and be scrolled.
        addView(mTabs, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setTopTopViewPageLinstener(OnTopPageChangeListener listener)
    {
        mListener = listener;
    }

    /**
     * Builds one tab per page of the pager's adapter.
     */
    public void setViewPager(ViewPager viewPager)
    {
        if (mViewPager != null)
        {
            // Taken off the previous pager so its swipes no longer move this strip.
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(mPageListener);
        mTabs.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++)
        {
            // Only an EmojiPagerAdapter supplies packages; any other adapter gives title-only
            // tabs.
            EmojiPackage pkg = adapter instanceof EmojiPagerAdapter ? ((EmojiPagerAdapter) adapter).getPackage(i) : null;
            View tab = createTab(pkg, adapter.getPageTitle(i));
            final int position = i;
            tab.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Every tab is a fixed 52dp wide and fills the strip's height.
            mTabs.addView(tab, new LinearLayout.LayoutParams(DensityUtils.dip2px(52), LinearLayout.LayoutParams.MATCH_PARENT));
        }
        select(viewPager.getCurrentItem());
    }

    private View createTab(EmojiPackage pkg, CharSequence title)
    {
        int size = DensityUtils.dip2px(28);
        // Icon sources in order: a local chat icon file that exists, decoded at 28dp square and
        // kept in the shared bitmap cache by path; then the package's chatIcon through
        // ImageLoader; then the page title as text.
        String iconPath = pkg == null ? null : pkg.getPathofchatIcon();
        if (iconPath != null && new File(iconPath).exists())
        {
            ImageView icon = centeredImage();
            Bitmap bitmap = BQMMBitmapCache.getInstance().get(iconPath);
            if (bitmap == null)
            {
                bitmap = BitmapCreate.bitmapFromFile(iconPath, size, size);
                BQMMBitmapCache.getInstance().put(iconPath, bitmap);
            }
            icon.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
            return icon;
        }
        if (pkg != null && pkg.getChatIcon() != null)
        {
            ImageView icon = centeredImage();
            ImageLoader.load(icon).load(pkg.getChatIcon());
            return icon;
        }
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        text.setSingleLine(true);
        text.setText(title);
        return text;
    }

    private ImageView centeredImage()
    {
        ImageView icon = new ImageView(getContext());
        int padding = DensityUtils.dip2px(10);
        icon.setPadding(padding, padding / 2, padding, padding / 2);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return icon;
    }

    private void select(int position)
    {
        mCurrent = position;
        for (int i = 0; i < mTabs.getChildCount(); i++)
        {
            View tab = mTabs.getChildAt(i);
            // The current tab gets an opaque grey background; 0 clears the others to transparent.
            tab.setBackgroundColor(i == position ? 0xffe8e8e8 : 0);
            if (i == position)
            {
                // Scrolls so the tab sits in the middle, clamped at 0. Example: with a strip 1080
                // px wide and tabs 156 px wide, a tab at left 624 gives 624 − 462 = 162; the first
                // tab at left 0 gives −462, clamped to 0.
                int left = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
                smoothScrollTo(Math.max(0, left), 0);
            }
        }
    }
}
