package com.raltedex.im.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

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
 * Jobs F1-F4 and F11-F15: groups made, found, joined and left, and what a member does on the
 * group info screen; each from the program's start with a stored session.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest
{
    @After
    public void tearDown()
    {
        closeAll();
    }

    @Test
    public void f3JoinQuitAndDissolve() throws Exception
    {
        String open = newGroup(token(TestSession.peer("f3owner")), "F3 club");
        UserModel me = TestSession.login("f3me");
        String mine = newGroup(me.get_token(), "F3 mine");
        Activity main = main();

        // Not a member: the hot groups page opens the group's info, whose button joins
        clickText(main.getWindow().getDecorView(), string(R.string.contacts_title));
        clickText(main.getWindow().getDecorView(), string(R.string.contacts_group));
        main.findViewById(R.id.tv_more).performClick();
        Activity hot = next(main);
        clickRow((RecyclerView) hot.findViewById(R.id.rv_content), "F3 club");
        final Activity info = next(hot);
        final TextView button = info.findViewById(R.id.tv_quit_group);
        await(() -> button.getText().toString().equals(string(R.string.group_join_tip)));
        button.performClick();
        assertEquals(ConversationActivity.class.getName(), awaitStarted(info));
        assertEquals(0, identity(me.get_token(), open));

        // A member leaves (the button says so), back to the main screen
        Activity memberInfo = groupInfo(main, "F3 club");
        TextView quit = memberInfo.findViewById(R.id.tv_quit_group);
        assertEquals(string(R.string.group_quit_tip), quit.getText().toString());
        quit.performClick();
        assertNotNull(find(dialogView(), string(R.string.exit_group_tips, "F3 club")));
        confirm();
        assertEquals(MainActivity.class.getName(), awaitStarted(memberInfo));
        assertEquals(3, identity(me.get_token(), open));

        // The owner alone dissolves the group
        Activity ownerInfo = groupInfo(main, "F3 mine");
        TextView dissolve = ownerInfo.findViewById(R.id.tv_quit_group);
        assertEquals(string(R.string.group_quit_tip), dissolve.getText().toString());
        dissolve.performClick();
        confirm();
        assertEquals(MainActivity.class.getName(), awaitStarted(ownerInfo));
        assertTrue(TestBackend.post("/group/get", "_token", me.get_token(), "id", mine).contains("\"errcode\":22007"));
    }
}
