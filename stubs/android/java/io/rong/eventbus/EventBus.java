/* Replacement of the IM SDK's event bus (io.rong.eventbus, not served by any registry), written from the app's calls. */
package io.rong.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Delivers posted events to the public one-argument methods of registered objects, chosen by name:
 * onEvent (on the posting thread), onEventMainThread (on the main thread), onEventBackgroundThread
 * (on a background thread; inline when posted off the main thread) and onEventAsync (always on a
 * background thread). A method receives the events that are instances of its parameter type.
 */
public class EventBus
{
    private static final String ON_EVENT = "onEvent";
    private static final String ON_EVENT_MAIN = "onEventMainThread";
    private static final String ON_EVENT_BACKGROUND = "onEventBackgroundThread";
    private static final String ON_EVENT_ASYNC = "onEventAsync";

    private static volatile EventBus sDefault;

    private final List<Subscription> mSubscriptions = new ArrayList<>();

    /**
     * Background and async deliveries share this one thread, so onEventAsync calls run one after
     * another. Greenrobot's EventBus runs async subscribers on a thread pool.
     */
    private final ExecutorService mBackground = Executors.newSingleThreadExecutor(new ThreadFactory()
    {
        @Override
        public Thread newThread(Runnable r)
        {
            Thread thread = new Thread(r, "EventBus-background");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static EventBus getDefault()
    {
        if (sDefault == null)
        {
            synchronized (EventBus.class)
            {
                if (sDefault == null)
                {
                    sDefault = new EventBus();
                }
            }
        }
        return sDefault;
    }

    public void register(Object subscriber)
    {
        synchronized (mSubscriptions)
        {
            // A second register of the same object returns quietly here, and an object with no
            // matching methods registers nothing. Greenrobot's EventBus 2 throws an
            // EventBusException in both cases.
            if (isRegistered(subscriber))
            {
                return;
            }
            for (Method method : subscriber.getClass().getMethods())
            {
                String name = method.getName();
                if (method.getParameterTypes().length == 1 && (ON_EVENT.equals(name) || ON_EVENT_MAIN.equals(name)
                        || ON_EVENT_BACKGROUND.equals(name) || ON_EVENT_ASYNC.equals(name)))
                {
                    // Public methods of a non-public class (an anonymous subscriber) need this.
                    method.setAccessible(true);
                    mSubscriptions.add(new Subscription(subscriber, method));
                }
            }
        }
    }

    public boolean isRegistered(Object subscriber)
    {
        synchronized (mSubscriptions)
        {
            for (Subscription subscription : mSubscriptions)
            {
                if (subscription.mSubscriber == subscriber)
                {
                    return true;
                }
            }
            return false;
        }
    }

    public void unregister(Object subscriber)
    {
        synchronized (mSubscriptions)
        {
            for (int i = mSubscriptions.size() - 1; i >= 0; i--)
            {
                if (mSubscriptions.get(i).mSubscriber == subscriber)
                {
                    mSubscriptions.remove(i).mActive = false;
                }
            }
        }
    }

    public void post(final Object event)
    {
        if (event == null)
        {
            return;
        }
        final List<Subscription> targets = new ArrayList<>();
        synchronized (mSubscriptions)
        {
            for (Subscription subscription : mSubscriptions)
            {
                if (subscription.mMethod.getParameterTypes()[0].isInstance(event))
                {
                    targets.add(subscription);
                }
            }
        }
        final boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (final Subscription subscription : targets)
        {
            final String name = subscription.mMethod.getName();
            final Runnable call = new Runnable()
            {
                @Override
                public void run()
                {
                    subscription.invoke(event);
                }
            };
            if (ON_EVENT_MAIN.equals(name) && !onMain)
            {
                new Handler(Looper.getMainLooper()).post(call);
            } else if (ON_EVENT_ASYNC.equals(name) || (ON_EVENT_BACKGROUND.equals(name) && onMain))
            {
                mBackground.execute(call);
            } else
            {
                call.run();
            }
        }
    }

    private static final class Subscription
    {
        final Object mSubscriber;
        final Method mMethod;
        volatile boolean mActive = true;

        Subscription(Object subscriber, Method method)
        {
            mSubscriber = subscriber;
            mMethod = method;
        }

        void invoke(Object event)
        {
            // A subscriber unregistered after the post but before delivery gets nothing.
            if (!mActive)
            {
                return;
            }
            // An exception from a subscriber is rethrown to the posting thread, or to the executor
            // thread. Greenrobot's EventBus, by default, logs it and posts a
            // SubscriberExceptionEvent instead.
            try
            {
                mMethod.invoke(mSubscriber, event);
            } catch (InvocationTargetException e)
            {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException)
                {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e)
            {
                throw new RuntimeException(e);
            }
        }
    }
}
