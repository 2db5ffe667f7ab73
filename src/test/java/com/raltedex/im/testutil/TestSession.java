/* Test helper: a user logged in through the app's own login (a stored session), and the program's start up to MainActivity. */
package com.raltedex.im.testutil;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltedex.im.App;
import com.raltedex.im.activity.InitActivity;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.LoginModel;
import com.raltedex.im.model.UserModel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

public final class TestSession
{
    private TestSession()
    {
    }

    /**
     * Registers the account on the backend (password "secret1") and logs it in with the app's own
     * request, which stores the session and connects the IM client; returns the stored user.
     * User names are unique per JVM run: the backend keeps its state across tests.
     */
    public static UserModel login(String username) throws Exception
    {
        // The account is created with a plain form post. Only the login below runs through the
        // app's own code.
        TestBackend.registerAccount(username, "secret1");
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final AtomicReference<LoginModel> login = new AtomicReference<>();
        // Only onSuccess sets the reference. A failed login leaves it null, so waitUntil ends with
        // its timeout AssertionError.
        CommonInterface.requestAccountLogin(username, "secret1", new AppRequestCallback<LoginModel>()
        {
            @Override
            public void onSuccess()
            {
                login.set(getActModel());
            }
        });
        TestBackend.waitUntil(() -> login.get() != null);
        // The result is read back from what the login stored, not taken from the LoginModel the
        // callback received.
        return UserModelDao.query();
    }

    /**
     * A second user, as its own client would log in: registers and logs in on the backend; returns
     * the login data (id, _token, im_token) for TestBackend.post.
     */
    public static JsonObject peer(String username) throws Exception
    {
        TestBackend.registerAccount(username, "secret1");
        // This login goes through the proxy like any other client, apart from the session the app
        // has stored.
        String body = TestBackend.post("/login", "login_type", "account", "username", username, "password", "secret1");
        return new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("data");
    }

    /**
     * Starts the program as the launcher does (InitActivity) and opens the screen it routes to: the
     * login screen, or MainActivity for a stored session.
     */
    public static ActivityController<? extends Activity> start() throws Exception
    {
        // setup() takes InitActivity through create, start and resume. It may start the next
        // screen only after its own work answers, which is why the code waits.
        final ActivityController<InitActivity> init = Robolectric.buildActivity(InitActivity.class).setup();
        final AtomicReference<Intent> next = new AtomicReference<>();
        TestBackend.waitUntil(() ->
        {
            // getNextStartedActivity takes the intent off the queue, so each poll is saved in
            // next. The wait ends on the first poll that returns a non-null intent.
            next.set(shadowOf(init.get()).getNextStartedActivity());
            return next.get() != null;
        });
        // InitActivity is destroyed before the next screen is built. The follow() callbacks pause
        // it first if it is still resumed.
        init.destroy();
        // The screen's class comes from the intent's component. A class that is not an Activity
        // fails in asSubclass with a ClassCastException.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(Class.forName(next.get().getComponent()
                .getClassName()).asSubclass(Activity.class), next.get()).setup();
        // The first half second on the screen passes, as a user sees it (the chat list loads 500 ms after it shows)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return screen;
    }

    /** Opens the screen that the activity started last (as the system would), or fails when it started none. */
    public static ActivityController<? extends Activity> next(Activity from) throws Exception
    {
        // The intent is taken off the activity's queue of started intents, so the same screen
        // cannot be opened twice from one start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null)
        {
            throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
        }
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup();
    }
}
