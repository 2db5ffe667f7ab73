/* Replacement of the com.sd.lib http library (not served by any registry), written from the app's calls. */
package com.sd.lib.http.task;

import android.util.Log;

import java.util.concurrent.Future;

/**
 * A piece of work; submitSequence() queues it behind the other sequential tasks, in the main
 * thread's queue.
 */
public abstract class FTask
{
    private String mTag;

    /**
     * Tag for {@link FTaskManager#cancelTag(String, boolean)}.
     */
    public FTask setTag(String tag)
    {
        mTag = tag;
        return this;
    }

    public String getTag()
    {
        return mTag;
    }

    public final Future<?> submitSequence()
    {
        return FTaskManager.getInstance().submitSequence(this);
    }

    final void run()
    {
        try
        {
            onRun();
        } catch (Exception e)
        {
            Log.e("FTask", "task failed", e);
        }
    }

    protected abstract void onRun();
}
