/*
 * Runs the group jobs end to end under Robolectric. Each test creates users and groups on the test
 * backend through GroupScreens helpers, opens the main screen, and reaches the group screens by
 * clicking shown texts. Results are checked both on screen, through started intents and toasts,
 * and on the backend, through api calls and the identity value the backend reports for a user in a
 * group. Data loads asynchronously, so the tests wait with await, awaitStarted or awaitIntent
 * instead of asserting at once. Everything the helpers opened is closed after each test.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raltedex.im.R;
import com.raltedex.im.appview.ShareImageView;
import com.raltedex.im.model.UserModel;
import com.raltedex.im.testutil.TestBackend;
import com.raltedex.im.testutil.TestSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import static com.raltedex.im.testutil.GroupScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs F1-F4 and F11-F15: groups made, found, joined and left, and what a member does on the
 * group info screen; each from the program's start with a stored session.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest
{
    @After
    public void tearDown()
    {
        // Closes everything the helpers opened, so no screen or session reaches the next test.
        closeAll();
    }

    /** Contacts tab, Groups page, "more": the hot groups screen. */
    static Activity hotGroups(Activity main) throws Exception
    {
        // Clicks go by shown text, so the contacts tab must be opened before its Groups page, and
        // that page before its "more" link.
        clickText(main.getWindow().getDecorView(), string(R.string.contacts_title));
        clickText(main.getWindow().getDecorView(), string(R.string.contacts_group));
        main.findViewById(R.id.tv_more).performClick();
        return next(main);
    }

    @Test
    public void f1CreateGroup() throws Exception
    {
        UserModel me = TestSession.login("f1me");
        Activity main = main();

        Activity create = plusMenu(main, R.string.create_group);
        create.findViewById(R.id.tv_create).performClick();
        // An empty name is refused with a toast, and the same create screen stays open for the
        // next try.
        awaitToast(string(R.string.group_name_empty));
        type(create, R.id.et_group_name, "F1 plain");
        create.findViewById(R.id.tv_create).performClick();
        // A named group is created and its chat opens.
        assertEquals(ConversationActivity.class.getName(), awaitStarted(create));

        // With burn after reading
        create = plusMenu(main, R.string.create_group);
        type(create, R.id.et_group_name, "F1 burn");
        // Ticking the checkbox turns on burn after reading, which the backend stores as is_forget
        // 1, while the plain group gets 0.
        create.findViewById(R.id.cb_select).performClick();
        create.findViewById(R.id.tv_create).performClick();
        assertEquals(ConversationActivity.class.getName(), awaitStarted(create));

        Map<String, Integer> forget = new HashMap<>();
        // The user's groups are read from the backend and keyed by name, so each group's flag can
        // be checked.
        for (JsonElement group : api("/group/index", me.get_token()).getAsJsonArray())
        {
            forget.put(group.getAsJsonObject().get("name").getAsString(), group.getAsJsonObject().get("is_forget").getAsInt());
        }
        assertEquals(Integer.valueOf(0), forget.get("F1 plain"));
        assertEquals(Integer.valueOf(1), forget.get("F1 burn"));
    }

    @Test
    public void f2HotGroups() throws Exception
    {
        String owner = token(TestSession.peer("f2owner"));
        // Both groups belong to another user, and the test user joins only beta, so the two rows
        // cover the member and non-member cases.
        String alpha = newGroup(owner, "F2 alpha"), beta = newGroup(owner, "F2 beta");
        UserModel me = TestSession.login("f2me");
        api("/group/enter", me.get_token(), "group_id", beta);
        Activity hot = hotGroups(main());

        // Rows are laid out one under another, not one row filling the list
        final RecyclerView list = list(hot, R.id.rv_content);
        row(list, "F2 alpha");
        await(() -> list.getChildCount() >= 2);

        // A group the user belongs to opens its chat, and one they do not belong to opens its info
        // screen.
        clickRow(list, "F2 beta");
        assertEquals(ConversationActivity.class.getName(), awaitStarted(hot));
        clickRow(list, "F2 alpha");
        Intent info = awaitIntent(hot);
        assertEquals(GroupInfoActivity.class.getName(), info.getComponent().getClassName());
        // The group id travels as an int extra, so the backend's string id is parsed before
        // comparing.
        assertEquals(Integer.parseInt(alpha), info.getIntExtra(GroupInfoActivity.EXTRA_GROUP_ID, 0));
    }

    @Test
    public void f3JoinQuitAndDissolve() throws Exception
    {
        String open = newGroup(token(TestSession.peer("f3owner")), "F3 club");
        UserModel me = TestSession.login("f3me");
        String mine = newGroup(me.get_token(), "F3 mine");
        Activity main = main();

        // Not a member: the hot groups page opens the group's info, whose button joins
        Activity hot = hotGroups(main);
        clickRow((RecyclerView) hot.findViewById(R.id.rv_content), "F3 club");
        final Activity info = next(hot);
        final TextView button = info.findViewById(R.id.tv_quit_group);
        // The button's label is set once membership has been loaded, so the test waits for the
        // join label before clicking.
        await(() -> button.getText().toString().equals(string(R.string.group_join_tip)));
        button.performClick();
        assertEquals(ConversationActivity.class.getName(), awaitStarted(info));
        // After joining, the backend's identity for the user in the group reads 0, and after
        // leaving it reads 3.
        assertEquals(0, identity(me.get_token(), open));

        // The one group screen, brought back for another group (as from that group's chat), is rebuilt for
        // it (the host rebuilds a screen with its first intent, a device with the one set last)
        Activity shown = groupInfo(main, "F3 mine");
        // The new intent goes through the same controller, and the wait passes once the controller
        // holds a different activity instance.
        ActivityController<? extends Activity> screen = controller(shown);
        screen.newIntent(new Intent(main, GroupInfoActivity.class).putExtra(GroupInfoActivity.EXTRA_GROUP_ID, Integer.parseInt(open)));
        await(() -> screen.get() != shown);
        // The old instance's intent must also name the new group.
        assertEquals(Integer.parseInt(open), shown.getIntent().getIntExtra(GroupInfoActivity.EXTRA_GROUP_ID, 0));

        // A member leaves (the button says so), back to the main screen
        Activity memberInfo = groupInfo(main, "F3 club");
        TextView quit = memberInfo.findViewById(R.id.tv_quit_group);
        assertEquals(string(R.string.group_quit_tip), quit.getText().toString());
        quit.performClick();
        // The leave confirmation names the group being left.
        assertNotNull(find(dialogView(), string(R.string.exit_group_tips, "F3 club")));
        confirm();
        Intent back = awaitIntent(memberInfo);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // MainActivity is declared singleTask, so going back reuses the existing main screen
        // instead of stacking a new one.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        assertEquals(3, identity(me.get_token(), open));

        // The owner alone dissolves the group
        Activity ownerInfo = groupInfo(main, "F3 mine");
        TextView dissolve = ownerInfo.findViewById(R.id.tv_quit_group);
        assertEquals(string(R.string.group_quit_tip), dissolve.getText().toString());
        dissolve.performClick();
        confirm();
        assertEquals(MainActivity.class.getName(), awaitStarted(ownerInfo));
        // Fetching the dissolved group must now fail with the backend's errcode 22007.
        assertTrue(TestBackend.post("/group/get", "_token", me.get_token(), "id", mine).contains("\"errcode\":22007"));
    }

    @Test
    public void f4JoinByPassword() throws Exception
    {
        String owner = token(TestSession.peer("f4owner"));
        String group = newGroup(owner, "F4 locked");
        // The group's password is set through the add_order field of its edit data.
        api("/group/edit", owner, "group_id", group, "data", "{\"add_order\":\"4719\"}");
        UserModel me = TestSession.login("f4me");
        Activity main = main();

        Activity enter = plusMenu(main, R.string.add_group_password);
        // No separate submit is clicked, because entering the password is enough to send it.
        type(enter, R.id.view_password, "9090");
        awaitToast("No group has this password");
        // A wrong password shows the toast and closes the screen, so the screen is opened again
        // for the right one.
        assertTrue(enter.isFinishing());

        enter = plusMenu(main, R.string.add_group_password);
        type(enter, R.id.view_password, "4719");
        assertEquals(ConversationActivity.class.getName(), awaitStarted(enter));
        assertEquals(0, identity(me.get_token(), group));
    }

    @Test
    public void f11GroupFromAPrivateChat() throws Exception
    {
        UserModel me = TestSession.login("f11me");
        JsonObject pal = TestSession.peer("f11pal"), kim = TestSession.peer("f11kim");
        api("/friend/add", token(pal), "friend_id", me.getId());
        api("/friend/add", token(kim), "friend_id", me.getId());
        Activity chat = chatWith(main(), pal, "f11pal", me.getId());
        // The chat's title-bar button opens its settings, and the settings' add button starts
        // making a group.
        chat.findViewById(R.id.iv_right).performClick();
        Activity settings = next(chat);
        settings.findViewById(R.id.iv_add).performClick();
        Activity launch = next(settings);

        // The chat partner comes selected; one more friend is picked
        RecyclerView friends = list(launch, R.id.rv_content);
        assertTrue(((CheckBox) row(friends, "f11pal").findViewById(R.id.cb_select)).isChecked());
        clickRow(friends, "f11kim");
        // The title bar's right action creates the group from the selected friends.
        clickTitleRight(launch);
        assertEquals(ConversationActivity.class.getName(), awaitStarted(launch));
        // The new group is the user's only group, so it is the first entry in the list.
        String group = api("/group/index", me.get_token()).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString();
        // The default name is the creator's nickname followed by the conversation_tips1 text.
        assertEquals(me.getNickname() + string(R.string.conversation_tips1),
                api("/group/get", me.get_token(), "id", group).getAsJsonObject().get("name").getAsString());
        assertEquals(0, identity(token(pal), group));
        assertEquals(0, identity(token(kim), group));
    }

    /** The group's notification status in the user's IM client. */
    static Conversation.ConversationNotificationStatus status(String groupId) throws Exception
    {
        // A one-element array lets the anonymous callback hand back its result, and await polls
        // until onSuccess has filled it. If onError is called, the slot stays null and the wait
        // keeps polling.
        final Conversation.ConversationNotificationStatus[] status = new Conversation.ConversationNotificationStatus[1];
        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, groupId,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>()
                {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus value)
                    {
                        status[0] = value;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode)
                    {
                    }
                });
        await(() -> status[0] != null);
        return status[0];
    }

    @Test
    public void f12MuteAndUnmute() throws Exception
    {
        UserModel me = TestSession.login("f12me");
        String group = newGroup(me.get_token(), "F12 quiet");
        Activity info = groupInfo(main(), "F12 quiet");

        info.findViewById(R.id.sb_msg_not_disturb).performClick();
        // Each poll makes a new status query, so the wait ends only once the IM client reports the
        // new state.
        await(() -> status(group) == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
        info.findViewById(R.id.sb_msg_not_disturb).performClick();
        await(() -> status(group) == Conversation.ConversationNotificationStatus.NOTIFY);
    }

    @Test
    public void f13GroupQrPage() throws Exception
    {
        UserModel me = TestSession.login("f13me");
        String group = newGroup(me.get_token(), "F13 code");
        // The password 6402 set here is what the code page must show in the group_key_format text.
        api("/group/edit", me.get_token(), "group_id", group, "data", "{\"add_order\":\"6402\"}");
        Activity info = groupInfo(main(), "F13 code");
        info.findViewById(R.id.ll_group_qrcode).performClick();
        Activity code = next(info);

        assertEquals("F13 code", text(code, R.id.tv_name));
        assertEquals(string(R.string.group_key_format, "6402"), text(code, R.id.tv_password));
        code.findViewById(R.id.ll_save).performClick();
        // Saving the code page's picture reports success with a toast.
        awaitToast(string(R.string.share_save_success));
        code.findViewById(R.id.ll_im).performClick();
        // Sharing to IM puts a ShareImageView into the page.
        await(() -> find(code.getWindow().getDecorView(), ShareImageView.class) != null);
        clickTitleRight(code);
        // The title bar's right action opens the QR scanner.
        assertEquals(ScanQrCodeActivity.class.getName(), awaitStarted(code));
    }

    @Test
    public void f14SignInOncePerDay() throws Exception
    {
        String owner = token(TestSession.peer("f14owner"));
        String group = newGroup(owner, "F14 daily");
        UserModel me = TestSession.login("f14me");
        api("/group/enter", me.get_token(), "group_id", group);
        Activity main = main();

        Activity info = groupInfo(main, "F14 daily");
        View signIn = info.findViewById(R.id.ll_sign_in);
        assertEquals(View.VISIBLE, signIn.getVisibility());
        signIn.performClick();
        // Once the user has signed in, the row stops taking clicks.
        await(() -> !signIn.isClickable());

        // Signed in for today: no second sign-in
        assertTrue(TestBackend.post("/group/join_activity", "_token", me.get_token(), "group_id", group).contains("already signed in"));
        // Reopening the info screen after signing in hides the sign-in row for the rest of the
        // day.
        assertEquals(View.GONE, groupInfo(main, "F14 daily").findViewById(R.id.ll_sign_in).getVisibility());
    }

    @Test
    public void f15GroupNotifications() throws Exception
    {
        UserModel me = TestSession.login("f15me");
        // With joingroup_type set to 1 before the invites, each invitation arrives as a notice to
        // agree to or reject.
        api("/user/edit", me.get_token(), "data", "{\"joingroup_type\":1}");
        String ann = token(TestSession.peer("f15ann")), bob = token(TestSession.peer("f15bob"));
        String a = newGroup(ann, "F15 a"), b = newGroup(bob, "F15 b");
        api("/group/group_invite_batch", ann, "group_id", a, "user_id", me.getId());
        api("/group/group_invite_batch", bob, "group_id", b, "user_id", me.getId());
        Activity main = main();
        // Group notices are reached through their own row in the chat list.
        clickRow(chatList(main), string(R.string.group_notification));
        Activity notices = next(main);

        // Accept one invitation, decline the other
        RecyclerView list = list(notices, R.id.rv_content);
        row(list, "F15 a").findViewById(R.id.tv_agree).performClick();
        await(() -> identity(me.get_token(), a) == 0);
        row(list, "F15 b").findViewById(R.id.tv_reject).performClick();
        // Rejecting updates that row's result text, which the test waits for before checking the
        // backend.
        await(() -> string(R.string.rejected).equals(text(row(list, "F15 b"), R.id.tv_result)));
        // The declined group reports 3, the same value a member reads after leaving in the F3
        // test.
        assertEquals(3, identity(me.get_token(), b));
        assertEquals(string(R.string.agreed), text(row(list, "F15 a"), R.id.tv_result));

        // Clear all
        clickTitleRight(notices);
        dialogView().findViewById(R.id.tv_confirm).performClick();
        // Clearing must empty both the on-screen list and the user's messages on the backend.
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, api("/message/get", me.get_token()).getAsJsonArray().size());
    }
}
