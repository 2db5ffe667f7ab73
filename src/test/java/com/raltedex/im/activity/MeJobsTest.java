/*
 * Drives the logged-in Me tab through Robolectric against a test backend and checks language
 * switching, logout, notification muting, privacy and blacklist settings, and the upgrade check.
 * Each test logs a fresh user in with TestSession, opens the Me tab through openMe, taps views by
 * id, then waits with TestBackend.waitUntil for the app or the backend to reach the expected
 * state. Screens opened along the way are tracked by the shared AuthScreens, which tearDown closes
 * after every test. Backend state changed by a test is read back through TestBackend.post rather
 * than through the app.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltedex.im.App;
import com.raltedex.im.R;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.dialog.UpGradeDialog;
import com.raltedex.im.model.UserModel;
import com.raltedex.im.testutil.AuthScreens;
import com.raltedex.im.testutil.TestBackend;
import com.raltedex.im.testutil.TestSession;
import com.raltedex.im.event.EIMReceiveMessage;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.langmgr.LanguageModel;
import com.sd.lib.switchbutton.FSwitchButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.rong.imlib.RongIMClient;

import static com.raltedex.im.testutil.AuthScreens.assertScreen;
import static com.raltedex.im.testutil.AuthScreens.click;
import static com.raltedex.im.testutil.AuthScreens.dialog;
import static com.raltedex.im.testutil.AuthScreens.find;
import static com.raltedex.im.testutil.AuthScreens.started;
import static com.raltedex.im.testutil.AuthScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs M1–M5 and N1: the Me tab of a logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest
{
    /**
     * Tracks every screen a test opens, so next can return the screen a tap started and closeAll
     * can end them all.
     */
    private final AuthScreens mScreens = new AuthScreens();

    @After
    public void tearDown()
    {
        // Screens are closed before the backend's latest version is reset. The reset puts back
        // 2019070901 "1.0.20", unforced, which is what n1UpgradeCheck's first check expects,
        // because n1 raises it twice.
        mScreens.closeAll();
        TestBackend.start().setLatestVersion(2019070901, "1.0.20", false);
    }

    /** The program's start with the stored session, then the Me tab. */
    private Activity openMe() throws Exception
    {
        Activity main = mScreens.start();
        ((ViewGroup) main.findViewById(R.id.view_navigation)).getChildAt(3).performClick();
        return main;
    }

    @Test
    public void m1LanguageSwitch() throws Exception
    {
        TestSession.login("m1ida");
        Activity main = openMe();
        click(main, R.id.ll_language);
        Activity language = mScreens.next(main);
        // The language list is tapped by the row's visible name. The test then waits until the
        // language screen finishes, which happens once the choice is applied.
        click(language.findViewById(R.id.view_recycler), LanguageModel.SIMPLIFIED_CHINESE.getName());
        TestBackend.waitUntil(language::isFinishing);

        App app = App.getInstance();
        assertEquals(LanguageModel.SIMPLIFIED_CHINESE, LanguageModel.getCurrent(app));
        // The expected label comes from a copy of the app configuration with the Chinese locale
        // applied. The assertFalse against "Me" makes sure the final equality can't pass on an
        // unchanged English label.
        Configuration chinese = new Configuration(app.getResources().getConfiguration());
        chinese.setLocale(LanguageModel.SIMPLIFIED_CHINESE.toLocale());
        String me = app.createConfigurationContext(chinese).getString(R.string.label_me);
        assertFalse(me.equals("Me"));
        assertEquals(me, app.getString(R.string.label_me));
    }

    @Test
    public void m2Logout() throws Exception
    {
        TestSession.login("m2jay");
        Activity main = openMe();
        click(main, R.id.ll_logout);
        // Cancelling the confirm dialog must leave the stored user in place. Only the second,
        // confirmed logout clears it and the IM client's current user.
        click(dialog(), main.getString(R.string.lib_dialogview_view_confirm_text_cancel));
        assertNotNull(UserModelDao.query());

        click(main, R.id.ll_logout);
        click(dialog(), main.getString(R.string.lib_dialogview_view_confirm_text_confirm));
        assertScreen(MobileCodeLoginActivity.class, started(main));
        assertNull(UserModelDao.query());
        assertNull(RongIMClient.getInstance().getCurrentUserId());
    }

    @Test
    public void m3NotificationsOnOff() throws Exception
    {
        UserModel user = TestSession.login("m3kim");
        JsonObject peer = TestSession.peer("m3lee");
        Activity main = openMe();
        AtomicInteger received = new AtomicInteger();
        // The observer is bound to the main screen's lifecycle and counts every received IM
        // message, so send can tell when each message has arrived.
        new FEventObserver<EIMReceiveMessage>()
        {
            @Override
            public void onEvent(EIMReceiveMessage event)
            {
                received.incrementAndGet();
            }
        }.setLifecycle(main);
        send(peer, user, "m3 one", received);
        assertEquals("m3 one", lastNotification());

        // Each tap on the push switch flips it. The first tap turns notifications off, so "m3 two"
        // posts nothing and the first notification is still "m3 one". The second tap turns them
        // back on, so "m3 three" shows.
        click(main, R.id.sb_push);
        send(peer, user, "m3 two", received);
        assertEquals("m3 one", lastNotification());

        click(main, R.id.sb_push);
        send(peer, user, "m3 three", received);
        assertEquals("m3 three", lastNotification());
    }

    /** The peer sends a text to the user; waits until the app has received it and handled it on the main thread. */
    private static void send(JsonObject peer, UserModel user, String text, AtomicInteger received) throws Exception
    {
        // The count to wait for is fixed before posting, so a message that arrives before
        // waitUntil starts is still counted.
        int count = received.get() + 1;
        TestBackend.post("/im/send", "im_token", peer.get("im_token").getAsString(), "conversation_type", "1",
                "target_id", user.getId(), "object_name", "RC:TxtMsg", "content", "{\"content\":\"" + text + "\"}");
        TestBackend.waitUntil(() -> received.get() == count);
        // Idling the main looper runs the handling that was posted to the main thread, such as the
        // notification, before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastNotification()
    {
        NotificationManager manager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // Only the first notification's text is read, and it returns null when there are none.
        // After a muted send this still returns the earlier text, because no new notification is
        // posted.
        return all.isEmpty() ? null : all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void m4PrivacySettings() throws Exception
    {
        UserModel user = TestSession.login("m4max");
        JsonObject peer = TestSession.peer("m4ned");
        // The peer is blacklisted through the backend before the screen opens, so the privacy
        // screen's count should read "1". Waiting for that count shows the screen has loaded its
        // data.
        TestBackend.post("/friend/addblack", "_token", user.get_token(), "black_id", peer.get("id").getAsString());
        Activity main = openMe();
        click(main, R.id.ll_privacy_setting);
        Activity privacy = mScreens.next(main);
        TextView count = privacy.findViewById(R.id.tv_total_text);
        TestBackend.waitUntil(() -> "1".equals(count.getText().toString()));

        // Off at first (joingroup_type 0): a tap turns it on
        click(privacy, R.id.sb_push);
        // The switch's effect is checked on the backend, by polling /user/info until
        // joingroup_type changes.
        TestBackend.waitUntil(() -> TestBackend.post("/user/info", "_token", user.get_token()).contains("\"joingroup_type\":1"));
        // The screen opened again shows it on: a tap turns it off
        click(main, R.id.ll_privacy_setting);
        Activity again = mScreens.next(main);
        // The reopened screen must load the saved value before its switch can be tapped. Otherwise
        // the tap could flip the default instead of the stored "on" state.
        TestBackend.waitUntil(() -> checked(again.findViewById(R.id.sb_push)));
        click(again, R.id.sb_push);
        TestBackend.waitUntil(() -> TestBackend.post("/user/info", "_token", user.get_token()).contains("\"joingroup_type\":0"));
    }

    /** Whether the switch shows "on" (the replacement has no getter: the app never reads it back). */
    private static boolean checked(View view) throws Exception
    {
        // Reads the private mChecked field of FSwitchButton by reflection. This throws if the
        // field is ever renamed.
        Field field = FSwitchButton.class.getDeclaredField("mChecked");
        field.setAccessible(true);
        return field.getBoolean(view);
    }

    @Test
    public void m5Blacklist() throws Exception
    {
        UserModel user = TestSession.login("m5ola");
        JsonObject peer = TestSession.peer("m5pam");
        TestBackend.post("/friend/addblack", "_token", user.get_token(), "black_id", peer.get("id").getAsString());
        Activity main = openMe();
        click(main, R.id.ll_privacy_setting);
        Activity privacy = mScreens.next(main);
        click(privacy, R.id.ll_blacklist);
        Activity blacklist = mScreens.next(privacy);
        View list = blacklist.findViewById(R.id.rv_content);
        TestBackend.waitUntil(() -> find(list, "m5pam") != null);

        // Tapping the blacklisted row must open UserInfoActivity. The name check waits until that
        // profile has loaded the peer before its blacklist switch is tapped.
        click(list, "m5pam");
        Activity profile = mScreens.next(blacklist);
        assertEquals(UserInfoActivity.class, profile.getClass());
        TestBackend.waitUntil(() -> "m5pam".equals(((TextView) profile.findViewById(R.id.tv_name)).getText().toString()));
        click(profile, R.id.sb_blacklist);
        // The unblock is confirmed on the backend first, when its blacklist total reaches 0. Only
        // then is the list screen resumed, so its reload can drop the row.
        TestBackend.waitUntil(() -> TestBackend.post("/friend/black", "_token", user.get_token()).contains("\"total\":0"));
        mScreens.resume(blacklist);
        TestBackend.waitUntil(() -> find(list, "m5pam") == null);
    }

    @Test
    public void n1UpgradeCheck() throws Exception
    {
        TestSession.login("n1pat");
        Activity main = openMe();
        click(main, R.id.ll_upgrade);
        // With the backend still at the version set in tearDown, the check only shows the "up to
        // date" toast and offers no upgrade dialog.
        toast(main.getString(R.string.upgrade_text_6));
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpGradeDialog);

        // A newer, unforced version (1.0.21) makes the same tap show UpGradeDialog with its close
        // button visible. Tapping upgrade starts an ACTION_VIEW download and dismisses the dialog.
        TestBackend.start().setLatestVersion(2019070902, "1.0.21", false);
        click(main, R.id.ll_upgrade);
        TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpGradeDialog);
        Dialog offered = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offered.findViewById(R.id.tv_version)).getText().toString().contains("1.0.21"));
        assertEquals(View.VISIBLE, offered.findViewById(R.id.iv_close).getVisibility());
        offered.findViewById(R.id.tv_upgrade).performClick();
        Intent download = started(main);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertFalse(offered.isShowing());

        // A forced upgrade, offered by the check at the start: the dialog can't be closed
        TestBackend.start().setLatestVersion(2019070903, "1.0.22", true);
        mScreens.closeAll();
        Activity restarted = mScreens.start();
        // The startup check after the restart must show a new dialog, which is why the test waits
        // for a different instance from offered. A forced upgrade hides close, can't be cancelled,
        // and stays showing after the download starts.
        TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpGradeDialog && ShadowDialog.getLatestDialog() != offered);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, forced.findViewById(R.id.iv_close).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
        forced.findViewById(R.id.tv_upgrade).performClick();
        assertEquals(Intent.ACTION_VIEW, started(restarted).getAction());
        assertTrue(forced.isShowing());
    }
}
