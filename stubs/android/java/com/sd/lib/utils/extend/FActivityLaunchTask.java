/* Replacement of the com.sd.lib utils library (not served by any registry), written from the app's calls. */
package com.sd.lib.utils.extend;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * A task that needs a live activity of the target class: submit() runs execute() at once when such
 * an activity exists, otherwise when the next one is resumed. init(Application) must be called for
 * each new application so the tasks can follow its activities.
 */
public abstract class FActivityLaunchTask
{
    private static final List<Activity> sActivities = new ArrayList<>();
    private static final List<FActivityLaunchTask> sPendingTasks = new ArrayList<>();
    private static Application sApplication;

    private Activity mActivity;

    public static synchronized void init(Application application)
    {
        if (sApplication == application)
        {
            return;
        }
        sApplication = application;
        sActivities.clear();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
        {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState)
            {
                synchronized (FActivityLaunchTask.class)
                {
                    sActivities.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity)
            {
            }

            @Override
            public void onActivityResumed(Activity activity)
            {
                runPendingTasks(activity);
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
                synchronized (FActivityLaunchTask.class)
                {
                    sActivities.remove(activity);
                }
            }
        });
    }

    private static void runPendingTasks(Activity activity)
    {
        final List<FActivityLaunchTask> tasks = new ArrayList<>();
        synchronized (FActivityLaunchTask.class)
        {
            for (FActivityLaunchTask item : new ArrayList<>(sPendingTasks))
            {
                if (item.getTargetClass().isInstance(activity))
                {
                    sPendingTasks.remove(item);
                    tasks.add(item);
                }
            }
        }
        for (FActivityLaunchTask item : tasks)
        {
            item.run(activity);
        }
    }

    public final void submit()
    {
        Activity target = null;
        synchronized (FActivityLaunchTask.class)
        {
            for (int i = sActivities.size() - 1; i >= 0; i--)
            {
                final Activity item = sActivities.get(i);
                if (getTargetClass().isInstance(item) && !item.isFinishing())
                {
                    target = item;
                    break;
                }
            }
            if (target == null)
            {
                sPendingTasks.add(this);
                return;
            }
        }
        run(target);
    }

    private void run(Activity activity)
    {
        mActivity = activity;
        execute();
    }

    /**
     * The activity the task runs against, or null once it has been destroyed.
     */
    protected final Activity getActivity()
    {
        synchronized (FActivityLaunchTask.class)
        {
            if (mActivity == null || !sActivities.contains(mActivity))
            {
                return null;
            }
            return mActivity;
        }
    }

    protected abstract Class<? extends Activity> getTargetClass();

    protected abstract void execute();
}
