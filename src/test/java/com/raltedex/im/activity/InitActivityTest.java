/*
 * Launches InitActivity and reads which screen it starts next. This is done once with no session
 * for each register_type, and once after a real account login has stored a user. register_type is
 * set on TestBackend, so tearDown puts back "mobile", which the first test expects.
 * startAndWaitForNextScreen also builds the screen it reaches, so a crash there fails the test
 * too.
 */
package com.raltedex.im.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.raltedex.im.App;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.LoginModel;
import com.raltedex.im.testutil.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job A1: the app starts (App, then the launcher InitActivity) against the backend replacement,
 * fetches the config and routes to the login screen that register_type names, or to MainActivity
 * for a stored session.
 */
@RunWith(RobolectricTestRunner.class)
public class InitActivityTest
{
    @Before
    public void setUp()
    {
        TestBackend.start();
        // Granted before any InitActivity is built, so they are already held when it starts.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown()
    {
        TestBackend.start().setRegisterType("mobile");
    }

    @Test
    public void newUserGoesToTheLoginScreenOfRegisterType() throws Exception
    {
        assertEquals(MobileCodeLoginActivity.class.getName(), startAndWaitForNextScreen());

        // The same test relaunches after the switch, showing that the route follows the config
        // fetched at start.
        TestBackend.start().setRegisterType("account");
        assertEquals(AccountLoginActivity.class.getName(), startAndWaitForNextScreen());
    }

    @Test
    public void storedSessionGoesToMain() throws Exception
    {
        TestBackend.registerAccount("starter", "secret1");
        final AtomicReference<LoginModel> login = new AtomicReference<>();
        CommonInterface.requestAccountLogin("starter", "secret1", new AppRequestCallback<LoginModel>()
        {
            @Override
            public void onSuccess()
            {
                login.set(getActModel());
            }
        });
        TestBackend.waitUntil(() -> login.get() != null);
        // Checked before launching so that a failed login shows up here, not as a wrong route.
        assertNotNull(UserModelDao.query());

        assertEquals(MainActivity.class.getName(), startAndWaitForNextScreen());
    }

    static String startAndWaitForNextScreen() throws Exception
    {
        final Activity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        final AtomicReference<Intent> next = new AtomicReference<>();
        TestBackend.waitUntil(() ->
        {
            next.set(shadowOf(activity).getNextStartedActivity());
            return next.get() != null;
        });
        // The screen reached opens too
        Robolectric.buildActivity(Class.forName(next.get().getComponent().getClassName()).asSubclass(Activity.class),
                next.get()).setup();
        return next.get().getComponent().getClassName();
    }
}
