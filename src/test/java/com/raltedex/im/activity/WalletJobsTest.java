/*
 * Robolectric tests that drive the wallet screens reached from the Me tab against TestBackend,
 * checking the amounts shown, the list filters, deposit, withdraw, the address book and the
 * currency picker. Every test starts the backend, opens the Me tab for its own username through
 * WalletJobs and enters the wallet with the wallet helper, which can first have a second user pay
 * 12.5 USDT. Later screens are opened with mJobs.open, or picked up with mJobs.next after a click.
 * Content that comes from the server is awaited with TestBackend.waitUntil before any assert, and
 * mJobs is closed after each test.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.raltedex.im.R;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.testutil.TestBackend;
import com.raltedex.im.testutil.WalletJobs;

import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import static com.raltedex.im.testutil.WalletJobs.click;
import static com.raltedex.im.testutil.WalletJobs.clickText;
import static com.raltedex.im.testutil.WalletJobs.dialog;
import static com.raltedex.im.testutil.WalletJobs.find;
import static com.raltedex.im.testutil.WalletJobs.firstTexts;
import static com.raltedex.im.testutil.WalletJobs.longClickText;
import static com.raltedex.im.testutil.WalletJobs.rows;
import static com.raltedex.im.testutil.WalletJobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs G1–G5, G11, G12: the wallet from the Me tab. New users hold 1000 USDT and 10 ETH (the
 * stand-in's prices: 7 and 15000 CNY).
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest
{
    /**
     * Holds the screens a test opens, so tearDown can close them through one object.
     */
    private final WalletJobs mJobs = new WalletJobs();

    @Before
    public void setUp()
    {
        // Runs before every test, so each test talks to a freshly started backend.
        TestBackend.start();
    }

    @After
    public void tearDown()
    {
        mJobs.close();
    }

    /**
     * Returns the wallet screen once its three coin rows (USDT, ETH, BTC) have loaded; with a null
     * paidBy no payment is made.
     */
    private Activity wallet(String username, String paidBy) throws Exception
    {
        Activity main = mJobs.main(username, R.string.label_me);
        if (paidBy != null)
        {
            // The payment goes to the signed-in user's id before the wallet opens, so the 12.5
            // USDT is already in the balances and records the wallet loads.
            WalletJobs.pay(WalletJobs.payer(paidBy), UserModelDao.getUserId(), "12.5", "USDT");
        }
        Activity wallet = mJobs.open(main, R.id.iv_bg_my_wallet);
        View list = wallet.findViewById(R.id.view_recycler);
        // Coins come from the server, so the row count is polled rather than read straight away.
        TestBackend.waitUntil(() -> rows(list).size() == 3);
        return wallet;
    }

    /** G1: totals and coins; the eye hides amounts, hide-zero and the search filter; each undone brings the coins back. */
    @Test
    public void g1CoinsAndTotals() throws Exception
    {
        Activity wallet = wallet("g1ann", null);
        View list = wallet.findViewById(R.id.view_recycler);
        assertEquals(Arrays.asList("USDT", "ETH", "BTC"), firstTexts(list));
        // The total is given in USDT: 1000 × 7 + 10 × 15000 = 157000 CNY, and 157000 / 7 =
        // 22428.571..., shown to two places.
        assertEquals("22428.57", text(wallet, R.id.tv_total));
        assertEquals("≈¥157000.00", text(wallet, R.id.tv_total_convert));

        click(wallet, R.id.iv_eye);
        assertEquals("***", text(wallet, R.id.tv_total));
        // Only the amount cells are masked; the coin name stays readable.
        assertEquals(Arrays.asList("USDT", "***", "***"), rows(list).get(0));
        click(wallet, R.id.iv_eye);
        assertEquals("22428.57", text(wallet, R.id.tv_total));
        assertEquals(Arrays.asList("USDT", "1000.00", "≈¥7000.00"), rows(list).get(0));

        click(wallet, R.id.ll_hide_zero_balance);
        // BTC is the coin with a zero balance, so it is the only row hidden.
        assertEquals(Arrays.asList("USDT", "ETH"), firstTexts(list));
        click(wallet, R.id.ll_hide_zero_balance);
        assertEquals(Arrays.asList("USDT", "ETH", "BTC"), firstTexts(list));

        EditText search = wallet.findViewById(R.id.et_search);
        search.setText("bt");
        // The search matches "bt" against "BTC", so the match ignores case here.
        assertEquals(Arrays.asList("BTC"), firstTexts(list));
        search.setText("");
        assertEquals(Arrays.asList("USDT", "ETH", "BTC"), firstTexts(list));

        clickText(list, "ETH");
        Activity details = mJobs.next(wallet);
        assertTrue(details instanceof CoinDetailsActivity);
    }

    /** G2: a coin's balances, the month's sums and records; a record's details; withdraw only where the coin allows it. */
    @Test
    public void g2CoinDetailsAndRecord() throws Exception
    {
        Activity wallet = wallet("g2ann", "g2bob");
        clickText(wallet.findViewById(R.id.view_recycler), "USDT");
        Activity usdt = mJobs.next(wallet);
        View records = usdt.findViewById(R.id.view_recycler);
        // The wait needs both the single record and the updated total: 1000 + 12.5 = 1012.50.
        TestBackend.waitUntil(() -> rows(records).size() == 1 && text(usdt, R.id.tv_total).equals("1012.50"));
        // 1012.50 × 7 = 7087.50 CNY.
        assertEquals("≈¥7087.50", text(usdt, R.id.tv_convert));
        assertEquals("12.5", text(usdt, R.id.tv_month_in));
        assertEquals("0", text(usdt, R.id.tv_month_out));
        assertTrue(usdt.findViewById(R.id.tv_withdraw).isEnabled());
        assertEquals("Transfer received", rows(records).get(0).get(0));
        assertTrue(rows(records).get(0).contains("+12.50 USDT"));

        clickText(records, "+12.50 USDT");
        Activity record = mJobs.next(usdt);
        assertEquals("+12.50", text(record, R.id.tv_amount_format));
        // The record's serial number is only checked for its leading letter.
        assertTrue(text(record, R.id.tv_sn).startsWith("T"));

        clickText(wallet.findViewById(R.id.view_recycler), "BTC");
        Activity btc = mJobs.next(wallet);
        // BTC is shown with eight decimal places, where USDT uses two.
        TestBackend.waitUntil(() -> text(btc, R.id.tv_total).equals("0.00000000"));
        assertTrue(btc.findViewById(R.id.tv_finish).isEnabled());
        assertFalse(btc.findViewById(R.id.tv_withdraw).isEnabled());
    }

    /** G3: the bill of every coin, narrowed by a trade type and by a day. */
    @Test
    public void g3BillFilters() throws Exception
    {
        Activity wallet = wallet("g3ann", "g3bob");
        // A withdrawal of 1 ETH is posted straight to the server, so the bill holds two records:
        // this withdrawal and the 12.5 USDT received from g3bob.
        TestBackend.post("/withdraw", "_token", UserModelDao.query().get_token(), "vcoin_code", "ETH", "count", "1",
                "address", "0x3f5c");
        click(wallet, R.id.ll_add_tab);
        clickText(dialog(), wallet.getString(R.string.transaction_record));
        Activity bill = mJobs.next(wallet);
        View list = bill.findViewById(R.id.view_recycler);
        TestBackend.waitUntil(() -> rows(list).size() == 2);
        assertEquals(Arrays.asList("Withdraw", "Transfer received"), firstTexts(list));

        clickText(bill.getWindow().getDecorView(), bill.getString(R.string.text_filtrate));
        // The trade types load into the dialog, so the test waits for a known entry before
        // clicking another.
        TestBackend.waitUntil(() -> find(dialog(), "Withdraw") != null);
        clickText(dialog(), "Transfer received");
        TestBackend.waitUntil(() -> rows(list).size() == 1);
        assertEquals(Arrays.asList("Transfer received"), firstTexts(list));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        click(bill, R.id.ll_calendar);
        ((DatePicker) dialog().findViewById(R.id.datePicker_end)).updateDate(yesterday.get(Calendar.YEAR),
                yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        dialog().findViewById(R.id.tv_confirm).performClick();
        // Setting the end date to yesterday leaves no rows, since both records were made today.
        TestBackend.waitUntil(() -> rows(list).isEmpty());
        // The date label shows the chosen end date as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()), text(bill, R.id.tv_date));
    }

    /** G4: the deposit address of the first coin, copied and saved as a QR picture that reads back; another coin from the title. */
    @Test
    public void g4RechargeAddressAndQr() throws Exception
    {
        Activity recharge = mJobs.open(wallet("g4ann", null), R.id.ll_rechange);
        // The deposit address arrives from the server; the wait ends once it begins with 0x.
        TestBackend.waitUntil(() -> text(recharge, R.id.tv_qr_text).startsWith("0x"));
        String address = text(recharge, R.id.tv_qr_text);
        assertEquals("USDT", text(recharge, R.id.tv_code));
        assertEquals("Send only USDT to this address.", text(recharge, R.id.tv_recharge_notice));

        click(recharge, R.id.tv_copy_address);
        ClipboardManager clipboard = (ClipboardManager) recharge.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(address, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(recharge, R.id.tv_save_code);
        TestBackend.waitUntil(() -> recharge.getString(R.string.text_save_success).equals(ShadowToast.getTextOfLatestToast()));
        File saved = null;
        // Each media-scan broadcast names a file; the one modified last is taken as the saved QR
        // picture.
        for (Intent scan : shadowOf(recharge.getApplication()).getBroadcastIntents())
        {
            File file = new File(scan.getData().getPath());
            saved = saved == null || file.lastModified() > saved.lastModified() ? file : saved;
        }
        AtomicReference<String> read = new AtomicReference<>();
        // The picture is decoded with the zxing CodeUtils; the assert after it needs the callback
        // to have run by the time analyzeBitmap returns.
        CodeUtils.analyzeBitmap(saved.getPath(), new CodeUtils.AnalyzeCallback()
        {
            @Override
            public void onAnalyzeSuccess(Bitmap bitmap, String result)
            {
                read.set(result);
            }

            @Override
            public void onAnalyzeFailed()
            {
            }
        });
        assertEquals(address, read.get());

        // Picking another coin from the title list must replace the address on the same deposit
        // screen.
        Activity coins = mJobs.open(recharge, R.id.ll_title);
        clickText(coins.findViewById(R.id.view_recycler), "ETH");
        TestBackend.waitUntil(() -> !text(recharge, R.id.tv_qr_text).equals(address));
        assertEquals("ETH", text(recharge, R.id.tv_code));
        assertEquals("Send only ETH to this address.", text(recharge, R.id.tv_recharge_notice));
    }

    /** G5: withdraw the first coin: the fee in percent of the amount, no address refused, the balance taken. */
    @Test
    public void g5Withdraw() throws Exception
    {
        Activity withdraw = mJobs.open(wallet("g5ann", null), R.id.ll_withdraw);
        TestBackend.waitUntil(() -> text(withdraw, R.id.tv_balance).equals("1000.00"));
        // The fee is a percentage of the amount, not a fixed sum.
        assertEquals("A fee of 0.1% is taken from the amount.", text(withdraw, R.id.tv_withdraw_notice));
        assertFalse(withdraw.findViewById(R.id.tv_confirm).isEnabled());

        ((EditText) withdraw.findViewById(R.id.et_amount)).setText("100");
        // 0.1% of 100 is 0.1, and the amount that arrives is 100 − 0.1 = 99.9.
        assertEquals("0.1", text(withdraw, R.id.tv_service_charge));
        assertEquals("99.9", text(withdraw, R.id.tv_to_account));
        click(withdraw, R.id.tv_confirm);
        // With no address entered, confirm shows this message and the screen does not finish.
        assertEquals(withdraw.getString(R.string.withdraw_text_1), ShadowToast.getTextOfLatestToast());
        assertFalse(withdraw.isFinishing());

        ((EditText) withdraw.findViewById(R.id.et_address)).setText("0x5a0b54d5dc17e0aadc383d2db43b0a0d3e029c4c");
        // more than the balance is refused by the server and the screen stays
        ((EditText) withdraw.findViewById(R.id.et_amount)).setText("5000");
        click(withdraw, R.id.tv_confirm);
        // 5000 is more than the 1000 USDT balance.
        TestBackend.waitUntil(() -> "Insufficient balance".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(withdraw.isFinishing());
        ((EditText) withdraw.findViewById(R.id.et_amount)).setText("100");
        click(withdraw, R.id.tv_confirm);
        TestBackend.waitUntil(withdraw::isFinishing);
        // The balance is read straight from the server: 1000 − 100 leaves 900.00.
        String usdt = TestBackend.post("/user/vcoin", "_token", UserModelDao.query().get_token(), "vcoin_code", "USDT");
        assertTrue(usdt, usdt.contains("\"balance\":\"900.00\""));
    }

    /** G11: the address book of a withdrawable coin: add (address and remark needed), pick it on the withdraw screen, delete. */
    @Test
    public void g11WithdrawalAddresses() throws Exception
    {
        Activity wallet = wallet("g11ann", null);
        click(wallet, R.id.ll_add_tab);
        clickText(dialog(), wallet.getString(R.string.lib_language_settings));
        Activity coins = mJobs.open(mJobs.next(wallet), R.id.ll_address);
        // Only the two coins that allow withdrawal, USDT and ETH, are listed; BTC is absent.
        TestBackend.waitUntil(() -> rows(coins.findViewById(R.id.view_recycler)).size() == 2);
        assertEquals(Arrays.asList(Arrays.asList("USDT", "0"), Arrays.asList("ETH", "0")), rows(coins.findViewById(R.id.view_recycler)));
        clickText(coins.findViewById(R.id.view_recycler), "USDT");
        Activity book = mJobs.next(coins);

        Activity add = mJobs.open(book, R.id.tv_add);
        // An empty form is refused first for its missing address, then, once the address is set,
        // for its missing remark.
        click(add, R.id.tv_confirm);
        assertEquals(add.getString(R.string.withdraw_text_1), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_input_address)).setText("0x11aa");
        click(add, R.id.tv_confirm);
        assertEquals(add.getString(R.string.add_address_text_1), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_remark)).setText("cold wallet");
        click(add, R.id.tv_confirm);
        TestBackend.waitUntil(add::isFinishing);
        // The book was behind the add screen, so it is brought back to the foreground before
        // waiting for the new row.
        mJobs.resume(book);
        View list = book.findViewById(R.id.rv_content);
        TestBackend.waitUntil(() -> rows(list).size() == 1);
        // Each row shows the remark first and the address second.
        assertEquals(Arrays.asList("cold wallet", "0x11aa"), rows(list).get(0));

        Activity withdraw = mJobs.open(wallet, R.id.ll_withdraw);
        TestBackend.waitUntil(() -> !text(withdraw, R.id.tv_withdraw_notice).isEmpty());
        Activity pick = mJobs.open(withdraw, R.id.iv_select_address);
        TestBackend.waitUntil(() -> rows(pick.findViewById(R.id.rv_content)).size() == 1);
        clickText(pick.findViewById(R.id.rv_content), "0x11aa");
        // Picking an address closes the picker and fills the address field of the withdraw screen.
        assertTrue(pick.isFinishing());
        assertEquals("0x11aa", text(withdraw, R.id.et_address));

        // A long press on a row asks for confirmation before the address is deleted.
        longClickText(list, "0x11aa");
        clickText(dialog(), book.getString(R.string.lib_dialogview_view_confirm_text_confirm));
        TestBackend.waitUntil(() -> rows(list).isEmpty());
    }

    /** G12: the currency picker of the withdraw screen: withdrawable coins, a case-sensitive filter and its clearing, the pick. */
    @Test
    public void g12CurrencyPicker() throws Exception
    {
        Activity withdraw = mJobs.open(wallet("g12ann", null), R.id.ll_withdraw);
        TestBackend.waitUntil(() -> text(withdraw, R.id.tv_balance).equals("1000.00"));
        Activity picker = mJobs.open(withdraw, R.id.ll_title);
        View list = picker.findViewById(R.id.view_recycler);
        TestBackend.waitUntil(() -> rows(list).size() == 2);
        assertEquals(Arrays.asList("USDT", "ETH"), firstTexts(list));

        EditText filter = picker.findViewById(R.id.et_content);
        filter.setText("et");
        // The filter is case-sensitive: "et" matches nothing while "ET" matches ETH.
        assertTrue(rows(list).isEmpty());
        filter.setText("ET");
        assertEquals(Arrays.asList("ETH"), firstTexts(list));
        filter.setText("");
        assertEquals(Arrays.asList("USDT", "ETH"), firstTexts(list));

        clickText(list, "ETH");
        assertTrue(picker.isFinishing());
        // ETH's balance of 10 is shown to four decimal places.
        TestBackend.waitUntil(() -> text(withdraw, R.id.tv_balance).equals("10.0000"));
        assertEquals("ETH", text(withdraw, R.id.tv_code_1));
    }
}
