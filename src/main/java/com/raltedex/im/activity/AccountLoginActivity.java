/*
 * Login screen that sends an account and password and waits for an IM connect event before moving
 * on. Intent extras can preset the account and show a confirm dialog on open. A shared text
 * watcher re-evaluates loginCheck on every keystroke in either field to enable the login button.
 * Tapping login runs the same check with toasts and then calls requestAccountLogin with no
 * callback. MainActivity is opened only when an EIMConnectSuccess event reaches the observer,
 * which is bound to this activity's lifecycle. The register and forget links open
 * AccountRegisterActivity and AccountForgetPwdActivity.
 */
package com.raltedex.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.event.EIMConnectSuccess;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.dialogview.impl.FDialogConfirmView;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.utils.context.FToast;

public class AccountLoginActivity extends BaseActivity
{
    /**
     * Optional extra holding an account name that is copied into the account field when the screen
     * opens.
     */
    public static final String EXTRA_ACCOUNT_STR = "extra_account_str";
    /**
     * Optional extra; when non-empty, its text is shown in a confirm dialog as soon as the screen
     * is created.
     */
    public static final String EXTRA_STRING_SHOW_DIALOG_CONTENT = "extra_string_show_dialog_content";

    private String mAccount;

    private TextView tv_title;
    private EditText et_account;
    private EditText et_password;
    private TextView tv_login;
    private TextView tv_register;
    private TextView tv_forget;

    /**
     * The only path to startMain: login success is signalled by this event, not by a request
     * callback. setLifecycle(this) binds the observer to this activity's lifecycle.
     */
    private final FEventObserver<EIMConnectSuccess> mEIMConnectSuccessFEventObserver = new FEventObserver<EIMConnectSuccess>()
    {
        @Override
        public void onEvent(EIMConnectSuccess event)
        {
            startMain();
        }
    }.setLifecycle(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_account_login);

        getIntentData();
        initView();


        // Must run after initView, which binds et_account. setText also fires inputWatcher, so the
        // login button state is recomputed for the preset account.
        if (!TextUtils.isEmpty(mAccount))
        {
            et_account.setText(mAccount);
        }
    }

    private void getIntentData()
    {
        if (getIntent() != null)
        {
            mAccount = getIntent().getStringExtra(EXTRA_ACCOUNT_STR);
            String showDialogContent = getIntent().getStringExtra(EXTRA_STRING_SHOW_DIALOG_CONTENT);

            if (!TextUtils.isEmpty(showDialogContent))
            {
                FDialogConfirmView dialog = new FDialogConfirmView(getActivity());
                // Touching outside the dialog does not close it, so the user has to respond to the
                // dialog itself.
                dialog.getDialoger().setCanceledOnTouchOutside(false);
                dialog.setTextContent(showDialogContent);
                dialog.setTextCancel(null);
                dialog.setCallback(new DialogConfirmView.Callback()
                {
                    @Override
                    public void onClickConfirm(View v, DialogConfirmView dialog)
                    {
                        super.onClickConfirm(v, dialog);
                    }
                });
                dialog.getDialoger().show();
            }
        }
    }

    private void initView()
    {
        tv_title = findViewById(R.id.tv_title);
        et_account = findViewById(R.id.et_content);
        et_password = findViewById(R.id.et_password);
        tv_login = findViewById(R.id.tv_login);
        tv_register = findViewById(R.id.tv_register);
        tv_forget = findViewById(R.id.tv_forget);

        // The title string is a format that takes the app name as its argument.
        tv_title.setText(getString(R.string.login_prompt,getString(R.string.app_name)));

        et_account.setSingleLine();
        et_account.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        et_account.setHint(getString(R.string.please_input_account));

        et_password.setSingleLine();
        et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_password.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Caps input at 20 characters; together with the minimum of 6 in loginCheck, a valid
        // password is 6 to 20 characters.
        et_password.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(20)
        });
        et_password.setHint(getString(R.string.lib_language_please_input_password));

        tv_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_forget.setOnClickListener(this);

        et_account.addTextChangedListener(inputWatcher);
        et_password.addTextChangedListener(inputWatcher);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == tv_login)
        {
            onClickLogin();
        }
        else if (v == tv_register)
        {
            onClickRegister();
        }
        else if (v == tv_forget)
        {
            AccountForgetPwdActivity.start(getActivity());
        }
    }

    private void onClickRegister()
    {
        startActivity(new Intent(this, AccountRegisterActivity.class));
    }

    private void onClickLogin()
    {
        String username = et_account.getText().toString();
        // Only the password is trimmed. For example, "  abc  " becomes "abc", 3 characters, which
        // fails the length check.
        String password = et_password.getText().toString().trim();
        if (loginCheckToast(username, password))
        {
            // The null callback means nothing here reacts to the reply; moving on depends on the
            // EIMConnectSuccess observer.
            CommonInterface.requestAccountLogin(username, password, null);
        }
    }

    private void startMain()
    {
        startActivity(new Intent(getActivity(), MainActivity.class));
        // Finishing removes the login screen so that Back from MainActivity does not return to it.
        finish();
    }

    private void updateEnableButton()
    {
        String username = et_account.getText().toString();
        String password = et_password.getText().toString().trim();

        tv_login.setEnabled(loginCheck(username, password));
    }

    private boolean loginCheck(String username, String password)
    {
        return loginCheck(username, password, false);
    }

    private boolean loginCheckToast(String username, String password)
    {
        return loginCheck(username, password, true);
    }

    /**
     * An empty username fails first. A password that is empty or shorter than 6 characters fails
     * next, for example "abc12", which is 5. When showToast is set, only the first failing check
     * shows its message.
     */
    private boolean loginCheck(String username, String password, boolean showToast)
    {
        if (TextUtils.isEmpty(username))
        {
            if (showToast)
            {
                FToast.show(getResources().getString(R.string.please_input_account));
            }
            return false;
        }

        if (TextUtils.isEmpty(password) || password.length() < 6)
        {
            if (showToast)
            {
                FToast.show(getResources().getString(R.string.lib_language_please_input_password));
            }
            return false;
        }
        return true;
    }

    /**
     * The field initializer runs at construction, so the watcher already exists when initView
     * registers it on both fields. Only onTextChanged acts.
     */
    private TextWatcher inputWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            updateEnableButton();
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    };

}
