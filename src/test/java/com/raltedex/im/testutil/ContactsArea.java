/* Test helper of the contacts area (jobs B, C, K, L): the main screen of a logged-in user, peers, and view look-ups. */
package com.raltedex.im.testutil;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltedex.im.R;
import com.raltedex.im.activity.MainActivity;
import com.raltedex.im.appview.ContactsFriendView;
import com.raltedex.im.appview.MainBottomNavigationView;
import com.raltedex.im.dao.UserModelDao;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Holds only static helpers: a final class with a private constructor, so it is never instantiated
 * or extended.
 */
public final class ContactsArea
{
    private static final Gson PLAIN = new GsonBuilder().disableHtmlEscaping().create();

    private ContactsArea()
    {
    }

    /** Logs the user in (a stored session) and starts the program up to MainActivity. */
    @SuppressWarnings("unchecked")
    public static ActivityController<MainActivity> main(String username) throws Exception
    {
        // The session has to be stored before start(); the unchecked cast relies on start()
        // routing to MainActivity, and a different screen would only fail where the result is used
        // as MainActivity.
        TestSession.login(username);
        return (ActivityController<MainActivity>) TestSession.start();
    }

    /** Taps a tab of the bottom bar (0 chat, 1 contacts, 2 discover, 3 me). */
    public static void tab(Activity main, int index)
    {
        MainBottomNavigationView bar = main.findViewById(R.id.view_navigation);
        // An index outside the bar's children gives null from getChildAt and so a
        // NullPointerException.
        bar.getChildAt(index).performClick();
        // Lets the work posted by the tab switch run before the caller inspects the screen.
        idle();
    }

    /** Runs what the main looper holds (layout passes among it). */
    public static void idle()
    {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** How many rows of the list under parent are laid out. */
    public static int rows(View parent, int listId)
    {
        // Counts only children laid out now, not the adapter's item count, so rows scrolled off
        // screen are left out; listId must name a ViewGroup under parent.
        idle();
        return ((ViewGroup) parent.findViewById(listId)).getChildCount();
    }

    /** A peer who is made a friend of the logged-in user (as its client would, by /friend/add). */
    public static JsonObject friend(String username) throws Exception
    {
        JsonObject peer = TestSession.peer(username);
        // The request goes out with the peer's own token and the logged-in user's id, so the user
        // has to be logged in first; the returned peer still holds the _token and im_token that
        // token(), say() and waitReceived() read.
        TestBackend.post("/friend/add", "_token", token(peer), "friend_id", UserModelDao.getUserId());
        return peer;
    }

    public static String token(JsonObject peer)
    {
        return peer.get("_token").getAsString();
    }

    /** The peer sends a text message to the user (private chat) through the IM relay. */
    public static void say(JsonObject peer, String targetId, String text) throws Exception
    {
        // conversation_type "1" is a private chat and target_id is the receiver; text is placed
        // verbatim between the quotes of the content JSON.
        TestBackend.post("/im/send", "im_token", peer.get("im_token").getAsString(), "conversation_type", "1",
                "target_id", targetId, "object_name", "RC:TxtMsg", "content", "{\"content\":\"" + text + "\"}");
    }

    /** Waits until the messages the peer pulls from the IM relay (as its client would) hold every text. */
    public static void waitReceived(JsonObject peer, String... texts) throws Exception
    {
        // Declared outside the lambda so that the catch below can report it; it keeps growing
        // across every poll.
        final StringBuilder received = new StringBuilder();
        try
        {
            TestBackend.waitUntil(() ->
            {
                String pulled = TestBackend.post("/im/pull", "im_token", peer.get("im_token").getAsString());
                for (JsonElement message : new JsonParser().parse(pulled).getAsJsonObject().getAsJsonArray("data"))
                {
                    JsonObject item = message.getAsJsonObject();
                    // Each message adds one line, e.g. RC:TxtMsg {"content":"hi"}; parsing and
                    // reprinting the content normalises its spacing.
                    received.append(item.get("object_name").getAsString()).append(' ')
                            .append(PLAIN.toJson(new JsonParser().parse(item.get("content").getAsString()))).append('\n');
                }
                // Every text must occur somewhere in all that has been pulled so far, as a
                // substring; with no texts the first poll already succeeds.
                for (String text : texts)
                {
                    if (!received.toString().contains(text))
                    {
                        return false;
                    }
                }
                return true;
            });
        } catch (AssertionError e)
        {
            // An AssertionError out of waitUntil or the check is rethrown with everything pulled
            // so far, to show what did arrive.
            throw new AssertionError("received: " + received, e);
        }
    }

    /** Opens the friend's profile from the contacts tab, as the user does, and waits until it is loaded. */
    public static ActivityController<? extends Activity> profile(MainActivity main, String name) throws Exception
    {
        tab(main, 1);
        waitText(main, name);
        // Clicks by name inside the first ContactsFriendView; when there is none, get(0) throws
        // IndexOutOfBoundsException.
        click(views(main.getWindow().getDecorView(), ContactsFriendView.class).get(0), name);
        ActivityController<? extends Activity> profile = TestSession.next(main);
        // user_number is formatted with an empty number, which leaves the label's fixed part;
        // text() matches by contains, so the label with the real number satisfies it.
        waitText(profile.get(), main.getString(R.string.user_number, main.getString(R.string.app_name), ""));
        return profile;
    }

    /** The views of the type under root (root included), in layout order. */
    public static <T extends View> List<T> views(View root, Class<T> type)
    {
        List<T> list = new ArrayList<>();
        collect(root, type, list);
        return list;
    }

    /**
     * Depth-first and pre-order: a parent is added before its children, and children in getChildAt
     * order.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> list)
    {
        if (type.isInstance(view))
        {
            list.add(type.cast(view));
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                collect(((ViewGroup) view).getChildAt(i), type, list);
            }
        }
    }

    /** The shown text view under root whose text contains the text, or null. */
    public static TextView text(View root, String text)
    {
        idle();
        for (TextView view : views(root, TextView.class))
        {
            // isShown also needs every ancestor to be visible; the first match in pre-order wins,
            // and an empty text matches any shown TextView.
            if (view.isShown() && view.getText().toString().contains(text))
            {
                return view;
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view that holds the shown text under root; fails when there is none. */
    public static void click(View root, String text)
    {
        View view = text(root, text);
        if (view == null)
        {
            throw new AssertionError("no \"" + text + "\" on screen");
        }
        // Climbs to the nearest clickable ancestor; at the top, where the parent is no longer a
        // View, the topmost view is clicked even if it is not clickable.
        while (!view.isClickable() && view.getParent() instanceof View)
        {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The root view of the dialog shown last. */
    public static View dialog()
    {
        // Lets any pending show() run first; gives null when no dialog has been shown.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.getWindow().getDecorView();
    }

    public static String toast()
    {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the text is shown under the activity's window. */
    public static void waitText(final Activity activity, final String text) throws Exception
    {
        final View decor = activity.getWindow().getDecorView();
        TestBackend.waitUntil(() ->
        {
            // A layout pass binds list rows that changed since the last frame
            decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
            decor.layout(decor.getLeft(), decor.getTop(), decor.getRight(), decor.getBottom());
            return text(decor, text) != null;
        });
    }

    /** The class name of the screen the activity started last, or null. */
    public static String next(Activity activity)
    {
        // Only peeks, so the intent stays queued for TestSession.next or a later look; an intent
        // with no component throws NullPointerException here.
        android.content.Intent intent = shadowOf(activity).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
