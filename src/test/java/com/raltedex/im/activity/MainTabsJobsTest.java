/*
 * Checks the main screen from a stored session, using ContactsArea helpers. main opens
 * MainActivity for a new user, friend and say make a peer and deliver a message, and text, rows
 * and views search the view tree. mMain keeps the controller so tearDown destroys the activity
 * even after a failure. Started screens are read from the shadow's recorded intents, not launched.
 */
package com.raltedex.im.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltedex.im.R;
import com.raltedex.im.appview.ContactsView;
import com.raltedex.im.appview.FindView;
import com.raltedex.im.appview.IMTotalUnreadView;
import com.raltedex.im.appview.MyView;
import com.raltedex.im.appview.TabConversationView;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.model.UserModel;
import com.raltedex.im.moments.activity.MomentsActivity;
import com.raltedex.im.testutil.TestBackend;
import com.sd.lib.title.FTitle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.raltedex.im.testutil.ContactsArea.click;
import static com.raltedex.im.testutil.ContactsArea.dialog;
import static com.raltedex.im.testutil.ContactsArea.friend;
import static com.raltedex.im.testutil.ContactsArea.main;
import static com.raltedex.im.testutil.ContactsArea.next;
import static com.raltedex.im.testutil.ContactsArea.rows;
import static com.raltedex.im.testutil.ContactsArea.say;
import static com.raltedex.im.testutil.ContactsArea.tab;
import static com.raltedex.im.testutil.ContactsArea.text;
import static com.raltedex.im.testutil.ContactsArea.views;
import static com.raltedex.im.testutil.ContactsArea.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs B1-B5: the main screen's tabs and unread badge, the conversation list (open, remove), the
 * "+" menus and the Me tab, from a stored session.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsJobsTest
{
    private ActivityController<MainActivity> mMain;

    @After
    public void tearDown()
    {
        if (mMain != null)
        {
            mMain.destroy();
        }
    }

    @Test
    public void tabsSwitchAndTheBadgeCountsUnread() throws Exception
    {
        mMain = main("b1ann");
        MainActivity main = mMain.get();
        FrameLayout content = main.findViewById(R.id.fl_main_content);
        Class<?>[] pages = {TabConversationView.class, ContactsView.class, FindView.class, MyView.class};
        // Walks from the Me tab down to conversations, so every switch hides a page that had been
        // visible. On each pass, exactly one child of the content frame is visible, and it is the
        // page class for that tab.
        for (int i = 3; i >= 0; i--)
        {
            tab(main, i);
            int shown = 0;
            for (int k = 0; k < content.getChildCount(); k++)
            {
                View page = content.getChildAt(k);
                shown += page.getVisibility() == View.VISIBLE ? 1 : 0;
                assertEquals(pages[i].isInstance(page), page.getVisibility() == View.VISIBLE);
            }
            assertEquals(1, shown);
        }

        say(friend("b1bob"), UserModelDao.getUserId(), "hello");
        final IMTotalUnreadView badge = views(main.getWindow().getDecorView(), IMTotalUnreadView.class).get(0);
        // A single message from a friend must show "1" on the total unread badge and make the
        // badge shown; polling covers the message arriving asynchronously.
        TestBackend.waitUntil(() -> "1".equals(badge.getText().toString()) && badge.isShown());
    }

    @Test
    public void conversationsAreListedAndOpen() throws Exception
    {
        mMain = main("b2ann");
        String me = UserModelDao.getUserId();
        JsonObject bob = friend("b2bob");
        say(bob, me, "hi from bob");
        say(friend("b2cid"), me, "hi from cid");
        MainActivity main = mMain.get();
        waitText(main, "hi from bob");
        waitText(main, "hi from cid");
        // Exactly one row per friend who wrote, so no other conversations are listed.
        assertEquals(2, rows(main.getWindow().getDecorView(), R.id.view_recycler));

        click(main.getWindow().getDecorView(), "hi from bob");
        assertEquals(ConversationActivity.class.getName(), next(main));
        // The conversation is opened with a Uri whose text carries the friend's id as targetId.
        assertTrue(shadowOf(main).getNextStartedActivity().getData().toString().contains("targetId=" + bob.get("id").getAsString()));
    }

    @Test
    public void aLongPressRemovesAConversation() throws Exception
    {
        mMain = main("b3ann");
        say(friend("b3bob"), UserModelDao.getUserId(), "to be removed");
        MainActivity main = mMain.get();
        waitText(main, "to be removed");

        View row = text(main.getWindow().getDecorView(), "to be removed");
        // The message text view is not long-clickable, so the loop climbs parents until it reaches
        // the view that handles the long press.
        while (!row.isLongClickable())
        {
            row = (View) row.getParent();
        }
        row.performLongClick();
        click(dialog(), main.getString(R.string.rc_conversation_list_dialog_remove));
        TestBackend.waitUntil(() -> text(main.getWindow().getDecorView(), "to be removed") == null);
    }

    @Test
    public void plusMenusShowAllTheirEntriesAndOpenThem() throws Exception
    {
        mMain = main("b4ann");
        MainActivity main = mMain.get();
        Class<?>[] chatMenu = {AddFriendActivity.class, GroupPasswordEnterActivity.class, CreateGroupActivity.class,
                ScanQrCodeActivity.class, ReceivingActivity.class};
        for (int i = 0; i < chatMenu.length; i++)
        {
            ((FTitle) main.findViewById(R.id.view_title)).getItemRight().performClick();
            // The menu is reopened on every pass. It must list all five entries each time, and the
            // i-th child must start the i-th class.
            assertEquals(chatMenu.length, rows(dialog(), R.id.rv_content));
            ((RecyclerView) dialog().findViewById(R.id.rv_content)).getChildAt(i).performClick();
            assertEquals(chatMenu[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // The contacts tab offers no WeChat entry while the config's wx_app_api is 0
        tab(main, 1);
        Class<?>[] contactsMenu = {AddFriendActivity.class, GroupPasswordEnterActivity.class, ScanQrCodeActivity.class};
        for (int i = 0; i < contactsMenu.length; i++)
        {
            main.findViewById(R.id.ll_add).performClick();
            assertEquals(contactsMenu.length, rows(dialog(), R.id.rv_content));
            ((RecyclerView) dialog().findViewById(R.id.rv_content)).getChildAt(i).performClick();
            assertEquals(contactsMenu[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void meTabShowsMyProfileAndItsEntries() throws Exception
    {
        mMain = main("b5ann");
        MainActivity main = mMain.get();
        UserModel me = UserModelDao.query();
        // The motto is changed on the backend only, so waitText can pass only once the Me tab has
        // read the profile from there.
        TestBackend.post("/user/edit", "_token", me.get_token(), "data", "{\"autograph\":\"b5 motto\"}");
        tab(main, 3);
        waitText(main, "b5 motto");
        View root = main.getWindow().getDecorView();
        assertTrue(text(root, main.getString(R.string.view_my_text_1, main.getString(R.string.app_name), me.getId())) != null);
        assertTrue(text(root, "b5ann") != null);
        assertEquals("1000.00", ((TextView) main.findViewById(R.id.tv_total_score)).getText().toString());

        int[] entries = {R.id.fl_qrcode, R.id.fl_edit, R.id.ll_rank, R.id.iv_bg_my_wallet, R.id.ll_moments,
                R.id.ll_language, R.id.ll_privacy_setting, R.id.ll_invite_friend};
        // entries and screens are paired by index: each click must start the matching screen.
        Class<?>[] screens = {UserCodeActivity.class, EditActivity.class, RankingListActivity.class, WalletActivity.class,
                MomentsActivity.class, LanguageSwitchActivity.class, PrivacySettingsActivity.class, AppWebViewActivity.class};
        for (int i = 0; i < entries.length; i++)
        {
            main.findViewById(entries[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
        }

        main.findViewById(R.id.ll_logout).performClick();
        click(dialog(), main.getString(R.string.lib_dialogview_view_confirm_text_confirm));
        // Logout clears the stored user. The code login screen is started from the application,
        // not from main.
        assertNull(UserModelDao.query());
        assertEquals(MobileCodeLoginActivity.class.getName(),
                shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
