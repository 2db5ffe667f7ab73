/* Replacement of the com.sd.lib http library (not served by any registry), written from the app's calls. */
package com.sd.lib.http.task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Runs FTasks and keeps the pending and running ones, so they can be cancelled by tag. Sequential
 * tasks run one after the other in the main thread's queue: the list data they change is never
 * changed while a list lays out.
 */
public class FTaskManager
{
    private static FTaskManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<FTask, Future<?>> mTasks = new LinkedHashMap<>();

    private FTaskManager()
    {
    }

    public static synchronized FTaskManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new FTaskManager();
        }
        return sInstance;
    }

    synchronized Future<?> submitSequence(final FTask task)
    {
        final FutureTask<Void> future = new FutureTask<>(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    task.run();
                } finally
                {
                    synchronized (FTaskManager.this)
                    {
                        mTasks.remove(task);
                    }
                }
            }
        }, null);
        mTasks.put(task, future);
        mHandler.post(future);
        return future;
    }

    /**
     * Cancels the pending (and, with mayInterruptIfRunning, interrupts the running) tasks with this
     * tag; returns how many were cancelled.
     */
    public synchronized int cancelTag(String tag, boolean mayInterruptIfRunning)
    {
        if (tag == null)
        {
            return 0;
        }
        int count = 0;
        final List<FTask> cancelled = new ArrayList<>();
        for (Map.Entry<FTask, Future<?>> item : mTasks.entrySet())
        {
            if (tag.equals(item.getKey().getTag()) && item.getValue().cancel(mayInterruptIfRunning))
            {
                cancelled.add(item.getKey());
                count++;
            }
        }
        for (FTask item : cancelled)
        {
            mTasks.remove(item);
        }
        return count;
    }
}
