/*
 * Exercises each login screen through AuthScreens. mScreens opens the program from its start, and
 * each test types into fields, clicks, then checks toasts, button state and the next started
 * intent. Each test first registers its own account or number on TestBackend. tearDown closes the
 * screens and puts register_type back to mobile, which is what brings a5, a6 and a10 to
 * MobileCodeLoginActivity.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.testutil.AuthScreens;
import com.raltedex.im.testutil.TestBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.raltedex.im.testutil.AuthScreens.assertScreen;
import static com.raltedex.im.testutil.AuthScreens.click;
import static com.raltedex.im.testutil.AuthScreens.started;
import static com.raltedex.im.testutil.AuthScreens.toast;
import static com.raltedex.im.testutil.AuthScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs A2, A5, A6, A9 and A10: logging in from the login screen the program opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest
{
    /**
     * Shared by a test's start, next and open calls, and closed in tearDown.
     */
    private final AuthScreens mScreens = new AuthScreens();

    @After
    public void tearDown()
    {
        mScreens.closeAll();
        TestBackend.start().setRegisterType("mobile");
    }

    @Test
    public void a2AccountLogin() throws Exception
    {
        TestBackend.registerAccount("a2ann", "secret1");
        TestBackend.start().setRegisterType("account");
        Activity login = mScreens.start();
        assertEquals(AccountLoginActivity.class, login.getClass());

        click(login, R.id.tv_login);
        // Each press with one missing or wrong input checks its own toast. The order is an empty
        // account, then a five-character password that also keeps the button disabled, then a
        // password the backend rejects.
        toast(login.getString(R.string.please_input_account));
        type(login, R.id.et_content, "a2ann");
        type(login, R.id.et_password, "12345");
        assertFalse(login.findViewById(R.id.tv_login).isEnabled());
        click(login, R.id.tv_login);
        toast(login.getString(R.string.lib_language_please_input_password));
        type(login, R.id.et_password, "secret9");
        click(login, R.id.tv_login);
        toast("Wrong account or password");

        type(login, R.id.et_password, "secret1");
        assertTrue(login.findViewById(R.id.tv_login).isEnabled());
        click(login, R.id.tv_login);
        assertScreen(MainActivity.class, started(login));
        // The stored user takes the account name as its nickname.
        assertEquals("a2ann", UserModelDao.query().getNickname());
    }

    @Test
    public void a5SmsCodeLogin() throws Exception
    {
        AuthScreens.registerMobile("15516000005", "secret1");
        Activity login = mScreens.start();
        assertEquals(MobileCodeLoginActivity.class, login.getClass());

        type(login, R.id.et_mobile, "1551");
        click(login, R.id.btn_send_code);
        toast(login.getString(R.string.lib_language_please_input_your_cell_phone_number));
        type(login, R.id.et_mobile, "15516000005");
        click(login, R.id.btn_send_code);
        // The send button disabling is the sign that the code went out; only then is the code read
        // back from the backend.
        TestBackend.waitUntil(() -> !login.findViewById(R.id.btn_send_code).isEnabled());
        String code = TestBackend.lastSmsCode("15516000005");

        // A different six-digit value is picked, so the wrong-code attempt can never match the
        // real code.
        type(login, R.id.et_content, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.tv_login);
        toast("Wrong verification code");
        type(login, R.id.et_content, code);
        click(login, R.id.tv_login);
        assertScreen(MainActivity.class, started(login));
    }

    @Test
    public void a6MobilePasswordLogin() throws Exception
    {
        AuthScreens.registerMobile("15516000006", "secret1");
        Activity codeLogin = mScreens.start();
        // The account link on the code login screen leads to the password login screen.
        click(codeLogin, R.id.tv_login_account);
        Activity login = mScreens.next(codeLogin);
        assertEquals(MobilePwdLoginActivity.class, login.getClass());

        type(login, R.id.et_mobile, "15516000006");
        type(login, R.id.et_password, "12345");
        click(login, R.id.tv_login);
        toast(login.getString(R.string.lib_language_please_input_password));
        type(login, R.id.et_password, "secret9");
        click(login, R.id.tv_login);
        toast("Wrong account or password");
        type(login, R.id.et_password, "secret1");
        click(login, R.id.tv_login);
        assertScreen(MainActivity.class, started(login));
    }

    /** No screen of the app starts WalletETHLoginActivity: it is opened here after the program's start. */
    @Test
    public void a9WalletAddressLogin() throws Exception
    {
        String known = "0xa900000000000000000000000000000000000001";
        String unknown = "0xa900000000000000000000000000000000000002";
        TestBackend.registerAccount(known, "secret1");
        Activity start = mScreens.start();
        Activity entry = mScreens.open(new Intent(start, WalletETHLoginActivity.class));

        // known has 42 characters. A 41-character prefix keeps confirm disabled.
        type(entry, R.id.et_content, known.substring(0, 41));
        assertFalse(entry.findViewById(R.id.tv_confirm).isEnabled());
        // This value is also 42 characters ("0x", 39 from index 3, then "x") but ends in a non-hex
        // x, so confirm stays off.
        type(entry, R.id.et_content, "0x" + known.substring(3) + "x");
        assertFalse(entry.findViewById(R.id.tv_confirm).isEnabled());

        type(entry, R.id.et_content, unknown);
        click(entry, R.id.tv_confirm);
        // An address the backend does not know leads to MnemonicPhraseActivity, carrying the
        // address as extra_username; a known one opens the password screen instead.
        Intent register = started(entry);
        assertScreen(MnemonicPhraseActivity.class, register);
        assertEquals(unknown, register.getStringExtra("extra_username"));

        type(entry, R.id.et_content, known);
        click(entry, R.id.tv_confirm);
        Activity password = mScreens.next(entry);
        assertEquals(WalletETHLoginPwdActivity.class, password.getClass());
        type(password, R.id.et_password, "12345");
        assertFalse(password.findViewById(R.id.tv_login).isEnabled());
        type(password, R.id.et_password, "secret1");
        click(password, R.id.tv_login);
        assertScreen(MainActivity.class, started(password));
    }

    @Test
    public void a10CountryPicker() throws Exception
    {
        Activity login = mScreens.start();
        click(login, R.id.ll_country);
        Intent pick = started(login);
        Activity picker = mScreens.open(pick);

        type(picker, R.id.et_content, "chin");
        // Picks the +852 row from the results of filtering by "chin".
        AuthScreens.click(picker.findViewById(R.id.rv_content), "+852");
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Robolectric does not return results itself, so the picker's code and intent are
        // delivered to login by hand.
        shadowOf(login).receiveResult(pick, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals("+852", ((TextView) login.findViewById(R.id.tv_country)).getText().toString());

        // Outside +86 a number of five digits or more is accepted
        type(login, R.id.et_mobile, "12345");
        type(login, R.id.et_content, "123456");
        // With six characters in the code field, the button enabling shows the five-digit number
        // was accepted.
        assertTrue(login.findViewById(R.id.tv_login).isEnabled());
    }
}
