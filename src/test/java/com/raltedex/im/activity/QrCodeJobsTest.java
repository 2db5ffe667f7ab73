/*
 * Robolectric tests of the QR code pages: my own code, a friend's code, sharing my code into a
 * chat, and the wallet's receive code with an amount. Each test logs in a new user under a
 * time-based name, starts the main screen and moves on by clicking views. It then decodes the
 * produced image with lib_zxing's CodeUtils and compares the text with what ApkConstant and the
 * init model's download URL yield. Saved images are found through the media-scanner broadcasts the
 * app sent, and the shared image is found in the peer's pulled messages. Controllers are destroyed
 * newest first.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltedex.im.App;
import com.raltedex.im.R;
import com.raltedex.im.constant.ApkConstant;
import com.raltedex.im.dao.InitModelDao;
import com.raltedex.im.model.UserModel;
import com.raltedex.im.testutil.ContactsArea;
import com.raltedex.im.testutil.TestBackend;
import com.raltedex.im.testutil.TestSession;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs C6 (my and a friend's QR page: shown, "save image"), L2 (my QR image shared into a chat)
 * and G6 (the wallet's receive QR with an amount, saved). The saved and shared pictures come from
 * the backend's https /qrcode; they must scan back to the text the app's own pages draw.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeJobsTest
{
    /**
     * Indexes of children in the main screen's bottom navigation view, used by tab().
     */
    private static final int TAB_CONTACTS = 1;
    private static final int TAB_ME = 3;

    @Test
    public void qrCodePagesShowAndSaveAScannableCode() throws Exception
    {
        // The nanoTime remainder keeps names apart across runs on the same backend, e.g. 123456789
        // % 100000 gives "qrpeer56789".
        String peerName = "qrpeer" + System.nanoTime() % 100000;
        JsonObject peer = TestSession.peer(peerName);
        UserModel me = TestSession.login("qrme" + System.nanoTime() % 100000);
        // The peer adds me with the peer's token, so my contact list shows the peer.
        TestBackend.post("/friend/add", "_token", peer.get("_token").getAsString(), "friend_id", me.getId());
        ActivityController<? extends Activity> main = TestSession.start();

        ActivityController<? extends Activity> mine = openMyQrCode(main.get(), me);

        tab(main.get(), TAB_CONTACTS);
        // clickText returns false until the contact row is shown, so waitUntil retries it until
        // the list has loaded.
        TestBackend.waitUntil(() -> clickText(main.get().getWindow().getDecorView(), peerName));
        ActivityController<? extends Activity> info = TestSession.next(main.get());
        ((BaseActivity) info.get()).getTitleView().getItemRight().performClick();
        TestBackend.waitUntil(() -> clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                info.get().getString(R.string.user_qr_code)));
        ActivityController<? extends Activity> theirs = TestSession.next(info.get());
        TestBackend.waitUntil(() -> peerName.equals(((TextView) theirs.get().findViewById(R.id.tv_name)).getText().toString()));

        theirs.get().findViewById(R.id.ll_save).performClick();
        waitForToast(R.string.share_save_success);
        String downUrl = InitModelDao.query().getApp_down_url().getAndroid_down_url();
        // Expected text: the user-code URL built from the download URL, followed by the peer's id.
        // The saved file must be named QrCode_ followed by digits and .png.
        assertEquals(ApkConstant.buildQrCodeUserUrl(downUrl) + peer.get("id").getAsString(), scan(savedFile("QrCode_\\d+\\.png")));
        theirs.destroy();
        info.destroy();
        mine.destroy();
        main.destroy();
    }

    @Test
    public void myQrImageSharedIntoAChatReachesThePeer() throws Exception
    {
        String peerName = "qrpeer" + System.nanoTime() % 100000;
        JsonObject peer = TestSession.peer(peerName);
        UserModel me = TestSession.login("qrme" + System.nanoTime() % 100000);
        TestBackend.post("/friend/add", "_token", peer.get("_token").getAsString(), "friend_id", me.getId());
        ActivityController<? extends Activity> main = TestSession.start();
        // My chat list shows the peer's friend notice under the peer's name (the share picker lists the chats it finds at its start)
        ContactsArea.waitText(main.get(), peerName);
        ActivityController<? extends Activity> mine = openMyQrCode(main.get(), me);

        // The chat picker is searched in the QR page's own window, not in a new activity.
        mine.get().findViewById(R.id.ll_im).performClick();
        TestBackend.waitUntil(() -> clickText(mine.get().getWindow().getDecorView(), peerName));
        // The send confirmation is clicked in the latest dialog once it is shown.
        TestBackend.waitUntil(() -> clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                mine.get().getString(R.string.rc_send)));

        // The peer's client pulls the image message; its picture is my QR code
        AtomicReference<JsonObject> image = new AtomicReference<>();
        // Polls the peer's pulled messages and keeps the last image message found; the condition
        // holds once one exists.
        TestBackend.waitUntil(() ->
        {
            String pulled = TestBackend.post("/im/pull", "im_token", peer.get("im_token").getAsString());
            for (JsonElement message : new JsonParser().parse(pulled).getAsJsonObject().getAsJsonArray("data"))
            {
                if ("RC:ImgMsg".equals(message.getAsJsonObject().get("object_name").getAsString()))
                {
                    // The message content is itself a JSON string, so it is parsed a second time.
                    image.set(new JsonParser().parse(message.getAsJsonObject().get("content").getAsString()).getAsJsonObject());
                }
            }
            return image.get() != null;
        });
        File received = new File(App.getInstance().getCacheDir(), "received.jpg");
        // The image travels base64-encoded in the content's "data" field and is written back to a
        // file for scanning.
        Files.write(received.toPath(), Base64.getDecoder().decode(image.get().get("data").getAsString()));
        String downUrl = InitModelDao.query().getApp_down_url().getAndroid_down_url();
        assertEquals(ApkConstant.buildQrCodeUserUrl(downUrl) + me.getId(), scan(received));
        mine.destroy();
        main.destroy();
    }

    @Test
    public void receiveQrWithAnAmountSavesAScannableCode() throws Exception
    {
        UserModel me = TestSession.login("qrpay" + System.nanoTime() % 100000);
        ActivityController<? extends Activity> main = TestSession.start();
        tab(main.get(), TAB_ME);
        main.get().findViewById(R.id.iv_bg_my_wallet).performClick();
        ActivityController<? extends Activity> wallet = TestSession.next(main.get());
        wallet.get().findViewById(R.id.ll_receive_pay).performClick();
        ActivityController<? extends Activity> receiving = TestSession.next(wallet.get());

        receiving.get().findViewById(R.id.tv_set_amount).performClick();
        ActivityController<? extends Activity> setAmount = TestSession.next(receiving.get());
        TextView coin = setAmount.get().findViewById(R.id.tv_transfer_code);
        // Waits for the coin code to load, since the scanned code's vcoin_code must equal it.
        TestBackend.waitUntil(() -> coin.getText().length() > 0);
        ((EditText) setAmount.get().findViewById(R.id.et_amount)).setText("5");
        setAmount.get().findViewById(R.id.tv_finish).performClick();
        // Finishing the amount page passes 5 back to the receiving page, which shows it.
        assertEquals("5", ((TextView) receiving.get().findViewById(R.id.tv_qr_amount)).getText().toString());

        receiving.get().findViewById(R.id.tv_save_code).performClick();
        waitForToast(R.string.text_save_success);
        // The receive code is saved under a name made only of digits plus .png, and its text is
        // parsed as a URI to check each query part.
        Uri code = Uri.parse(scan(savedFile("\\d+\\.png")));
        assertEquals(Uri.parse(InitModelDao.query().getApp_down_url().getAndroid_down_url()).getHost(), code.getHost());
        assertEquals("transfer", code.getQueryParameter("active"));
        assertEquals(me.getId(), code.getQueryParameter("to_user_id"));
        assertEquals("5", code.getQueryParameter("amount"));
        assertEquals(coin.getText().toString(), code.getQueryParameter("vcoin_code"));
        setAmount.destroy();
        receiving.destroy();
        wallet.destroy();
        main.destroy();
    }

    /** Me tab, then the QR code entry: my QR page, once it shows my name. */
    private static ActivityController<? extends Activity> openMyQrCode(Activity main, UserModel me) throws Exception
    {
        tab(main, TAB_ME);
        main.findViewById(R.id.fl_qrcode).performClick();
        ActivityController<? extends Activity> page = TestSession.next(main);
        TextView name = page.get().findViewById(R.id.tv_name);
        // Waits until the page shows my nickname, which means its data has loaded.
        TestBackend.waitUntil(() -> me.getNickname().equals(name.getText().toString()));
        return page;
    }

    /**
     * Clicks the navigation child at the given index.
     */
    private static void tab(Activity main, int index)
    {
        ((ViewGroup) main.findViewById(R.id.view_navigation)).getChildAt(index).performClick();
    }

    private static void waitForToast(int textId) throws Exception
    {
        // Resolves the resource to text once, then polls until the latest toast shows it.
        String text = App.getInstance().getString(textId);
        TestBackend.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks the shown text's nearest clickable view, as a tap on it would; false when none shows it. */
    private static boolean clickText(View view, String text)
    {
        // A view that is not shown is skipped together with its whole subtree.
        if (!view.isShown())
        {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
        {
            // Climbs from the matching text to the first ancestor with a click listener. If no
            // ancestor has one, the search goes on into children.
            for (View clicked = view; clicked != null; clicked = clicked.getParent() instanceof View ? (View) clicked.getParent() : null)
            {
                if (clicked.hasOnClickListeners())
                {
                    // Returns performClick's own result, not simply true.
                    return clicked.performClick();
                }
            }
        }
        // Depth-first search: the first match in child order ends it.
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                if (clickText(((ViewGroup) view).getChildAt(i), text))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /** The newest picture the app handed to the media scanner whose name matches. */
    private static File savedFile(String nameRegex)
    {
        // Stays null when no broadcast matches.
        File newest = null;
        for (Intent intent : shadowOf(App.getInstance()).getBroadcastIntents())
        {
            // Only media-scanner scan intents count; their data URI path is the saved file.
            File file = Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction()) ? new File(intent.getData().getPath()) : null;
            // The >= lets a later broadcast win when modification times tie.
            if (file != null && file.getName().matches(nameRegex) && (newest == null || file.lastModified() >= newest.lastModified()))
            {
                newest = file;
            }
        }
        return newest;
    }

    /** The text of the QR code in the picture, as the app's scanner reads an album image. */
    private static String scan(File picture)
    {
        final AtomicReference<String> text = new AtomicReference<>();
        // The text is read right after this call returns. When analysis fails, onAnalyzeFailed
        // leaves it null, and the caller's assertEquals then fails.
        CodeUtils.analyzeBitmap(picture.getAbsolutePath(), new CodeUtils.AnalyzeCallback()
        {
            @Override
            public void onAnalyzeSuccess(Bitmap bitmap, String result)
            {
                text.set(result);
            }

            @Override
            public void onAnalyzeFailed()
            {
            }
        });
        return text.get();
    }
}
