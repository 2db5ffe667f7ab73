/*
 * Robolectric tests that drive the profile screens of a freshly logged-in user against the test
 * backend. Each test signs in through ContactsArea.main, adds friends with friend(), opens screens
 * by clicking their views and then checks two things: the intents those screens start, and the
 * server's state, fetched with the session token that UserModelDao holds. Network replies arrive
 * asynchronously, so every check of server or UI state polls through TestBackend.waitUntil instead
 * of asserting once. The last test replaces the global request interceptor to count profile loads.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltedex.im.R;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.http.AppRequestInterceptor;
import com.raltedex.im.testutil.ContactsArea;
import com.raltedex.im.testutil.TestBackend;
import com.raltedex.im.testutil.TestSession;
import com.sd.lib.http.IRequest;
import com.sd.lib.http.IResponse;
import com.sd.lib.http.RequestManager;
import com.sd.lib.title.FTitle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static com.raltedex.im.testutil.ContactsArea.click;
import static com.raltedex.im.testutil.ContactsArea.dialog;
import static com.raltedex.im.testutil.ContactsArea.friend;
import static com.raltedex.im.testutil.ContactsArea.main;
import static com.raltedex.im.testutil.ContactsArea.rows;
import static com.raltedex.im.testutil.ContactsArea.tab;
import static com.raltedex.im.testutil.ContactsArea.views;
import static com.raltedex.im.testutil.ContactsArea.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs C5, C8, C9 and C10: a user's profile and its actions, editing my own profile, the groups in
 * common and the remark, from a stored session.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest
{
    /**
     * Returns the activity itself and drops its controller. Callers can click and read its views
     * but cannot move it through pause, stop or destroy.
     */
    private Activity profile(MainActivity main, String name) throws Exception
    {
        return ContactsArea.profile(main, name).get();
    }

    /**
     * Reads my record from the backend using the stored session's token. The edit test uses it to
     * show that the server, not only the screen, took the new values.
     */
    private static String myState() throws Exception
    {
        return TestBackend.post("/user/info", "_token", UserModelDao.query().get_token());
    }

    @Test
    public void profileActionsBlacklistSendReportAndCode() throws Exception
    {
        MainActivity main = main("c5ann").get();
        // The id is kept as a string because the later checks match it inside raw JSON text and
        // intent data.
        String bob = friend("c5bob").get("id").getAsString();
        Activity profile = profile(main, "c5bob");
        // Read after main(...) has logged in, so this is c5ann's token.
        String token = UserModelDao.query().get_token();

        profile.findViewById(R.id.sb_blacklist).performClick();
        // The switch's effect is checked on the server: polling continues until the blacklist
        // reply contains bob's id as a quoted JSON string.
        TestBackend.waitUntil(() -> TestBackend.post("/friend/black", "_token", token).contains("\"id\":\"" + bob + "\""));
        // Opened again, the profile shows the switch on; a tap takes bob off the blacklist
        profile = profile(main, "c5bob");
        profile.findViewById(R.id.sb_blacklist).performClick();
        // The check for a total of zero holds because this fresh account has blacklisted nobody
        // but bob.
        TestBackend.waitUntil(() -> TestBackend.post("/friend/black", "_token", token).contains("\"total\":0"));

        // The shadow queues started intents in order and each getNextStartedActivity call takes
        // one off. The assertions below must therefore follow the same order as the clicks.
        ShadowActivity screen = shadowOf(profile);
        profile.findViewById(R.id.rl_memo).performClick();
        assertEquals(UserMemoActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        profile.findViewById(R.id.tv_send).performClick();
        Intent chat = screen.getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened through a URI that carries bob as the private target.
        assertTrue(chat.getDataString().contains("private?targetId=" + bob));

        // The more menu: my code of this user, report
        FTitle title = views(profile.getWindow().getDecorView(), FTitle.class).get(0);
        title.getItemRight().performClick();
        // The menu entry is found by its resource string, so the step follows the entry whatever
        // text the build's locale gives it.
        click(dialog(), profile.getString(R.string.user_qr_code));
        Intent code = screen.getNextStartedActivity();
        assertEquals(UserCodeActivity.class.getName(), code.getComponent().getClassName());
        assertEquals(bob, code.getStringExtra("extra_user_id"));
        title.getItemRight().performClick();
        click(dialog(), profile.getString(R.string.inform));
        // Report opens a page whose URL ends with the user type and bob's id.
        assertTrue(screen.getNextStartedActivity().getStringExtra("extra_url").endsWith("&type=user&id=" + bob));
    }

    @Test
    public void editMyAvatarNicknameAndSignature() throws Exception
    {
        MainActivity main = main("c8ann").get();
        tab(main, 3);
        main.findViewById(R.id.fl_edit).performClick();
        Activity edit = TestSession.next(main).get();
        EditText nickname = edit.findViewById(R.id.et_nickname);
        // Waits until the form has filled from my profile before editing it; c8ann is the name
        // main logged in with.
        TestBackend.waitUntil(() -> "c8ann".equals(nickname.getText().toString()));

        // The avatar: the album's pick is handed back as the platform would
        edit.findViewById(R.id.iv_head_image).performClick();
        click(dialog(), edit.getString(R.string.text_album_photo));
        // A 64 by 64 red JPEG in the cache directory stands in for the picture chosen from the
        // album.
        File picture = new File(edit.getCacheDir(), "c8.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture))
        {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ShadowActivity screen = shadowOf(edit);
        // Answers the activity's pending album request with RESULT_OK and the file URI, the way
        // the gallery would.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // The latest dialog going hidden is taken as the end of the avatar step.
        TestBackend.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        nickname.setText("c8 new");
        ((EditText) edit.findViewById(R.id.et_autograph)).setText("c8 motto");
        // "c8 motto" has eight characters, so the counter under the signature reads 8.
        assertEquals("8", ((TextView) edit.findViewById(R.id.tv_number)).getText().toString());
        edit.findViewById(R.id.tv_finish).performClick();
        // Finishing is the sign that the save request has completed; the server state is only read
        // after that.
        TestBackend.waitUntil(edit::isFinishing);
        String state = myState();
        assertTrue(state, state.contains("\"nickname\":\"c8 new\"") && state.contains("\"autograph\":\"c8 motto\""));
        // An avatar path on the server shows that the picked picture was uploaded.
        assertTrue(state, state.contains("/files/avatar/"));
        assertEquals("c8 new", UserModelDao.query().getNickname());
    }

    @Test
    public void groupsInCommonAreListed() throws Exception
    {
        MainActivity main = main("c9ann").get();
        JsonObject bob = friend("c9bob");
        String token = UserModelDao.query().get_token();
        for (String name : new String[]{"c9 club", "c9 circle"})
        {
            // Bob creates each group with his own token, taken from the JSON that friend()
            // returned.
            String group = TestBackend.post("/group/add", "_token", bob.get("_token").getAsString(), "group_name", name);
            // Reduces the whole reply to the captured digits, e.g. a reply containing "id":42
            // becomes "42". Because the leading .* is greedy, the last numeric "id" in the reply
            // wins.
            String id = group.replaceAll(".*\"id\":(\\d+).*", "$1");
            // Ann joins both of bob's groups, so the profile should count two groups in common.
            TestBackend.post("/group/enter", "_token", token, "group_id", id);
        }
        Activity profile = profile(main, "c9bob");
        assertEquals("2", ((TextView) profile.findViewById(R.id.tv_count)).getText().toString());
        profile.findViewById(R.id.rl_group).performClick();
        Activity groups = TestSession.next(profile).get();
        // Waits for the second group's name so that the list has loaded before its rows are
        // counted.
        waitText(groups, "c9 circle");
        assertEquals(2, rows(groups.getWindow().getDecorView(), R.id.rv_content));
        click(groups.getWindow().getDecorView(), "c9 club");
        assertEquals(ConversationActivity.class.getName(), shadowOf(groups).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void remarkIsSavedAndOnlyOpenProfilesReload() throws Exception
    {
        MainActivity main = main("c10ann").get();
        String bob = friend("c10bob").get("id").getAsString();
        friend("c10cid");
        // Counts the app's loads of bob's profile (the app's own interceptor, which sees every request)
        final AtomicInteger bobLoads = new AtomicInteger();
        // Replaces the RequestManager singleton's interceptor. Extending AppRequestInterceptor and
        // returning super's result keeps the app's own handling, and only /user/get calls whose id
        // parameter is bob are counted.
        RequestManager.getInstance().setRequestInterceptor(new AppRequestInterceptor()
        {
            @Override
            public IResponse beforeExecute(IRequest request)
            {
                Map<String, Object> params = request.getParams().toMap();
                if (request.getUrl().endsWith("/user/get") && bob.equals(params.get("id")))
                {
                    bobLoads.incrementAndGet();
                }
                return super.beforeExecute(request);
            }
        });

        // Leave bob's profile: closed, destroyed and no longer referenced
        ActivityController<? extends Activity> left = ContactsArea.profile(main, "c10bob");
        // A weak reference lets the loop below tell when the closed profile has actually been
        // collected.
        WeakReference<Activity> closed = new WeakReference<>(left.get());
        left.get().finish();
        left.pause().stop().destroy();
        left = null;
        // The host keeps every dialog shown so far (its progress dialog among them), and posts until time passes
        ShadowDialog.reset();
        // Runs at most 40 rounds of one simulated second on the main looper, a GC request and a 50
        // ms sleep. If the activity is never collected, the loop simply ends and the test goes on.
        for (int i = 0; i < 40 && closed.get() != null; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.gc();
            Thread.sleep(50);
        }

        Activity profile = profile(main, "c10cid");
        profile.findViewById(R.id.rl_memo).performClick();
        Activity memo = TestSession.next(profile).get();
        ((EditText) memo.findViewById(R.id.et_content)).setText("c10 pal");
        // "c10 pal" is seven characters, shown against the limit of 10.
        assertEquals("7/10", ((TextView) memo.findViewById(R.id.tv_count)).getText().toString());
        // The snapshot is taken after setup, so only loads caused by saving the remark count.
        int before = bobLoads.get();
        memo.findViewById(R.id.tv_create).performClick();
        TestBackend.waitUntil(memo::isFinishing);
        waitText(profile, "c10 pal");
        assertTrue(TestBackend.post("/friend/index", "_token", UserModelDao.query().get_token()).contains("c10 pal"));
        // An unchanged count shows that saving cid's remark did not reload bob's closed profile.
        assertEquals(before, bobLoads.get());
    }
}
