package com.raltedex.im.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltedex.im.R;
import com.raltedex.im.model.UserModel;
import com.raltedex.im.testutil.TestBackend;
import com.raltedex.im.testutil.TestSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.raltedex.im.testutil.GroupScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs F5-F10: what the owner or a manager changes from the group info screen, each from the
 * program's start with a stored session.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupManageJobsTest
{
    @After
    public void tearDown()
    {
        closeAll();
    }

    /** A tile of the group info screen's manager or member row, counted from its end (1 = the last). */
    static View tile(Activity info, int rowId, int fromEnd)
    {
        return row(list(info, rowId), list(info, rowId).getAdapter().getItemCount() - fromEnd);
    }

    @Test
    public void f8AdminsRemovalAndOwnershipTransfer() throws Exception
    {
        UserModel me = TestSession.login("f8me");
        String group = newGroup(me.get_token(), "F8 team");
        JsonObject ann = member("f8ann", group), bob = member("f8bob", group), cid = member("f8cid", group);
        Activity info = groupInfo(main(), "F8 team");

        // Appointing a manager asks the user, who accepts
        tile(info, R.id.rv_manager, 1).performClick();
        Activity appoint = next(info);
        clickRow(list(appoint, R.id.rv_content), "f8ann");
        clickTitleRight(appoint);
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
        clickText(dialogView(), string(R.string.forbid_users_enter_group_tips));
        confirm();
        await(() -> identity(token(bob), group) == 3);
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
        Intent back = awaitIntent(transfer);
        ActivityInfo screen = info.getPackageManager().getActivityInfo(back.getComponent(), 0);
        assertEquals(GroupInfoActivity.class.getName(), screen.name);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, screen.launchMode);
        controller(info).newIntent(back);
        await(() -> info.findViewById(R.id.rl_group_management).getVisibility() == View.GONE);
        assertEquals("F8 team", ((TextView) info.findViewById(R.id.tv_group_name)).getText().toString());
        assertEquals(2, identity(token(cid), group));
    }
}
