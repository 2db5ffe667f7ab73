/*
 * Process-wide cache of downloaded packages for the keyboard tabs. It stays empty until load or
 * refresh reads the repository. EmojiPackageManager.notifyPackagesChanged calls refresh on the
 * main thread after each change. getPackages and getDefaultPackages build new lists from the
 * cached one, so callers cannot change the cache.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.BQMMConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * The packages the keyboard shows as tabs: the downloaded packages, and among them the default
 * ones (isDefaultPackage "0"). Observers (the keyboard) are told when they change; call on the
 * main thread.
 */
public class PackageDataCenter extends Observable
{
    private static PackageDataCenter sInstance;

    /**
     * Empty rather than null before the first load, so the getters return empty lists.
     */
    private List<EmojiPackage> mPackages = new ArrayList<>();

    public static synchronized PackageDataCenter getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new PackageDataCenter();
        }
        return sInstance;
    }

    /**
     * Reads the downloaded packages from the repository.
     */
    public void load()
    {
        // Replaces the cached list reference but tells no observer; refresh does that.
        mPackages = EmojiRepository.getInstance().getDownloadedPackages();
    }

    /**
     * Reads the packages again and tells the observers.
     */
    public void refresh()
    {
        load();
        setChanged();
        notifyObservers();
    }

    /**
     * A new list (the caller may change it) of the downloaded packages.
     */
    public List<EmojiPackage> getPackages()
    {
        return new ArrayList<>(mPackages);
    }

    public List<EmojiPackage> getDefaultPackages()
    {
        List<EmojiPackage> result = new ArrayList<>();
        for (EmojiPackage pkg : mPackages)
        {
            // equals is called on the constant, so a package with a null flag is simply not a
            // default package.
            if (BQMMConstant.IS_DEFAULT_PACKAGE.equals(pkg.getIsDefaultPackage()))
            {
                result.add(pkg);
            }
        }
        return result;
    }
}
