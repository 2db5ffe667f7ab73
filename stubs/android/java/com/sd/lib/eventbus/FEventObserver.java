/* Replacement of the com.sd.lib eventbus library (not served by any registry), written from the app's calls. */
package com.sd.lib.eventbus;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.sd.lib.utils.context.FContext;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Observer of the events of class T (the type argument of the concrete subclass). register() keeps
 * it registered while its owner holds it (the bus holds it weakly); setLifecycle(activity) registers
 * it until the activity is destroyed;
 * setLifecycle(view) registers it while the view is attached to a window.
 */
public abstract class FEventObserver<T>
{
    private static final Map<Activity, List<FEventObserver<?>>> sActivityObservers = new WeakHashMap<>();
    private static Application sApplication;

    private final Class<?> mEventClass;

    public FEventObserver()
    {
        mEventClass = findEventClass();
    }

    Class<?> getEventClass()
    {
        return mEventClass;
    }

    public abstract void onEvent(T event);

    public final FEventObserver<T> register()
    {
        FEventBus.getDefault().register(this);
        return this;
    }

    final void unregister()
    {
        FEventBus.getDefault().unregister(this);
    }

    /**
     * Registers now and unregisters when the activity is destroyed.
     */
    public final FEventObserver<T> setLifecycle(Activity activity)
    {
        register();
        if (watchActivities())
        {
            synchronized (sActivityObservers)
            {
                List<FEventObserver<?>> list = sActivityObservers.get(activity);
                if (list == null)
                {
                    list = new ArrayList<>();
                    sActivityObservers.put(activity, list);
                }
                list.add(this);
            }
        }
        return this;
    }

    /**
     * Registered while the view is attached to a window.
     */
    public final FEventObserver<T> setLifecycle(View view)
    {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
        {
            @Override
            public void onViewAttachedToWindow(View v)
            {
                register();
            }

            @Override
            public void onViewDetachedFromWindow(View v)
            {
                unregister();
            }
        });
        if (view.getWindowToken() != null)
        {
            register();
        }
        return this;
    }

    /**
     * Follows activity destruction through the application's lifecycle callbacks (of each new
     * application); false when there is no application context yet.
     */
    private static synchronized boolean watchActivities()
    {
        final Context context = FContext.get();
        if (context == sApplication && context != null)
        {
            return true;
        }
        if (!(context instanceof Application))
        {
            return false;
        }
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
        {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState)
            {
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
                final List<FEventObserver<?>> list;
                synchronized (sActivityObservers)
                {
                    list = sActivityObservers.remove(activity);
                }
                if (list != null)
                {
                    for (FEventObserver<?> item : list)
                    {
                        item.unregister();
                    }
                }
            }
        });
        sApplication = (Application) context;
        return true;
    }

    /**
     * The class T stands for, followed up from the concrete class through generic superclasses.
     */
    private Class<?> findEventClass()
    {
        final Map<TypeVariable<?>, Type> arguments = new HashMap<>();
        Class<?> clazz = getClass();
        while (clazz != null && clazz != FEventObserver.class)
        {
            final Type superType = clazz.getGenericSuperclass();
            if (superType instanceof ParameterizedType)
            {
                final ParameterizedType parameterized = (ParameterizedType) superType;
                final Class<?> raw = (Class<?>) parameterized.getRawType();
                final TypeVariable<?>[] variables = raw.getTypeParameters();
                final Type[] actual = parameterized.getActualTypeArguments();
                for (int i = 0; i < variables.length; i++)
                {
                    Type type = actual[i];
                    while (type instanceof TypeVariable && arguments.containsKey(type))
                    {
                        type = arguments.get(type);
                    }
                    arguments.put(variables[i], type);
                }
                clazz = raw;
            } else
            {
                clazz = (Class<?>) superType;
            }
        }

        Type type = arguments.get(FEventObserver.class.getTypeParameters()[0]);
        if (type instanceof ParameterizedType)
        {
            type = ((ParameterizedType) type).getRawType();
        }
        if (!(type instanceof Class))
        {
            throw new IllegalArgumentException("The event class of " + getClass().getName() + " is not given as a type argument");
        }
        return (Class<?>) type;
    }
}
