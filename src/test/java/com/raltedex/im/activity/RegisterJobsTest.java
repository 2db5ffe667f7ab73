/*
 * Drives the sign-up and reset screens through AuthScreens against TestBackend. The backend's
 * register type selects the flow: account for mnemonic words, mobile for SMS codes. The two
 * mnemonic tests share confirmWords, which first checks a wrong order and then the right one, and
 * setPassword, which first checks a mismatch. Every test ends by logging in through the backend
 * with secret1 and looking for errcode 0. tearDown closes the screens and resets the register type
 * to mobile.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.raltedex.im.R;
import com.raltedex.im.testutil.AuthScreens;
import com.raltedex.im.testutil.TestBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.raltedex.im.testutil.AuthScreens.assertScreen;
import static com.raltedex.im.testutil.AuthScreens.click;
import static com.raltedex.im.testutil.AuthScreens.started;
import static com.raltedex.im.testutil.AuthScreens.toast;
import static com.raltedex.im.testutil.AuthScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs A3, A4, A7 and A8: registering an account or a mobile number and resetting its password.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest
{
    /**
     * Opens and tracks the screens of each test, and tearDown closes them.
     */
    private final AuthScreens mScreens = new AuthScreens();

    @After
    public void tearDown()
    {
        mScreens.closeAll();
        // The register type is reset to mobile after every test, so a7 and a8, which set no type,
        // always get the mobile flow whatever order the tests run in.
        TestBackend.start().setRegisterType("mobile");
    }

    @Test
    public void a3MnemonicRegistration() throws Exception
    {
        // Account registration leads to the mnemonic phrase screen.
        TestBackend.start().setRegisterType("account");
        Activity login = mScreens.start();
        click(login, R.id.tv_register);
        Activity register = mScreens.next(login);
        type(register, R.id.et_content, "a3amy");
        click(register, R.id.tv_register);
        Activity phrase = mScreens.next(register);
        TextView shown = phrase.findViewById(R.id.tv_mnemonic_phrase);
        TestBackend.waitUntil(() -> shown.getText().length() > 0);
        // Splits the shown phrase on runs of whitespace after trimming, and expects eight words.
        List<String> words = Arrays.asList(shown.getText().toString().trim().split("\\s+"));
        assertEquals(8, words.size());

        click(phrase, R.id.tv_confirm);
        Activity confirm = mScreens.next(phrase);
        // Registration's wrong-order message is the app's string mnemonic_phrase_error_tips, while
        // the reset flow uses a literal message.
        Activity password = confirmWords(confirm, words, login.getString(R.string.mnemonic_phrase_error_tips));
        setPassword(password);
        assertTrue(TestBackend.post("/login", "login_type", "account", "username", "a3amy", "password", "secret1")
                .contains("\"errcode\":0"));
    }

    @Test
    public void a4ResetWithMnemonic() throws Exception
    {
        List<String> words = Arrays.asList("apple", "river", "stone", "cloud", "tiger", "ocean", "maple", "silver");
        // Registers a4bob directly with known words, sent as a JSON array, so that the reset can
        // confirm those same words.
        TestBackend.post("/register", "register_type", "account", "username", "a4bob", "password", "secret0",
                "mnemonic_word", new Gson().toJson(words));
        TestBackend.start().setRegisterType("account");
        Activity login = mScreens.start();
        click(login, R.id.tv_forget);
        Activity forget = mScreens.next(login);
        type(forget, R.id.et_content, "a4nobody");
        click(forget, R.id.tv_confirm);
        // An unknown name is refused with account_no_register, and the forget screen stays open
        // for the next try.
        toast(login.getString(R.string.account_no_register));

        type(forget, R.id.et_content, "a4bob");
        click(forget, R.id.tv_confirm);
        Activity confirm = mScreens.next(forget);
        Activity password = confirmWords(confirm, words, "The mnemonic words or their order are wrong");
        setPassword(password);
        assertTrue(TestBackend.post("/login", "login_type", "account", "username", "a4bob", "password", "secret1")
                .contains("\"errcode\":0"));
    }

    /** Taps the words in reverse order (refused with the message), taps them back, then in order; returns the password screen. */
    private Activity confirmWords(Activity confirm, List<String> words, String wrongOrder) throws Exception
    {
        // Words are tapped from the pool rv_no_select into rv_selected, and tapping a selected
        // word puts it back.
        View pool = confirm.findViewById(R.id.rv_no_select);
        View picked = confirm.findViewById(R.id.rv_selected);
        // Waits until the pool shows the first word, because the words load asynchronously.
        TestBackend.waitUntil(() -> AuthScreens.find(pool, words.get(0)) != null);
        List<String> reversed = new ArrayList<>(words);
        Collections.reverse(reversed);
        for (String word : reversed)
        {
            // Picks all eight in reverse, for example silver before apple. With distinct words,
            // this order can never be the right one.
            click(pool, word);
        }
        click(confirm, R.id.tv_confirm);
        toast(wrongOrder);
        for (String word : reversed)
        {
            // Returns every picked word to the pool before picking them again in order.
            click(picked, word);
        }
        for (String word : words)
        {
            click(pool, word);
        }
        click(confirm, R.id.tv_confirm);
        return mScreens.next(confirm);
    }

    /** The password screen of the mnemonic flows: mismatched passwords are refused, then the user is logged in. */
    private void setPassword(Activity password) throws Exception
    {
        assertEquals(MnemonicPhraseSettingLoginPwdActivity.class, password.getClass());
        assertHidden(password, R.id.et_password);
        // The login button stays disabled until the password fields are filled.
        assertFalse(password.findViewById(R.id.tv_login).isEnabled());
        type(password, R.id.et_password, "secret1");
        type(password, R.id.et_confirm_password, "secret2");
        click(password, R.id.tv_login);
        // Mismatched passwords give the set_pay_psd_two_text_5 toast, and the user stays on the
        // screen.
        toast(password.getString(R.string.set_pay_psd_two_text_5));
        type(password, R.id.et_confirm_password, "secret1");
        click(password, R.id.tv_login);
        assertScreen(MainActivity.class, started(password));
    }

    /** A password field shows dots, not the typed password. */
    private static void assertHidden(Activity screen, int field)
    {
        // The field counts as hidden when its transformation method is a
        // PasswordTransformationMethod, which shows dots instead of the characters.
        assertTrue(((TextView) screen.findViewById(field)).getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void a7MobileRegistration() throws Exception
    {
        String mobile = "15516000007";
        Activity login = mScreens.start();
        click(login, R.id.tv_register);
        Activity first = mScreens.next(login);
        // A 4-digit number is refused before any code is sent.
        type(first, R.id.et_mobile, "1234");
        click(first, R.id.tv_next);
        toast(login.getString(R.string.lib_language_please_input_your_cell_phone_number));
        type(first, R.id.et_mobile, mobile);
        click(first, R.id.tv_next);
        Activity input = mScreens.next(first);
        // Reads the code that the backend issued for this number.
        String code = TestBackend.lastSmsCode(mobile);

        // Chooses a wrong code that can never equal the real one: 111111 if the real code is
        // 000000, otherwise 000000.
        type(input, R.id.et_content, code.equals("000000") ? "111111" : "000000");
        type(input, R.id.et_password, "secret1");
        click(input, R.id.tv_register);
        toast("Wrong verification code");
        type(input, R.id.et_content, code);
        click(input, R.id.tv_register);
        // A successful registration goes back to MobileCodeLoginActivity, with the number passed
        // as extra_mobile_number.
        Intent back = started(input);
        assertScreen(MobileCodeLoginActivity.class, back);
        assertEquals(mobile, back.getStringExtra("extra_mobile_number"));
        assertTrue(TestBackend.post("/login", "login_type", "mobile", "mobile", mobile, "password", "secret1")
                .contains("\"errcode\":0"));
    }

    @Test
    public void a8ResetBySms() throws Exception
    {
        String mobile = "15516000008";
        // Registered with secret0, so the final login with secret1 succeeds only if the reset took
        // effect.
        AuthScreens.registerMobile(mobile, "secret0");
        Activity login = mScreens.start();
        click(login, R.id.tv_login_account);
        Activity passwordLogin = mScreens.next(login);
        assertHidden(passwordLogin, R.id.et_password);
        click(passwordLogin, R.id.tv_forget);
        Activity forget = mScreens.next(passwordLogin);
        type(forget, R.id.et_mobile, mobile);
        click(forget, R.id.tv_next);
        Activity input = mScreens.next(forget);
        String code = TestBackend.lastSmsCode(mobile);
        assertHidden(input, R.id.et_password);

        // The same choice of a wrong code that can never match the real one.
        type(input, R.id.et_content, code.equals("000000") ? "111111" : "000000");
        type(input, R.id.et_password, "secret1");
        click(input, R.id.tv_confirm);
        toast("Wrong verification code");
        type(input, R.id.et_content, code);
        click(input, R.id.tv_confirm);
        assertScreen(MobileCodeLoginActivity.class, started(input));
        assertTrue(TestBackend.post("/login", "login_type", "mobile", "mobile", mobile, "password", "secret1")
                .contains("\"errcode\":0"));
    }
}
