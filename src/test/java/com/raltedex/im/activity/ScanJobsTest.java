/*
 * Tests the QR scan screen by handing it a saved picture as the album's pick instead of camera
 * frames. The first test opens the scanner once from the main title menu, only to capture
 * mScanIntent. scan then builds a new ScanQrCodeActivity from that intent for each code and
 * returns the screen it started, or null if it started none. The second test builds the screen in
 * address mode itself and covers a refused camera permission and the text handed back in that
 * mode. pick saves each picture and answers the album intent with the file's Uri.
 */
package com.raltedex.im.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.raltedex.im.R;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.testutil.TestBackend;
import com.raltedex.im.testutil.TestSession;
import com.sd.lib.title.FTitle;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static com.raltedex.im.testutil.ContactsArea.click;
import static com.raltedex.im.testutil.ContactsArea.dialog;
import static com.raltedex.im.testutil.ContactsArea.main;
import static com.raltedex.im.testutil.ContactsArea.toast;
import static com.raltedex.im.testutil.ContactsArea.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job K1: scanning a QR code handed in as the album's pick (the camera is a device): a user, myself,
 * a group, a payment, a web address, plain text, a picture without a code, the address mode, and
 * the camera permission refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest
{
    /**
     * The prefix of the app's own codes. Their active parameter picks the target: user, group or
     * transfer.
     */
    private static final String DOWN = "http://backend.example/download";

    /**
     * The intent that each scan screen is built from. Each test sets it before scan or pick runs.
     */
    private Intent mScanIntent;

    @Test
    public void scannedCodesOpenWhatTheyName() throws Exception
    {
        MainActivity main = main("k1ann").get();
        String me = UserModelDao.getUserId();
        JsonObject bob = TestSession.peer("k1bob");
        String bobId = bob.get("id").getAsString();
        // The regex keeps only the digits after "id":, because a full-string replaceAll of a
        // matching string leaves just the captured group.
        String group = TestBackend.post("/group/add", "_token", bob.get("_token").getAsString(), "group_name", "k1 club")
                .replaceAll(".*\"id\":(\\d+).*", "$1");
        // Granted before the scanner opens, so this test never meets the permission question.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ((FTitle) main.findViewById(R.id.view_title)).getItemRight().performClick();
        click(dialog(), main.getString(R.string.lib_language_scan_scan));
        // Captures the scan screen's intent, so every scan below builds the same screen.
        mScanIntent = shadowOf(main).getNextStartedActivity();

        // Another user's code opens their profile, while one's own code opens UserCodeActivity.
        Intent next = scan(DOWN + "?active=user&id=" + bobId, true);
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(bobId, next.getStringExtra("extra_user_id"));
        next = scan(DOWN + "?active=user&id=" + me, true);
        assertEquals(UserCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(me, next.getStringExtra("extra_user_id"));

        // A group I am not in: joined through the code's invite, then its chat
        next = scan(DOWN + "?active=group&group_id=" + group + "&invite_id=" + bobId, true);
        assertTrue(next.getDataString().contains("group?targetId=" + group));
        // Scanning joins the group through the invite, which the group list on the backend
        // confirms.
        assertTrue(TestBackend.post("/group/index", "_token", UserModelDao.query().get_token()).contains("k1 club"));

        next = scan(DOWN + "?active=transfer&to_user_id=" + bobId + "&amount=5&vcoin_code=USDT", true);
        assertEquals(PaymentHasSetActivity.class.getName(), next.getComponent().getClassName());
        next = scan("https://example.org/k1", true);
        assertEquals(AppWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://example.org/k1", next.getStringExtra("extra_url"));

        // Plain text starts nothing and keeps the screen open, and the toast shows scan_tips1
        // followed by the text.
        assertNull(scan("k1 plain text", true));
        assertEquals(main.getString(R.string.scan_tips1) + "k1 plain text", toast());
        // A picture with no code gives the scan_tips3 toast.
        assertNull(scan(null, false));
        assertEquals(main.getString(R.string.scan_tips3), toast());
    }

    @Test
    public void aRefusedCameraClosesAndAddressModeReturnsTheText() throws Exception
    {
        MainActivity main = main("k1cid").get();
        // EXTRA_TYPE 1 selects the address mode that this test covers.
        mScanIntent = new Intent(main, ScanQrCodeActivity.class).putExtra(ScanQrCodeActivity.EXTRA_TYPE, 1);
        Activity scan = Robolectric.buildActivity(ScanQrCodeActivity.class, mScanIntent).setup().get();
        // The user refuses the system's permission question
        Intent ask = shadowOf(scan).getNextStartedActivityForResult().intent;
        // Answers the permission request as the result of the activity the request started, with
        // the camera marked as denied.
        shadowOf(scan).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        // A refused camera permission closes the screen with the scan_tips2 toast.
        assertTrue(scan.isFinishing());
        assertEquals(main.getString(R.string.scan_tips2), toast());

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan = Robolectric.buildActivity(ScanQrCodeActivity.class, mScanIntent).setup().get();
        pick(scan, "0x52908400098527886E0F7030069857D2E4169EE7");
        // In address mode, the decoded text is returned as an OK result in EXTRA_ADDRESS and no
        // other screen opens.
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("0x52908400098527886E0F7030069857D2E4169EE7",
                shadowOf(scan).getResultIntent().getStringExtra(ScanQrCodeActivity.EXTRA_ADDRESS));
    }

    /**
     * Opens the scan screen, picks a picture of the text's code (or of no code for null) from the
     * album and returns the screen it opened; checks whether it closed.
     */
    private Intent scan(String text, boolean closes) throws Exception
    {
        // Each scan needs a new screen, because a successful scan closes the one before.
        Activity scan = Robolectric.buildActivity(ScanQrCodeActivity.class, mScanIntent).setup().get();
        pick(scan, text);
        TestBackend.waitUntil(() -> scan.isFinishing() == closes);
        // Returns null when the scan started nothing, as with plain text or a picture without a
        // code.
        return shadowOf(scan).getNextStartedActivity();
    }

    private static void pick(Activity scan, String text) throws Exception
    {
        // The title's right item opens the album, and the album pick is answered below.
        views(scan.getWindow().getDecorView(), FTitle.class).get(0).getItemRight().performClick();
        // For null, a 200x200 bitmap is used. It starts transparent and is painted white so it
        // holds no code. Otherwise the picture is a 300x300 QR image of the text.
        Bitmap picture = text == null ? Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888) : CodeUtils.createImage(text, 300, 300, null);
        if (text == null)
        {
            picture.eraseColor(Color.WHITE);
        }
        // nanoTime in the name gives each pick its own file in the cache directory.
        File file = new File(scan.getCacheDir(), "scan" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file))
        {
            // PNG is lossless, so the code's modules survive the round trip, and the quality
            // argument is ignored for this format.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity screen = shadowOf(scan);
        Intent album = screen.getNextStartedActivity();
        // Answers the album intent with the file's Uri, as if the user had picked that picture.
        screen.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }
}
