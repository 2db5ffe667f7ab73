/* Replacement of the com.sd.lib eventbus library (not served by any registry), written from the app's calls. */
package com.sd.lib.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers posted events to the registered observers of the event's class, on the main thread (at
 * once when posted there, otherwise through the main looper).
 */
public class FEventBus
{
    private static FEventBus sDefault;

    private final Map<Class<?>, List<FEventObserver<?>>> mObservers = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized FEventBus getDefault()
    {
        if (sDefault == null)
        {
            sDefault = new FEventBus();
        }
        return sDefault;
    }

    public void post(final Object event)
    {
        if (event == null)
        {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            deliver(event);
        } else
        {
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    deliver(event);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(Object event)
    {
        final List<FEventObserver<?>> observers;
        synchronized (mObservers)
        {
            final List<FEventObserver<?>> list = mObservers.get(event.getClass());
            if (list == null)
            {
                return;
            }
            observers = new ArrayList<>(list);
        }
        for (FEventObserver<?> item : observers)
        {
            // An observer removed by an earlier one in this round is skipped.
            if (isRegistered(item))
            {
                ((FEventObserver<Object>) item).onEvent(event);
            }
        }
    }

    void register(FEventObserver<?> observer)
    {
        synchronized (mObservers)
        {
            List<FEventObserver<?>> list = mObservers.get(observer.getEventClass());
            if (list == null)
            {
                list = new ArrayList<>();
                mObservers.put(observer.getEventClass(), list);
            }
            if (!list.contains(observer))
            {
                list.add(observer);
            }
        }
    }

    void unregister(FEventObserver<?> observer)
    {
        synchronized (mObservers)
        {
            final List<FEventObserver<?>> list = mObservers.get(observer.getEventClass());
            if (list != null)
            {
                list.remove(observer);
                if (list.isEmpty())
                {
                    mObservers.remove(observer.getEventClass());
                }
            }
        }
    }

    private boolean isRegistered(FEventObserver<?> observer)
    {
        synchronized (mObservers)
        {
            final List<FEventObserver<?>> list = mObservers.get(observer.getEventClass());
            return list != null && list.contains(observer);
        }
    }
}
