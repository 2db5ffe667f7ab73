/*
 * Robolectric tests drive the conversation screen against a test backend. Each one sets up users
 * and chats through ChatSteps, acts as the peer by calling backend APIs, and then waits with
 * TestBackend.waitUntil until the screen reflects the change. Only then does it check views,
 * toasts, started activities, the messages the peer receives or the IM client's stored history.
 * Toasts, dialogs and the IM client are shared across tests, so tearDown calls ChatSteps.closeAll
 * after each test.
 */
package com.raltedex.im.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.Layout;
import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.dao.InitModelDao;
import com.raltedex.im.testutil.ChatSteps;
import com.raltedex.im.testutil.TestBackend;
import com.sd.lib.dialogview.impl.FDialogConfirmView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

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
        // For a stranger the header shows the round avatar, which opens the user's profile, and
        // hides the settings icon.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.civ_right).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_right).getVisibility());
        screen.findViewById(R.id.civ_right).performClick();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The peer adds me as a friend while the chat stays open; the header must swap to the
        // settings icon without a reopen.
        api(chat.peer, "/friend/add", "friend_id", chat.me.getId());
        TestBackend.waitUntil(() -> screen.findViewById(R.id.civ_right).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_right).getVisibility());
        screen.findViewById(R.id.iv_right).performClick();
        assertEquals(ConversationSetActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The back arrow leads to the main screen rather than just finishing.
        screen.findViewById(R.id.iv_left).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The peer creates two groups with me as a member; the second one is deleted later to
        // check the missing-group case.
        String team = ChatSteps.group(chat.peer, "d1team", chat.me.getId());
        String gone = ChatSteps.group(chat.peer, "d1gone", chat.me.getId());
        ConversationActivity group = ChatSteps.openChat(chat.main, team);
        // The title is the group name and its member count: the peer plus me gives "d1team(2)".
        TestBackend.waitUntil(() -> ChatSteps.texts(group.findViewById(R.id.tv_title)).contains("d1team(2)"));
        group.findViewById(R.id.civ_right).performClick();
        // The group id goes out as an int extra, so the String id is parsed for the comparison; a
        // missing extra would read as the default 0 and fail.
        assertEquals(Integer.parseInt(team), shadowOf(group).getNextStartedActivity().getIntExtra(GroupInfoActivity.EXTRA_GROUP_ID, 0));
        api(chat.peer, "/group/manage", "group_id", team, "data", "{\"forbid_chat\":1}");
        TestBackend.waitUntil(() -> group.findViewById(R.id.tv_forbid_chat).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, group.findViewById(R.id.rc_extension).getVisibility());

        // After the group passes to me, reopening the chat finishes the earlier screen. As owner
        // the input bar shows and the mute notice is gone even though the group is still muted.
        api(chat.peer, "/group/transfer", "group_id", team, "user_id", chat.me.getId());
        ConversationActivity owned = ChatSteps.openChat(chat.main, team);
        TestBackend.waitUntil(() -> ChatSteps.texts(owned.findViewById(R.id.tv_title)).contains("d1team(2)"));
        assertTrue(group.isFinishing());
        assertEquals(View.VISIBLE, owned.findViewById(R.id.rc_extension).getVisibility());
        assertEquals(View.GONE, owned.findViewById(R.id.tv_forbid_chat).getVisibility());

        // Once the group is deleted, opening its chat shows a toast and the chat drops out of the
        // main list.
        api(chat.peer, "/group/del", "group_id", gone);
        ChatSteps.openChat(chat.main, gone);
        TestBackend.waitUntil(() -> "The group does not exist".equals(ShadowToast.getTextOfLatestToast()));
        TestBackend.waitUntil(() -> !ChatSteps.listed(chat.main, gone));
    }

    /** D2: text with an emoji reaches the stranger with the first send's friend request; a too short voice stays; "@" in a group picks a member. */
    @Test
    public void d2SendTextEmojiVoiceMention() throws Exception
    {
        ChatSteps.Chat chat = ChatSteps.privateChat("d2alice", "d2bob");
        ConversationActivity screen = chat.screen;
        // The first emoji's string is read from the grid before it is clicked, so the expected
        // text can be built as that emoji followed by " hi".
        screen.findViewById(R.id.rc_emoticon_toggle).performClick();
        GridView emoji = ChatSteps.find(screen.findViewById(R.id.rc_extension), GridView.class);
        String smile = (String) emoji.getItemAtPosition(0);
        emoji.performItemClick(emoji.getChildAt(0), 0, 0);
        ((EditText) screen.findViewById(R.id.rc_edit_text)).append(" hi");
        screen.findViewById(R.id.rc_send_toggle).performClick();
        assertEquals(smile + " hi", ChatSteps.receive(chat.peer, "RC:TxtMsg").get("content").getAsString());
        // The first send to a stranger also brings the peer a FriendAdded notice, after which the
        // header turns into a friend's.
        ChatSteps.receive(chat.peer, "RC:InfoNtf", "FriendAdded");
        TestBackend.waitUntil(() -> screen.findViewById(R.id.civ_right).getVisibility() == View.GONE);

        // Recording permission is granted up front so the voice button does not ask for it. A
        // press and release with the same timestamp is too short and only gives a toast.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        screen.findViewById(R.id.rc_voice_toggle).performClick();
        View hold = ChatSteps.view(screen.findViewById(R.id.rc_extension), screen.getString(io.rong.imkit.R.string.rc_kit_hold_to_talk));
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(screen.getString(io.rong.imkit.R.string.rc_kit_voice_too_short), ShadowToast.getTextOfLatestToast());

        ConversationActivity team = ChatSteps.openChat(chat.main, ChatSteps.group(chat.peer, "d2team", chat.me.getId()));
        EditText input = (EditText) team.findViewById(R.id.rc_edit_text);
        // Typing "@" after "hi " opens a member-picker dialog. Picking d2bob inserts his name
        // after the "@" with a trailing space, and the peer receives the text as typed.
        input.setText("hi ");
        input.append("@");
        TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ChatSteps.menu("d2bob");
        assertEquals("hi @d2bob ", input.getText().toString());
        team.findViewById(R.id.rc_send_toggle).performClick();
        ChatSteps.receive(chat.peer, "RC:TxtMsg", "hi @d2bob");
    }

    /** D6: a stranger can't turn burn after reading on; a friend's burnt messages go out marked and, once read, are removed after the countdown. */
    @Test
    public void d6BurnAfterReading() throws Exception
    {
        ChatSteps.Chat chat = ChatSteps.privateChat("d6alice", "d6bob");
        ConversationActivity screen = chat.screen;
        // The plugin's label is the destruct title formatted with the "close" word, which is the
        // label while burn after reading is off.
        String off = screen.getString(R.string.destruct_title, screen.getString(R.string.close));
        ChatSteps.plugin(screen, off);
        assertEquals(screen.getString(R.string.destruct_friend), ShadowToast.getTextOfLatestToast());

        api(chat.peer, "/friend/add", "friend_id", chat.me.getId());
        TestBackend.waitUntil(() -> screen.findViewById(R.id.civ_right).getVisibility() == View.GONE);
        // Now that the users are friends, the same plugin turns the mode on, and the input hint
        // shows it.
        ChatSteps.plugin(screen, off);
        EditText input = (EditText) screen.findViewById(R.id.rc_edit_text);
        assertEquals(screen.getString(R.string.message_burnt_after_reading), input.getHint().toString());
        ChatSteps.sendFromBar(screen, "burn me");
        // A message sent in this mode carries needDestruct true in its extra JSON.
        assertTrue(ChatSteps.receive(chat.peer, "RC:TxtMsg", "burn me").get("extra").getAsString().contains("\"needDestruct\":true"));

        // The extra is itself a JSON string inside the message JSON, hence the doubly escaped
        // quotes.
        ChatSteps.send(chat.peer, 1, chat.me.getId(), "RC:TxtMsg", "{\"content\":\"secret\",\"extra\":\"{\\\"needDestruct\\\":true}\"}");
        // The bubble's grandparent is the message row, which holds the left-side destruct tag of a
        // received burn message.
        View row = (View) ChatSteps.bubble(screen, "secret").getParent().getParent();
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_destruct_left_tag).getVisibility());
        // Moving the main looper 11 seconds ahead runs the countdown out. Both burn messages leave
        // the list, while the message without the flag stays.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        TestBackend.waitUntil(() -> !ChatSteps.texts(screen.findViewById(R.id.rc_list)).contains("secret"));
        assertFalse(ChatSteps.texts(screen.findViewById(R.id.rc_list)).contains("burn me"));
        assertTrue(ChatSteps.texts(screen.findViewById(R.id.rc_list)).contains("hello d6alice"));
        // The burnt message must also be gone from the IM client's stored history: none of the
        // latest 20 private messages with the peer holds "secret".
        for (Message message : RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, id(chat.peer), 20))
        {
            assertFalse(message.getContent() instanceof TextMessage && ((TextMessage) message.getContent()).getContent().contains("secret"));
        }
    }

    /** D7: a link in a message opens the browser; a group join link of the app's own host opens the in-app page. */
    @Test
    public void d7Links() throws Exception
    {
        ChatSteps.Chat chat = ChatSteps.privateChat("d7alice", "d7bob");
        // There are three links: a plain page, a join path on backend.example, and the same join
        // path on example.org. Only the backend.example one opens the in-app page; the other join
        // link goes to the browser like any link.
        ChatSteps.sendText(chat.peer, 1, chat.me.getId(), "http://example.org/page");
        ChatSteps.sendText(chat.peer, 1, chat.me.getId(), "http://backend.example/union/join?code=J7");
        ChatSteps.sendText(chat.peer, 1, chat.me.getId(), "http://example.org/union/join?code=J8");
        // Each bubble's text view is tapped by touch events over its first character, since link
        // spans react to touches on their text.
        tap(ChatSteps.view(ChatSteps.bubble(chat.screen, "http://example.org/page"), "http://example.org/page"));
        Intent browse = shadowOf(chat.screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://example.org/page", browse.getDataString());
        tap(ChatSteps.view(ChatSteps.bubble(chat.screen, "http://backend.example/union/join?code=J7"), "http://backend.example/union/join?code=J7"));
        Intent page = shadowOf(chat.screen).getNextStartedActivity();
        assertEquals(AppWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://backend.example/union/join?code=J7", page.getStringExtra("extra_url"));
        tap(ChatSteps.view(ChatSteps.bubble(chat.screen, "http://example.org/union/join?code=J8"), "http://example.org/union/join?code=J8"));
        assertEquals("http://example.org/union/join?code=J8", shadowOf(chat.screen).getNextStartedActivity().getDataString());
    }

    /** A finger's tap at the start of the text view's first line. */
    private static void tap(TextView view)
    {
        Layout layout = view.getLayout();
        // One pixel right of the text's left edge, which falls inside the first character.
        float x = view.getTotalPaddingLeft() + 1;
        float y = (layout.getLineTop(0) + layout.getLineBottom(0)) / 2f + view.getTotalPaddingTop();
        // A down and an up at the same spot form the tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** D12: a friend's chat settings open the profile, a new group with the friend and the report page, and clear the history. */
    @Test
    public void d12PrivateChatSettings() throws Exception
    {
        ChatSteps.Chat chat = ChatSteps.privateChat("d12alice", "d12bob");
        // Becoming friends replaces the avatar with the settings icon that this test opens.
        api(chat.peer, "/friend/add", "friend_id", chat.me.getId());
        TestBackend.waitUntil(() -> chat.screen.findViewById(R.id.civ_right).getVisibility() == View.GONE);
        chat.screen.findViewById(R.id.iv_right).performClick();
        Activity settings = ChatSteps.next(chat.screen);
        settings.findViewById(R.id.iv_head).performClick();
        // The settings' head picture opens the peer's profile by user id.
        assertEquals(id(chat.peer), shadowOf(settings).getNextStartedActivity().getStringExtra("extra_user_id"));
        settings.findViewById(R.id.iv_add).performClick();
        assertEquals(GroupLaunchActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.tv_inform).performClick();
        // The report page URL is the init config's H5 report URL followed by my token, type=user
        // and the peer's id.
        assertEquals(InitModelDao.query().getH5_report_url() + "?_token=" + chat.me.get_token() + "&type=user&id=" + id(chat.peer),
                shadowOf(settings).getNextStartedActivity().getStringExtra("extra_url"));

        // Clearing asks for confirmation in a dialog. After the success toast, both the open
        // chat's list and the stored history with the peer must be empty.
        settings.findViewById(R.id.tv_clean).performClick();
        ChatSteps.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), FDialogConfirmView.class).tv_confirm.performClick();
        TestBackend.waitUntil(() -> settings.getString(R.string.clear_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ChatSteps.texts(chat.screen.findViewById(R.id.rc_list)).contains("hello d12alice"));
        assertTrue(RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, id(chat.peer), 20).isEmpty());
    }
}
