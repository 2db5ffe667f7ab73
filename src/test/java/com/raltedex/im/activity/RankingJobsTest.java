/*
 * Checks the ranking screen opened from the Me tab under Robolectric, with TestBackend started
 * before each test and mJobs closed after it. Each test logs a user in through WalletJobs.main,
 * sets up friends, payments or bills on the backend, and then opens the screen. Because the lists
 * fill only after their requests answer, every check first polls the shown list with waitUntil.
 * Rows are then compared as strings of rank, name and amount. H1 covers the friends and whole-app
 * lists and hiding oneself, and H2 covers the records tab and its trade-type filter.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;
import com.raltedex.im.R;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.testutil.TestBackend;
import com.raltedex.im.testutil.TestSession;
import com.raltedex.im.testutil.WalletJobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.raltedex.im.testutil.WalletJobs.click;
import static com.raltedex.im.testutil.WalletJobs.clickText;
import static com.raltedex.im.testutil.WalletJobs.dialog;
import static com.raltedex.im.testutil.WalletJobs.find;
import static com.raltedex.im.testutil.WalletJobs.rows;
import static com.raltedex.im.testutil.WalletJobs.shown;
import static com.raltedex.im.testutil.WalletJobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs H1, H2: the ranking screen from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class RankingJobsTest
{
    /**
     * JUnit builds a new test instance for each test, so each test gets its own WalletJobs, and
     * tearDown closes only the screens that this test opened.
     */
    private final WalletJobs mJobs = new WalletJobs();

    @Before
    public void setUp()
    {
        // Runs before each test, so that the posts, payments and logins below have a running
        // backend.
        TestBackend.start();
    }

    @After
    public void tearDown()
    {
        // Closes the screens that mJobs opened during the test.
        mJobs.close();
    }

    /** The list of the tab shown. */
    private static View list(Activity ranking)
    {
        // Each tab puts its list inside fl_content, and shown picks the rv_content there. The
        // lambdas below call list anew on every poll, so after a tab click they read the list of
        // the tab now shown.
        return shown(ranking.findViewById(R.id.fl_content), R.id.rv_content);
    }

    /**
     * H1: the rich list among friends and across the app (a friend paid by two others is the richest user of all),
     * my rank on top; hiding myself takes me out of the list.
     */
    @Test
    public void h1RichListsAndHidingMyself() throws Exception
    {
        // h1ann starts with 1000.00, as the assertion on tv_total_score shows, and the Me tab is
        // where ll_rank is tapped.
        Activity me = mJobs.main("h1ann", R.string.label_me);
        JsonObject bob = TestSession.peer("h1bob");
        // Bob adds ann as a friend, which puts bob in ann's friends ranking.
        TestBackend.post("/friend/add", "_token", WalletJobs.token(bob), "friend_id", UserModelDao.getUserId());
        // With the next payment, bob ends at 1000 + 990 + 990 = 2980.00, which ranks him above
        // ann's 1000.00.
        WalletJobs.pay(WalletJobs.payer("h1cat"), bob.get("id").getAsString(), "990", "USDT");
        WalletJobs.pay(WalletJobs.payer("h1dan"), bob.get("id").getAsString(), "990", "USDT");

        Activity ranking = mJobs.open(me, R.id.ll_rank);
        // Waits for both rows, because the list fills only after the ranking request answers.
        TestBackend.waitUntil(() -> rows(list(ranking)).size() == 2);
        assertEquals(Arrays.asList(Arrays.asList("1", "h1bob", "2980.00"), Arrays.asList("2", "h1ann", "1000.00")), rows(list(ranking)));
        // Ann is second, so the header formats rank_list_text_1 with "2".
        assertEquals(ranking.getString(R.string.rank_list_text_1, "2"), text(ranking, R.id.tv_ranking));
        assertEquals("1000.00", text(ranking, R.id.tv_total_score));

        // The whole-app tab's label is rank_list_text_3 formatted with the app name, so the tab is
        // found by that text.
        clickText(ranking.getWindow().getDecorView(), ranking.getString(R.string.rank_list_text_3, ranking.getString(R.string.app_name)));
        TestBackend.waitUntil(() -> !rows(list(ranking)).isEmpty());
        // Only the top row is checked in the whole-app list; bob's 2980.00 is expected to lead it.
        assertEquals(Arrays.asList("1", "h1bob", "2980.00"), rows(list(ranking)).get(0));

        // Goes back to the friends tab, where the hide switch ll_hide_zero_normal is tapped.
        clickText(ranking.getWindow().getDecorView(), ranking.getString(R.string.rank_list_text_2));
        click(ranking, R.id.ll_hide_zero_normal);
        // Polls user info until hide_rank is 1, so the screen reopened below reads the saved
        // setting and not a pending one.
        TestBackend.waitUntil(() -> TestBackend.post("/user/info", "_token", UserModelDao.query().get_token()).contains("\"hide_rank\":1"));
        // Opens a fresh ranking screen so that the hidden state is loaded from the backend.
        Activity again = mJobs.open(me, R.id.ll_rank);
        // Once ann is hidden, only bob's row is left.
        TestBackend.waitUntil(() -> rows(list(again)).size() == 1);
        // A hidden user's rank is shown as "-".
        assertEquals(again.getString(R.string.rank_list_text_1, "-"), text(again, R.id.tv_ranking));
        // The hide switch shows the saved state as selected.
        assertTrue(again.findViewById(R.id.iv_hide_zero_normal).isSelected());
    }

    /** H2: the records tab lists my bill entries by day; a trade type from the filter narrows them. */
    @Test
    public void h2RecordsByType() throws Exception
    {
        Activity me = mJobs.main("h2ann", R.string.label_me);
        // An incoming payment of 12.5 USDT, which the records show as +12.50.
        WalletJobs.pay(WalletJobs.payer("h2bob"), UserModelDao.getUserId(), "12.5", "USDT");
        // A withdrawal of 1 ETH, which the records show with four decimals as -1.0000.
        TestBackend.post("/withdraw", "_token", UserModelDao.query().get_token(), "vcoin_code", "ETH", "count", "1", "address", "0x3f5c");
        Activity ranking = mJobs.open(me, R.id.ll_rank);
        // Switches to the records tab, whose label is rank_list_text_4.
        clickText(ranking.getWindow().getDecorView(), ranking.getString(R.string.rank_list_text_4));
        // Both entries fall on the same day, so they share one row. The wait also requires the
        // +12.50 entry, so the bills have loaded.
        TestBackend.waitUntil(() -> rows(list(ranking)).size() == 1 && find(list(ranking), "+12.50") != null);
        assertTrue(find(list(ranking), "-1.0000") != null);

        // tv_filter opens a dialog that lists trade types.
        click(ranking, R.id.tv_filter);
        TestBackend.waitUntil(() -> find(dialog(), "Withdraw") != null);
        clickText(dialog(), "Withdraw");
        // After choosing Withdraw, the payment drops out and only the withdrawal remains.
        TestBackend.waitUntil(() -> find(list(ranking), "+12.50") == null);
        assertTrue(find(list(ranking), "-1.0000") != null);
    }
}
