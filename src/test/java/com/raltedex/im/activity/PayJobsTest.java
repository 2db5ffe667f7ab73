/*
 * Robolectric tests walk through the wallet's payment screens against a test backend. WalletJobs
 * registers users and opens screens, while direct backend posts make friends or set the pay
 * password. Each test checks the balances the backend reports at the end. setUp starts the backend
 * for each test. tearDown calls mJobs.close and sets the register type back to "mobile", since
 * g10PayPassword switches it to "account".
 */
package com.raltedex.im.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltedex.im.R;
import com.raltedex.im.constant.ApkConstant;
import com.raltedex.im.dao.InitModelDao;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.testutil.TestBackend;
import com.raltedex.im.testutil.TestSession;
import com.raltedex.im.testutil.WalletJobs;

import com.sd.lib.title.FTitle;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import static com.raltedex.im.testutil.WalletJobs.balance;
import static com.raltedex.im.testutil.WalletJobs.click;
import static com.raltedex.im.testutil.WalletJobs.clickText;
import static com.raltedex.im.testutil.WalletJobs.dialog;
import static com.raltedex.im.testutil.WalletJobs.firstTexts;
import static com.raltedex.im.testutil.WalletJobs.rows;
import static com.raltedex.im.testutil.WalletJobs.text;
import static com.raltedex.im.testutil.WalletJobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs G7–G10: paying a friend, paying by a scanned receive code, moving coins to and from the
 * platform, and the pay password. The user is registered with the mnemonic WalletJobs.WORDS.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest
{
    /**
     * One WalletJobs per test instance, used to open and step through screens; tearDown closes it.
     */
    private final WalletJobs mJobs = new WalletJobs();

    @Before
    public void setUp()
    {
        TestBackend.start();
    }

    @After
    public void tearDown()
    {
        mJobs.close();
        TestBackend.start().setRegisterType("mobile");
    }

    private Activity wallet(String username) throws Exception
    {
        // Registers the user, opens the main screen on the Me tab and taps the wallet card.
        WalletJobs.register(username);
        return mJobs.open(mJobs.main(username, R.string.label_me), R.id.iv_bg_my_wallet);
    }

    private static String myToken()
    {
        return UserModelDao.query().get_token();
    }

    /** Wallet "+" → Transfer → the friend picked from the contacts → the pay screen. */
    private Activity payScreen(Activity wallet, String friend) throws Exception
    {
        // The contacts screen's search is checked on the way. The friend's first three letters are
        // typed, then "zz" must empty the list, and clearing the text brings the full list back
        // before the friend is picked. The friend's name needs at least three characters.
        click(wallet, R.id.ll_add_tab);
        clickText(dialog(), wallet.getString(R.string.transfer));
        Activity contacts = mJobs.next(wallet);
        View list = contacts.findViewById(R.id.rv_content);
        TestBackend.waitUntil(() -> firstTexts(list).contains(friend));
        EditText search = contacts.findViewById(R.id.et_content);
        search.setText(friend.substring(0, 3));
        search.setText("zz");
        assertTrue(rows(list).isEmpty());
        search.setText("");
        clickText(list, friend);
        // Picking the friend finishes the contacts screen and opens the pay screen.
        assertTrue(contacts.isFinishing());
        return mJobs.next(contacts);
    }

    /** G7: pay a friend: the button waits for an amount; no pay password → set one; a wrong one → retry; then paid. */
    @Test
    public void g7PayAFriend() throws Exception
    {
        Activity wallet = wallet("g7ann");
        JsonObject bob = WalletJobs.payer("g7bob");
        // bob adds me as a friend, so he shows up in the transfer contacts list.
        TestBackend.post("/friend/add", "_token", WalletJobs.token(bob), "friend_id", UserModelDao.getUserId());

        Activity pay = payScreen(wallet, "g7bob");
        TestBackend.waitUntil(() -> text(pay, R.id.tv_name).equals("g7bob"));
        assertEquals("USDT", text(pay, R.id.tv_transfer_code));
        // The finish button stays disabled until an amount is typed.
        assertFalse(pay.findViewById(R.id.tv_finish).isEnabled());
        ((EditText) pay.findViewById(R.id.et_amount)).setText("25");
        assertTrue(pay.findViewById(R.id.tv_finish).isEnabled());
        // performClick is retried on each poll until a screen has been queued. Without a pay
        // password that screen is step one of setting one.
        TestBackend.waitUntil(() -> pay.findViewById(R.id.tv_finish).performClick() && shadowOf(pay).peekNextStartedActivity() != null);
        assertTrue(mJobs.next(pay) instanceof SetPayPsdOneActivity);

        // Sets my pay password directly on the backend so the next attempt asks for it.
        TestBackend.post("/user/setsecurityinfo", "_token", myToken(), "fee_password", "654321", "mnemonic_word", WalletJobs.WORDS);
        Activity pay2 = payScreen(wallet, "g7bob");
        ((EditText) pay2.findViewById(R.id.et_amount)).setText("25");
        TestBackend.waitUntil(() -> pay2.findViewById(R.id.tv_finish).performClick() && dialogShows());
        type(dialog(), "000000");
        // A wrong password shows an error in the dialog. Tapping its retry text brings back entry,
        // and the correct password finishes the pay screen.
        TestBackend.waitUntil(() -> WalletJobs.find(dialog(), "Wrong pay password") != null);
        clickText(dialog(), pay2.getString(R.string.pay_password_error_text_1));
        type(dialog(), "654321");
        TestBackend.waitUntil(pay2::isFinishing);
        assertEquals("975.00", balance(myToken(), "USDT"));
        assertEquals("1025.00", balance(WalletJobs.token(bob), "USDT"));
    }

    /**
     * G8: pay by a receive code scanned from a picture (Chats "+" → Scan → album): with an amount
     * and memo the payment screen shows them and ends on the success screen; without, the amount
     * is typed.
     */
    @Test
    public void g8PayByScannedReceiveCode() throws Exception
    {
        WalletJobs.register("g8ann");
        TestSession.login("g8ann");
        TestBackend.post("/user/setsecurityinfo", "_token", myToken(), "fee_password", "654321", "mnemonic_word", WalletJobs.WORDS);
        JsonObject bob = TestSession.peer("g8bob");
        Activity main = mJobs.main(0);
        // The receive code is the app's receive URL plus bob's id, USDT and an amount left open at
        // the end. Appending "8&memo=lunch" makes a code with a fixed amount and memo, while
        // "&memo=" leaves both empty.
        String receive = ApkConstant.buildQrCodeReceiveUrl(InitModelDao.query().getApp_down_url().getAndroid_down_url())
                + "to_user_id=" + bob.get("id").getAsString() + "&vcoin_code=USDT&amount=";

        Activity fixed = scan(main, receive + "8&memo=lunch");
        // A code with an amount opens the screen that shows the amount and memo read-only.
        assertTrue(fixed instanceof PaymentHasSetActivity);
        TestBackend.waitUntil(() -> text(fixed, R.id.tv_name).equals("g8bob"));
        assertEquals(Arrays.asList("8", "lunch"), Arrays.asList(text(fixed, R.id.tv_amount_text), text(fixed, R.id.tv_memo_text)));
        TestBackend.waitUntil(() -> fixed.findViewById(R.id.tv_finish).performClick() && dialogShows());
        type(dialog(), "654321");
        Activity paid = mJobs.next(fixed);
        assertEquals(Arrays.asList("8.00", "USDT", "g8bob"),
                Arrays.asList(text(paid, R.id.tv_amount), text(paid, R.id.tv_vcoin_code), text(paid, R.id.tv_name)));

        Activity open = scan(main, receive + "&memo=");
        // A code without an amount opens the screen where the amount is typed.
        assertTrue(open instanceof PaymentNoSetActivity);
        TestBackend.waitUntil(() -> text(open, R.id.tv_transfer_code).equals("USDT"));
        ((EditText) open.findViewById(R.id.et_amount)).setText("2");
        TestBackend.waitUntil(() -> open.findViewById(R.id.tv_finish).performClick() && dialogShows());
        type(dialog(), "654321");
        TestBackend.waitUntil(open::isFinishing);
        // Two payments out of 1000: 1000 − 8 − 2 = 990 for me and 1000 + 8 + 2 = 1010 for bob.
        assertEquals("990.00", balance(myToken(), "USDT"));
        assertEquals("1010.00", balance(WalletJobs.token(bob), "USDT"));
    }

    /** Chats "+" → Scan → a picture from the album with the code's text → the screen the code opens. */
    private Activity scan(Activity main, String code) throws Exception
    {
        // Camera permission is granted so the scan screen opens without a prompt.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ((FTitle) main.findViewById(R.id.view_title)).getItemRight().performClick();
        clickText(dialog(), main.getString(R.string.lib_language_scan_scan));
        Activity scan = mJobs.next(main);
        // Picks the album option, which starts a picture picker whose result is supplied below.
        clickText(scan.getWindow().getDecorView(), scan.getString(R.string.code_tips3));
        // A nanoTime name keeps the two scans in one test from writing the same file.
        File picture = new File(scan.getCacheDir(), "code" + System.nanoTime() + ".png");
        try (OutputStream out = new FileOutputStream(picture))
        {
            // Encodes the text as a 400 by 400 QR picture and saves it as PNG for the scanner to
            // decode.
            CodeUtils.createImage(code, 400, 400, null).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = shadowOf(scan).getNextStartedActivity();
        // The picture's file URI comes back as the picker's result. Decoding it finishes the scan
        // screen and opens the screen the code leads to.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(scan.isFinishing());
        return mJobs.next(scan);
    }

    /** G9: move coins to the platform (confirm waits for an amount) and, with the arrow swapped, all of them back. */
    @Test
    public void g9PlatformTransfer() throws Exception
    {
        Activity wallet = wallet("g9ann");
        TestBackend.post("/user/setsecurityinfo", "_token", myToken(), "fee_password", "654321", "mnemonic_word", WalletJobs.WORDS);
        Activity out = mJobs.open(wallet, R.id.ll_transfer);
        // Waiting on the platform balance shows the screen has loaded. The starting layout moves
        // from the app account (1000) to Partner Exchange (500).
        TestBackend.waitUntil(() -> text(out, R.id.tv_to_balance).equals("500.00"));
        assertEquals(Arrays.asList(out.getString(R.string.app_name), "1000.00", "Partner Exchange", "500.00"),
                Arrays.asList(text(out, R.id.tv_from_acccount_1), text(out, R.id.tv_from_balance),
                        text(out, R.id.tv_to_account_1), text(out, R.id.tv_to_balance)));
        assertFalse(out.findViewById(R.id.tv_confirm).isEnabled());
        ((EditText) out.findViewById(R.id.et_amount)).setText("100");
        // a wrong pay password is refused and the screen stays
        click(out, R.id.tv_confirm);
        type(dialog(), "111111");
        TestBackend.waitUntil(() -> "Wrong pay password".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password only gives a toast; the screen stays so the user can confirm again.
        assertFalse(out.isFinishing());
        click(out, R.id.tv_confirm);
        type(dialog(), "654321");
        TestBackend.waitUntil(out::isFinishing);
        // 1000 − 100 = 900 stays in the app, and the platform side now holds 500 + 100 = 600.
        assertEquals("900.00", balance(myToken(), "USDT"));

        Activity in = mJobs.open(wallet, R.id.ll_transfer);
        TestBackend.waitUntil(() -> text(in, R.id.tv_to_balance).equals("600.00"));
        // Swapping the arrow makes Partner Exchange the source. tv_all fills in its whole 600,
        // which brings me back to 900 + 600 = 1500.
        click(in, R.id.ic_transfer);
        assertEquals(Arrays.asList("Partner Exchange", "600.00"), Arrays.asList(text(in, R.id.tv_from_acccount_1), text(in, R.id.tv_from_balance)));
        click(in, R.id.tv_all);
        click(in, R.id.tv_confirm);
        type(dialog(), "654321");
        TestBackend.waitUntil(in::isFinishing);
        assertEquals("1500.00", balance(myToken(), "USDT"));
    }

    /**
     * G10: the pay password from the wallet's settings: by SMS code (next waits for the code), then,
     * where accounts register with mnemonic words, by tapping them back in order; step two wants
     * both entries equal.
     */
    @Test
    public void g10PayPassword() throws Exception
    {
        WalletJobs.loginMobile("13900001010");
        Activity settings = settings(mJobs.open(mJobs.main(R.string.label_me), R.id.iv_bg_my_wallet));
        Activity one = mJobs.open(settings, R.id.ll_account_manager);
        assertTrue(one instanceof SetPayPsdOneActivity);
        TestBackend.waitUntil(() -> text(one, R.id.tv_mobile).startsWith("139"));
        assertFalse(one.findViewById(R.id.tv_finish).isEnabled());
        // The code sent at registration is recorded first, so the wait below can tell when a new
        // code has arrived.
        String registerCode = TestBackend.lastSmsCode("13900001010");
        click(one, R.id.btn_send_code);
        TestBackend.waitUntil(() -> !registerCode.equals(TestBackend.lastSmsCode("13900001010")));
        ((EditText) one.findViewById(R.id.et_content)).setText(TestBackend.lastSmsCode("13900001010"));
        // Step one's finish opens step two, and step one closes behind it.
        setPassword(mJobs.open(one, R.id.tv_finish), settings);
        assertTrue(one.isFinishing());

        // Switched to account registration, where the pay password is reached by choosing the
        // mnemonic words instead of an SMS code.
        TestBackend.start().setRegisterType("account");
        WalletJobs.register("g10ann");
        Activity settings2 = settings(wallet("g10ann"));
        Activity words = mJobs.open(settings2, R.id.ll_account_manager);
        View pool = words.findViewById(R.id.rv_no_select);
        // All 8 words are waiting in the pool. Tapping them in the order of WORDS moves all 8 into
        // the selected list, and confirm then opens step two.
        TestBackend.waitUntil(() -> rows(pool).size() == 8);
        for (JsonElement word : new JsonParser().parse(WalletJobs.WORDS).getAsJsonArray())
        {
            clickText(pool, word.getAsString());
        }
        assertEquals(8, rows(words.findViewById(R.id.rv_selected)).size());
        click(words, R.id.tv_confirm);
        TestBackend.waitUntil(words::isFinishing);
        setPassword(mJobs.next(words), settings2);
    }

    /** Wallet "+" → Settings; the pay password row reads "not set". */
    private Activity settings(Activity wallet) throws Exception
    {
        click(wallet, R.id.ll_add_tab);
        clickText(dialog(), wallet.getString(R.string.lib_language_settings));
        Activity settings = mJobs.next(wallet);
        // Waits until the pay-password row reads "not set", which also shows the settings screen
        // has loaded.
        TestBackend.waitUntil(() -> text(settings, R.id.tv_set_password).equals(settings.getString(R.string.no_settings)));
        return settings;
    }

    /** Step two: unequal entries are refused, equal ones set the password; back in the settings it reads "reset". */
    private void setPassword(Activity two, Activity settings) throws Exception
    {
        ((EditText) two.findViewById(R.id.et_password)).setText("2468");
        ((EditText) two.findViewById(R.id.et_password_again)).setText("2469");
        // Entries 2468 and 2469 differ, so finish is refused with a toast and the screen stays.
        click(two, R.id.tv_finish);
        assertEquals(two.getString(R.string.set_pay_psd_two_text_5), ShadowToast.getTextOfLatestToast());
        ((EditText) two.findViewById(R.id.et_password_again)).setText("2468");
        click(two, R.id.tv_finish);
        TestBackend.waitUntil(two::isFinishing);
        // Resuming the settings screen makes it reload, so the row then reads "reset".
        mJobs.resume(settings);
        TestBackend.waitUntil(() -> text(settings, R.id.tv_set_password).equals(settings.getString(R.string.account_manage_reset)));
    }

    /**
     * dialog() may fail with an AssertionError; catching it turns that into false so waitUntil can
     * keep polling until a dialog shows.
     */
    private static boolean dialogShows()
    {
        try
        {
            return dialog() != null;
        } catch (AssertionError e)
        {
            return false;
        }
    }
}
