/*
 * Tests the group chat screen end to end against the backend replacement. Each test creates users
 * and groups through TestSession and ChatSteps. It acts as the other member through api calls and
 * as the user through clicks on the views. Because effects arrive asynchronously, each expected
 * state is polled with TestBackend.waitUntil before anything is asserted. Dialogs and toasts are
 * read back through Robolectric's ShadowDialog and ShadowToast, which only remember the latest
 * one, so each check has to follow the action that produced it. Screens from one test would
 * otherwise stay open, so every test ends with ChatSteps.closeAll.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.provider.MediaStore;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltedex.im.R;
import com.raltedex.im.dialog.InviteFriendDialog;
import com.raltedex.im.dialog.TopInfoDetailsDialog;
import com.raltedex.im.model.UserModel;
import com.raltedex.im.testutil.ChatSteps;
import com.raltedex.im.testutil.TestBackend;
import com.raltedex.im.testutil.TestSession;
import com.sd.lib.dialogview.impl.FDialogConfirmView;
import com.sd.lib.title.FTitle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static com.raltedex.im.testutil.ChatSteps.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs D8-D11, D14, D15: a group chat's pinned message, long-press actions, sending rules,
 * screenshot notice, inviting after creating a group, and the chat list's housekeeping.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupJobsTest
{
    /**
     * Runs after every test, even a failed one, so no test starts with another test's open
     * screens.
     */
    @After
    public void tearDown()
    {
        ChatSteps.closeAll();
    }

    /** D8: a member sees the pinned message and only hides it; the owner pins a text by long press, reads it and clears it for everyone. */
    @Test
    public void d8PinTopMessage() throws Exception
    {
        // At this point the peer owns the group and the user is only a member, which is why the
        // first half sees a member's view.
        ChatSteps.Chat chat = ChatSteps.groupChat("d8alice", "d8bob", false);
        String group = chat.group;
        // The pin label is read from resources so the long-press menu can be checked for it by
        // text.
        String pin = chat.screen.getString(R.string.conversation_top_message);
        // The topinfo field is sent as a JSON string inside the data parameter; the member's
        // banner shows it once the change arrives.
        api(chat.peer, "/group/edit", "group_id", group, "data", "{\"topinfo\":\"read the rules\"}");
        View banner = chat.screen.findViewById(R.id.view_top_info);
        TestBackend.waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("read the rules", ((TextView) banner.findViewById(R.id.tv_top_info)).getText().toString());
        // As a member, the long-press menu must not offer pinning.
        assertFalse(ChatSteps.longPress(chat.screen, "hello group").contains(pin));
        // For a member, close only hides the banner on this screen; no confirmation is asked, so
        // the check right after needs no wait.
        banner.findViewById(R.id.fl_close_topinfo).performClick();
        assertEquals(View.GONE, banner.getVisibility());

        // Ownership moves to the user, and the chat is reopened so the new screen loads the
        // owner's role.
        api(chat.peer, "/group/transfer", "group_id", group, "user_id", chat.me.getId());
        ConversationActivity owned = ChatSteps.openChat(chat.main, group);
        View ownedBanner = owned.findViewById(R.id.view_top_info);
        TestBackend.waitUntil(() -> ownedBanner.getVisibility() == View.VISIBLE);
        assertTrue(ChatSteps.longPress(owned, "hello group").contains(pin));
        // Picking the pin entry sends the text as a command message. Waiting for the peer to
        // receive it shows the pin went through the backend before the banner is checked.
        ChatSteps.menu(pin);
        ChatSteps.receive(chat.peer, "RC:CmdMsg", "hello group");
        TextView topInfo = (TextView) ownedBanner.findViewById(R.id.tv_top_info);
        TestBackend.waitUntil(() -> "hello group".equals(topInfo.getText().toString()));
        // Clicking the banner opens the details dialog, and tapping its content closes it again.
        ownedBanner.performClick();
        TopInfoDetailsDialog details = (TopInfoDetailsDialog) ShadowDialog.getLatestDialog();
        assertTrue(ChatSteps.texts(details.getWindow().getDecorView()).contains("hello group"));
        details.getWindow().getDecorView().findViewById(R.id.tv_content).performClick();
        assertFalse(details.isShowing());

        // For the owner, close asks for confirmation. Confirming clears the pin for everyone,
        // which is checked through group/get returning an empty topinfo.
        ownedBanner.findViewById(R.id.fl_close_topinfo).performClick();
        FDialogConfirmView confirm = ChatSteps.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), FDialogConfirmView.class);
        confirm.tv_confirm.performClick();
        TestBackend.waitUntil(() -> ownedBanner.getVisibility() == View.GONE);
        assertEquals("", api(chat.peer, "/group/get", "id", group).getAsJsonObject().get("topinfo").getAsString());
    }

    /** D9: "More…" selects messages and deletes them; a private chat opened over a group chat lists only its own actions. */
    @Test
    public void d9MoreSelectsAndDeletes() throws Exception
    {
        ChatSteps.Chat chat = ChatSteps.groupChat("d9alice", "d9bob", true);
        String copy = chat.screen.getString(io.rong.imkit.R.string.rc_kit_copy);
        String delete = chat.screen.getString(io.rong.imkit.R.string.rc_kit_delete);
        String pin = chat.screen.getString(R.string.conversation_top_message);
        String more = chat.screen.getString(io.rong.imkit.R.string.rc_dialog_item_message_more);
        // The owner's menu is filled only after the role has loaded, so the test waits for the pin
        // entry before comparing the whole list.
        TestBackend.waitUntil(() -> ChatSteps.longPress(chat.screen, "hello group").contains(pin));
        // The order matters as well as the content: copy, delete, pin, then more.
        assertEquals(Arrays.asList(copy, delete, pin, more), ChatSteps.longPress(chat.screen, "hello group"));

        // Tapping the sender's portrait opens the profile, and the private chat is reached from
        // there.
        ChatSteps.portrait(chat.screen, "hello group");
        Activity profile = ChatSteps.next(chat.screen);
        // Both private texts are sent before the private chat opens, so they are waiting in it
        // once it loads.
        ChatSteps.sendText(chat.peer, 1, chat.me.getId(), "first");
        ChatSteps.sendText(chat.peer, 1, chat.me.getId(), "second");
        // The send button is clicked again on each poll until it starts an activity, because it
        // may do nothing before the profile has loaded.
        TestBackend.waitUntil(() ->
        {
            profile.findViewById(R.id.tv_send).performClick();
            return shadowOf(profile).peekNextStartedActivity() != null;
        });
        ConversationActivity direct = (ConversationActivity) ChatSteps.next(profile);
        ChatSteps.bubble(direct, "second");
        // The private chat's menu has no pin entry, only copy, delete and more.
        assertEquals(Arrays.asList(copy, delete, more), ChatSteps.longPress(direct, "first"));
        // "More…" turns on selection mode and shows the bar; the long-pressed "first" is selected
        // too, as the later check that it is gone shows.
        ChatSteps.menu(more);
        assertEquals(View.VISIBLE, direct.findViewById(R.id.rc_more_bar).getVisibility());
        ChatSteps.bubble(direct, "second").performClick();
        direct.findViewById(R.id.rc_more_delete).performClick();
        // After "second" disappears, "first" must be gone as well, and the input area comes back
        // once selection mode ends.
        TestBackend.waitUntil(() -> !ChatSteps.texts(direct.findViewById(R.id.rc_list)).contains("second"));
        assertFalse(ChatSteps.texts(direct.findViewById(R.id.rc_list)).contains("first"));
        assertEquals(View.VISIBLE, direct.findViewById(R.id.rc_extension).getVisibility());
    }

    /** D10: a member's sends follow the group's rules as they change: a link and a picture are refused with a notice, the emoji toggle is off while emoji are banned; lifted, a link goes out. */
    @Test
    public void d10GroupRules() throws Exception
    {
        ChatSteps.Chat chat = ChatSteps.groupChat("d10alice", "d10bob", false);
        ConversationActivity screen = chat.screen;
        // Each switch is turned on through rule() before trying the action it governs, so every
        // refusal below follows a rule the screen has already seen.
        rule(chat, "link_send", 1);
        ChatSteps.sendFromBar(screen, "see example.com/first");
        assertEquals(screen.getString(R.string.all_forbid_send_link), ShadowToast.getTextOfLatestToast());
        rule(chat, "image_send", 1);
        ChatSteps.picture(screen);
        assertEquals(screen.getString(R.string.all_forbid_send_picture), ShadowToast.getTextOfLatestToast());
        rule(chat, "emoji_send", 1);
        // Emoji rules show only in the toggle's enabled state, which flips both ways as the rule
        // is set and lifted.
        assertFalse(screen.findViewById(R.id.rc_emoticon_toggle).isEnabled());
        rule(chat, "emoji_send", 0);
        assertTrue(screen.findViewById(R.id.rc_emoticon_toggle).isEnabled());

        rule(chat, "link_send", 0);
        ChatSteps.sendFromBar(screen, "see example.com/second");
        // With links allowed again, the text reaches the peer in full.
        assertEquals("see example.com/second", ChatSteps.receive(chat.peer, "RC:TxtMsg", "example.com").get("content").getAsString());
        // The refused picture must never have been sent, so no image message is waiting for the
        // peer.
        assertFalse(ChatSteps.pending(chat.peer).toString().contains("RC:ImgMsg"));
    }

    /** The group's owner turns a switch on or off; the member's chat has seen it once the owner's next message shows. */
    private static void rule(ChatSteps.Chat chat, String key, int on) throws Exception
    {
        // The chat applies rule notices once its group has loaded, as its header's title shows
        TestBackend.waitUntil(() -> ((TextView) chat.screen.findViewById(R.id.tv_title)).length() > 0);
        // The switch goes into a JSON object; for example key "link_send" with on 1 gives
        // {"link_send":1}.
        api(chat.peer, "/group/manage", "group_id", chat.group, "data", "{\"" + key + "\":" + on + "}");
        // The marker text, for example "link_send 1", is unique for each change. Waiting for its
        // bubble tells the change has arrived, because the notice is sent before the marker.
        ChatSteps.sendText(chat.peer, 3, chat.group, key + " " + on);
        ChatSteps.bubble(chat.screen, key + " " + on);
    }

    /** D11: a member's screenshot is announced in the group once it asks for notices, not before. */
    @Test
    public void d11ScreenshotNotice() throws Exception
    {
        ChatSteps.Chat chat = ChatSteps.groupChat("d11alice", "d11bob", false);
        // This screenshot comes while the group does not ask for notices.
        screenshot(chat.screen, "Screenshot_1.png");
        // A text sent and received after the screenshot shows the chat is live. Only then does the
        // absence of a TakeScreenshot notice mean none was sent.
        ChatSteps.sendFromBar(chat.screen, "after the first");
        ChatSteps.receive(chat.peer, "RC:TxtMsg", "after the first");
        assertFalse(ChatSteps.pending(chat.peer).toString().contains("\"operation\":\"TakeScreenshot\""));

        rule(chat, "screen_shot", 1);
        screenshot(chat.screen, "Screenshot_2.png");
        JsonObject notice = ChatSteps.receive(chat.peer, "RC:GrpNtf", "\"operation\":\"TakeScreenshot\"");
        // The notice text is the resource formatted with the member's name.
        assertEquals(chat.screen.getString(R.string.grpntf_take_screen_shot_tips, "d11alice"), notice.get("message").getAsString());
    }

    /** The device saves a screenshot: the media index has it and tells its observers. */
    private static void screenshot(Activity screen, String name) throws Exception
    {
        // The file is placed in a Screenshots folder under the external cache through
        // ChatSteps.gallery.
        ChatSteps.gallery(new File(new File(screen.getExternalCacheDir(), "Screenshots"), name));
        // The change notice on the external images URI is what content observers of the image
        // store receive.
        screen.getApplicationContext().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        TestBackend.waitUntil(() -> true);
    }

    /** D14: a group made from the chat tab opens with the invite dialog; the friend picked there (the name filter cleared brings all friends back) joins and is told. */
    @Test
    public void d14InviteAfterCreatingGroup() throws Exception
    {
        UserModel me = TestSession.login("d14alice");
        JsonObject bob = TestSession.peer("d14bob");
        JsonObject carol = TestSession.peer("d14carol");
        // Both peers add the user, so the friend picker later lists exactly two.
        api(bob, "/friend/add", "friend_id", me.getId());
        api(carol, "/friend/add", "friend_id", me.getId());
        Activity main = ChatSteps.start();
        // The right title button opens a menu dialog, and create group is picked from it by its
        // label.
        ChatSteps.find(main.getWindow().getDecorView(), FTitle.class).getItemRight().performClick();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ChatSteps.layout(menu);
        ChatSteps.click(menu, main.getString(R.string.create_group));
        Activity create = ChatSteps.next(main);
        ((EditText) create.findViewById(R.id.et_group_name)).setText("d14team");
        create.findViewById(R.id.tv_create).performClick();
        TestBackend.waitUntil(() -> shadowOf(create).peekNextStartedActivity() != null);
        ConversationActivity group = (ConversationActivity) ChatSteps.next(create);
        // The invite dialog appears on its own after the new group's chat opens, so the test waits
        // for it.
        TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof InviteFriendDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_invite_im).performClick();

        Activity select = ChatSteps.next(group);
        RecyclerView friends = (RecyclerView) select.findViewById(R.id.rv_content);
        TestBackend.waitUntil(() -> friends.getAdapter().getItemCount() == 2);
        EditText filter = (EditText) select.findViewById(R.id.et_content);
        // The filter narrows the list to one, and clearing it brings both back.
        filter.setText("carol");
        assertEquals(1, friends.getAdapter().getItemCount());
        filter.setText("");
        assertEquals(2, friends.getAdapter().getItemCount());
        // The list is filtered again so that carol is the only row, at position 0.
        filter.setText("carol");
        // A RecyclerView creates view holders only when laid out, so without this
        // findViewHolderForAdapterPosition would find none.
        ChatSteps.layout(select.getWindow().getDecorView());
        friends.findViewHolderForAdapterPosition(0).itemView.performClick();
        ChatSteps.click(select.getWindow().getDecorView(), select.getString(R.string.text_finish));
        TestBackend.waitUntil(select::isFinishing);
        // Carol, who was invited, receives an Add notice that names her id in its data.
        JsonObject added = ChatSteps.receive(carol, "RC:GrpNtf", "\"operation\":\"Add\"");
        assertTrue(added.get("data").getAsString().contains(ChatSteps.id(carol)));
    }

    /** D15: group notices tidy the chat list: being removed or quitting drops the group's chat; another member's quitting or a dismissal by the owner leaves it. */
    @Test
    public void d15ChatListHousekeeping() throws Exception
    {
        UserModel me = TestSession.login("d15alice");
        JsonObject bob = TestSession.peer("d15bob");
        JsonObject carol = TestSession.peer("d15carol");
        // Only the kept group also has carol, so she can quit it while the user stays.
        String kept = ChatSteps.group(bob, "d15kept", me.getId() + "," + ChatSteps.id(carol));
        String kicked = ChatSteps.group(bob, "d15kicked", me.getId());
        String left = ChatSteps.group(bob, "d15left", me.getId());
        Activity main = ChatSteps.start();
        TestBackend.waitUntil(() -> ChatSteps.listed(main, kept) && ChatSteps.listed(main, kicked) && ChatSteps.listed(main, left));
        // Another member quitting must leave the group in the list, while the user's removal from
        // kicked must drop that one.
        api(carol, "/group/exit_group", "group_id", kept);
        api(bob, "/group/quit_users", "group_id", kicked, "user_id", me.getId());
        TestBackend.waitUntil(() -> !ChatSteps.listed(main, kicked));
        assertTrue(ChatSteps.listed(main, kept));
        api(bob, "/group/del", "group_id", kept);
        // The private text is a marker sent after the dismissal. Once bob's chat is listed, the
        // earlier dismissal notice has been handled, and the group must still be listed.
        ChatSteps.sendText(bob, 1, me.getId(), "after the dismissal");
        TestBackend.waitUntil(() -> ChatSteps.listed(main, ChatSteps.id(bob)));
        assertTrue(ChatSteps.listed(main, kept));

        ConversationActivity chat = ChatSteps.openChat(main, left);
        // A title with the member count shows the group has loaded before the settings are opened.
        TestBackend.waitUntil(() -> ChatSteps.texts(chat.findViewById(R.id.tv_title)).contains("d15left(2)"));
        chat.findViewById(R.id.civ_right).performClick();
        Activity info = ChatSteps.next(chat);
        // Quit is clicked again on each poll until a confirmation dialog is showing, because the
        // info screen may not react before its data has loaded.
        TestBackend.waitUntil(() ->
        {
            info.findViewById(R.id.tv_quit_group).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ChatSteps.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), FDialogConfirmView.class) != null;
        });
        ChatSteps.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), FDialogConfirmView.class).tv_confirm.performClick();
        TestBackend.waitUntil(() -> !ChatSteps.listed(main, left));
    }
}
