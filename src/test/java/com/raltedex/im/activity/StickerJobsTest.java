/*
 * Robolectric tests that drive the sticker plugin inside a chat. Each test logs in a fresh user,
 * has a peer write to them through the backend, and opens that chat from the chat list. It then
 * works the emoticon board, popups and the plugin's activities, and checks both what the peer
 * pulls from the relay and what the chat's message list shows. openChat must run first, because it
 * sets mMe and mPeer, which pullFromPeer and sendFromPeer read. Every controller it or open brings
 * up goes into mOpened for tearDown, and the helpers poll with TestBackend.waitUntil until views,
 * popups or messages appear.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiviews.EmojiDetailView;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiviews.EmojiIntroView;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiviews.SectionListView;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.store.EmojiDetail;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.DefaultEmojiOrder;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.BQMMMessageText;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.EmojiSpan;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.EmojiTextView;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.gif.BQMMAnimatedImageSpan;
import com.raltedex.im.App;
import com.raltedex.im.R;
import com.raltedex.im.model.UserModel;
import com.raltedex.im.testutil.TestBackend;
import com.raltedex.im.testutil.TestSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongExtension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs S1–S5: the sticker plugin in a chat opened from the chat list, against the sticker
 * stand-in (stubs/server StickerApi); the peer acts through the IM relay.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerJobsTest
{
    /**
     * Controllers of every activity a test brought up, in the order they were opened; JUnit makes
     * a new instance per test method, so the list never carries over between tests.
     */
    private final List<ActivityController<? extends Activity>> mOpened = new ArrayList<>();
    /**
     * The peer's session as JSON; its "im_token" authenticates every relay send and pull made on
     * the peer's behalf.
     */
    private JsonObject mPeer;
    /**
     * The logged-in user; its id is the target of the peer's messages.
     */
    private UserModel mMe;

    /**
     * Pauses, stops and destroys each recorded activity, oldest first, so no activity of one test
     * stays alive into the next.
     */
    @After
    public void tearDown()
    {
        for (ActivityController<? extends Activity> controller : mOpened)
        {
            controller.pause().stop().destroy();
        }
    }

    /**
     * S1: the sticker tab of the chat's emoticon board downloads the default package; a sticker
     * goes to the peer as "facetype" and shows as a sticker bubble; a small emoji goes into the
     * input; the peer's sticker shows in the chat.
     */
    @Test
    public void s1PickAndSendASticker() throws Exception
    {
        // Each job passes its own name so that openChat builds user names that differ between
        // tests.
        ConversationActivity chat = openChat("s1");
        BQMMKeyboard keyboard = openStickerTab(chat);
        GridView stickers = waitForGrid(keyboard, 4);
        // Clicks position 1, the second cell of the four-cell default package, which the
        // assertions expect to be the cat_wave sticker.
        stickers.performItemClick(stickers.getChildAt(1), 1, 1);

        JsonObject sent = pullFromPeer("RCD:BQMMMsg");
        assertEquals("facetype", sent.get("msgType").getAsString());
        // msgData is a JSON string of [text, kind] pairs; here a lone sticker code carries kind
        // "2".
        assertEquals("[[\"cat_wave\",\"2\"]]", sent.get("msgData").getAsString());
        waitForBubble(chat, "[cat_wave]");

        // Sends through the relay as the peer, so the bubble must arrive over the chat connection
        // rather than from local echo.
        sendFromPeer("facetype", "[dog_bone]", "[[\"dog_bone\",\"2\"]]");
        waitForBubble(chat, "[dog_bone]");

        // the keyboard's emoji page types into the input
        ViewPager pager = find(keyboard, ViewPager.class);
        // Page 1 of the keyboard's pager holds the small emoji grid of 46 cells.
        pager.setCurrentItem(1);
        GridView emoji = waitForGrid(keyboard, 46);
        emoji.performItemClick(emoji.getChildAt(0), 0, 0);
        EditText input = chat.findViewById(R.id.rc_edit_text);
        assertTrue(input instanceof BQMMEditView);
        // The first cell types the first entry of the plugin's default emoji order as plain text.
        assertEquals(DefaultEmojiOrder.getOrder().get(0), input.getText().toString());
        // its last key deletes
        emoji.performItemClick(null, 45, 45);
        assertEquals("", input.getText().toString());
    }

    /**
     * S2: the input is the plugin's edit view; a typed keyword offers the downloaded stickers of
     * the keyword table, one tap sends it; text with a sticker code goes as "emojitype".
     */
    @Test
    public void s2InlineCodesAndQuickSuggestions() throws Exception
    {
        ConversationActivity chat = openChat("s2");
        // Waiting for the four-cell grid makes sure the default package is downloaded, since
        // suggestions only come from downloaded stickers.
        waitForGrid(openStickerTab(chat), 4);
        EditText input = chat.findViewById(R.id.rc_edit_text);
        input.setText("wave");
        // One-slot array, because the lambda can only capture effectively final locals but must
        // hand the popup back.
        final PopupWindow[] popup = new PopupWindow[1];
        TestBackend.waitUntil(() ->
        {
            popup[0] = shadowOf(App.getInstance()).getLatestPopupWindow();
            return popup[0] != null && popup[0].isShowing();
        });
        List<ImageView> suggestions = findAll(popup[0].getContentView(), ImageView.class);
        // Exactly one suggestion is expected for "wave", the cat_wave sticker that the tap then
        // sends.
        assertEquals(1, suggestions.size());
        suggestions.get(0).performClick();
        assertEquals("[[\"cat_wave\",\"2\"]]", pullFromPeer("RCD:BQMMMsg").get("msgData").getAsString());

        input.setText("hi [cat_smile]");
        // Typing a bracketed code into the plugin's edit view turns it into one EmojiSpan.
        assertEquals(1, input.getText().getSpans(0, input.length(), EmojiSpan.class).length);
        chat.findViewById(R.id.rc_send_toggle).performClick();
        JsonObject sent = pullFromPeer("RCD:BQMMMsg");
        assertEquals("emojitype", sent.get("msgType").getAsString());
        // Mixed text splits into pairs: the plain "hi " with kind "0", then the code with kind
        // "2", giving the "emojitype" message.
        assertEquals("[[\"hi \",\"0\"],[\"cat_smile\",\"2\"]]", sent.get("msgData").getAsString());
        waitForBubble(chat, "hi [cat_smile]");
    }

    /**
     * S3: the keyboard's GIF button opens the strip of trending GIFs above the input; typing
     * searches them; a tapped GIF goes to the peer as "webtype" and shows; the peer's GIF shows.
     */
    @Test
    public void s3SearchAndSendGifs() throws Exception
    {
        ConversationActivity chat = openChat("s3");
        BQMMKeyboard keyboard = openStickerTab(chat);
        // The button's id is looked up by name in the keyboard's id table rather than through R.
        keyboard.findViewById(keyboardId(keyboard, "SearchGifButton")).performClick();
        // The strip first shows six trending GIFs; the reference is replaced after the search
        // narrows it.
        RecyclerView strip = waitForGifStrip(6);
        EditText input = chat.findViewById(R.id.rc_edit_text);
        input.setText("good");
        // Typing "good" into the chat input searches the strip down to a single GIF.
        strip = waitForGifStrip(1);
        find(strip.getChildAt(0), EmojiTextView.class).performClick();
        // Sending a GIF clears the search text from the input.
        assertEquals("", input.getText().toString());

        JsonObject sent = pullFromPeer("RCD:BQMMMsg");
        assertEquals("webtype", sent.get("msgType").getAsString());
        // For "webtype" msgData is itself a JSON object in string form, so it is parsed a second
        // time to read sticker_id.
        assertEquals("gif-good-night", new JsonParser().parse(sent.get("msgData").getAsString()).getAsJsonObject()
                .get("sticker_id").getAsString());
        waitForBubble(chat, "gif-good-night");

        // The peer's GIF message carries sticker_id, URL and size, and waitForBubble matches the
        // bubble by that id.
        sendFromPeer("webtype", "[thanks]", "{\"sticker_id\":\"gif-thanks\",\"sticker_url\":"
                + "\"http://api.example:8081/open-api/images/gif-thanks.png\",\"sticker_width\":120,\"sticker_height\":90}");
        waitForBubble(chat, "gif-thanks");
    }

    /**
     * S4: a long press on a keyboard sticker and a tap on a sticker bubble open its detail; the
     * detail's package bar, shown once the package is known, opens its package, whose download
     * puts the images into the plugin's cache and the package on the keyboard.
     */
    @Test
    public void s4StickerDetailAndPackageDownload() throws Exception
    {
        ConversationActivity chat = openChat("s4");
        BQMMKeyboard keyboard = openStickerTab(chat);
        GridView stickers = waitForGrid(keyboard, 4);
        // Calls the long-click listener directly with cell 0, which the detail extras expect to be
        // cat_smile.
        stickers.getOnItemLongClickListener().onItemLongClick(stickers, stickers.getChildAt(0), 0, 0);
        Intent preview = shadowOf(chat).getNextStartedActivity();
        assertEquals(EmojiDetail.class.getName(), preview.getComponent().getClassName());
        assertEquals("cat_smile", preview.getStringExtra("Emoji_Detail_Code"));

        sendFromPeer("facetype", "[dog_bone]", "[[\"dog_bone\",\"2\"]]");
        // offline, a sticker that is not stored here shows the failure bar
        ConnectivityManager network = (ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        waitForBubble(chat, "[dog_bone]").performClick();
        // Brings up the activity started by the bubble tap and records it for teardown.
        ActivityController<? extends Activity> offline = open(TestSession.next(chat));
        assertEquals(View.VISIBLE, find(offline.get().getWindow().getDecorView(), EmojiDetailView.class).errorBar.getVisibility());
        shadowOf(network).setActiveNetworkInfo(online);

        waitForBubble(chat, "[dog_bone]").performClick();
        ActivityController<? extends Activity> detail = open(TestSession.next(chat));
        final EmojiDetailView detailView = find(detail.get().getWindow().getDecorView(), EmojiDetailView.class);
        // The title reads "Dogs" only once the package of dog_bone is known; before that the
        // package bar is not ready.
        TestBackend.waitUntil(() -> detailView.titleText.isShown() && "Dogs".equals(detailView.titleText.getText().toString()));
        // performClick returns true only if a click listener is set, so this also proves the bar
        // is wired to open the package.
        assertTrue(detailView.bottomBar.performClick());
        ActivityController<? extends Activity> packageDetail = open(TestSession.next(detail.get()));
        final EmojiIntroView packageView = find(packageDetail.get().getWindow().getDecorView(), EmojiIntroView.class);
        // Four rows mean the package's sticker list has loaded before download is pressed.
        TestBackend.waitUntil(() -> packageView.contentList.getAdapter() != null && packageView.contentList.getAdapter().getCount() == 4);
        packageView.downloadButton.performClick();

        final File cache = new File(App.getInstance().getFilesDir(), "mmemoji_cache/bq-dogs");
        final ViewPager pages = find(keyboard, ViewPager.class);
        // After the download the keyboard has three pages, and page 2 is titled with the new
        // package.
        TestBackend.waitUntil(() -> pages.getAdapter().getCount() == 3 && "Dogs".equals(pages.getAdapter().getPageTitle(2)));
        // chat icon, and picture and thumbnail of each sticker
        assertEquals(9, cache.list().length);
        for (File image : cache.listFiles())
        {
            byte[] head = new byte[4];
            try (FileInputStream in = new FileInputStream(image))
            {
                // Each file must have at least four bytes to read the header.
                assertEquals(4, in.read(head));
            }
            // Bytes are decoded as ISO-8859-1 so each byte maps to one char, including the 0x89
            // lead byte; the file name is the failure message.
            assertEquals(image.getName(), "\u0089PNG", new String(head, StandardCharsets.ISO_8859_1));
        }
    }

    /**
     * S5: the keyboard's store button opens the store (the stand-in's packages); "my stickers"
     * lists the downloaded package, whose sort page lists it too; removing it removes its tab and
     * its files.
     */
    @Test
    public void s5ManagePackages() throws Exception
    {
        ConversationActivity chat = openChat("s5");
        BQMMKeyboard keyboard = openStickerTab(chat);
        waitForGrid(keyboard, 4);
        final View store = keyboard.findViewById(keyboardId(keyboard, "keyboardButtonStore"));
        // The store button is clicked only once it is enabled.
        TestBackend.waitUntil(store::isEnabled);
        store.performClick();
        ActivityController<? extends Activity> list = open(TestSession.next(chat));
        final SectionListView storeList = find(list.get().getWindow().getDecorView(), SectionListView.class);
        // Three store entries are expected, with the Dogs package at index 1.
        TestBackend.waitUntil(() -> storeList.itemList.getAdapter().getCount() == 3);
        assertEquals("Dogs", ((EmojiPackage) storeList.itemList.getAdapter().getItem(1)).getName());

        // findText needs the exact label text; it throws if no TextView in the title bar shows it.
        findText(storeList.titleBar, "我的表情").performClick();
        ActivityController<? extends Activity> mine = open(TestSession.next(list.get()));
        ListView mineList = find(mine.get().getWindow().getDecorView(), ListView.class);
        assertEquals("Cats", ((EmojiPackage) mineList.getAdapter().getItem(0)).getName());
        findText(mine.get().getWindow().getDecorView(), "排序").performClick();
        ActivityController<? extends Activity> sort = open(TestSession.next(mine.get()));
        ListView sortList = find(sort.get().getWindow().getDecorView(), ListView.class);
        assertEquals("Cats", ((EmojiPackage) sortList.getAdapter().getItem(0)).getName());
        findText(sort.get().getWindow().getDecorView(), "完成").performClick();
        // The sort page's confirm button closes that activity.
        assertTrue(sort.get().isFinishing());

        final ViewPager pages = find(keyboard, ViewPager.class);
        // Two keyboard pages while the downloaded Cats package is still installed.
        assertEquals(2, pages.getAdapter().getCount());
        // The adapter builds a fresh row for position 0, and the remove label inside it is
        // clicked.
        findText(mineList.getAdapter().getView(0, null, mineList), "移除").performClick();
        // Removal drops the package's keyboard tab, leaving one page, and empties the my-stickers
        // list.
        TestBackend.waitUntil(() -> pages.getAdapter().getCount() == 1);
        assertEquals(0, mineList.getAdapter().getCount());
        // The package's folder under the plugin cache must be deleted as well.
        assertTrue(!new File(App.getInstance().getFilesDir(), "mmemoji_cache/bq-cats").exists());
    }

    // ---------------------------------------------------------------- helpers

    private ActivityController<? extends Activity> open(ActivityController<? extends Activity> controller)
    {
        // Records the controller so tearDown destroys it, and returns it for chaining.
        mOpened.add(controller);
        return controller;
    }


    /**
     * The tag of the keyboard's first child is cast unchecked to a map from view name to id.
     */
    @SuppressWarnings("unchecked")
    private static int keyboardId(BQMMKeyboard keyboard, String key)
    {
        // An unknown key yields null, and unboxing it to int throws NullPointerException.
        return ((Map<String, Integer>) keyboard.getChildAt(0).getTag()).get(key);
    }

    /** The GIF strip, once it shows that many GIFs. */
    private static RecyclerView waitForGifStrip(int count) throws Exception
    {
        final RecyclerView[] strip = new RecyclerView[1];
        TestBackend.waitUntil(() ->
        {
            // Looks only at the newest popup the application shadow recorded; with none showing,
            // the list is empty and the poll fails.
            PopupWindow popup = shadowOf(App.getInstance()).getLatestPopupWindow();
            List<RecyclerView> lists = popup == null || !popup.isShowing() ? new ArrayList<RecyclerView>()
                    : findAll(popup.getContentView(), RecyclerView.class);
            strip[0] = lists.isEmpty() ? null : lists.get(0);
            // Besides the item count, at least one child must be laid out so callers can use
            // getChildAt(0).
            return strip[0] != null && strip[0].getAdapter().getItemCount() == count && strip[0].getChildCount() > 0;
        });
        return strip[0];
    }

    /** Logs a user in, has a peer write to them and opens the chat from the chat list. */
    private ConversationActivity openChat(String job) throws Exception
    {
        // The remainder keeps at most eight digits of the nano clock, so each run and job gets
        // different user names, such as "s1" followed by those digits.
        String suffix = job + System.nanoTime() % 100000000;
        mMe = TestSession.login("stk_me_" + suffix);
        mPeer = TestSession.peer("stk_peer_" + suffix);
        // A plain text message from the peer creates the conversation, so it shows up in the chat
        // list.
        TestBackend.post("/im/send", "im_token", mPeer.get("im_token").getAsString(), "conversation_type", "1",
                "target_id", mMe.getId(), "object_name", "RC:TxtMsg", "content", "{\"content\":\"hi\"}");
        ActivityController<? extends Activity> main = TestSession.start();
        mOpened.add(main);
        final RecyclerView list = main.get().findViewById(R.id.view_recycler);
        TestBackend.waitUntil(() ->
        {
            // Measures and lays out the list at a fixed 480×800 on every poll so the RecyclerView
            // creates its rows; until then getChildCount stays 0.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            return list.getChildCount() > 0;
        });
        // The only conversation is the peer's, so the first row opens it.
        list.getChildAt(0).performClick();
        ActivityController<? extends Activity> chat = TestSession.next(main.get());
        mOpened.add(chat);
        // Gives the chat window focus before the keyboard and popups are used.
        chat.windowFocusChanged(true);
        return (ConversationActivity) chat.get();
    }

    /** The keyboard's page grid showing the given number of cells. */
    private static GridView waitForGrid(View keyboard, int cells) throws Exception
    {
        final GridView[] grid = new GridView[1];
        TestBackend.waitUntil(() ->
        {
            // Only shown grids with an adapter of exactly that many cells and at least one child
            // count; if several match, the last one found wins.
            for (GridView view : findAll(keyboard, GridView.class))
            {
                if (view.isShown() && view.getAdapter() != null && view.getAdapter().getCount() == cells && view.getChildCount() > 0)
                {
                    grid[0] = view;
                }
            }
            // grid[0] is not reset between polls, so once any poll finds a grid the wait ends.
            return grid[0] != null;
        });
        return grid[0];
    }

    /** The content of the first message of the type that the peer pulls from the relay. */
    private JsonObject pullFromPeer(String objectName) throws Exception
    {
        final JsonObject[] found = new JsonObject[1];
        TestBackend.waitUntil(() ->
        {
            // Each poll asks the relay for the peer's messages and reads the "data" array.
            JsonArray messages = new JsonParser().parse(TestBackend.post("/im/pull", "im_token", mPeer.get("im_token").getAsString()))
                    .getAsJsonObject().getAsJsonArray("data");
            for (JsonElement message : messages)
            {
                // If several messages of the type come in one pull, the last in the array is kept.
                if (objectName.equals(message.getAsJsonObject().get("object_name").getAsString()))
                {
                    // The message content is a JSON string, so it is parsed again into an object.
                    found[0] = new JsonParser().parse(message.getAsJsonObject().get("content").getAsString()).getAsJsonObject();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The peer sends an EmojiMessage, as its client would. */
    private void sendFromPeer(String type, String content, String data) throws Exception
    {
        // Builds the same content fields the plugin sends: content text, msgType and msgData.
        JsonObject message = new JsonObject();
        message.addProperty("content", content);
        message.addProperty("msgType", type);
        message.addProperty("msgData", data);
        TestBackend.post("/im/send", "im_token", mPeer.get("im_token").getAsString(), "conversation_type", "1",
                "target_id", mMe.getId(), "object_name", "RCD:BQMMMsg", "content", message.toString());
    }

    /** Waits until the chat shows a bubble of the plugin with the text (or GIF) and its picture loaded. */
    private static BQMMMessageText waitForBubble(ConversationActivity chat, String text) throws Exception
    {
        final BQMMMessageText[] found = new BQMMMessageText[1];
        TestBackend.waitUntil(() ->
        {
            for (BQMMMessageText bubble : findAll(chat.findViewById(R.id.rc_list), BQMMMessageText.class))
            {
                CharSequence shown = find(bubble, TextView.class).getText();
                // Matches on the shown text or on the GIF id, and requires an animated image span,
                // which is taken as the picture being loaded.
                if ((text.equals(shown.toString()) || text.equals(bubble.getGifId())) && shown instanceof Spanned
                        && ((Spanned) shown).getSpans(0, shown.length(), BQMMAnimatedImageSpan.class).length > 0)
                {
                    found[0] = bubble;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Opens the emoticon board and switches to the "StickerHub" tab; it does not wait for content,
     * so callers use waitForGrid or other waits.
     */
    private BQMMKeyboard openStickerTab(ConversationActivity chat) throws Exception
    {
        RongExtension extension = chat.findViewById(R.id.rc_extension);
        extension.findViewById(R.id.rc_emoticon_toggle).performClick();
        TextView tab = findText(extension, "StickerHub");
        tab.performClick();
        return find(extension, BQMMKeyboard.class);
    }

    /**
     * Returns the first TextView, in depth-first order, whose text equals the given one exactly,
     * or fails the test with AssertionError.
     */
    static TextView findText(View root, String text)
    {
        for (TextView view : findAll(root, TextView.class))
        {
            if (text.equals(view.getText().toString()))
            {
                return view;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    /**
     * Returns the first match in depth-first order, the root before its children and children by
     * index, or fails with AssertionError.
     */
    static <T extends View> T find(View root, Class<T> type)
    {
        List<T> all = findAll(root, type);
        if (all.isEmpty())
        {
            throw new AssertionError("no " + type.getSimpleName());
        }
        return all.get(0);
    }

    /**
     * Walks the hierarchy recursively, including the root itself, and returns matches in
     * depth-first order; an empty list means none.
     */
    static <T extends View> List<T> findAll(View root, Class<T> type)
    {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root))
        {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
            {
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
