package com.raltedex.im.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.raltedex.im.R;
import com.raltedex.im.testutil.TestBackend;
import com.raltedex.im.testutil.WalletJobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.raltedex.im.testutil.WalletJobs.click;
import static com.raltedex.im.testutil.WalletJobs.clickText;
import static com.raltedex.im.testutil.WalletJobs.firstTexts;
import static com.raltedex.im.testutil.WalletJobs.rows;
import static com.raltedex.im.testutil.WalletJobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs G1–G5, G11, G12: the wallet from the Me tab. New users hold 1000 USDT and 10 ETH (the
 * stand-in's prices: 7 and 15000 CNY).
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest
{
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
    }

    private Activity wallet(String username) throws Exception
    {
        Activity wallet = mJobs.open(mJobs.main(username, R.string.label_me), R.id.iv_bg_my_wallet);
        View list = wallet.findViewById(R.id.view_recycler);
        TestBackend.waitUntil(() -> rows(list).size() == 3);
        return wallet;
    }

    /** G1: totals and coins; the eye hides amounts, hide-zero and the search filter; each undone brings the coins back. */
    @Test
    public void g1CoinsAndTotals() throws Exception
    {
        Activity wallet = wallet("g1ann");
        View list = wallet.findViewById(R.id.view_recycler);
        assertEquals(Arrays.asList("USDT", "ETH", "BTC"), firstTexts(list));
        assertEquals("22428.57", text(wallet, R.id.tv_total));
        assertEquals("≈¥157000.00", text(wallet, R.id.tv_total_convert));

        click(wallet, R.id.iv_eye);
        assertEquals("***", text(wallet, R.id.tv_total));
        assertEquals(Arrays.asList("USDT", "***", "***"), rows(list).get(0));
        click(wallet, R.id.iv_eye);
        assertEquals("22428.57", text(wallet, R.id.tv_total));
        assertEquals(Arrays.asList("USDT", "1000.00", "≈¥7000.00"), rows(list).get(0));

        click(wallet, R.id.ll_hide_zero_balance);
        assertEquals(Arrays.asList("USDT", "ETH"), firstTexts(list));
        click(wallet, R.id.ll_hide_zero_balance);
        assertEquals(Arrays.asList("USDT", "ETH", "BTC"), firstTexts(list));

        EditText search = wallet.findViewById(R.id.et_search);
        search.setText("bt");
        assertEquals(Arrays.asList("BTC"), firstTexts(list));
        search.setText("");
        assertEquals(Arrays.asList("USDT", "ETH", "BTC"), firstTexts(list));

        clickText(list, "ETH");
        Activity details = mJobs.next(wallet);
        assertTrue(details instanceof CoinDetailsActivity);
    }
}
