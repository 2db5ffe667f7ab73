/*
 * Drives the group info screen end to end under Robolectric. Each test logs a session in and sets
 * up groups and peers through backend calls. It then opens the screen from the main activity and
 * clicks through the screens that follow it. Each result is checked twice: once on the views and
 * once by querying the backend directly. The tests share no fields; each uses its own user and
 * group names so rows looked up by text never match data left by another test.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.raltedex.im.R;
import com.raltedex.im.model.UserModel;
import com.raltedex.im.testutil.TestBackend;
import com.raltedex.im.testutil.TestSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static com.raltedex.im.testutil.GroupScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs F5-F10: what the owner or a manager changes from the group info screen, each from the
 * program's start with a stored session.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupManageJobsTest
{
    /**
     * JUnit runs this after every test, including one that failed midway, so the next job starts
     * again from the program's start.
     */
    @After
    public void tearDown()
    {
        closeAll();
    }

    /** A tile of the group info screen's manager or member row, counted from its end (1 = the last). */
    static View tile(Activity info, int rowId, int fromEnd)
    {
        // Converts a count from the end into an adapter position. With 5 items, fromEnd 1 gives
        // position 4 and fromEnd 2 gives position 3. The appoint, remove and add tiles sit after
        // the people in each row, so counting from the end finds them however many people the row
        // holds. The count is read at click time, after any refresh.
        return row(list(info, rowId), list(info, rowId).getAdapter().getItemCount() - fromEnd);
    }

    @Test
    public void f8AdminsRemovalAndOwnershipTransfer() throws Exception
    {
        // This session creates the group, so its info screen is the one every later step works
        // from.
        UserModel me = TestSession.login("f8me");
        String group = newGroup(me.get_token(), "F8 team");
        // One peer per step: f8ann is appointed and later removed as manager, f8bob is removed
        // from the group, and f8cid receives the group.
        JsonObject ann = member("f8ann", group), bob = member("f8bob", group), cid = member("f8cid", group);
        Activity info = groupInfo(main(), "F8 team");

        // Appointing a manager asks the user, who accepts
        tile(info, R.id.rv_manager, 1).performClick();
        Activity appoint = next(info);
        clickRow(list(appoint, R.id.rv_content), "f8ann");
        clickTitleRight(appoint);
        // Appointing is not immediate. A tip dialog appears first, and the invitation is answered
        // as f8ann with status 1 on the first message in that user's list. The dialog is confirmed
        // only after that answer.
        await(() -> find(dialogView(), string(R.string.add_group_manager_tip)) != null);
        String invitation = api("/message/get", token(ann)).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString();
        api("/group/auditing_manager", token(ann), "message_id", invitation, "status", "1");
        confirm();
        assertEquals(1, identity(token(ann), group));

        // Removing one member asks about one member and can forbid re-entry
        await(() -> list(info, R.id.rv_manager).getAdapter().getItemCount() == 4);
        tile(info, R.id.rv_member, 1).performClick();
        Activity remove = next(info);
        clickRow(list(remove, R.id.rv_content), "f8bob");
        clickTitleRight(remove);
        assertNotNull(find(dialogView(), string(R.string.delete_group_member_tips)));
        // Ticking the forbid option before confirming is what makes f8bob's later enter request
        // fail.
        clickText(dialogView(), string(R.string.forbid_users_enter_group_tips));
        confirm();
        await(() -> identity(token(bob), group) == 3);
        // The request goes through TestBackend.post and is read as a raw string, because the
        // errcode in it is the very thing asserted.
        assertTrue(TestBackend.post("/group/enter", "_token", token(bob), "group_id", group).contains("\"errcode\":22010"));

        // Removing the manager
        tile(info, R.id.rv_manager, 1).performClick();
        Activity demote = next(info);
        clickRow(list(demote, R.id.rv_content), "f8ann");
        clickTitleRight(demote);
        confirm();
        await(() -> identity(token(ann), group) == 0);

        // Transfer from group management: the group screen open underneath comes back, refreshed
        info.findViewById(R.id.rl_group_management).performClick();
        Activity manage = next(info);
        manage.findViewById(R.id.rl_transfer).performClick();
        Activity transfer = next(manage);
        clickRow(list(transfer, R.id.rv_content), "f8cid");
        clickTitleRight(transfer);
        confirm();
        // The transfer screen ends by starting an intent. The test checks that the intent targets
        // GroupInfoActivity, declared singleTask, so the platform would hand it to the open
        // instance. Robolectric only records started intents, so controller(info).newIntent
        // delivers it by hand.
        Intent back = awaitIntent(transfer);
        ActivityInfo screen = info.getPackageManager().getActivityInfo(back.getComponent(), 0);
        assertEquals(GroupInfoActivity.class.getName(), screen.name);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, screen.launchMode);
        controller(info).newIntent(back);
        // The management row hides once info has reloaded with its changed role, while the group
        // name stays the same.
        await(() -> info.findViewById(R.id.rl_group_management).getVisibility() == View.GONE);
        assertEquals("F8 team", text(info, R.id.tv_group_name));
        assertEquals(2, identity(token(cid), group));
    }

    @Test
    public void f5EditNameSummaryAndAvatar() throws Exception
    {
        UserModel me = TestSession.login("f5me");
        String group = newGroup(me.get_token(), "F5 old");
        final Activity info = groupInfo(main(), "F5 old");
        info.findViewById(R.id.iv_edit).performClick();
        Activity edit = next(info);

        // The name is needed; the summary is counted
        assertEquals("F5 old", text(edit, R.id.et_name));
        // Clearing the name disables finish, so a group cannot be saved without one.
        type(edit, R.id.et_name, "");
        assertFalse(edit.findViewById(R.id.tv_finish).isEnabled());
        type(edit, R.id.et_name, "F5 new");
        type(edit, R.id.et_summary, "About F5");
        // The counter follows the summary: "About F5" has 8 characters, shown against a limit of
        // 50.
        assertEquals(string(R.string.group_name_limit_tips, 8, 50), text(edit, R.id.tv_count));

        // A picture from the album becomes the avatar once shown
        edit.findViewById(R.id.iv_head).performClick();
        clickText(dialogView(), string(R.string.text_album_photo));
        // Choosing the album entry starts a pick intent. awaitIntent returns that intent so the
        // result below can be delivered for the same request.
        Intent pick = awaitIntent(edit);
        File picture = new File(edit.getCacheDir(), "f5.png");
        // A real red 40 by 30 PNG is written to the cache directory, so the returned file Uri
        // points at image data that can be decoded.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final ImageView head = edit.findViewById(R.id.civ_app_head_image);
        // The default avatar must be drawn first and kept. The check after the result compares
        // drawable identity: a new object means the picked picture is now shown.
        await(() -> head.getDrawable() != null);
        final Drawable before = head.getDrawable();
        // Feeds back RESULT_OK with the file Uri, as if the album had returned it.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        await(() -> head.getDrawable() != before);
        edit.findViewById(R.id.tv_finish).performClick();
        // The backend checks below run only once the edit screen has started finishing after the
        // save.
        await(edit::isFinishing);

        JsonObject saved = api("/group/get", me.get_token(), "id", group).getAsJsonObject();
        assertEquals("About F5", saved.get("summary").getAsString());
        // The stored avatar holds a /files/ path on the backend, not the local cache file, so the
        // picture was uploaded.
        assertTrue(saved.get("avatar").getAsString().contains("/files/"));
        await(() -> "F5 new".equals(text(info, R.id.tv_group_name)));
    }

    @Test
    public void f6PublishAndReadTheNotice() throws Exception
    {
        UserModel me = TestSession.login("f6me");
        // Sets up two groups. This session owns one and writes its notice. A peer owns the other,
        // sets its notice through the API, and this session enters it as a plain member.
        newGroup(me.get_token(), "F6 mine");
        String owner = token(TestSession.peer("f6owner"));
        String theirs = newGroup(owner, "F6 theirs");
        api("/group/edit", owner, "group_id", theirs, "data", "{\"notice\":\"Be kind\"}");
        api("/group/enter", me.get_token(), "group_id", theirs);
        Activity main = main();

        // The owner writes a notice; leaving it unsaved asks first; publishing shows it
        final Activity info = groupInfo(main, "F6 mine");
        info.findViewById(R.id.rl_group_notice).performClick();
        Activity edit = next(info);
        type(edit, R.id.et_content, "Meet at 8");
        // "Meet at 8" has nine characters, so the counter shows 9.
        assertEquals(string(R.string.group_count, 9), text(edit, R.id.tv_count));
        ((BaseActivity) edit).getTitleView().getItemLeft().performClick();
        assertNotNull(find(dialogView(), string(R.string.group_tips5)));
        dialog().dismiss();
        clickTitleRight(edit);
        await(() -> "Meet at 8".equals(text(info, R.id.tv_group_notice)));

        // A member reads the notice
        Activity memberInfo = groupInfo(main, "F6 theirs");
        memberInfo.findViewById(R.id.rl_group_notice).performClick();
        Activity notice = next(memberInfo);
        // For a member, the notice row opens GroupNoticeActivity, which shows the text set through
        // the API.
        assertEquals(GroupNoticeActivity.class, notice.getClass());
        assertEquals("Be kind", text(notice, R.id.tv_content));
    }

    @Test
    public void f7MembersAndAddingMembers() throws Exception
    {
        UserModel me = TestSession.login("f7me");
        String group = newGroup(me.get_token(), "F7 crew");
        // f7mia becomes a member directly. f7pal and f7shy only befriend this user, so they are
        // the candidates on the add screen. Only f7shy changes joingroup_type to 1, and only that
        // user later gets the invitation tip.
        member("f7mia", group);
        JsonObject pal = TestSession.peer("f7pal"), shy = TestSession.peer("f7shy");
        api("/user/edit", token(shy), "data", "{\"joingroup_type\":1}");
        api("/friend/add", token(pal), "friend_id", me.getId());
        api("/friend/add", token(shy), "friend_id", me.getId());
        Activity info = groupInfo(main(), "F7 crew");

        // All members, searched by name; clearing the search brings the list back
        info.findViewById(R.id.ll_group_member).performClick();
        Activity members = next(info);
        final RecyclerView memberList = list(members, R.id.rv_member);
        row(memberList, "f7mia");
        // all keeps the full count, read once f7mia's row is present, to compare against after the
        // search is cleared.
        final int all = memberList.getAdapter().getItemCount();
        type(members, R.id.et_content, "mia");
        // The await covers the filter being applied some time after typing.
        await(() -> memberList.getAdapter().getItemCount() == 1);
        row(memberList, "f7mia");
        type(members, R.id.et_content, "");
        assertEquals(all, memberList.getAdapter().getItemCount());

        // Adding friends who are not members: filtered and restored; one of them must accept first
        tile(info, R.id.rv_member, 2).performClick();
        Activity add = next(info);
        RecyclerView friends = list(add, R.id.rv_content);
        // f7shy's row is present but nothing is selected yet, so submitting only raises the
        // select_contacts toast.
        row(friends, "f7shy");
        clickTitleRight(add);
        awaitToast(string(R.string.select_contacts_tips));
        type(add, R.id.et_content, "pal");
        // The list holds exactly the two non-member friends: "pal" leaves one and clearing the
        // search restores both.
        assertEquals(1, friends.getAdapter().getItemCount());
        type(add, R.id.et_content, "");
        assertEquals(2, friends.getAdapter().getItemCount());
        clickRow(friends, "f7pal");
        clickRow(friends, "f7shy");
        clickTitleRight(add);
        // When both are submitted, the tip names f7shy alone. Confirming it completes the add.
        await(() -> find(dialogView(), string(R.string.invite_enter_group_tip, "f7shy")) != null);
        confirm();
        // One submit ends differently for each friend. f7pal is in at once, while f7shy stays
        // outside with a pending message of type 2.
        assertEquals(0, identity(token(pal), group));
        assertEquals(3, identity(token(shy), group));
        assertEquals(2, api("/message/get", token(shy)).getAsJsonArray().get(0).getAsJsonObject().get("type").getAsInt());
    }

    @Test
    public void f9JoinPassword() throws Exception
    {
        UserModel me = TestSession.login("f9me");
        String group = newGroup(me.get_token(), "F9 keyed");
        Activity info = groupInfo(main(), "F9 keyed");
        info.findViewById(R.id.ll_group_key).performClick();
        Activity key = next(info);

        // A two-digit key is refused with the group_tips4 toast and the screen stays open. Four
        // digits save the key and close the screen.
        type(key, R.id.view_password, "58");
        clickTitleRight(key);
        awaitToast(string(R.string.group_tips4));
        type(key, R.id.view_password, "5821");
        clickTitleRight(key);
        await(key::isFinishing);
        // The saved key is stored as the group's add_order.
        assertEquals("5821", api("/group/get", me.get_token(), "id", group).getAsJsonObject().get("add_order").getAsString());
        String guest = token(TestSession.peer("f9guest"));
        // The guest sends only add_order, with no group_id, and that alone brings the guest into
        // the group.
        api("/group/enter", guest, "add_order", "5821");
        assertEquals(0, identity(guest, group));
    }

    @Test
    public void f10RulesAndJoinApproval() throws Exception
    {
        UserModel me = TestSession.login("f10me");
        String group = newGroup(me.get_token(), "F10 ruled");
        String owner = token(TestSession.peer("f10owner"));
        String theirs = newGroup(owner, "F10 theirs");
        api("/group/enter", me.get_token(), "group_id", theirs);
        // Makes this session a manager of the peer's group the same way as in F8: setmanagers
        // sends an invitation, and this session answers its own first message with status 1.
        api("/group/setmanagers", owner, "group_id", theirs, "user_id", me.getId(), "identity", "1");
        api("/group/auditing_manager", me.get_token(), "message_id",
                api("/message/get", me.get_token()).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString(), "status", "1");
        Activity main = main();

        // The owner: a rule switch, then join approval
        Activity info = groupInfo(main, "F10 ruled");
        info.findViewById(R.id.rl_group_management).performClick();
        final Activity manage = next(info);
        // The transfer row is visible here because this session is the owner.
        assertEquals(View.VISIBLE, manage.findViewById(R.id.rl_transfer).getVisibility());
        manage.findViewById(R.id.sb_img).performClick();
        // The image switch saves at once; the test polls the backend until image_send reads 1.
        await(() -> api("/group/get", me.get_token(), "id", group).getAsJsonObject().get("image_send").getAsInt() == 1);
        manage.findViewById(R.id.rl_check).performClick();
        Activity check = next(manage);
        check.findViewById(R.id.rl_ban).performClick();
        final ImageView ban = check.findViewById(R.id.iv_ban);
        // The ban choice is shown only by its icon, so the shadow reports which drawable resource
        // the icon was created from.
        await(() -> shadowOf(ban.getDrawable()).getCreatedFromResId() == R.drawable.ic_check_selected);
        assertEquals(1, api("/group/get", me.get_token(), "id", group).getAsJsonObject().get("add_check").getAsInt());
        check.finish();
        // Robolectric does not pass results between activities. check is finished, and its result
        // code and intent are delivered to manage by hand, which then shows the group_ban label.
        shadowOf(manage).receiveResult(check.getIntent(), shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        await(() -> string(R.string.group_ban).equals(text(manage, R.id.tv_check)));
        // A brand-new peer is now refused with the same errcode that F8 saw for a forbidden
        // member.
        assertTrue(TestBackend.post("/group/enter", "_token", token(TestSession.peer("f10guest")), "group_id", group)
                .contains("\"errcode\":22010"));

        // A manager has the rules but not the owner's rows
        Activity managerInfo = groupInfo(main, "F10 theirs");
        managerInfo.findViewById(R.id.rl_group_management).performClick();
        // As a manager rather than the owner, the same management screen hides the transfer row.
        assertEquals(View.GONE, next(managerInfo).findViewById(R.id.rl_transfer).getVisibility());
    }
}
