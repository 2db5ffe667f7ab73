/* Replacement of the com.sd.lib adapter library (not served by any registry), written from the app's calls. */
package com.sd.lib.adapter;

import android.os.Handler;
import android.os.Looper;

import com.sd.lib.adapter.data.DataHolder;

import java.util.List;

/**
 * Turns data-holder changes into adapter notifications (on the main thread), unless the notify
 * mode is None.
 */
abstract class DataNotifier<T> implements DataHolder.DataChangeCallback<T>
{
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Adapter.NotifyDataChangeMode mMode = Adapter.NotifyDataChangeMode.Auto;

    void setMode(Adapter.NotifyDataChangeMode mode)
    {
        mMode = mode == null ? Adapter.NotifyDataChangeMode.Auto : mode;
    }

    /**
     * Notifies that everything changed.
     */
    protected abstract void onNotifyAll();

    /**
     * Notifies that one position changed.
     */
    protected abstract void onNotifyItem(int position);

    private void notify(final int position)
    {
        if (mMode == Adapter.NotifyDataChangeMode.None)
        {
            return;
        }
        final Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                if (position < 0)
                {
                    onNotifyAll();
                } else
                {
                    onNotifyItem(position);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            runnable.run();
        } else
        {
            MAIN.post(runnable);
        }
    }

    @Override
    public void onDataChanged(List<T> items)
    {
        notify(-1);
    }

    @Override
    public void onDataChanged(int position, T data)
    {
        notify(position);
    }

    @Override
    public void onDataAdded(int position, List<T> items)
    {
        notify(-1);
    }

    @Override
    public void onDataRemoved(int position, T data)
    {
        notify(-1);
    }
}
