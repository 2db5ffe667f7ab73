/* Test helper of the chat area: a peer's messages and requests, a chat opened from the chat tab as the app opens it, and steps on its views. */
package com.raltedex.im.testutil;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltedex.im.R;
import com.raltedex.im.activity.ConversationActivity;
import com.raltedex.im.model.ConversationListModel;
import com.raltedex.im.model.UserModel;
import com.sd.lib.adapter.FRecyclerAdapter;

import io.rong.imkit.plugin.IPluginModule;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

public final class ChatSteps
{
    /**
     * sOpened holds every screen the steps built, in order; sResumed holds the ones now in front.
     * Both are static and live until closeAll.
     */
    private static final List<ActivityController<?>> sOpened = new ArrayList<>();
    private static final List<ActivityController<?>> sResumed = new ArrayList<>();
    /**
     * Messages pulled from the relay that no receive() has taken yet, keyed by the peer's
     * im_token.
     */
    private static final Map<String, List<JsonObject>> sInbox = new HashMap<>();

    /** The user, the peer, MainActivity, the chat open on top of it and, for a group chat, the group. */
    public static final class Chat
    {
        public UserModel me;
        public JsonObject peer;
        public Activity main;
        public ConversationActivity screen;
        public String group;
    }

    private ChatSteps()
    {
    }

    /**
     * The user (logged in, stored session) gets a message from the peer, starts the program and
     * opens that private chat from the chat tab.
     */
    public static Chat privateChat(String name, String peerName) throws Exception
    {
        Chat chat = new Chat();
        chat.me = TestSession.login(name);
        chat.peer = TestSession.peer(peerName);
        // The message is sent before the program starts, so the chat tab has a conversation to
        // list; a private conversation's target is the user's id.
        sendText(chat.peer, 1, chat.me.getId(), "hello " + name);
        chat.main = start();
        // For a private chat the conversation's target id is the peer's id.
        chat.screen = openChat(chat.main, id(chat.peer));
        return chat;
    }

    /**
     * The peer creates a group and adds the user (as the backend and relay see it), handing the
     * group over to the user if asked, and sends "hello group" into it; the user starts the program
     * and opens the group chat from the chat tab.
     */
    public static Chat groupChat(String name, String peerName, boolean owner) throws Exception
    {
        Chat chat = new Chat();
        chat.me = TestSession.login(name);
        chat.peer = TestSession.peer(peerName);
        // The group is named after the user plus "team", and the user's id is the member passed to
        // the invite.
        chat.group = group(chat.peer, name + "team", chat.me.getId());
        if (owner)
        {
            // The transfer happens before the message and the start, so the user opens the chat
            // already as the group's owner.
            api(chat.peer, "/group/transfer", "group_id", chat.group, "user_id", chat.me.getId());
        }
        // Type 3 with the group id as target puts the message into the group's conversation.
        sendText(chat.peer, 3, chat.group, "hello group");
        chat.main = start();
        chat.screen = openChat(chat.main, chat.group);
        return chat;
    }

    /** The peer creates a group with the given members; returns its id. */
    public static String group(JsonObject owner, String groupName, String members) throws Exception
    {
        // The id of the new group is read from the data of the /group/add answer and used for the
        // invite.
        String groupId = api(owner, "/group/add", "group_name", groupName).getAsJsonObject().get("id").getAsString();
        api(owner, "/group/group_invite_batch", "group_id", groupId, "user_id", members);
        return groupId;
    }

    /** Starts the program (stored session) up to MainActivity. */
    public static Activity start() throws Exception
    {
        // track records the start screen as both opened and in front.
        return track(TestSession.start()).get();
    }

    public static String id(JsonObject peer)
    {
        return peer.get("id").getAsString();
    }

    /** The peer sends a message (type 1 private, 3 group) through the relay, as its client would. */
    public static void send(JsonObject peer, int type, String targetId, String objectName, String content) throws Exception
    {
        TestBackend.post("/im/send", "im_token", peer.get("im_token").getAsString(), "conversation_type", String.valueOf(type),
                "target_id", targetId, "object_name", objectName, "content", content);
    }

    public static void sendText(JsonObject peer, int type, String targetId, String text) throws Exception
    {
        // The relay gets the content as a JSON string, here {"content": text}, under the object
        // name RC:TxtMsg.
        JsonObject content = new JsonObject();
        content.addProperty("content", text);
        send(peer, type, targetId, "RC:TxtMsg", content.toString());
    }

    /** Posts to the backend with the peer's session token; returns the answer's data. */
    public static JsonElement api(JsonObject peer, String path, String... keyValues) throws Exception
    {
        // The session token goes first, then the caller's pairs: api(peer, "/group/add",
        // "group_name", "x") posts _token, the token, group_name, x.
        String[] form = new String[keyValues.length + 2];
        form[0] = "_token";
        form[1] = peer.get("_token").getAsString();
        System.arraycopy(keyValues, 0, form, 2, keyValues.length);
        JsonObject answer = new JsonParser().parse(TestBackend.post(path, form)).getAsJsonObject();
        // Any non-zero errcode fails the step and shows the whole answer.
        if (answer.get("errcode").getAsInt() != 0)
        {
            throw new AssertionError(path + ": " + answer);
        }
        return answer.get("data");
    }

    /** Waits for the next message of the type (object_name) that the peer receives; returns its content. */
    public static JsonObject receive(JsonObject peer, String objectName) throws Exception
    {
        // An empty part matches any content, since every string contains "".
        return receive(peer, objectName, "");
    }

    /** Waits for the peer's next message of the type whose content holds the text; returns its content. */
    public static JsonObject receive(final JsonObject peer, final String objectName, final String part) throws Exception
    {
        return receive(peer, objectName, part, true);
    }

    private static JsonObject receive(final JsonObject peer, final String objectName, final String part, final boolean wait) throws Exception
    {
        // The inbox is shared by every receive and pending of this peer, so messages pulled but
        // not matched stay there for later calls.
        final List<JsonObject> inbox = inbox(peer);
        final AtomicReference<JsonObject> found = new AtomicReference<>();
        TestBackend.waitUntil(() ->
        {
            // Each check pulls what the relay holds for the peer and appends it to the inbox
            // before searching.
            for (JsonElement item : new JsonParser().parse(TestBackend.post("/im/pull", "im_token", peer.get("im_token").getAsString()))
                    .getAsJsonObject().getAsJsonArray("data"))
            {
                inbox.add(item.getAsJsonObject());
            }
            for (JsonObject message : inbox)
            {
                String content = message.get("content").getAsString();
                if (objectName.equals(message.get("object_name").getAsString()) && content.contains(part))
                {
                    // Removing inside the for-each is fine only because the loop returns right
                    // after it.
                    inbox.remove(message);
                    // The content must be a JSON object; any other content makes the parse throw.
                    found.set(new JsonParser().parse(content).getAsJsonObject());
                    return true;
                }
            }
            // Without waiting, the first check ends the wait whether or not something matched.
            return !wait;
        });
        return found.get();
    }

    /** The messages (object_name, then content) the peer has received and no receive() took. */
    public static List<String> pending(JsonObject peer) throws Exception
    {
        // One pull with no waiting fills the inbox; unless a message's object name is "?", nothing
        // is taken out of it.
        receive(peer, "?", "", false);
        List<String> pending = new ArrayList<>();
        for (JsonObject message : inbox(peer))
        {
            pending.add(message.get("object_name").getAsString() + " " + message.get("content").getAsString());
        }
        return pending;
    }

    private static List<JsonObject> inbox(JsonObject peer)
    {
        // A peer's inbox is created empty the first time it is used.
        List<JsonObject> inbox = sInbox.get(peer.get("im_token").getAsString());
        if (inbox == null)
        {
            inbox = new ArrayList<>();
            sInbox.put(peer.get("im_token").getAsString(), inbox);
        }
        return inbox;
    }

    /** Waits until the chat tab of MainActivity lists the conversation, taps its row and opens the chat. */
    @SuppressWarnings("unchecked")
    public static ConversationActivity openChat(Activity main, String targetId) throws Exception
    {
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.view_recycler);
        final AtomicReference<View> row = new AtomicReference<>();
        TestBackend.waitUntil(() ->
        {
            // A layout pass binds the rows of a list that changed since the last frame
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            // The adapter's data gives each position's target id; a position whose holder is null
            // has not been laid out, so the wait goes on until the row exists.
            List<ConversationListModel> data = ((FRecyclerAdapter<ConversationListModel>) list.getAdapter()).getDataHolder().getData();
            for (int i = 0; i < data.size(); i++)
            {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                // When several rows match, the last one is kept.
                if (targetId.equals(data.get(i).getTargetId()) && holder != null)
                {
                    row.set(holder.itemView);
                }
            }
            return row.get() != null;
        });
        row.get().performClick();
        // Opens the screen the tap started; the cast fails if that screen is not a
        // ConversationActivity.
        return (ConversationActivity) next(main);
    }

    /** Whether the chat tab lists the conversation. */
    @SuppressWarnings("unchecked")
    public static boolean listed(Activity main, String targetId)
    {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.view_recycler);
        // Reads the adapter's data as it is now, without waiting or laying out.
        for (ConversationListModel model : ((FRecyclerAdapter<ConversationListModel>) list.getAdapter()).getDataHolder().getData())
        {
            if (targetId.equals(model.getTargetId()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the screen the activity started last, as the system would: the screen in front is
     * paused, the new one comes up and the one left behind stops.
     */
    public static Activity next(Activity from) throws Exception
    {
        // The intent is taken off the queue; no started screen fails the step.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null)
        {
            throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
        }
        // Copied because sResumed is emptied below: the screens in front are paused, the new one
        // is built and resumed, and only then are the old ones stopped, in the order Android uses.
        List<ActivityController<?>> left = new ArrayList<>(sResumed);
        for (ActivityController<?> controller : left)
        {
            controller.pause();
        }
        ActivityController<? extends Activity> next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup();
        for (ActivityController<?> controller : left)
        {
            controller.stop();
        }
        sResumed.clear();
        return track(next).get();
    }

    /** The screens on top finished: the activity comes back to the front. */
    public static void back(Activity screen)
    {
        // Every screen now in front is paused and stopped, and the matched one is restarted and
        // resumed as the only screen in front.
        for (ActivityController<?> controller : sOpened)
        {
            if (controller.get() == screen)
            {
                for (ActivityController<?> left : sResumed)
                {
                    left.pause().stop();
                }
                sResumed.clear();
                sResumed.add(controller.restart().resume());
            }
        }
    }

    private static <T extends ActivityController<?>> T track(T controller)
    {
        sOpened.add(controller);
        sResumed.add(controller);
        return controller;
    }

    /** Destroys the screens the steps opened, newest first (the replacements' statics outlive a test). */
    public static void closeAll()
    {
        // Newest first; only screens still in front are paused and stopped first, since the rest
        // were stopped already. Every screen is destroyed.
        for (int i = sOpened.size() - 1; i >= 0; i--)
        {
            try
            {
                if (sResumed.contains(sOpened.get(i)))
                {
                    sOpened.get(i).pause().stop();
                }
                sOpened.get(i).destroy();
            } catch (RuntimeException e)
            {
                // finished by the app itself
            }
        }
        sOpened.clear();
        sResumed.clear();
        // Emptying the inboxes keeps messages of one test from being taken by the next.
        sInbox.clear();
    }

    /** Taps the input bar's plugin of that title (the board opened, paged as needed). */
    public static void plugin(ConversationActivity chat, String title) throws Exception
    {
        View extension = chat.findViewById(R.id.rc_extension);
        // findAll skips views that are not visible, so no pager found means the plugin board is
        // closed and the toggle opens it.
        if (find(extension, ViewPager.class) == null)
        {
            extension.findViewById(R.id.rc_plugin_toggle).performClick();
        }
        ViewPager pager = find(extension, ViewPager.class);
        // Each page is shown without animation and laid out so its grids have children before
        // their items are compared by title; every item must be an IPluginModule.
        for (int page = 0; page < pager.getAdapter().getCount(); page++)
        {
            pager.setCurrentItem(page, false);
            layout(extension);
            for (AdapterView<?> grid : findAll(pager, AdapterView.class))
            {
                for (int i = 0; i < grid.getCount(); i++)
                {
                    if (title.equals(((IPluginModule) grid.getItemAtPosition(i)).obtainTitle(chat)))
                    {
                        grid.performItemClick(grid.getChildAt(i), i, i);
                        TestBackend.waitUntil(() -> true);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no plugin " + title);
    }

    /**
     * Sends a picture of the device's gallery through the picture plugin: the permissions asked
     * for are granted, the picture is picked in the picker and the picker's answer goes back to the
     * chat. Returns the picture's file.
     */
    public static File picture(ConversationActivity chat) throws Exception
    {
        // nanoTime makes the file name differ from call to call; the file goes into the app's
        // external cache directory.
        File file = new File(chat.getExternalCacheDir(), "IMG_" + System.nanoTime() + ".jpg");
        // A 16 by 16 black JPEG, so the file is a picture that decodes.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // The gallery answers with this one file.
        gallery(file);
        plugin(chat, chat.getString(R.string.picture_plugin));
        // When the camera is not granted yet, the tap led to a permission request, and grant
        // answers it before the picker is opened.
        if (chat.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            grant(chat);
        }
        // Peeked, not taken: this request is kept so the picker's answer can be delivered under
        // it, and next(chat) then opens the same screen.
        Intent pick = shadowOf(chat).peekNextStartedActivityForResult().intent;
        Activity picker = next(chat);
        final GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        // Waits for the picker's grid to hold two entries and then taps the second; the send
        // button's label is the kit's string formatted with a count of 1.
        TestBackend.waitUntil(() -> grid.getCount() == 2);
        grid.performItemClick(null, 1, 1);
        click(picker.getWindow().getDecorView(), picker.getString(io.rong.imkit.R.string.rc_kit_picture_send, 1));
        // The picker's result code and data go back to the chat as the answer to the peeked
        // request.
        shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        back(chat);
        TestBackend.waitUntil(() -> true);
        return file;
    }

    /** The device's picture index (MediaStore images) as the media provider answers it: these files, added just now. */
    public static void gallery(final File... pictures)
    {
        // Every query under the MediaStore authority gets the same rows, whatever the uri,
        // selection or sort order.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider()
        {
            @Override
            public boolean onCreate()
            {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
            {
                MatrixCursor cursor = new MatrixCursor(projection);
                for (File picture : pictures)
                {
                    Object[] row = new Object[projection.length];
                    for (int i = 0; i < row.length; i++)
                    {
                        // DATA gives the path and DISPLAY_NAME the file name; every other column
                        // gets the current time in seconds. A null projection makes the cursor
                        // fail.
                        row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? picture.getPath()
                                : MediaStore.Images.Media.DISPLAY_NAME.equals(projection[i]) ? picture.getName() : System.currentTimeMillis() / 1000;
                    }
                    cursor.addRow(row);
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri)
            {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values)
            {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] selectionArgs)
            {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
            {
                return 0;
            }
        });
    }

    /** Grants what the screen asked for last and answers it, as the platform's permission dialog would. */
    public static void grant(Activity screen) throws Exception
    {
        ShadowActivity.PermissionsRequest ask = shadowOf(screen).getLastRequestedPermission();
        // The next started-for-result entry is taken off the queue and dropped, so later peeks see
        // the entry after it.
        shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen.getApplication()).grantPermissions(ask.requestedPermissions);
        // A zero-filled array reports every permission as granted, since PERMISSION_GRANTED is 0.
        screen.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[ask.requestedPermissions.length]);
        TestBackend.waitUntil(() -> true);
    }

    /** Types the text into the input bar and taps send. */
    public static void sendFromBar(ConversationActivity chat, String text) throws Exception
    {
        ((TextView) chat.findViewById(R.id.rc_edit_text)).setText(text);
        chat.findViewById(R.id.rc_send_toggle).performClick();
        TestBackend.waitUntil(() -> true);
    }

    /** The row view (rc_content) of the message in the chat's list whose texts include the text, laid out. */
    public static View bubble(final ConversationActivity chat, final String text) throws Exception
    {
        final AtomicReference<View> bubble = new AtomicReference<>();
        TestBackend.waitUntil(() ->
        {
            // The whole window is laid out on each check, so rows added since the last check are
            // bound before the search.
            layout(chat.getWindow().getDecorView());
            for (View content : findAll(chat.findViewById(R.id.rc_list), View.class))
            {
                // A message matches when one of its visible texts equals the text exactly; the
                // last matching row is kept.
                if (content.getId() == R.id.rc_content && texts(content).contains(text))
                {
                    bubble.set(content);
                }
            }
            return bubble.get() != null;
        });
        return bubble.get();
    }

    /** Taps the sender's portrait beside the message. */
    public static void portrait(ConversationActivity chat, String text) throws Exception
    {
        View row = bubble(chat, text);
        // Climbs from the message's content view to the first ancestor that holds the portrait
        // view.
        while (row.findViewById(R.id.rc_left) == null)
        {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.rc_left).performClick();
    }

    /** Long-presses the message and returns the titles of the menu it opens. */
    public static List<String> longPress(ConversationActivity chat, String text) throws Exception
    {
        bubble(chat, text).performLongClick();
        List<String> titles = new ArrayList<>();
        // The latest dialog must be an AlertDialog with a list; each entry's title is its item
        // turned into a string.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++)
        {
            titles.add(String.valueOf(items.getAdapter().getItem(i)));
        }
        return titles;
    }

    /** Taps the entry of the list dialog shown last (a long press's menu, a mention's members). */
    public static void menu(String title) throws Exception
    {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++)
        {
            if (title.equals(String.valueOf(dialog.getListView().getAdapter().getItem(i))))
            {
                // The entry is clicked through the dialog's shadow, by its position in the list.
                shadowOf(dialog).clickOnItem(i);
                TestBackend.waitUntil(() -> true);
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /** Measures and lays out the view tree at a phone's size. */
    public static void layout(View root)
    {
        // Exact specs force a 720 by 1280 layout, whatever size the views ask for.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** The visible texts of the view tree, in order. */
    public static List<String> texts(View view)
    {
        List<String> texts = new ArrayList<>();
        for (TextView text : findAll(view, TextView.class))
        {
            // Empty texts are skipped; views that are not visible were already left out by
            // findAll.
            if (text.getText().length() > 0)
            {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The visible views of the class in the tree, in order. */
    public static <T> List<T> findAll(View view, Class<T> type)
    {
        List<T> found = new ArrayList<>();
        // A view that is INVISIBLE or GONE is skipped with its whole subtree; the walk is
        // depth-first, each parent before its children.
        if (view != null && view.getVisibility() == View.VISIBLE)
        {
            if (type.isInstance(view))
            {
                found.add(type.cast(view));
            }
            if (view instanceof ViewGroup)
            {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                {
                    found.addAll(findAll(((ViewGroup) view).getChildAt(i), type));
                }
            }
        }
        return found;
    }

    public static <T> T find(View view, Class<T> type)
    {
        List<T> found = findAll(view, type);
        // The first match in that depth-first order, or null when there is none.
        return found.isEmpty() ? null : found.get(0);
    }

    /** The visible view showing exactly the text. */
    public static TextView view(View root, String text)
    {
        for (TextView view : findAll(root, TextView.class))
        {
            if (text.equals(view.getText().toString()))
            {
                return view;
            }
        }
        // The error lists the texts that are visible, so the failure shows what the screen held.
        throw new AssertionError("no view shows " + text + " in " + texts(root));
    }

    /** Taps the visible view showing exactly the text (or its nearest clickable parent). */
    public static void click(View root, String text) throws Exception
    {
        View target = view(root, text);
        // Climbs to the nearest clickable ancestor; when there is none, the topmost view reached
        // is tapped.
        while (!target.isClickable() && target.getParent() instanceof View)
        {
            target = (View) target.getParent();
        }
        target.performClick();
        TestBackend.waitUntil(() -> true);
    }
}
