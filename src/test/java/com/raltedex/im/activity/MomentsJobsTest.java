/*
 * Exercises the moments feed reached from the Me tab, with friends posting and commenting straight
 * through the backend's social endpoints. meWithFriend logs the user in, opens the Me tab and
 * makes a peer add the user as a friend. The post and comment helpers create content and return
 * the ids the backend assigns. moments opens the feed and counts its network loads through a
 * request interceptor, so rows are read only after the last reload. feed lays the list out before
 * each read, menu reaches entries under the title's right button, and the shared mMe is set by
 * whichever helper opened the Me tab.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltedex.im.R;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.http.AppRequestInterceptor;
import com.raltedex.im.testutil.ChatSteps;
import com.raltedex.im.testutil.TestBackend;
import com.raltedex.im.testutil.TestSession;
import com.raltedex.im.testutil.WalletJobs;
import com.sd.lib.http.IRequest;
import com.sd.lib.http.IResponse;
import com.sd.lib.http.RequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static com.raltedex.im.testutil.WalletJobs.clickText;
import static com.raltedex.im.testutil.WalletJobs.dialog;
import static com.raltedex.im.testutil.WalletJobs.rows;
import static com.raltedex.im.testutil.WalletJobs.shown;
import static com.raltedex.im.testutil.WalletJobs.text;
import static com.raltedex.im.testutil.WalletJobs.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J1–J5: moments from the Me tab; friends post and comment through the backend as their clients would. */
@RunWith(RobolectricTestRunner.class)
public class MomentsJobsTest
{
    /**
     * Owns the logged-in session and every screen opened; close in tearDown ends them.
     */
    private final WalletJobs mJobs = new WalletJobs();
    private Activity mMe;

    @Before
    public void setUp()
    {
        TestBackend.start();
    }

    @After
    public void tearDown()
    {
        mJobs.close();
    }

    /** Logs the user in and opens the Me tab; returns a friend of the user. */
    private JsonObject meWithFriend(String username, String friend) throws Exception
    {
        mMe = mJobs.main(username, R.string.label_me);
        JsonObject peer = TestSession.peer(friend);
        // The request runs with the peer's token, so the friendship is made from the peer's side,
        // pointing at the logged-in user's id.
        TestBackend.post("/friend/add", "_token", WalletJobs.token(peer), "friend_id", UserModelDao.getUserId());
        return peer;
    }

    private static String myToken()
    {
        return UserModelDao.query().get_token();
    }

    /** Publishes a text post as the token's user; returns its id. */
    private static String post(String token, String content) throws Exception
    {
        TestBackend.post("/social/do_publish", "_token", token, "publish_type", "imagetext", "content", content);
        // The post's id is the first entry of the author's own list right after publishing. This
        // relies on that list returning the newest post first.
        return new JsonParser().parse(TestBackend.post("/social/weibo_mine", "_token", token)).getAsJsonObject()
                .getAsJsonArray("list").get(0).getAsJsonObject().get("weibo_id").getAsString();
    }

    /** Comments on a post (a reply with toCommentId) as the token's user; returns the comment's id. */
    private static String comment(String token, String postId, String toCommentId, String content) throws Exception
    {
        // The new comment's id is read from data.comment.comment_id of the reply. An empty
        // toCommentId makes a top-level comment, and a comment's id makes a reply to that comment.
        return new JsonParser().parse(TestBackend.post("/social/publish_comment", "_token", token, "type", "1", "weibo_id", postId,
                "to_comment_id", toCommentId, "content", content)).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonObject("comment").get("comment_id").getAsString();
    }

    /** Me tab → moments; waits until the feed shows the text. */
    private Activity moments(String shows) throws Exception
    {
        // The feed loads twice (on creation and on resume); a tap waits for both answers, as the
        // second replaces the rows
        final AtomicInteger loads = new AtomicInteger();
        // The interceptor replaces whatever interceptor RequestManager had. It extends
        // AppRequestInterceptor and calls super, so the app's own response handling still runs
        // while every request whose URL contains "weibo" is counted.
        RequestManager.getInstance().setRequestInterceptor(new AppRequestInterceptor()
        {
            @Override
            public IResponse afterExecute(IRequest request, IResponse response)
            {
                if (request.getUrl().contains("weibo"))
                {
                    loads.incrementAndGet();
                }
                return super.afterExecute(request, response);
            }
        });
        Activity moments = mJobs.open(mMe, R.id.ll_moments);
        // At least two counted loads are required, one from creation and one from resume. Reading
        // rows after only the first load could see rows the second load then replaces.
        TestBackend.waitUntil(() -> loads.get() >= 2);
        Thread.sleep(50);
        TestBackend.waitUntil(() -> texts(feed(moments)).contains(shows));
        return moments;
    }

    /** The feed list, laid out (a changed row is rebound in a layout pass, which the host's clock never schedules). */
    private static View feed(Activity moments)
    {
        View feed = shown(moments.getWindow().getDecorView(), R.id.rv_content);
        // The rows call is made only for its layout side effect; its result is dropped.
        rows(feed);
        return feed;
    }

    /** The moments "⋮" menu entry. */
    private Activity menu(Activity moments, int entry) throws Exception
    {
        ((BaseActivity) moments).getTitleView().getItemRight().performClick();
        // The entry is chosen by its string text in the menu dialog, and the screen it starts is
        // returned.
        clickText(dialog(), moments.getString(entry));
        return mJobs.next(moments);
    }

    /** J1: the feed of my and my friends' posts (not others'), newest first; my own posts; a friend's posts from the profile. */
    @Test
    public void j1Feeds() throws Exception
    {
        JsonObject bob = meWithFriend("j1ann", "j1bob");
        post(WalletJobs.token(bob), "Bob's morning run");
        post(WalletJobs.token(TestSession.peer("j1cat")), "Cat's lunch");
        post(myToken(), "Ann's first post");

        Activity moments = moments("Bob's morning run");
        List<String> feed = texts(feed(moments));
        // Ann's post was published last, so in a newest-first feed its index is lower than Bob's.
        // Cat isn't a friend, so Cat's post must be absent.
        assertTrue(feed.indexOf("Ann's first post") < feed.indexOf("Bob's morning run"));
        assertFalse(feed.contains("Cat's lunch"));

        Activity mine = menu(moments, R.string.lib_language_my);
        TestBackend.waitUntil(() -> texts(feed(mine)).contains("Ann's first post"));
        assertFalse(texts(feed(mine)).contains("Bob's morning run"));

        // Tapping the friend's name in a feed row opens the profile. Its moments row appears only
        // after the profile loads, so the test waits for it to become visible before opening it.
        clickText(feed(moments), "j1bob");
        Activity profile = mJobs.next(moments);
        TestBackend.waitUntil(() -> profile.findViewById(R.id.rl_moments).getVisibility() == View.VISIBLE);
        Activity bobs = mJobs.open(profile, R.id.rl_moments);
        TestBackend.waitUntil(() -> texts(feed(bobs)).contains("Bob's morning run"));
        assertFalse(texts(feed(bobs)).contains("Ann's first post"));
    }

    /**
     * J2: publish from the moments menu: no text refused, text cut at 255 characters; two photos
     * picked from the device, uploaded and posted with the text.
     */
    @Test
    public void j2PublishTextAndPhotos() throws Exception
    {
        mMe = mJobs.main("j2ann", R.string.label_me);
        Activity moments = mJobs.open(mMe, R.id.ll_moments);
        Activity publish = menu(moments, R.string.lo_str_publish);
        WalletJobs.click(publish, R.id.btn_publish);
        assertEquals(publish.getString(R.string.lo_str_please_input_publish_text), ShadowToast.getTextOfLatestToast());
        EditText input = publish.findViewById(R.id.et_input);
        // A 300-character string of 'a' is set in one call. The field keeps 255, the counter reads
        // "255/255", and the max-length toast is shown.
        input.setText(new String(new char[300]).replace('\0', 'a'));
        assertEquals(255, input.length());
        assertEquals("255/255", text(publish, R.id.tv_content_length));
        assertEquals(publish.getString(R.string.lo_str_max_input_char, 255), ShadowToast.getTextOfLatestToast());
        input.setText("Sunset at the pier");

        // Two generated pictures are placed in the device gallery that the picker reads. The
        // picker grid is awaited until it lists exactly those two.
        ChatSteps.gallery(WalletJobs.picture("j2sun", Color.YELLOW), WalletJobs.picture("j2sea", Color.BLUE));
        View photos = publish.findViewById(R.id.rv_content);
        rows(photos);
        WalletJobs.click(shown(photos, R.id.iv_add));
        Activity picker = mJobs.next(publish);
        GridView grid = WalletJobs.first(picker.getWindow().getDecorView(), GridView.class);
        TestBackend.waitUntil(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        // The confirm button's label carries the selection count, "(2/9)" after two picks, so
        // clickText must match that full text.
        clickText(picker.getWindow().getDecorView(), picker.getString(android.R.string.ok) + " (2/9)");
        TestBackend.waitUntil(picker::isFinishing);
        // The picker's result is delivered to the publish screen by hand, using the picker's start
        // intent and result. The photo list then holds three rows.
        shadowOf(publish).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(3, rows(photos).size());

        WalletJobs.click(publish, R.id.btn_publish);
        TestBackend.waitUntil(publish::isFinishing);
        assertEquals(publish.getString(R.string.lo_str_publish_succeed), ShadowToast.getTextOfLatestToast());
        mJobs.resume(moments);
        TestBackend.waitUntil(() -> texts(feed(moments)).contains("Sunset at the pier"));
        // The posted row's photo grid has two items, one for each picked picture, which shows both
        // uploads reached the post.
        assertEquals(2, ((GridView) shown(feed(moments), R.id.cgv_photos)).getAdapter().getCount());
    }

    /** J3: like and favourite a friend's post from its row (a second tap undoes the like); it then shows under my favourites. */
    @Test
    public void j3LikeAndFavourite() throws Exception
    {
        JsonObject bob = meWithFriend("j3ann", "j3bob");
        post(WalletJobs.token(bob), "Bob's photo walk");
        Activity moments = moments("Bob's photo walk");
        // Each like tap toggles it. The counter goes 0 → 1 → 0, and each value is awaited because
        // the change depends on the backend's answer.
        WalletJobs.click(shown(feed(moments), R.id.ll_like));
        TestBackend.waitUntil(() -> text(feed(moments), R.id.tv_like).equals("1"));
        WalletJobs.click(shown(feed(moments), R.id.ll_like));
        TestBackend.waitUntil(() -> text(feed(moments), R.id.tv_like).equals("0"));
        WalletJobs.click(shown(feed(moments), R.id.ll_collect));
        TestBackend.waitUntil(() -> text(feed(moments), R.id.tv_collect).equals("1"));

        // After one favourite tap the post must appear in the favourites list opened from the
        // moments menu.
        Activity favourites = menu(moments, R.string.lo_str_collect);
        TestBackend.waitUntil(() -> texts(feed(favourites)).contains("Bob's photo walk"));
    }

    /** Writes in the comment bar and sends; an empty comment is refused first. */
    private static void writeComment(Activity screen, String text)
    {
        View bar = screen.findViewById(R.id.view_xycircle_write_comment);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The first send with an empty bar must raise the hint toast. Only then is text typed and
        // sent again.
        WalletJobs.click(bar.findViewById(R.id.tv_send));
        assertEquals(screen.getString(R.string.lo_str_comment_content_hint), ShadowToast.getTextOfLatestToast());
        WalletJobs.type(bar, text);
        WalletJobs.click(bar.findViewById(R.id.tv_send));
    }

    /** Deletes the comment in the list's row that shows the text, through the confirm dialog. */
    private static void deleteComment(View list, String text) throws Exception
    {
        // The row's delete button opens a confirm dialog. The helper returns only once the row is
        // gone from the list.
        WalletJobs.click(shown(WalletJobs.row(list, text), R.id.tv_delete));
        clickText(dialog(), list.getContext().getString(R.string.lib_dialogview_view_confirm_text_confirm));
        TestBackend.waitUntil(() -> WalletJobs.row(list, text) == null);
    }

    /** J4: my post's detail with a friend's comment; I comment, delete the friend's comment, then the post. */
    @Test
    public void j4DetailCommentAndDelete() throws Exception
    {
        JsonObject bob = meWithFriend("j4ann", "j4bob");
        // The friend's top-level comment, with an empty toCommentId, is made on the user's own
        // post before the feed opens, so the detail's comment list shows it on load.
        comment(WalletJobs.token(bob), post(myToken(), "Ann's trip"), "", "Nice view!");
        Activity moments = moments("Ann's trip");
        clickText(feed(moments), "Ann's trip");
        Activity detail = mJobs.next(moments);
        View comments = detail.findViewById(R.id.rv_comment);
        TestBackend.waitUntil(() -> WalletJobs.row(comments, "Nice view!") != null);
        // The detail's comment list also holds the post's own text, not only comments.
        assertTrue(texts(comments).contains("Ann's trip"));
        // The commenter's name opens the commenter's profile
        WalletJobs.click(shown(WalletJobs.row(comments, "Nice view!"), R.id.tv_name));
        // The profile is checked through the next started intent: UserInfoActivity with
        // extra_user_id set to the commenter's id.
        Intent profile = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(bob.get("id").getAsString(), profile.getStringExtra("extra_user_id"));

        WalletJobs.click(detail.findViewById(R.id.view_xycircle_detail_footer).findViewById(R.id.ll_comment));
        writeComment(detail, "Thanks, Bob");
        TestBackend.waitUntil(() -> WalletJobs.row(comments, "Thanks, Bob") != null);
        deleteComment(comments, "Nice view!");
        // Deleting the friend's comment must leave the user's own new comment in place.
        assertTrue(texts(comments).contains("Thanks, Bob"));

        ((BaseActivity) detail).getTitleView().getItemRight().performClick();
        // The title's right button on the post's own detail offers a dialog whose OK deletes the
        // post. After the detail finishes, the resumed feed must no longer show it.
        clickText(dialog(), detail.getString(android.R.string.ok));
        TestBackend.waitUntil(detail::isFinishing);
        mJobs.resume(moments);
        TestBackend.waitUntil(() -> !texts(feed(moments)).contains("Ann's trip"));
    }

    /** J5: a comment's replies (from "all replies"); I reply and delete my reply. */
    @Test
    public void j5Replies() throws Exception
    {
        JsonObject bob = meWithFriend("j5ann", "j5bob");
        String question = post(WalletJobs.token(bob), "Bob's question");
        // The inner call makes the user's top-level comment and returns its id. The outer call
        // makes the friend's reply to it, so the comment has exactly one reply, and that reply
        // count appears in the "all replies" label.
        comment(WalletJobs.token(bob), question, comment(myToken(), question, "", "First!"), "Thanks Ann");
        Activity moments = moments("Bob's question");
        clickText(feed(moments), "Bob's question");
        Activity detail = mJobs.next(moments);
        View comments = detail.findViewById(R.id.rv_comment);
        TestBackend.waitUntil(() -> WalletJobs.row(comments, "First!") != null);
        clickText(comments, detail.getString(R.string.lo_str_et_all_reply, 1));
        Activity replies = mJobs.next(detail);
        View list = replies.findViewById(R.id.rv_content);
        TestBackend.waitUntil(() -> texts(list).contains("Thanks Ann"));
        assertTrue(texts(list).contains("First!"));

        // The reply button's text is clicked in the replies list. The reply is then written
        // through the same comment bar helper, then deleted, which must leave the friend's reply
        // in place.
        clickText(list, replies.getString(R.string.label_reply));
        writeComment(replies, "You're welcome");
        TestBackend.waitUntil(() -> WalletJobs.row(list, "You're welcome") != null);
        deleteComment(list, "You're welcome");
        assertTrue(texts(list).contains("Thanks Ann"));
    }
}
