/*
 * Tests how a logged-in user's IM session behaves. Each test logs in through TestSession, starts
 * the app through mScreens and waits for the Rong client to connect. a11 covers an IM token
 * refreshed on the server, after which the client reconnects. a12 covers a kick by another client
 * and an expired session, both of which end on the login screen with the stored user cleared. a13
 * covers a notification tap that brings the app forward and opens the conversation. NAME_ASCENDING
 * runs them in the order a11, a12, a13.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltedex.im.App;
import com.raltedex.im.R;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.imsdk.AppIMConnectionStatusListener;
import com.raltedex.im.model.UserModel;
import com.raltedex.im.testutil.AuthScreens;
import com.raltedex.im.testutil.TestBackend;
import com.raltedex.im.testutil.TestSession;
import com.sd.lib.http.RequestManager;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import static com.raltedex.im.testutil.AuthScreens.assertScreen;
import static com.raltedex.im.testutil.AuthScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs A11, A12 and A13: the IM session of a logged-in user. A13 runs after the others, so that it
 * works in a test that is not the first one of the run.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SessionJobsTest
{
    private final AuthScreens mScreens = new AuthScreens();

    @After
    public void tearDown()
    {
        // Closes every screen that was opened, so the next test starts without them.
        mScreens.closeAll();
    }

    @Test
    public void a11TokenRefreshAndReconnect() throws Exception
    {
        UserModel user = TestSession.login("a11cat");
        String first = user.getIm_token();
        mScreens.start();
        // Waits until the Rong client has connected with the first token.
        TestBackend.waitUntil(() -> RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED);
        // The IM token changes on the server: the app's one is refused at the next pull
        String changed = TestBackend.post("/user/refresh_imtoken", "_token", user.get_token());
        // Waits until the listener reports TOKEN_INCORRECT and the stored IM token differs from
        // both the first token and the one in the refresh response, which shows that the app
        // fetched a new token itself.
        TestBackend.waitUntil(() -> AppIMConnectionStatusListener.sConnectionStatus == ConnectionStatus.TOKEN_INCORRECT
                && !changed.contains(UserModelDao.query().getIm_token()) && !first.equals(UserModelDao.query().getIm_token()));

        // Lets the main-looper work that is due within one second run, and then waits for
        // CONNECTED again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestBackend.waitUntil(() -> AppIMConnectionStatusListener.sConnectionStatus == ConnectionStatus.CONNECTED);
    }

    @Test
    public void a12ForcedLogout() throws Exception
    {
        UserModel user = TestSession.login("a12dan");
        Activity main = mScreens.start();
        TestBackend.waitUntil(() -> RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED);
        // The user logs in on another device
        TestBackend.post("/im/connect", "im_token", user.getIm_token(), "client_id", "a12-other-phone");
        Intent kicked = started(main);
        assertScreen(MobileCodeLoginActivity.class, kicked);
        // The kick clears the stored user, so UserModelDao.query returns null.
        assertNull(UserModelDao.query());
        String message = main.getString(R.string.lib_language_tips_kicked_offline_by_other_client);
        // Opening the login intent shows the kicked-offline message in a dialog.
        mScreens.open(kicked);
        assertEquals(message, ((TextView) AuthScreens.find(AuthScreens.dialog(), message)).getText().toString());
        // Closes everything before the second part, which starts the app again for another user.
        mScreens.closeAll();

        // errcode 10006: the server no longer knows the session
        TestSession.login("a12eve");
        Activity main2 = mScreens.start();
        UserModel stale = UserModelDao.query();
        stale.set_token("a12-expired");
        // Saves a token that the server does not know, so the next request gets errcode 10006.
        UserModelDao.insertOrUpdate(stale);
        // Takes a snapshot of the requests in flight before the tap, so that the ones the tap
        // starts can be told apart.
        List<Object> before = requests();
        ((ViewGroup) main2.findViewById(R.id.view_navigation)).getChildAt(3).performClick();
        Intent expired = started(main2);
        assertScreen(MobileCodeLoginActivity.class, expired);
        // Unlike a kick, an expired session passes no dialog text to the login screen.
        assertNull(expired.getStringExtra(MobileCodeLoginActivity.EXTRA_STRING_SHOW_DIALOG_CONTENT));
        assertNull(UserModelDao.query());
        // The Me tab's other requests with the stale token are answered here, not after the next test's sign-in
        TestBackend.waitUntil(() -> before.containsAll(requests()));
    }

    /** The app's requests in flight (the handlers of the stand-in RequestManager). */
    private static List<Object> requests()
    {
        // Reads the private mHandlers list through reflection.
        List<?> handlers = ReflectionHelpers.getField(RequestManager.getInstance(), "mHandlers");
        synchronized (handlers)
        {
            // Copies the list while holding its lock, so the caller never iterates the live list
            // while requests are added or removed.
            return new ArrayList<>(handlers);
        }
    }

    @Test
    public void a13NotificationClick() throws Exception
    {
        UserModel user = TestSession.login("a13fay");
        JsonObject peer = TestSession.peer("a13gus");
        Activity main = mScreens.start();
        // The peer sends a plain text message to the user, which raises a notification.
        TestBackend.post("/im/send", "im_token", peer.get("im_token").getAsString(), "conversation_type", "1",
                "target_id", user.getId(), "object_name", "RC:TxtMsg", "content", "{\"content\":\"hello a13\"}");
        NotificationManager manager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        TestBackend.waitUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        // The notification's PendingIntent keeps the intent it was built from.
        Intent click = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        // Resolving the intent through the package manager fills in the component that the next
        // assertion checks.
        click.setComponent(App.getInstance().getPackageManager().resolveActivity(click, 0).activityInfo.getComponentName());
        assertEquals(RongNotificationClickActivity.class.getName(), click.getComponent().getClassName());

        mScreens.open(click);
        // The app is brought to the front (the latest start), after the conversation opened from MainActivity
        assertScreen(InitActivity.class, started(main));
        Intent conversation = started(main);
        assertScreen(ConversationActivity.class, conversation);
        assertEquals(click.getData(), conversation.getData());
        // The conversation's Uri names the peer as its targetId.
        assertEquals(peer.get("id").getAsString(), conversation.getData().getQueryParameter("targetId"));
    }
}
