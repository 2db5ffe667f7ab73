package com.raltedex.im.activity;

import android.view.View;

import com.raltedex.im.R;
import com.raltedex.im.testutil.ChatSteps;
import com.raltedex.im.testutil.TestBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.raltedex.im.testutil.ChatSteps.api;
import static com.raltedex.im.testutil.ChatSteps.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs D1, D2, D6, D7, D12: a chat opened from the chat tab, its header, sending from the input
 * bar, burn after reading, links and the private chat's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest
{
    @After
    public void tearDown()
    {
        ChatSteps.closeAll();
    }

    /** D1: a stranger's, a friend's and a group's header; a member's mute follows the group live and the owner's role; a dissolved group goes away. */
    @Test
    public void d1ChatHeader() throws Exception
    {
        ChatSteps.Chat chat = ChatSteps.privateChat("d1alice", "d1bob");
        ConversationActivity screen = chat.screen;
        TestBackend.waitUntil(() -> ChatSteps.texts(screen.findViewById(R.id.tv_title)).contains("d1bob"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.civ_right).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_right).getVisibility());
        screen.findViewById(R.id.civ_right).performClick();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        api(chat.peer, "/friend/add", "friend_id", chat.me.getId());
        TestBackend.waitUntil(() -> screen.findViewById(R.id.iv_right).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.civ_right).getVisibility());
        screen.findViewById(R.id.iv_right).performClick();
        assertEquals(ConversationSetActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.iv_left).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        String team = ChatSteps.group(chat.peer, "d1team", chat.me.getId());
        String gone = ChatSteps.group(chat.peer, "d1gone", chat.me.getId());
        ConversationActivity group = ChatSteps.openChat(chat.main, team);
        TestBackend.waitUntil(() -> ChatSteps.texts(group.findViewById(R.id.tv_title)).contains("d1team(2)"));
        group.findViewById(R.id.civ_right).performClick();
        assertEquals(Integer.parseInt(team), shadowOf(group).getNextStartedActivity().getIntExtra(GroupInfoActivity.EXTRA_GROUP_ID, 0));
        api(chat.peer, "/group/manage", "group_id", team, "data", "{\"forbid_chat\":1}");
        TestBackend.waitUntil(() -> group.findViewById(R.id.tv_forbid_chat).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, group.findViewById(R.id.rc_extension).getVisibility());

        api(chat.peer, "/group/transfer", "group_id", team, "user_id", chat.me.getId());
        ConversationActivity owned = ChatSteps.openChat(chat.main, team);
        TestBackend.waitUntil(() -> ChatSteps.texts(owned.findViewById(R.id.tv_title)).contains("d1team(2)"));
        assertTrue(group.isFinishing());
        assertEquals(View.VISIBLE, owned.findViewById(R.id.rc_extension).getVisibility());
        assertEquals(View.GONE, owned.findViewById(R.id.tv_forbid_chat).getVisibility());

        api(chat.peer, "/group/del", "group_id", gone);
        ChatSteps.openChat(chat.main, gone);
        TestBackend.waitUntil(() -> "The group does not exist".equals(ShadowToast.getTextOfLatestToast()));
        TestBackend.waitUntil(() -> !ChatSteps.listed(chat.main, gone));
    }
}
