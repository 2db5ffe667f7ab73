/*
 * Drives a real start of the app in Robolectric and reports where it lands. It starts the backend
 * replacement, grants storage permissions, builds the launcher activity and polls until that
 * activity starts another one. It then builds the started activity from the recorded intent and
 * prints every visible text in its view tree. It asserts nothing; its only output is what it
 * prints.
 */
package com.raltedex.im;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltedex.im.activity.InitActivity;
import com.raltedex.im.testutil.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as a user does: App, then the launcher InitActivity, against the backend
 * replacement; prints the screen it reaches and the texts on it. Not one of the tests: run it with
 * mvn -q -B test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram
{
    @Test
    public void start() throws Exception
    {
        // The backend replacement runs before any activity is built, so the launcher's first
        // requests already have something to answer them.
        TestBackend.start();
        // Both storage permissions are granted before the launcher is created, so it finds them
        // already held when it checks.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final Activity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        System.out.println("Started " + init.getClass().getName());
        final AtomicReference<Intent> next = new AtomicReference<>();
        // getNextStartedActivity removes the intent it returns, so the first non-null one is kept
        // in the reference. A lambda cannot assign a local variable, which is why an
        // AtomicReference is used.
        TestBackend.waitUntil(() ->
        {
            next.set(shadowOf(init).getNextStartedActivity());
            return next.get() != null;
        });
        // The activity class is loaded from the name in the intent's component, and the intent
        // itself is passed along so the screen gets the same extras a real start would give it.
        Activity screen = Robolectric.buildActivity(Class.forName(next.get().getComponent().getClassName())
                .asSubclass(Activity.class), next.get()).setup().get();
        System.out.println("Screen reached: " + screen.getClass().getName());
        printTexts(screen.getWindow().getDecorView());
    }

    private static void printTexts(View view)
    {
        // A GONE or INVISIBLE view is skipped together with all of its children, so hidden screens
        // print nothing.
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        if (view instanceof TextView)
        {
            TextView textView = (TextView) view;
            // Text wins over a hint: the hint is printed only when the text is empty and a hint is
            // set.
            if (textView.getText().length() > 0)
            {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + textView.getText());
            } else if (textView.getHint() != null)
            {
                System.out.println("  " + view.getClass().getSimpleName() + " (hint): " + textView.getHint());
            }
        }
        // Children are visited depth first, in their index order, so the printed lines follow the
        // layout from top to bottom.
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
