/* Replacement of the com.sd.lib eventbus library (not served by any registry), written from the app's calls. */
package com.sd.lib.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers posted events to the registered observers of the event's class, on the main thread (at
 * once when posted there, otherwise through the main looper). Observers are held weakly, so that
 * they go with their owner.
 */
public class FEventBus
{
    private static FEventBus sDefault;

    private final Map<Class<?>, List<WeakReference<FEventObserver<?>>>> mObservers = new HashMap<>();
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
        final List<FEventObserver<?>> observers = new ArrayList<>();
        synchronized (mObservers)
        {
            final List<WeakReference<FEventObserver<?>>> list = mObservers.get(event.getClass());
            if (list == null)
            {
                return;
            }
            for (WeakReference<FEventObserver<?>> item : list)
            {
                if (item.get() != null)
                {
                    observers.add(item.get());
                }
            }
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
            List<WeakReference<FEventObserver<?>>> list = mObservers.get(observer.getEventClass());
            if (list == null)
            {
                list = new ArrayList<>();
                mObservers.put(observer.getEventClass(), list);
            }
            if (indexOf(list, observer) < 0)
            {
                list.add(new WeakReference<FEventObserver<?>>(observer));
            }
        }
    }

    void unregister(FEventObserver<?> observer)
    {
        synchronized (mObservers)
        {
            final List<WeakReference<FEventObserver<?>>> list = mObservers.get(observer.getEventClass());
            if (list != null)
            {
                final int index = indexOf(list, observer);
                if (index >= 0)
                {
                    list.remove(index);
                }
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
            final List<WeakReference<FEventObserver<?>>> list = mObservers.get(observer.getEventClass());
            return list != null && indexOf(list, observer) >= 0;
        }
    }

    /**
     * The index of the observer in the list; entries whose observer has gone are dropped on the way.
     */
    private static int indexOf(List<WeakReference<FEventObserver<?>>> list, FEventObserver<?> observer)
    {
        for (int i = list.size() - 1; i >= 0; i--)
        {
            if (list.get(i).get() == null)
            {
                list.remove(i);
            }
        }
        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i).get() == observer)
            {
                return i;
            }
        }
        return -1;
    }
}
