/* Replacement of the com.sd.lib utils library (not served by any registry), written from the app's calls. */
package com.sd.lib.utils.extend;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs onRun() on the main thread after a delay; a new runDelay replaces the pending run.
 */
public abstract class FDelayTask
{
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            onRun();
        }
    };

    public final void runDelay(long delayMillis)
    {
        removeDelay();
        mHandler.postDelayed(mRunnable, Math.max(0, delayMillis));
    }

    public final void removeDelay()
    {
        mHandler.removeCallbacks(mRunnable);
    }

    protected abstract void onRun();
}
