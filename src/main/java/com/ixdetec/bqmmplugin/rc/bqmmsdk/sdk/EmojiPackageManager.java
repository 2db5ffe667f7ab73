/*
 * Process-wide singleton that the store pages observe for changes to the downloaded packages.
 * getPackages reads the repository on every call and keeps no cache. notifyPackagesChanged posts
 * to the main looper, where it flags and notifies this observable and then refreshes
 * PackageDataCenter, so the keyboard tabs reload too.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk;

import android.os.Handler;
import android.os.Looper;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;

import java.util.List;
import java.util.Observable;

/**
 * The downloaded packages, for the store pages. Observers are told on the main thread when
 * packages are added, removed or reordered.
 */
public class EmojiPackageManager extends Observable
{
    private static EmojiPackageManager sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized EmojiPackageManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new EmojiPackageManager();
        }
        return sInstance;
    }

    public List<EmojiPackage> getPackages()
    {
        return EmojiRepository.getInstance().getDownloadedPackages();
    }

    /**
     * Tells the observers here and the keyboard's package source that the downloaded packages
     * changed.
     */
    public void notifyPackagesChanged()
    {
        mMainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // setChanged is required, because notifyObservers does nothing without it. Both
                // calls and the refresh run in one posted task, so observers here and the keyboard
                // see the same change.
                setChanged();
                notifyObservers();
                PackageDataCenter.getInstance().refresh();
            }
        });
    }
}
