/* Test helper of the wallet, ranking, discover and moments job tests: screens opened as the user opens them, views found by text. */
package com.raltedex.im.testutil;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltedex.im.App;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.LoginModel;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/**
 * Keeps every screen it opens, so that close() destroys them (the replacements' statics outlive
 * each test's App).
 */
public final class WalletJobs
{
    /**
     * A JSON array of eight words. It is sent as mnemonic_word both at registration and when the
     * pay password is set.
     */
    public static final String WORDS = "[\"apple\",\"river\",\"stone\",\"cloud\",\"tiger\",\"ocean\",\"maple\",\"silver\"]";
    /**
     * Set by payer() through /user/setsecurityinfo and sent again as fee_password by pay().
     */
    public static final String PAY_PASSWORD = "123456";

    /**
     * Every controller this instance built, in the order they were opened. close() pauses, stops
     * and destroys each one, then empties the list.
     */
    private final List<ActivityController<? extends Activity>> mOpened = new ArrayList<>();

    /** Logs the user in (TestSession.login), starts the program up to MainActivity and opens its tab. */
    public Activity main(String username, int tabTextResId) throws Exception
    {
        TestSession.login(username);
        return main(tabTextResId);
    }

    /** Starts the program for the stored session up to MainActivity and opens its tab (0: the first, Chats). */
    public Activity main(int tabTextResId) throws Exception
    {
        ActivityController<? extends Activity> main = TestSession.start();
        mOpened.add(main);
        // 0 means no tab is clicked; the screen is returned as it first shows.
        if (tabTextResId == 0)
        {
            return main.get();
        }
        // The tab is found by its shown text in the window's decor view. The text is resolved from
        // the resource in the current test's App.
        clickText(main.get().getWindow().getDecorView(), App.getInstance().getString(tabTextResId));
        return main.get();
    }

    /** Clicks the view with the id and opens the screen it started. */
    public Activity open(Activity from, int id) throws Exception
    {
        click(from, id);
        // next() waits for the start, because the click may only start the new screen after a
        // request has answered.
        return next(from);
    }

    /** Opens the screen that the activity started last (waiting for the app's request before it). */
    public Activity next(Activity from) throws Exception
    {
        // The peek leaves the intent queued, so TestSession.next can still take it.
        TestBackend.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        ActivityController<? extends Activity> next = TestSession.next(from);
        // Kept in the list so that close() destroys this screen too.
        mOpened.add(next);
        return next.get();
    }

    /**
     * A second user (account) who has set the pay password PAY_PASSWORD with the mnemonic WORDS;
     * returns its login data (id, _token).
     */
    public static JsonObject payer(String username) throws Exception
    {
        // The account is registered with WORDS, then logged in by form post to get its _token.
        register(username);
        JsonObject peer = new JsonParser().parse(TestBackend.post("/login", "login_type", "account", "username", username,
                "password", "secret1")).getAsJsonObject().getAsJsonObject("data");
        // Uses the token from that login. The answer is not checked, so a refused request goes
        // unnoticed here unless its status is an error.
        TestBackend.post("/user/setsecurityinfo", "_token", token(peer), "fee_password", PAY_PASSWORD, "mnemonic_word", WORDS);
        return peer;
    }

    /** Registers an account (password "secret1", as TestSession's) with the mnemonic WORDS. */
    public static void register(String username) throws Exception
    {
        TestBackend.post("/register", "register_type", "account", "username", username, "password", "secret1",
                "mnemonic_word", WORDS);
    }

    /** Registers a mobile user (password "secret1", the stand-in's SMS code) and logs it in with the app's own request. */
    public static void loginMobile(String mobile) throws Exception
    {
        // An SMS code is requested for the register scene. lastSmsCode then reads that code back
        // from the server for the registration.
        TestBackend.post("/send_sms_verify", "mobile", mobile, "scene", "register", "country_code", "86");
        TestBackend.post("/register", "register_type", "mobile", "country_code", "86", "mobile", mobile,
                "password", "secret1", "verify_code", TestBackend.lastSmsCode(mobile));
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AtomicReference<LoginModel> login = new AtomicReference<>();
        CommonInterface.requestMobilePwdLogin(mobile, "secret1", new AppRequestCallback<LoginModel>()
        {
            @Override
            public void onSuccess()
            {
                login.set(getActModel());
            }
        });
        // Only a successful login sets the reference; a failure ends in the timeout
        // AssertionError.
        TestBackend.waitUntil(() -> login.get() != null);
    }

    /** The balance of a coin as the backend holds it for the token's user. */
    public static String balance(String token, String coin) throws Exception
    {
        // The balance is read as the server writes it, data.balance as a string, so callers
        // compare it as text.
        return new JsonParser().parse(TestBackend.post("/user/vcoin", "_token", token, "vcoin_code", coin)).getAsJsonObject()
                .getAsJsonObject("data").get("balance").getAsString();
    }

    /** Types into the first text field under the root (e.g. a pay password box). */
    public static void type(View root, String text)
    {
        // first() does not check visibility, so the field found may be one that is hidden.
        EditText field = first(root, EditText.class);
        if (field == null)
        {
            throw new AssertionError("no text field in " + texts(root));
        }
        field.setText(text);
        // Idling runs whatever setText caused to be posted to the main thread before the test
        // reads the screen.
        ShadowLooper.idleMainLooper();
    }

    /** A small picture file (PNG) in the app's cache, as a camera or download leaves it. */
    public static File picture(String name, int color) throws Exception
    {
        // A 64 by 48 ARGB bitmap filled with the single given colour.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The file is name plus ".png" in the cache folder. Calling this twice with the same name
        // overwrites the first file.
        File file = new File(App.getInstance().getCacheDir(), name + ".png");
        try (OutputStream out = new FileOutputStream(file))
        {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The peer pays the user (/user/transfer, as its client would); returns the answer. */
    public static String pay(JsonObject peer, String toUserId, String amount, String coin) throws Exception
    {
        // The answer is returned without being checked, so the test can read whether the transfer
        // was accepted.
        return TestBackend.post("/user/transfer", "_token", token(peer), "to_user_id", toUserId, "amount", amount,
                "vcoin_code", coin, "fee_password", PAY_PASSWORD);
    }

    public static String token(JsonObject peer)
    {
        return peer.get("_token").getAsString();
    }

    /** Brings an opened screen back to the front (onPause, onResume), as after the one above it finished. */
    public void resume(Activity activity)
    {
        // Screens are matched by identity. An activity that this instance did not open is left
        // untouched.
        for (ActivityController<? extends Activity> controller : mOpened)
        {
            if (controller.get() == activity)
            {
                // Pausing and then resuming replays the calls a screen receives when it comes back
                // to the front.
                controller.pause().resume();
            }
        }
        // Idling runs the work that onResume posted.
        ShadowLooper.idleMainLooper();
    }

    public void close()
    {
        for (ActivityController<? extends Activity> controller : mOpened)
        {
            // Screens are closed in opening order, so MainActivity goes first. The clear below
            // makes a second close() do nothing.
            controller.pause().stop().destroy();
        }
        mOpened.clear();
    }

    public static void click(Activity activity, int id)
    {
        // findViewById ignores visibility. performClick returns false when the view has no click
        // listener, and that counts as a failure too.
        View view = activity.findViewById(id);
        if (view == null || !view.performClick())
        {
            // An id that is not a resource makes getResourceEntryName throw
            // Resources.NotFoundException instead of this message.
            throw new AssertionError("no click on " + activity.getResources().getResourceEntryName(id));
        }
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the view. */
    public static void click(View view)
    {
        if (view == null || !view.performClick())
        {
            // For a null view the message reads "no click on null".
            throw new AssertionError("no click on " + view);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the shown view with the text (or its nearest clickable parent). */
    public static void clickText(View root, String text)
    {
        press(root, text, false);
    }

    /** Long-clicks the shown view with the text (or its nearest long-clickable parent). */
    public static void longClickText(View root, String text)
    {
        press(root, text, true);
    }

    private static void press(View root, String text, boolean longClick)
    {
        try
        {
            TestBackend.waitUntil(() ->
            {
                // A RecyclerView is measured and laid out on every poll, so rows bound since the
                // last check are among its children before the search.
                if (root instanceof RecyclerView)
                {
                    rows(root);
                }
                return find(root, text) != null;
            });
        } catch (Exception | AssertionError e)
        {
            // Both the timeout and any exception from the search are reported with the texts
            // currently shown under the root.
            throw new AssertionError("no view with text " + text + " in " + texts(root));
        }
        View view = find(root, text);
        // The loop climbs to the nearest clickable or long-clickable parent, such as a row around
        // a label. If no ancestor qualifies, it acts on the topmost view it reached.
        while (!(longClick ? view.isLongClickable() : view.isClickable()) && view.getParent() instanceof View)
        {
            view = (View) view.getParent();
        }
        if (longClick)
        {
            // The return values are ignored here, unlike in click(), so a press that nothing
            // handles does not fail.
            view.performLongClick();
        } else
        {
            view.performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    public static View find(View root, String text)
    {
        // A view that is not VISIBLE is skipped along with everything under it. Views above the
        // root are not checked.
        if (root.getVisibility() != View.VISIBLE)
        {
            return null;
        }
        // The text must match the whole string exactly, case included. The first match in
        // depth-first order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
        {
            return root;
        }
        if (root instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                View found = find(group.getChildAt(i), text);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown view with the id (views under a hidden parent left out), or null. */
    public static View shown(View root, int id)
    {
        if (root.getVisibility() != View.VISIBLE)
        {
            return null;
        }
        // The root itself can match. Among the visible views, the first match in depth-first order
        // is returned.
        if (root.getId() == id)
        {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
        {
            View found = shown(((ViewGroup) root).getChildAt(i), id);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /** The first view of the type under the root (depth first), or null. */
    public static <T extends View> T first(View root, Class<T> type)
    {
        // Unlike find() and shown(), hidden views are included.
        if (type.isInstance(root))
        {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
        {
            T found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /** The texts of the shown text views, in layout order. */
    public static List<String> texts(View root)
    {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> into)
    {
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        // Empty texts are left out, so a row with blank fields gives a shorter list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** The texts of each row that the list shows, laid out afresh. */
    public static List<List<String>> rows(View list)
    {
        // Idling first lets pending adapter updates run before the layout.
        ShadowLooper.idleMainLooper();
        // Each side is measured at its current size but at least 480 by 800. A list never laid out
        // (0 by 0) is measured at 480 by 800, while a width of 1080 stays 1080.
        list.measure(View.MeasureSpec.makeMeasureSpec(Math.max(list.getWidth(), 480), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(list.getHeight(), 800), View.MeasureSpec.EXACTLY));
        // The list is laid out again at its current position, so the rows that fit the measured
        // size become its children.
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + list.getMeasuredWidth(), list.getTop() + list.getMeasuredHeight());
        List<List<String>> rows = new ArrayList<>();
        // Only the rows laid out inside the measured height are children; rows beyond it are not
        // listed.
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++)
        {
            rows.add(texts(((ViewGroup) list).getChildAt(i)));
        }
        return rows;
    }

    /** The row of the list that shows the text, or null. */
    public static View row(View list, String text)
    {
        List<List<String>> rows = rows(list);
        for (int i = 0; i < rows.size(); i++)
        {
            if (rows.get(i).contains(text))
            {
                // Index i matches child i, because rows() built the list from the children in
                // order and nothing was laid out in between.
                return ((ViewGroup) list).getChildAt(i);
            }
        }
        return null;
    }

    /** The first text of each row. */
    public static List<String> firstTexts(View list)
    {
        List<String> firsts = new ArrayList<>();
        for (List<String> row : rows(list))
        {
            // An empty row gives "", which keeps the positions aligned with the rows.
            firsts.add(row.isEmpty() ? "" : row.get(0));
        }
        return firsts;
    }

    /** The text of the shown view with the id under the root. */
    public static String text(View root, int id)
    {
        // A view that is not shown gives a NullPointerException. A view that is not a TextView
        // gives a ClassCastException.
        return ((TextView) shown(root, id)).getText().toString();
    }

    public static String text(Activity activity, int id)
    {
        // Unlike text(View, int), findViewById also finds hidden views.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The content of the dialog shown last (fails when none is showing). */
    public static View dialog()
    {
        ShadowLooper.idleMainLooper();
        // The latest dialog may already have been dismissed, which is why isShowing is checked as
        // well.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing())
        {
            throw new AssertionError("no dialog showing");
        }
        // The decor view is the root that find(), texts() and clickText() then search.
        return dialog.getWindow().getDecorView();
    }
}
