/* Test helper of the group and red envelope jobs: the screens the app opens, their rows, dialogs and toasts, and peers acting on the backend. */
package com.raltedex.im.testutil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltedex.im.App;
import com.raltedex.im.R;
import com.raltedex.im.activity.BaseActivity;
import com.raltedex.im.appview.ContactsGroupView;
import com.raltedex.im.appview.ConversationListView;
import com.raltedex.im.appview.TabConversationView;
import com.raltedex.im.view.PayPassWordView;
import com.sd.lib.dialogview.impl.FDialogConfirmView;
import com.sd.lib.title.FTitle;

import io.rong.imkit.model.UIMessage;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

public final class GroupScreens
{
    /**
     * Every controller opened through track(), in opening order; it is static, so it persists
     * across tests until closeAll() clears it.
     */
    private static final List<ActivityController<? extends Activity>> sOpened = new ArrayList<>();

    private GroupScreens()
    {
    }

    /** The program's start for the stored session: the screen it routes to (MainActivity). */
    public static Activity main() throws Exception
    {
        return track(TestSession.start());
    }

    /** Waits for the next screen started and opens it as the system would. */
    public static Activity next(Activity from) throws Exception
    {
        // peek() has already dropped permission requests queued ahead, so the intent taken next is
        // the screen's; setup() then drives it through create, start and resume with that intent.
        await(() -> peek(from) != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The component's class must exist and be an Activity, otherwise forName or asSubclass
        // throws.
        return track(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup());
    }

    /** Waits for the next screen started and returns its intent, without opening it. */
    public static Intent awaitIntent(Activity from) throws Exception
    {
        await(() -> peek(from) != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits for the next screen started and returns its class name, without opening it. */
    public static String awaitStarted(Activity from) throws Exception
    {
        return awaitIntent(from).getComponent().getClassName();
    }

    /** The next started screen's intent, or null; permission requests are passed over. */
    private static Intent peek(Activity from)
    {
        Intent intent;
        // Permission requests queue as started intents; they are taken and dropped so they are not
        // mistaken for a screen. For example, with [permission request, chat screen] queued, the
        // first is removed and the chat intent is returned, still queued.
        while ((intent = shadowOf(from).peekNextStartedActivity()) != null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()))
        {
            shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    private static Activity track(ActivityController<? extends Activity> controller)
    {
        sOpened.add(controller);
        return controller.get();
    }

    /** The controller of an opened screen (to hand it a new intent, as the system does for singleTask). */
    public static ActivityController<? extends Activity> controller(Activity activity)
    {
        // Compared by identity; screens opened without track() are never found.
        for (ActivityController<? extends Activity> controller : sOpened)
        {
            if (controller.get() == activity)
            {
                return controller;
            }
        }
        throw new AssertionError("not opened here: " + activity);
    }

    /** Destroys the screens this test opened (the event bus outlives each test). */
    public static void closeAll()
    {
        // Destroys in reverse order, the last opened first, as a back stack would; a failure on
        // one screen does not stop the rest, and the list is cleared in any case.
        for (int i = sOpened.size() - 1; i >= 0; i--)
        {
            try
            {
                sOpened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored)
            {
                // already finished by the app
            }
        }
        sOpened.clear();
    }

    public static void await(Callable<Boolean> condition) throws Exception
    {
        TestBackend.waitUntil(condition);
    }

    public static String string(int resId, Object... args)
    {
        // Uses the application's context, so strings can be formatted without an activity; args
        // fill the string's format placeholders.
        return App.getInstance().getString(resId, args);
    }

    /** Clicks the clickable view that shows the text (or holds a view showing it) under root. */
    public static void clickText(View root, String text) throws Exception
    {
        View view = find(root, text);
        // Unlike ContactsArea.click, the text must match exactly and the climb stops at a view
        // with a click listener, not one merely marked clickable; reaching the root without one
        // fails.
        while (view != null && !view.hasOnClickListeners())
        {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null)
        {
            throw new AssertionError("nothing clickable shows: " + text);
        }
        view.performClick();
        // The condition holds at once; the same wait ends every action in this class, so each
        // action passes once through TestBackend.waitUntil before returning.
        await(() -> true);
    }

    /** The first text view under root that shows the text, or null. */
    public static TextView find(View root, String text)
    {
        return search(root, text, true);
    }

    /**
     * exact chooses equals (find) or contains (row search); visibility is not checked, so hidden
     * views can match too.
     */
    private static TextView search(View root, String text, boolean exact)
    {
        if (root instanceof TextView)
        {
            String shown = ((TextView) root).getText().toString();
            if (exact ? shown.equals(text) : shown.contains(text))
            {
                return (TextView) root;
            }
        }
        if (root instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
            {
                TextView found = search(((ViewGroup) root).getChildAt(i), text, exact);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the class under root, or null. */
    public static <T extends View> T find(View root, Class<T> type)
    {
        // Pre-order like search, with root itself checked first.
        if (type.isInstance(root))
        {
            return type.cast(root);
        }
        if (root instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
            {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /** A list's row bound through its adapter (the host's window lays out only the first rows). */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, int position)
    {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Builds and binds a fresh holder rather than reading a laid-out child, so any position in
        // the adapter can be reached; the view is not attached to the list, but listeners set
        // while binding still answer performClick.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The row with a text that contains the given text, waiting for it to be loaded. */
    public static View row(final RecyclerView list, final String text) throws Exception
    {
        // A one-element array, because the lambda can only capture effectively final locals.
        final View[] found = new View[1];
        await(() ->
        {
            // A missing adapter ends the loop, so the poll fails and waiting goes on; every poll
            // rebinds rows from the top, e.g. rows "Alpha" and "Beta group" with text "Beta" give
            // position 1.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++)
            {
                View row = row(list, i);
                if (search(row, text, false) != null)
                {
                    found[0] = row;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Clicks the row that shows the text. */
    public static void clickRow(RecyclerView list, String text) throws Exception
    {
        // Clicks the detached bound row, which runs the same listener as the row on screen.
        row(list, text).performClick();
        await(() -> true);
    }

    /** The dialog shown last, or null. */
    public static Dialog dialog()
    {
        return ShadowDialog.getLatestDialog();
    }

    /** The root view of the dialog shown last. */
    public static View dialogView()
    {
        // Throws NullPointerException when no dialog has been shown.
        return dialog().getWindow().getDecorView();
    }

    /** Presses the confirm button of the confirm dialog shown last. */
    public static void confirm() throws Exception
    {
        // Takes the first FDialogConfirmView in the last dialog and clicks its tv_confirm field
        // directly.
        find(dialogView(), FDialogConfirmView.class).tv_confirm.performClick();
        await(() -> true);
    }

    public static String toast()
    {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    public static void awaitToast(final String text) throws Exception
    {
        // Exact match on the latest toast only; an earlier toast with this text is overwritten by
        // any later one.
        await(() -> text.equals(toast()));
    }

    /** Contacts tab, Groups page, the group's row: its chat. */
    public static Activity groupChat(Activity main, String name) throws Exception
    {
        View root = main.getWindow().getDecorView();
        // Steps are ordered: the contacts tab, then its Groups page, then the row in that page's
        // rv_content, matched by contains on the group name.
        clickText(root, string(R.string.contacts_title));
        clickText(root, string(R.string.contacts_group));
        clickRow((RecyclerView) find(root, ContactsGroupView.class).findViewById(R.id.rv_content), name);
        return next(main);
    }

    /** The group's chat, then its header avatar: the group's info screen, loaded. */
    public static Activity groupInfo(Activity main, String name) throws Exception
    {
        Activity chat = groupChat(main, name);
        chat.findViewById(R.id.civ_right).performClick();
        final Activity info = next(chat);
        // The quit button getting a listener is taken as the sign that the group info has loaded.
        await(() -> info.findViewById(R.id.tv_quit_group).hasOnClickListeners());
        return info;
    }

    /** A peer's (or the backend's view of any user's) request: the data of the answer. */
    public static JsonElement api(String path, String token, String... keyValues) throws Exception
    {
        // The token goes first as _token, followed by the pairs; e.g. keyValues ("group_id", "7")
        // gives ["_token", token, "group_id", "7"].
        String[] all = new String[keyValues.length + 2];
        all[0] = "_token";
        all[1] = token;
        System.arraycopy(keyValues, 0, all, 2, keyValues.length);
        JsonObject answer = new JsonParser().parse(TestBackend.post(path, all)).getAsJsonObject();
        // Returns only the answer's data member, null when the answer has none.
        return answer.get("data");
    }

    public static String token(JsonObject peer)
    {
        return peer.get("_token").getAsString();
    }

    /** A group made on the backend by the user of the token (its owner); returns its id. */
    public static String newGroup(String token, String name) throws Exception
    {
        return api("/group/add", token, "group_name", name).getAsJsonObject().get("id").getAsString();
    }

    /** A second user who has joined the group. */
    public static JsonObject member(String username, String groupId) throws Exception
    {
        JsonObject peer = TestSession.peer(username);
        // The peer enters with its own token, so the backend records it as a member.
        api("/group/enter", token(peer), "group_id", groupId);
        return peer;
    }

    /** The identity of the token's user in the group on the backend (0 member, 1 manager, 2 owner, 3 none). */
    public static int identity(String token, String groupId) throws Exception
    {
        return api("/group/get", token, "id", groupId).getAsJsonObject().get("identity").getAsInt();
    }

    /** The title bar's right item (finish, publish, menu …) of an app screen. */
    public static void clickTitleRight(Activity activity) throws Exception
    {
        ((BaseActivity) activity).getTitleView().getItemRight().performClick();
        // The right title item's work is given one pass through the wait before returning.
        await(() -> true);
    }

    /** A list of the screen (by id). */
    public static RecyclerView list(Activity activity, int id)
    {
        // A view of another class under this id fails here with a ClassCastException.
        return activity.findViewById(id);
    }

    public static RecyclerView list(View root, int id)
    {
        return root.findViewById(id);
    }

    /** The next started screen's class name, left for next(), or null. */
    public static String peekStarted(Activity from)
    {
        Intent intent = peek(from);
        // Uses peek(), so permission requests are dropped but the screen's intent stays queued for
        // next().
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The peer writes to the user (as its IM client would); the user opens that chat from the chat list. */
    public static Activity chatWith(Activity main, JsonObject peer, String peerName, String userId) throws Exception
    {
        // The message text is fixed ("hello"); clickRow keeps waiting until the conversation with
        // peerName shows up in the chat list.
        TestBackend.post("/im/send", "im_token", peer.get("im_token").getAsString(), "conversation_type", "1",
                "target_id", userId, "object_name", "RC:TxtMsg", "content", "{\"content\":\"hello\"}");
        clickRow(chatList(main), peerName);
        return next(main);
    }

    /** The chat tab's list of conversations. */
    public static RecyclerView chatList(Activity main)
    {
        return list(find(main.getWindow().getDecorView(), ConversationListView.class), R.id.view_recycler);
    }

    /** The chat tab's "+" menu and its entry: the screen it opens. */
    public static Activity plusMenu(Activity main, int entryResId) throws Exception
    {
        // The "+" is the right item of the FTitle inside the chat tab; it opens a dialog whose
        // rv_content lists the entries, matched by the entry string.
        find(find(main.getWindow().getDecorView(), TabConversationView.class), FTitle.class).getItemRight().performClick();
        clickRow(list(dialogView(), R.id.rv_content), string(entryResId));
        return next(main);
    }

    public static String text(Activity activity, int id)
    {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id)
    {
        // A missing id gives NullPointerException; a view that is not a TextView gives
        // ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Types into the (first) input field under the view of the id, as a keyboard would. */
    public static void type(Activity activity, int id, String text) throws Exception
    {
        // find() also checks the view itself, so the id may name the EditText directly.
        find(activity.findViewById(id), EditText.class).setText(text);
        await(() -> true);
    }

    /** Opens the chat's plugin board and taps the plugin of the class. */
    public static void plugin(Activity chat, Class<?> pluginClass) throws Exception
    {
        chat.findViewById(io.rong.imkit.R.id.rc_plugin_toggle).performClick();
        // Waits for a GridView anywhere in the chat's window once the board is toggled open.
        await(() -> find(chat.getWindow().getDecorView(), GridView.class) != null);
        GridView grid = find(chat.getWindow().getDecorView(), GridView.class);
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
        {
            if (pluginClass.isInstance(grid.getAdapter().getItem(i)))
            {
                // Items are matched by the plugin object's class; the click is passed a null view,
                // with position i and id i.
                grid.performItemClick(null, i, i);
                await(() -> true);
                return;
            }
        }
        throw new AssertionError("no plugin " + pluginClass.getSimpleName());
    }

    /** Taps the (last) message bubble of the content class in the chat. */
    public static void clickMessage(Activity chat, Class<?> contentClass) throws Exception
    {
        final ListView list = chat.findViewById(io.rong.imkit.R.id.rc_list);
        final int[] position = {-1};
        await(() ->
        {
            // A later match overwrites an earlier one, so the last message of the class is chosen;
            // once found, the position stays set for later polls.
            for (int i = 0; i < list.getAdapter().getCount(); i++)
            {
                // Every adapter item must be a UIMessage, or the cast throws.
                if (contentClass.isInstance(((UIMessage) list.getAdapter().getItem(i)).getContent()))
                {
                    position[0] = i;
                }
            }
            return position[0] >= 0;
        });
        // getView with no convertView builds a fresh view for that message, and its rc_content is
        // clicked.
        list.getAdapter().getView(position[0], null, list).findViewById(io.rong.imkit.R.id.rc_content).performClick();
        await(() -> true);
    }

    /** Types the password into the pay password dialog shown last. */
    public static void payPassword(String password) throws Exception
    {
        // Looks for the EditText inside the PayPassWordView of the last dialog.
        find(find(dialogView(), PayPassWordView.class), EditText.class).setText(password);
        await(() -> true);
    }

    /** The contents of the messages of the type that reach the peer, waiting for count of them. */
    public static List<JsonObject> received(JsonObject peer, String objectName, int count) throws Exception
    {
        final List<JsonObject> contents = new ArrayList<>();
        await(() ->
        {
            // The pull is authorised by im_token, so _token is sent empty; data must be an array
            // of messages.
            for (JsonElement message : api("/im/pull", "", "im_token", peer.get("im_token").getAsString()).getAsJsonArray())
            {
                if (objectName.equals(message.getAsJsonObject().get("object_name").getAsString()))
                {
                    // Only the parsed content of messages with a matching object_name is kept,
                    // accumulating over all polls.
                    contents.add(new JsonParser().parse(message.getAsJsonObject().get("content").getAsString()).getAsJsonObject());
                }
            }
            // At least count are needed, so the list returned may hold more.
            return contents.size() >= count;
        });
        return contents;
    }

    /**
     * The same fixed words are sent at registration and again when the pay password is set, so
     * setPayPassword works only for accounts registered here.
     */
    private static final String WORDS = "apple bread cloud dance eagle flame grape house";
    /**
     * Public so that tests can type it through payPassword().
     */
    public static final String PAY_PASSWORD = "123456";

    /** Registers the account with known mnemonic words, so that a pay password can be set for it. */
    public static void registerWithWords(String username) throws Exception
    {
        // Registers by account; the peer must be created after this, since
        // TestSession.peer(username) needs the account to exist.
        TestBackend.post("/register", "register_type", "account", "username", username, "password", "secret1", "mnemonic_word", WORDS);
    }

    /** Sets PAY_PASSWORD for the token's user (registered with words). */
    public static void setPayPassword(String token) throws Exception
    {
        // fee_password carries the pay password; it is sent together with the words given at
        // registration.
        api("/user/setsecurityinfo", token, "fee_password", PAY_PASSWORD, "mnemonic_word", WORDS);
    }

    /** A second user with the pay password set. */
    public static JsonObject payingPeer(String username) throws Exception
    {
        // The order matters: register, then get the peer's token, then set the password with that
        // token.
        registerWithWords(username);
        JsonObject peer = TestSession.peer(username);
        setPayPassword(token(peer));
        return peer;
    }

    /** The token's user's balance of the default coin (USDT) on the backend. */
    public static String balance(String token) throws Exception
    {
        // Returned as the backend's string, unconverted.
        return api("/user/vcoin", token, "vcoin_code", "USDT").getAsJsonObject().get("balance").getAsString();
    }
}
