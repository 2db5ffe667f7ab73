/*
 * Builds one keyboard page fragment per package in mPackages, choosing the fragment class from the
 * package's tab type, guid and emoji flag, and hands each page the adapter itself through bind so
 * pages can reach the shared listeners and the face and preload data maps. The default package
 * list is kept apart from the paged list. Setting it either sends a single reload request through
 * the download listener when it is empty, or reports it to the init-data listener when it is not.
 * Pages are rebuilt after every notifyDataSetChanged, and titles fall back to an empty string for
 * positions outside the list and for unnamed packages.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.BQMMConstant;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.DefaultEmojiOrder;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.EmojiPageFragment;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.FacePageFragment;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.GifPageFragment;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.KeyboardListener;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.OnInitDataListener;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.OnPackageDownloadListener;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.OnPackageSelectListener;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.OnPreloadDataListener;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.PreloadPageFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages of the sticker keyboard, one per tab package: the default packages (tab type "0"), a
 * package to preload (tab type "1"), and otherwise the unicode emoji, an emoji package or a
 * sticker package. When the keyboard has no default package it is asked once to download it.
 */
public class EmojiPagerAdapter extends FragmentStatePagerAdapter
{
    /** Guid of the keyboard's unicode emoji tab. */
    public static final String UNICODE_PACKAGE = "defatul_unicode_emoji";

    /**
     * Only stored here and handed out through getContext.
     */
    private final Context mContext;
    private final int mPagerType;
    /**
     * The paged list: its size is getCount and its order is the tab order. Never null, since
     * setPackages swaps null for an empty list.
     */
    private List<EmojiPackage> mPackages = new ArrayList<>();
    /**
     * Kept apart from mPackages; an empty value set here is what starts the one-time default
     * reload.
     */
    private List<EmojiPackage> mDefaultPackages = new ArrayList<>();
    private OnPackageSelectListener mPackageSelectListener;
    private OnPackageDownloadListener mPackageDownloadListener;
    private OnPreloadDataListener mPreloadDataListener;
    private OnInitDataListener mInitDataListener;
    private KeyboardListener mKeyboardListener;
    /**
     * Emoji lists by key, shared by every page bound to this adapter; setFaceDataMap replaces the
     * whole map rather than merging into it.
     */
    private Map<String, List<Emoji>> mFaceDataMap = new HashMap<>();
    private Map<String, List<Emoji>> mPreloadDataMap = new HashMap<>();
    /**
     * Set on the first empty default list that reaches a download listener and never cleared here,
     * so the reload request goes out at most once per adapter.
     */
    private boolean mDefaultRequested;

    /**
     * @param pagerType kind of pager; 1 is the keyboard
     */
    public EmojiPagerAdapter(FragmentManager fragmentManager, int pagerType, Context context)
    {
        super(fragmentManager);
        mPagerType = pagerType;
        mContext = context;
    }

    public Context getContext()
    {
        return mContext;
    }

    public void setPackages(List<EmojiPackage> packages)
    {
        // Stores the caller's list itself, not a copy; the pager needs notifyDataSetChanged
        // afterwards to rebuild its pages.
        mPackages = packages == null ? new ArrayList<EmojiPackage>() : packages;
    }

    public EmojiPackage getPackage(int position)
    {
        // Bounds-checked so getPageTitle can ask for any position; for example, position 3 with
        // three packages gives null instead of an exception.
        return position >= 0 && position < mPackages.size() ? mPackages.get(position) : null;
    }

    public void setDefaultPackages(List<EmojiPackage> packages)
    {
        mDefaultPackages = packages == null ? new ArrayList<EmojiPackage>() : packages;
        // Three cases. An empty list with no earlier request and a listener present asks once for
        // a reload. A non-empty list is reported to the init listener. An empty list with no
        // listener does nothing and leaves mDefaultRequested false, so a later call can still ask.
        if (mDefaultPackages.isEmpty() && !mDefaultRequested && mPackageDownloadListener != null)
        {
            // Set before the callback, so a setDefaultPackages call made from inside
            // onReloadDefaultPackage cannot request again.
            mDefaultRequested = true;
            mPackageDownloadListener.onReloadDefaultPackage();
        }
        else if (!mDefaultPackages.isEmpty() && mInitDataListener != null)
        {
            mInitDataListener.onInitDataFinish(mDefaultPackages);
        }
    }

    public List<EmojiPackage> getDefaultPackages()
    {
        return mDefaultPackages;
    }

    public void setPackageSelectListener(OnPackageSelectListener listener)
    {
        mPackageSelectListener = listener;
    }

    public void setPackageDownloadListener(OnPackageDownloadListener listener)
    {
        mPackageDownloadListener = listener;
    }

    public OnPackageDownloadListener getPackageDownloadListener()
    {
        return mPackageDownloadListener;
    }

    public void setPreloadDataListener(OnPreloadDataListener listener)
    {
        mPreloadDataListener = listener;
    }

    public OnPreloadDataListener getPreloadDataListener()
    {
        return mPreloadDataListener;
    }

    public void setInitDataListener(OnInitDataListener listener)
    {
        mInitDataListener = listener;
    }

    public OnInitDataListener getInitDataListener()
    {
        return mInitDataListener;
    }

    public void setKeyboardListener(KeyboardListener listener)
    {
        mKeyboardListener = listener;
    }

    public KeyboardListener getKeyboardListener()
    {
        return mKeyboardListener;
    }

    public void setFaceDataMap(Map<String, List<Emoji>> map)
    {
        mFaceDataMap = map;
    }

    public Map<String, List<Emoji>> getFaceDataMap()
    {
        return mFaceDataMap;
    }

    public void setPreloadDataMap(Map<String, List<Emoji>> map)
    {
        mPreloadDataMap = map;
    }

    public Map<String, List<Emoji>> getPreloadDataMap()
    {
        return mPreloadDataMap;
    }

    @Override
    public int getCount()
    {
        // No null check is needed, since setPackages never leaves mPackages null.
        return mPackages.size();
    }

    @Override
    public Fragment getItem(int position)
    {
        // Unlike getPackage there is no bounds check; the pager only asks for positions below
        // getCount.
        EmojiPackage pkg = mPackages.get(position);
        EmojiPageFragment page;
        // The order of the checks matters: the tab type wins over the guid and the emoji flag. A
        // package with the preload tab type and is_emoji true still gets a PreloadPageFragment;
        // only other tab types fall through to the emoji or sticker page.
        if (BQMMConstant.TAB_TYPE_RECOMMEND.equals(pkg.getTab_type()))
        {
            page = new FacePageFragment();
        }
        else if (BQMMConstant.TAB_TYPE_PRELOAD.equals(pkg.getTab_type()))
        {
            page = new PreloadPageFragment();
        }
        else if (UNICODE_PACKAGE.equals(pkg.getGuid()) || pkg.is_emoji())
        {
            page = new EmojiPageFragment();
        }
        else
        {
            page = new GifPageFragment();
        }
        // bind gives the page this adapter and its package, so one adapter's listeners and data
        // maps serve every page.
        page.bind(this, pkg);
        return page;
    }

    /**
     * Pages are made again after every change of the packages.
     */
    @Override
    public int getItemPosition(Object object)
    {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        EmojiPackage pkg = getPackage(position);
        if (pkg == null)
        {
            return "";
        }
        if (UNICODE_PACKAGE.equals(pkg.getGuid()))
        {
            // The unicode tab is titled by the first entry of the default emoji order instead of
            // by a package name.
            return DefaultEmojiOrder.getOrder().get(0);
        }
        if (BQMMConstant.TAB_TYPE_RECOMMEND.equals(pkg.getTab_type()))
        {
            // The recommend tab shows a fixed symbol rather than the package name.
            return "\u2605";
        }
        // A null name becomes an empty title, so the tab strip never receives null.
        return pkg.getName() == null ? "" : pkg.getName();
    }
}
