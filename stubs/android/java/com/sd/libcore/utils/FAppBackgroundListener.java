/* Replacement of the com.sd.libcore library (not served by any registry), written from the app's calls. */
package com.sd.libcore.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells when the app goes to the background (no activity started any more) and when it comes back
 * (registered as lifecycle callbacks by FApplication).
 */
public class FAppBackgroundListener implements Application.ActivityLifecycleCallbacks
{
    private static FAppBackgroundListener sInstance;

    private final List<Callback> mCallbacks = new ArrayList<>();
    private int mStartedCount;
    private boolean mIsBackground;

    private FAppBackgroundListener()
    {
    }

    public static synchronized FAppBackgroundListener getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new FAppBackgroundListener();
        }
        return sInstance;
    }

    public synchronized void addCallback(Callback callback)
    {
        if (callback != null && !mCallbacks.contains(callback))
        {
            mCallbacks.add(callback);
        }
    }

    private synchronized List<Callback> copyCallbacks()
    {
        return new ArrayList<>(mCallbacks);
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        mStartedCount++;
        if (mStartedCount == 1 && mIsBackground)
        {
            mIsBackground = false;
            for (Callback item : copyCallbacks())
            {
                item.onResumeFromBackground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        if (mStartedCount > 0)
        {
            mStartedCount--;
        }
        // A stop that comes from a configuration change is followed by a new start at once.
        if (mStartedCount == 0 && !activity.isChangingConfigurations())
        {
            mIsBackground = true;
            for (Callback item : copyCallbacks())
            {
                item.onBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
    }

    public interface Callback
    {
        void onBackground();

        void onResumeFromBackground();
    }
}
