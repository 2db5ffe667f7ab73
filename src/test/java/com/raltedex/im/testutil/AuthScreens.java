/* Test helper of the login, registration and Me-tab job tests: screens opened as the app starts them, views found by their text. */
package com.raltedex.im.testutil;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltedex.im.App;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Keeps the screens a test opens, to close them at its end (the replacements' statics outlive the
 * test's App).
 */
public final class AuthScreens
{
    /**
     * Every screen opened through this helper, in opening order; closeAll walks it backwards so
     * the newest screen is destroyed first.
     */
    private final List<ActivityController<? extends Activity>> mOpened = new ArrayList<>();

    /** The program's start (TestSession.start): the login screen, or MainActivity for a stored session. */
    public Activity start() throws Exception
    {
        // Both storage permissions are granted to the application before anything starts, so the
        // screens created next already hold them.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return keep(TestSession.start());
    }

    /** Waits until the activity starts a screen (the app's requests answer later) and opens it. */
    public Activity next(Activity from) throws Exception
    {
        return open(started(from));
    }

    /** Opens the screen of the intent, as the system would. */
    public Activity open(Intent intent) throws Exception
    {
        // The intent must name its component, since the activity class is loaded from that name;
        // setup() takes the new screen through create, start and resume until it is visible.
        return keep(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup());
    }

    private Activity keep(ActivityController<? extends Activity> controller)
    {
        mOpened.add(controller);
        return controller.get();
    }

    /** The user comes back to the screen (it is resumed again). */
    public void resume(Activity activity)
    {
        // Screens are matched by identity; an activity that was not opened through this helper is
        // left as it is.
        for (ActivityController<? extends Activity> controller : mOpened)
        {
            if (controller.get() == activity)
            {
                controller.pause().resume();
            }
        }
    }

    public void closeAll()
    {
        // Newest first, each screen is paused, stopped and destroyed; the list is then emptied, so
        // a second call does nothing.
        for (int i = mOpened.size() - 1; i >= 0; i--)
        {
            mOpened.get(i).pause().stop().destroy();
        }
        mOpened.clear();
    }

    /** The next screen the activity starts, waited for. */
    public static Intent started(final Activity from) throws Exception
    {
        // The lambda can only fill a holder, so the intent found is passed out through the
        // AtomicReference.
        final AtomicReference<Intent> next = new AtomicReference<>();
        TestBackend.waitUntil(() ->
        {
            // getNextStartedActivity takes the intent off the shadow's queue, so an intent is
            // returned only once; the check repeats until one is there.
            next.set(shadowOf(from).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    /** Waits for the toast with this text. */
    public static void toast(final String text) throws Exception
    {
        // Only the latest toast is compared, by whole text; resetting afterwards makes a later
        // call wait for a new toast rather than match this one again.
        TestBackend.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Sets the text of the field, as typing does. */
    public static void type(Activity activity, int id, String text)
    {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id)
    {
        activity.findViewById(id).performClick();
    }

    /** Clicks the shown view that holds a text view with this text (a list row, a dialog button), laid out first. */
    public static void click(View root, String text)
    {
        // The main looper is idled before the search so posted work (layout, adapter updates) has
        // run, and again after the click so the handlers the click posts run too.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View view = find(root, text);
        if (view == null)
        {
            throw new AssertionError("no view with the text " + text);
        }
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The deepest clickable view that holds the text, or null. */
    public static View find(View root, String text)
    {
        // The whole text must match; a longer text that contains it does not count.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
        {
            return root;
        }
        if (root instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
            {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                {
                    // As the recursion unwinds, the deeper match is kept if it has listeners or
                    // this group has none, otherwise this group takes its place: a plain TextView
                    // "Ann" inside a row with a click listener yields the row, and with no
                    // listener anywhere the TextView itself is returned. Children are searched in
                    // order and the first match wins; visibility is not checked.
                    return found.hasOnClickListeners() || !root.hasOnClickListeners() ? found : root;
                }
            }
        }
        return null;
    }

    /** The content of the dialog shown last. */
    public static View dialog()
    {
        // Only the latest dialog is looked at; one that was dismissed counts as no dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing())
        {
            throw new AssertionError("no dialog shown");
        }
        // The decor view covers the whole dialog, buttons included, so find and click can reach
        // everything in it.
        return dialog.getWindow().getDecorView();
    }

    public static void assertScreen(Class<? extends Activity> expected, Intent intent)
    {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    /** Registers a mobile user on the backend with the SMS code it sends. */
    public static void registerMobile(String mobile, String password) throws Exception
    {
        // The registration uses the SMS code the test backend recorded for this mobile number
        // after the register-scene request.
        TestBackend.post("/send_sms_verify", "mobile", mobile, "scene", "register");
        TestBackend.post("/register", "register_type", "mobile", "mobile", mobile, "password", password,
                "verify_code", TestBackend.lastSmsCode(mobile));
    }
}
