/* Replacement of the com.sd.lib utils library (not served by any registry), written from the app's calls. */
package com.sd.lib.utils.extend;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sd.lib.receiver.FNetworkReceiver;

/**
 * Runs a task that may fail on network errors, at most maxRetryCount times. start() makes the first
 * try, retry(delay) schedules the next one, stop() ends the work. A try that falls due while the
 * network is down waits until it comes back. Tries run on the main thread.
 */
public abstract class FNetRetryWorker
{
    private final int mMaxRetryCount;
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean mIsStarted;
    private int mRetryCount;
    private FNetworkReceiver mNetworkReceiver;

    private final Runnable mRetryRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            doRetry();
        }
    };

    protected FNetRetryWorker(int maxRetryCount, Context context)
    {
        mMaxRetryCount = maxRetryCount;
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Starts with the first try; false when already started.
     */
    public final synchronized boolean start()
    {
        if (mIsStarted)
        {
            return false;
        }
        mIsStarted = true;
        mRetryCount = 0;
        onStateChanged(true);

        if (Looper.myLooper() == Looper.getMainLooper())
        {
            doRetry();
        } else
        {
            mHandler.post(mRetryRunnable);
        }
        return true;
    }

    public final synchronized void stop()
    {
        if (!mIsStarted)
        {
            return;
        }
        mIsStarted = false;
        mHandler.removeCallbacks(mRetryRunnable);
        unregisterNetworkReceiver();
        onStateChanged(false);
    }

    /**
     * Schedules the next try after the delay; when the tries are used up the worker stops and
     * onRetryMaxCount() is called instead. False when not started or used up.
     */
    public final synchronized boolean retry(long delayMillis)
    {
        if (!mIsStarted)
        {
            return false;
        }
        if (mRetryCount >= mMaxRetryCount)
        {
            stop();
            onRetryMaxCount();
            return false;
        }
        mHandler.removeCallbacks(mRetryRunnable);
        mHandler.postDelayed(mRetryRunnable, Math.max(0, delayMillis));
        return true;
    }

    /**
     * Number of the current try, from 1.
     */
    public final int getRetryCount()
    {
        return mRetryCount;
    }

    private synchronized void doRetry()
    {
        if (!mIsStarted)
        {
            return;
        }
        if (!FNetworkReceiver.isNetworkConnected(mContext))
        {
            registerNetworkReceiver();
            return;
        }
        mRetryCount++;
        onRetryImpl();
    }

    private void registerNetworkReceiver()
    {
        if (mNetworkReceiver != null)
        {
            return;
        }
        mNetworkReceiver = new FNetworkReceiver()
        {
            @Override
            protected void onNetworkChanged(boolean connected)
            {
                if (connected)
                {
                    unregisterNetworkReceiver();
                    doRetry();
                }
            }
        };
        mNetworkReceiver.register(mContext);
    }

    private void unregisterNetworkReceiver()
    {
        if (mNetworkReceiver != null)
        {
            try
            {
                mNetworkReceiver.unregister(mContext);
            } catch (IllegalArgumentException ignored)
            {
            }
            mNetworkReceiver = null;
        }
    }

    /**
     * Called with true after start() and with false after stop().
     */
    protected void onStateChanged(boolean started)
    {
    }

    protected abstract void onRetryImpl();

    protected abstract void onRetryMaxCount();
}
