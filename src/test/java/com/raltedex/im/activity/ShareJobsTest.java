/*
 * Drives the share screens end to end and checks what the other side receives, so each assertion
 * runs against real backend data. The card test fills the chat picker, moves to the friend picker,
 * picks two friends and sends the card of a third with a note. The group test creates a group over
 * the backend and opens its link dialog, then copies the link, shares it out and sends it in the
 * app. The invite test waits for the cached share info before opening the add menu and sharing.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.raltedex.im.R;
import com.raltedex.im.appview.ContactsGroupView;
import com.raltedex.im.appview.SelectChatView;
import com.raltedex.im.appview.SelectFriendView;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.model.UserShareInfoResponse;
import com.raltedex.im.testutil.ContactsArea;
import com.raltedex.im.testutil.TestBackend;
import com.raltedex.im.testutil.TestSession;
import com.sd.lib.cache.FCache;
import com.sd.lib.title.FTitle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.raltedex.im.testutil.ContactsArea.click;
import static com.raltedex.im.testutil.ContactsArea.dialog;
import static com.raltedex.im.testutil.ContactsArea.friend;
import static com.raltedex.im.testutil.ContactsArea.idle;
import static com.raltedex.im.testutil.ContactsArea.main;
import static com.raltedex.im.testutil.ContactsArea.rows;
import static com.raltedex.im.testutil.ContactsArea.say;
import static com.raltedex.im.testutil.ContactsArea.tab;
import static com.raltedex.im.testutil.ContactsArea.toast;
import static com.raltedex.im.testutil.ContactsArea.views;
import static com.raltedex.im.testutil.ContactsArea.waitReceived;
import static com.raltedex.im.testutil.ContactsArea.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs L1, L3 and L4: sharing a user's card into chats, a group's link (copied, sent in the app,
 * to WeChat up to the share stand-in) and the WeChat invite of the contacts tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest
{
    @Test
    public void aCardIsSharedWithChosenFriends() throws Exception
    {
        // The three friends each get their own chat, so the chat picker opened below has exactly
        // three rows to count.
        MainActivity main = main("l1ann").get();
        String me = UserModelDao.getUserId();
        JsonObject bob = friend("l1bob");
        JsonObject cid = friend("l1cid");
        // Only dan's id is kept, because the card sent later must carry it as the shared user.
        String dan = friend("l1dan").get("id").getAsString();
        say(bob, me, "from l1bob");
        say(cid, me, "from l1cid");
        // Waiting for both texts makes sure the incoming messages have arrived before the count of
        // 3 is taken.
        waitText(main, "from l1bob");
        waitText(main, "from l1cid");

        // Opens dan's profile; the title's right item then opens the menu whose user_card entry
        // starts the share.
        Activity profile = ContactsArea.profile(main, "l1dan").get();
        views(profile.getWindow().getDecorView(), FTitle.class).get(0).getItemRight().performClick();
        click(dialog(), profile.getString(R.string.user_card));
        View chats = views(profile.getWindow().getDecorView(), SelectChatView.class).get(0);
        // Chats with bob, cid and dan (their friend notices)
        assertEquals(3, rows(chats, R.id.rv_content));

        // More friends: pick two, finish, add a note, send
        chats.findViewById(R.id.rl_more).performClick();
        View friends = views(profile.getWindow().getDecorView(), SelectFriendView.class).get(0);
        waitText(profile, "l1dan");
        // A search that matches no friend leaves the picker in place for the next search
        EditText search = friends.findViewById(R.id.et_content);
        search.setText("nobody");
        search.setText("");
        // The picker must still be visible after the search is emptied, or the two clicks below
        // would find no rows.
        assertEquals(View.VISIBLE, friends.getVisibility());
        click(friends.findViewById(R.id.rv_content), "l1bob");
        click(friends.findViewById(R.id.rv_content), "l1cid");
        ((FTitle) friends.findViewById(R.id.view_title)).getItemRight().performClick();
        View share = dialog();
        ((EditText) share.findViewById(R.id.et_content)).setText("meet l1dan");
        click(share, profile.getString(R.string.rc_send));
        // Both picked friends must each receive a card message naming dan and carrying the note,
        // which shows that one pick does not replace the other.
        waitReceived(bob, "RC:CardMsg", dan, "meet l1dan");
        waitReceived(cid, "RC:CardMsg", dan, "meet l1dan");
    }

    @Test
    public void aGroupLinkIsCopiedSentInTheAppAndSharedToWeChat() throws Exception
    {
        // Sets the backend's setWxAppApi value to 1 before the app starts, so the share row
        // checked below acts under that setting.
        TestBackend.start().setWxAppApi(1);
        MainActivity main = main("l3ann").get();
        JsonObject bob = friend("l3bob");
        say(bob, UserModelDao.getUserId(), "from l3bob");
        // The regex keeps only the digits after "id": in the response, so group holds the new
        // group's number; if no id is present, the whole response is kept and the link assertion
        // fails.
        String group = TestBackend.post("/group/add", "_token", UserModelDao.query().get_token(), "group_name", "l3 club")
                .replaceAll(".*\"id\":(\\d+).*", "$1");
        // The expected link ends in the group id; both the clipboard and the outgoing texts are
        // compared against it.
        String link = "http://backend.example/download?active=group&group_id=" + group;
        waitText(main, "from l3bob");

        // Contacts, groups, the group's chat, its info, the link row
        tab(main, 1);
        main.findViewById(R.id.tab_group).performClick();
        waitText(main, "l3 club");
        click(views(main.getWindow().getDecorView(), ContactsGroupView.class).get(0), "l3 club");
        Activity chat = TestSession.next(main).get();
        // The chat's right icon becomes visible only after a delay, and clicking it before then
        // would not open the group's info.
        TestBackend.waitUntil(() -> chat.findViewById(R.id.civ_right).isShown());
        chat.findViewById(R.id.civ_right).performClick();
        Activity info = TestSession.next(chat).get();
        waitText(info, "l3 club");

        info.findViewById(R.id.ll_group_link).performClick();
        // The copy row puts the link on the clipboard as the first item of the primary clip and
        // shows the copy_success toast.
        dialog().findViewById(R.id.tv_cp_address).performClick();
        ClipboardManager clipboard = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(info.getString(R.string.copy_success), toast());

        dialog().findViewById(R.id.ll_wechat_friend).performClick();
        // The started activity's intent holds the real share intent in EXTRA_INTENT, as a chooser
        // intent does, so the text is read from that inner intent.
        Intent wechat = shadowOf(info).getNextStartedActivity();
        assertTrue(wechat.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains(link));
        assertEquals(info.getString(R.string.share_success), toast());

        dialog().findViewById(R.id.ll_im).performClick();
        View chats = views(info.getWindow().getDecorView(), SelectChatView.class).get(0);
        // Lets pending work settle so the chat picker has its rows before l3bob is clicked.
        idle();
        click(chats, "l3bob");
        click(dialog(), info.getString(R.string.rc_send));
        // The group link arrives as text in l3bob's chat, which closes the in-app path.
        waitReceived(bob, link);
    }

    @Test
    public void contactsTabInvitesThroughWeChat() throws Exception
    {
        TestBackend.start().setWxAppApi(1);
        MainActivity main = main("l4ann").get();
        tab(main, 1);
        // The add menu depends on the share info cached on disk, so the test waits until FCache
        // holds a ShareInfoBean before tapping ll_add.
        TestBackend.waitUntil(() -> FCache.disk().cacheObject().get(UserShareInfoResponse.ShareInfoBean.class) != null);
        main.findViewById(R.id.ll_add).performClick();
        // Four rows are expected in the add menu; the wechat_friend entry is picked from them by
        // its label.
        assertEquals(4, rows(dialog(), R.id.rv_content));
        click(dialog(), main.getString(R.string.wechat_friend));
        Intent wechat = shadowOf(main).getNextStartedActivity();
        String text = wechat.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // The invite text must name the inviter and contain the invitation download path; the
        // whole text goes into the failure message so a mismatch shows it.
        assertTrue(text, text.contains("l4ann invites you") && text.contains("/download?invitation_code="));
        assertEquals(main.getString(R.string.share_success), toast());
    }
}
