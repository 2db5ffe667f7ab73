/* Test helper: closes the screens that an earlier test left open, as the end of its process would. */
package com.raltedex.im.testutil;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each test gets a new App, while the replacements' statics (event bus, long-press actions, IM
 * listeners) outlive it; a screen that a test leaves open would go on reacting in the next tests.
 * On the first call of a test this pauses and destroys the screens of the earlier tests that are
 * still open, then follows the screens of this test's App (a resumed screen that a test destroys
 * is paused first, as the system does).
 */
final class OpenScreens
{
    /** The open screens, and whether each is resumed. */
    private static final Map<Activity, Boolean> sOpen = new LinkedHashMap<>();
    /**
     * The App that follow() last ran for. A different App means a new test has begun, so any
     * screens still in sOpen were left open by earlier tests.
     */
    private static Application sApplication;

    private OpenScreens()
    {
    }

    static synchronized void follow()
    {
        Application application = RuntimeEnvironment.getApplication();
        // Only the first call under each App does the work below. Later calls in the same test
        // return at once, so the lifecycle callbacks are registered only once per App.
        if (application == sApplication)
        {
            return;
        }
        sApplication = application;
        // The keys are copied because closing a screen can reach the earlier App's callbacks,
        // whose onActivityDestroyed removes it from sOpen. Looping over the live key set would
        // then change the map mid-loop.
        List<Activity> open = new ArrayList<>(sOpen.keySet());
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The loop runs backwards because the LinkedHashMap keeps creation order. The screen
        // opened last, the one on top, closes before the screens under it.
        for (int i = open.size() - 1; i >= 0; i--)
        {
            Activity activity = open.get(i);
            try
            {
                // Only a screen marked resumed is paused. Pausing through instrumentation also
                // lets the old callbacks mark it false, so their pre-destroy hook does not pause
                // it a second time.
                if (Boolean.TRUE.equals(sOpen.get(activity)))
                {
                    instrumentation.callActivityOnPause(activity);
                }
                instrumentation.callActivityOnDestroy(activity);
            } catch (RuntimeException e)
            {
                // a screen of an earlier test that can't close in this one: it is left as it is
            }
        }
        // The map is cleared even for screens whose close threw, so they are not followed, or
        // closed again, in later tests.
        sOpen.clear();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
        {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState)
            {
                // A screen that is created but not yet resumed is marked false. If a test destroys
                // it at this point, no pause comes first.
                sOpen.put(activity, false);
            }

            @Override
            public void onActivityStarted(Activity activity)
            {
            }

            @Override
            public void onActivityResumed(Activity activity)
            {
                sOpen.put(activity, true);
            }

            @Override
            public void onActivityPaused(Activity activity)
            {
                // Marking the screen false here keeps onActivityPreDestroyed from pausing it again
                // when it is destroyed after a normal pause.
                sOpen.put(activity, false);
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
            public void onActivityPreDestroyed(Activity activity)
            {
                // A test's destroy() of a resumed screen pauses it first, as the system does
                if (Boolean.TRUE.equals(sOpen.get(activity)))
                {
                    InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity)
            {
                // A screen drops out of the map once it is destroyed, so the next test's follow()
                // closes only screens that are really still open.
                sOpen.remove(activity);
            }
        });
    }
}
