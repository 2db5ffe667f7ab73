/* Replacement of the com.sd.libcore library (not served by any registry), written from the app's calls. */
package com.sd.libcore.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The live activities in the order they were created (registered as lifecycle callbacks by
 * FApplication).
 */
public class FActivityStack implements Application.ActivityLifecycleCallbacks
{
    private static final String TAG = "FActivityStack";
    private static FActivityStack sInstance;

    private final List<Activity> mActivities = new ArrayList<>();
    private boolean mIsDebug;

    private FActivityStack()
    {
    }

    public static synchronized FActivityStack getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new FActivityStack();
        }
        return sInstance;
    }

    public void setDebug(boolean debug)
    {
        mIsDebug = debug;
    }

    private synchronized List<Activity> copy()
    {
        return new ArrayList<>(mActivities);
    }

    /**
     * The activity created last, or null when there is none.
     */
    public synchronized Activity getLastActivity()
    {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    /**
     * The live activities of that class, oldest first.
     */
    public List<Activity> getActivity(Class<? extends Activity> clazz)
    {
        final List<Activity> result = new ArrayList<>();
        for (Activity item : copy())
        {
            if (item.getClass() == clazz)
            {
                result.add(item);
            }
        }
        return result;
    }

    public void finishActivity(Class<? extends Activity> clazz)
    {
        for (Activity item : getActivity(clazz))
        {
            item.finish();
        }
    }

    public void finishActivityExcept(Class<? extends Activity> clazz)
    {
        for (Activity item : copy())
        {
            if (item.getClass() != clazz)
            {
                item.finish();
            }
        }
    }

    public void finishAllActivity()
    {
        for (Activity item : copy())
        {
            item.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
        synchronized (this)
        {
            mActivities.add(activity);
        }
        log("+ " + activity);
    }

    @Override
    public void onActivityStarted(Activity activity)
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
    public void onActivityStopped(Activity activity)
    {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        synchronized (this)
        {
            mActivities.remove(activity);
        }
        log("- " + activity);
    }

    private void log(String msg)
    {
        if (mIsDebug)
        {
            Log.i(TAG, msg + " size " + copy().size());
        }
    }
}
