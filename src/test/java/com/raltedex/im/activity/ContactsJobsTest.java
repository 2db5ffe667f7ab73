/*
 * Robolectric tests for the contacts tab and the search across chats, friends, groups and phone
 * contacts. Each test logs a user in through ContactsArea.main and builds friends, groups or chats
 * on the test backend. It then opens tab 1 and checks the rows of the page views and the
 * activities or SMS intent their clicks start. PhoneBook is registered under the contacts
 * authority before the main screen opens, so phone pages read its fixed entries. Its static sAdded
 * flag adds a third entry.
 */
package com.raltedex.im.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.raltedex.im.R;
import com.raltedex.im.appview.ContactsFriendView;
import com.raltedex.im.appview.ContactsGroupView;
import com.raltedex.im.appview.ContactsPhoneView;
import com.raltedex.im.appview.SearchConversationView;
import com.raltedex.im.appview.SearchFriendView;
import com.raltedex.im.appview.SearchGroupView;
import com.raltedex.im.appview.SearchPhoneView;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.model.UserModel;
import com.raltedex.im.model.UserShareInfoResponse;
import com.raltedex.im.testutil.TestBackend;
import com.raltedex.im.testutil.TestSession;
import com.sd.lib.cache.FCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.raltedex.im.testutil.ContactsArea.click;
import static com.raltedex.im.testutil.ContactsArea.dialog;
import static com.raltedex.im.testutil.ContactsArea.friend;
import static com.raltedex.im.testutil.ContactsArea.idle;
import static com.raltedex.im.testutil.ContactsArea.main;
import static com.raltedex.im.testutil.ContactsArea.rows;
import static com.raltedex.im.testutil.ContactsArea.say;
import static com.raltedex.im.testutil.ContactsArea.tab;
import static com.raltedex.im.testutil.ContactsArea.text;
import static com.raltedex.im.testutil.ContactsArea.views;
import static com.raltedex.im.testutil.ContactsArea.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs C1-C4 and C7: the contacts tab's friends, groups and phone contacts (with the SMS invite),
 * finding a user, and the search across chats, friends, groups and phone contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest
{
    /**
     * Returns the activity that from starts next, as TestSession.next gives it once get() yields.
     */
    private Activity next(Activity from) throws Exception
    {
        return TestSession.next(from).get();
    }

    @Test
    public void friendsAreListedAndOpenTheirProfile() throws Exception
    {
        // Waiting for the last friend's name before counting keeps the row count from being taken
        // while the list is still loading.
        MainActivity main = main("c1ann").get();
        JsonObject bob = friend("c1bob");
        friend("c1cid");
        tab(main, 1);
        View page = views(main.getWindow().getDecorView(), ContactsFriendView.class).get(0);
        waitText(main, "c1cid");
        assertEquals(2, rows(page, R.id.rv_content));

        click(page, "c1bob");
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(bob.get("id").getAsString(), profile.getStringExtra("extra_user_id"));
    }

    @Test
    public void groupsPageShowsMyGroupsAndHotGroups() throws Exception
    {
        MainActivity main = main("c2ann").get();
        String token = UserModelDao.query().get_token();
        TestBackend.post("/group/add", "_token", token, "group_name", "c2 club");
        TestBackend.post("/group/add", "_token", token, "group_name", "c2 circle");
        tab(main, 1);
        main.findViewById(R.id.tab_group).performClick();
        idle();
        View page = views(main.getWindow().getDecorView(), ContactsGroupView.class).get(0);
        TestBackend.waitUntil(() -> rows(page, R.id.rv_content) == 2 && rows(page, R.id.rv_hot) == 2);

        click(page.findViewById(R.id.rv_content), "c2 club");
        assertEquals(ConversationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.tv_more).performClick();
        assertEquals(GroupHotActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void findUserOpensTheProfileOrMyOwnCode() throws Exception
    {
        // The add menu leads to the user search. A hit opens the profile, no hit opens nothing,
        // and my own nickname opens my code page.
        MainActivity main = main("c3ann").get();
        JsonObject bob = TestSession.peer("c3bob");
        UserModel me = UserModelDao.query();
        tab(main, 1);
        main.findViewById(R.id.ll_add).performClick();
        click(dialog(), main.getString(R.string.add_friend));
        AddFriendActivity search = (AddFriendActivity) next(main);

        search(search, "c3bob");
        TestBackend.waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(bob.get("id").getAsString(), profile.getStringExtra("extra_user_id"));

        // No hit: nothing opens
        search(search, "c3nobody");
        // Waiting for the latest dialog to close means the search's reply has been handled, so an
        // empty start queue really means nothing opened.
        TestBackend.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(search).getNextStartedActivity());

        // Myself (by nickname): my own code page, which shows my id
        search(search, me.getNickname());
        Activity code = next(search);
        assertEquals(UserCodeActivity.class, code.getClass());
        waitText(code, me.getId());
        // The code page must stay open, not just start and close.
        assertFalse(code.isFinishing());
    }

    private static void search(Activity screen, String keyword)
    {
        ((EditText) screen.findViewById(R.id.et_content)).setText(keyword);
        // The keyword is set first; tapping the search area then searches for it.
        screen.findViewById(R.id.cl_search).performClick();
    }

    @Test
    public void phoneContactsAreListedAndInvitedBySms() throws Exception
    {
        // The provider must be in place before the main screen opens, since the phone page queries
        // it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        MainActivity main = main("c4ann").get();
        // Both permissions are granted up front so reading contacts and starting the SMS invite
        // need no prompt.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS);
        tab(main, 1);
        main.findViewById(R.id.tab_contacts).performClick();
        idle();
        View page = views(main.getWindow().getDecorView(), ContactsPhoneView.class).get(0);
        waitText(main, "Zoe Phone");
        // The two fixed PhoneBook entries give two rows.
        assertEquals(2, rows(page, R.id.rv_content));
        // The invite's text is the share info that the contacts tab fetched on opening
        TestBackend.waitUntil(() -> FCache.disk().cacheObject().get(UserShareInfoResponse.ShareInfoBean.class) != null
                && FCache.disk().cacheObject().get(UserShareInfoResponse.ShareInfoBean.class).getSms_share_content().contains("c4ann"));
        ((RecyclerView) page.findViewById(R.id.rv_content)).getChildAt(0).findViewById(R.id.tv_invite).performClick();
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The stored number "138 0000 0001" reaches the SMS intent with its spaces removed.
        assertEquals("smsto:13800000001", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("c4ann invites you"));

        // Away to the friends page (the pager drops the phone page) and back: a contact added to
        // the address book then still shows
        main.findViewById(R.id.tab_friend).performClick();
        idle();
        // The pager has dropped the phone page; coming back builds it again.
        assertFalse(page.isAttachedToWindow());
        main.findViewById(R.id.tab_contacts).performClick();
        idle();
        // The flag is set only after returning, so "Ned Phone" can show only through the change
        // notice. finally clears the static flag so later tests see two contacts again.
        PhoneBook.sAdded = true;
        try
        {
            main.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
            waitText(main, "Ned Phone");
        } finally
        {
            PhoneBook.sAdded = false;
        }
    }

    @Test
    public void searchFindsChatsFriendsGroupsAndPhoneContacts() throws Exception
    {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        MainActivity main = main("c7ann").get();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        String me = UserModelDao.getUserId();
        for (String name : new String[]{"c7amy", "c7ben", "c7cat", "c7dan"})
        {
            friend(name);
        }
        // c7eve also sends me a message. Waiting for "hello" and her name on the chat tab makes
        // sure the chat exists before the search screen loads its chats.
        say(friend("c7eve"), me, "hello");
        TestBackend.post("/group/add", "_token", UserModelDao.query().get_token(), "group_name", "c7 club");
        waitText(main, "hello");
        waitText(main, "c7eve");
        tab(main, 1);
        main.findViewById(R.id.ll_search).performClick();
        Activity search = next(main);
        // The four sources load once, on opening
        SearchFriendView friends = search.findViewById(R.id.view_friend);
        SearchGroupView groups = search.findViewById(R.id.view_group);
        SearchConversationView chats = search.findViewById(R.id.view_conversation);
        SearchPhoneView phones = search.findViewById(R.id.view_phone);
        // All four lists being non-null shows that each source has loaded. Later keystrokes filter
        // those lists without the button being pressed.
        TestBackend.waitUntil(() -> friends.getListFriend() != null && groups.getListGroup() != null
                && chats.getListConversation() != null && phones.getListPhone() != null);

        EditText keyword = search.findViewById(R.id.et_content);
        keyword.setText("c7");
        // Friends: three shown and a "2 more" row; the chat with c7eve; the group; no phone contact matches
        assertEquals(3, rows(search.getWindow().getDecorView(), R.id.rv_friend));
        assertTrue(search.findViewById(R.id.view_conversation).isShown());
        assertTrue(text(search.findViewById(R.id.view_group), "c7 club") != null);
        // Neither "Amy Phone" nor "Zoe Phone" holds "c7", so the phone section stays hidden.
        assertTrue(!search.findViewById(R.id.view_phone).isShown());
        keyword.setText("zoe");
        // "zoe" still finds "Zoe Phone" although the case differs.
        assertTrue(text(search.findViewById(R.id.view_phone), "Zoe Phone") != null);
        keyword.setText("nothing-here");
        // When no source matches, the shared empty layout shows.
        assertTrue(search.findViewById(R.id.layout_empty).isShown());

        keyword.setText("c7");
        search.findViewById(R.id.rl_more_friend).performClick();
        Activity more = next(search);
        // The "more" screen lists all five matching friends, not just the three shown in the
        // search.
        assertEquals(5, rows(more.getWindow().getDecorView(), R.id.rv_content));
        click(more.getWindow().getDecorView(), "c7dan");
        assertEquals(UserInfoActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
    }

    /** The phone's address book: two contacts, and a third once added. */
    public static class PhoneBook extends ContentProvider
    {
        /**
         * Static because the provider instance is created by Robolectric; volatile so the test's
         * writes are seen by the thread running query.
         */
        static volatile boolean sAdded;

        @Override
        public boolean onCreate()
        {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder)
        {
            // The cursor takes the caller's projection as its columns. Each row gives two values,
            // so a projection without exactly two columns makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The numbers are written with spaces and with dashes, so the pages must handle both
            // formats.
            cursor.addRow(new Object[]{"Amy Phone", "138 0000 0001"});
            cursor.addRow(new Object[]{"Zoe Phone", "139-0000-0002"});
            if (sAdded)
            {
                cursor.addRow(new Object[]{"Ned Phone", "137 0000 0003"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri)
        {
            return null;
        }

        /**
         * The address book is read-only: insert, delete and update change nothing and report no
         * result.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values)
        {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args)
        {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args)
        {
            return 0;
        }
    }
}
