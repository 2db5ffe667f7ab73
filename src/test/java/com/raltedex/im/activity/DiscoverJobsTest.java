/*
 * Checks the Discover tab's web apps, the Me tab rows that open server pages, and the JavaScript
 * bridge a loaded page calls, all against TestBackend. A WalletJobs instance logs in, opens the
 * main screen on a given tab and follows started activities, and it is closed after each test.
 * Expected URLs are built from H5, with the session token appended only where the app adds it. The
 * bridge is taken straight from the WebView shadow's registered interface and called directly.
 * Each call's effect is then read from started intents, the clipboard, toasts or broadcasts.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.raltedex.im.R;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.jshandle.AppJsHandler;
import com.raltedex.im.testutil.TestBackend;
import com.raltedex.im.testutil.WalletJobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static com.raltedex.im.testutil.WalletJobs.clickText;
import static com.raltedex.im.testutil.WalletJobs.dialog;
import static com.raltedex.im.testutil.WalletJobs.find;
import static com.raltedex.im.testutil.WalletJobs.shown;
import static com.raltedex.im.testutil.WalletJobs.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs I1–I3: the Discover tab's web apps, the pages the server configures, and the bridge a page calls. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverJobsTest
{
    /**
     * Every expected page URL in these tests starts with this root.
     */
    private static final String H5 = "http://backend.example/h5/";

    /**
     * JUnit creates a new instance for each test, so every test gets its own helper and nothing
     * carries over between tests.
     */
    private final WalletJobs mJobs = new WalletJobs();

    @Before
    public void setUp()
    {
        // The backend must be running before mJobs opens any screen.
        TestBackend.start();
    }

    @After
    public void tearDown()
    {
        mJobs.close();
    }

    private static WebView webView(Activity page)
    {
        // Takes the first WebView found under the page's decor view.
        return WalletJobs.first(page.getWindow().getDecorView(), WebView.class);
    }

    /** I1: the Discover tab shows the server's web apps; the first tap asks to confirm, later ones open the page at once. */
    @Test
    public void i1DApps() throws Exception
    {
        Activity main = mJobs.main("i1ann", R.string.tab_discover);
        View list = shown(main.getWindow().getDecorView(), R.id.rv_content);
        // Waits until two rows exist and "Lending" is shown, and the four app names are then
        // spread across those rows.
        TestBackend.waitUntil(() -> WalletJobs.rows(list).size() == 2 && find(list, "Lending") != null);
        assertTrue(texts(list).containsAll(Arrays.asList("Lending", "Exchange", "Games", "Staking")));

        clickText(list, "Lending");
        // The first tap only shows a confirmation dialog naming the app, and no page is started
        // yet.
        assertTrue(texts(dialog()).contains(main.getString(R.string.find_dapp_alert_content, "Lending")));
        clickText(dialog(), main.getString(R.string.lib_dialogview_view_confirm_text_confirm));
        Activity page = mJobs.next(main);
        // After confirming, the web screen loads dapp/lending under H5 and shows the app's name.
        assertEquals(H5 + "dapp/lending", shadowOf(webView(page)).getLastLoadedUrl());
        assertTrue(texts(page.getWindow().getDecorView()).contains("Lending"));

        // The second tap skips the dialog, and the page intent is started at once.
        clickText(list, "Lending");
        assertEquals(H5 + "dapp/lending", shadowOf(main).getNextStartedActivity().getStringExtra(AppWebViewActivity.EXTRA_URL));
    }

    /** I2: the Me tab's rows open the pages the server configures, with the session token where the app adds it. */
    @Test
    public void i2ServerPages() throws Exception
    {
        Activity me = mJobs.main("i2ann", R.string.label_me);
        // The token is appended in query form, exactly as the expected URLs below use it.
        String token = "?_token=" + UserModelDao.query().get_token();
        WalletJobs.click(me, R.id.tv_im_auth);
        Intent certify = shadowOf(me).getNextStartedActivity();
        assertEquals(H5 + "certify" + token, certify.getStringExtra(AppWebViewActivity.EXTRA_URL));
        assertEquals(me.getString(R.string.text_certified2), certify.getStringExtra(AppWebViewActivity.EXTRA_TITLE));
        WalletJobs.click(me, R.id.ll_invite_friend);
        assertEquals(H5 + "share" + token, shadowOf(me).getNextStartedActivity().getStringExtra(AppWebViewActivity.EXTRA_URL));
        WalletJobs.click(me, R.id.fl_community_union);
        Intent union = shadowOf(me).getNextStartedActivity();
        // The union page gets neither the token nor the nav bar, which the hide-nav extra turns
        // off.
        assertEquals(H5 + "union", union.getStringExtra(AppWebViewActivity.EXTRA_URL));
        assertTrue(union.getBooleanExtra(AppWebViewActivity.EXTRA_BOOLEAN_HIDE_NAV_BAR, false));

        // Feedback is opened into a real web screen, so the loaded URL is read from its WebView
        // rather than from an intent.
        Activity feedback = mJobs.open(me, R.id.ll_user_feedback);
        assertEquals(H5 + "feedback" + token, shadowOf(webView(feedback)).getLastLoadedUrl());
        assertTrue(texts(feedback.getWindow().getDecorView()).contains(me.getString(R.string.view_my_text_14)));
    }

    /** I3: a page's calls on the bridge "App": copy, open a page in the app or the browser, share, save a picture, close. */
    @Test
    public void i3JsBridge() throws Exception
    {
        Activity page = mJobs.open(mJobs.main("i3ann", R.string.label_me), R.id.ll_user_feedback);
        // "App" is the name under which the screen registers the bridge on its WebView.
        AppJsHandler app = (AppJsHandler) shadowOf(webView(page)).getJavascriptInterface("App");

        app.setTextToClipBoard("IM-2048");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("IM-2048", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // open_url_type 0 opens the URL in the app's own web screen, and hide_navigationbar 1
        // becomes the hide-nav extra.
        app.open_type("{\"url\":\"" + H5 + "union\",\"open_url_type\":0,\"hide_navigationbar\":1}");
        Intent inApp = shadowOf(page).getNextStartedActivity();
        assertEquals(AppWebViewActivity.class.getName(), inApp.getComponent().getClassName());
        assertEquals(H5 + "union", inApp.getStringExtra(AppWebViewActivity.EXTRA_URL));
        assertTrue(inApp.getBooleanExtra(AppWebViewActivity.EXTRA_BOOLEAN_HIDE_NAV_BAR, false));
        // open_url_type 1 hands the URL to an ACTION_VIEW intent instead, leaving it to the
        // browser.
        app.open_type("{\"url\":\"" + H5 + "news\",\"open_url_type\":1}");
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(H5 + "news", browser.getDataString());

        app.sdk_share("{\"share_title\":\"Join\",\"share_content\":\"Chat with me\",\"share_url\":\"" + H5 + "share\"}");
        // The share is started through a chooser, so the actual share intent is unwrapped from
        // EXTRA_INTENT.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(H5 + "share"));

        app.savePhotoToLocal("http://backend.example/static/dapp/swap.png");
        // The picture is downloaded asynchronously, so the test waits for the success toast before
        // looking for the file.
        TestBackend.waitUntil(() -> page.getString(R.string.view_my_text_24).equals(ShadowToast.getTextOfLatestToast()));
        // The last broadcast carries the saved file's URI, and a non-empty file there shows the
        // picture was written.
        Intent scan = shadowOf(page.getApplication()).getBroadcastIntents().get(shadowOf(page.getApplication()).getBroadcastIntents().size() - 1);
        assertTrue(new File(scan.getData().getPath()).length() > 0);

        // close_page finishes the web screen that holds the bridge.
        app.close_page();
        assertTrue(page.isFinishing());
    }
}
