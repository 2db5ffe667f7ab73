/*
 * Lets a user set a login password after the mnemonic-phrase step, either as first-time
 * registration with an invite code typed into et_name, or as a reset of a forgotten password. The
 * launching intent supplies the mode, username and mnemonic. One text watcher keeps the button's
 * enabled state in step with the three fields. On click the two passwords must match; then a
 * register or reset request runs, and a successful one chains into loginRequest. The progress
 * dialog stays up across both requests and is dismissed on failure or when the login finishes. The
 * main screen opens only when an EIMConnectSuccess event arrives, and it replaces the whole task.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.InitModelDao;
import com.raltedex.im.event.EIMConnectSuccess;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.InitInfoModel;
import com.raltedex.im.model.LoginModel;
import com.raltedex.im.model.RegisterModel;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.utils.context.FToast;

public class MnemonicPhraseSettingLoginPwdActivity extends BaseActivity
{
    /**
     * Read with TYPE_FIRST_SETTING_PWD as the default, so a missing extra behaves as first-time
     * setting.
     */
    public static final String EXTRA_SETTING_PWD_TYPE = "extra_setting_pwd_type"; // int 设置登录密码的类型

    /**
     * First setting shows et_name and sends a register request; forget mode hides et_name and
     * sends a reset request.
     */
    public static final int TYPE_FIRST_SETTING_PWD = 0;
    public static final int TYPE_FORGET_SETTING_PWD = 1;

    public static final String EXTRA_USERNAME = "extra_username"; // String 用户名
    public static final String EXTRA_MNEMONIC_WORD = "extra_mnemonic_word"; // String 助记词

    /**
     * Looked up in onCreate after the intent is read, so they are null before that point.
     */
    ImageView iv_back;
    EditText et_password;
    EditText et_confirm_password;
    /**
     * Holds the invite code: its hint comes from initNameView and its text is the last argument of
     * the register request.
     */
    EditText et_name;
    TextView tv_login;

    private int mType;
    private String mUsername;
    private String mMnemonicWord;

    /**
     * Stays false unless stored init info exists with a nonzero flag.
     */
    private boolean mIsMustInviteCode;//是否必填邀请码
    private int mSuccessRequestCount;
    private int mFinishRequestCount;

    /**
     * Username must be non-null, or the started activity finishes itself straight away.
     */
    public static void start(Activity activity, int type, String username, String mnemonicWord)
    {
        Intent intent = new Intent(activity, MnemonicPhraseSettingLoginPwdActivity.class);
        intent.putExtra(EXTRA_SETTING_PWD_TYPE, type);
        intent.putExtra(EXTRA_USERNAME, username);
        intent.putExtra(EXTRA_MNEMONIC_WORD, mnemonicWord);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mnemonic_phrase_setting_login_pwd);

        // finish() inside here does not stop onCreate, so the views below are still set up when
        // the username is missing.
        getIntentData();

        // Must run before initNameView and before any text change, because both the hint and the
        // enable rule read mIsMustInviteCode.
        setIsMustInviteCode();

        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_password = (EditText) findViewById(R.id.et_password);
        et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
        et_name = (EditText) findViewById(R.id.et_name);
        tv_login = (TextView) findViewById(R.id.tv_login);

        et_password.setSingleLine();
        et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_password.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Caps input at 20 characters, while the enable rule needs at least 6.
        et_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        et_password.setHint(getString(R.string.lib_language_please_input_password));
        et_password.addTextChangedListener(inputWatcher);

        et_confirm_password.setSingleLine();
        et_confirm_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_confirm_password.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        et_confirm_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        et_confirm_password.setHint(getString(R.string.please_confirm_pwd));
        et_confirm_password.addTextChangedListener(inputWatcher);

        et_name.setSingleLine();
        et_name.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        et_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // The nickname-length integer resource sets the invite code's maximum length.
        et_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.input_nickname_length))});
        initNameView();
        et_name.addTextChangedListener(inputWatcher);

        // A type other than the two constants leaves et_name at its layout visibility.
        switch (mType)
        {
            case TYPE_FIRST_SETTING_PWD:
                et_name.setVisibility(View.VISIBLE);
                break;
            case TYPE_FORGET_SETTING_PWD:
                et_name.setVisibility(View.GONE);
                break;
        }

        iv_back.setOnClickListener(this);
        tv_login.setOnClickListener(this);
    }

    private void initNameView()
    {
        if (mIsMustInviteCode)
        {
            String strHint = getString(R.string.please_input_invite_code) + getString(R.string.required);
            et_name.setHint(strHint);
        } else
        {
            String strHint = getString(R.string.please_input_invite_code) + getString(R.string.not_required);
            et_name.setHint(strHint);
        }
    }

    /**
     * Shared by all three fields, so every keystroke re-evaluates the button.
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

    /**
     * The only route to the main screen here; the observer is tied to this activity's lifecycle
     * through setLifecycle.
     */
    private final FEventObserver<EIMConnectSuccess> mEIMConnectSuccessFEventObserver = new FEventObserver<EIMConnectSuccess>()
    {
        @Override
        public void onEvent(EIMConnectSuccess event)
        {
            startMain();
        }
    }.setLifecycle(this);

    private void getIntentData()
    {
        if (getIntent() != null)
        {
            mType = getIntent().getIntExtra(EXTRA_SETTING_PWD_TYPE, TYPE_FIRST_SETTING_PWD);
            mUsername = getIntent().getStringExtra(EXTRA_USERNAME);
            mMnemonicWord = getIntent().getStringExtra(EXTRA_MNEMONIC_WORD);
        }
        // Also true when there was no intent, since mUsername then keeps its null default.
        if (mUsername == null)
        {
            finish();
        }
    }

    private void setIsMustInviteCode()
    {
        // A null result keeps mIsMustInviteCode false, so the invite code is optional.
        InitInfoModel dao = InitModelDao.query();
        if (dao != null)
        {
            mIsMustInviteCode = dao.getMust_invitation_code() != 0;
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_login:
                String newPwd = et_password.getText().toString();
                String confirmPwd = et_confirm_password.getText().toString();
                // An exact comparison is needed because the enable rule only compares lengths;
                // "abc123" and "abc124" enable the button but stop here with a toast.
                if (!newPwd.equals(confirmPwd))
                {
                    FToast.show(getString(R.string.set_pay_psd_two_text_5));
                } else
                {
                    // The password is sent untrimmed, so spaces count as characters.
                    switch (mType)
                    {
                        case TYPE_FIRST_SETTING_PWD:
                            firstSettingPwdRequest(newPwd);
                            break;
                        case TYPE_FORGET_SETTING_PWD:
                            forgetSettingPwdRequest(newPwd);
                            break;
                    }
                }
                break;
        }
    }

    /**
     * 第一次设置登录密码
     *
     * @param newPwd 新密码
     */
    private void firstSettingPwdRequest(final String newPwd)
    {
        showProgressDialog("");
        // The invite code text is sent even when it is empty and optional.
        CommonInterface.requestWalletAddressRegister(mUsername, mMnemonicWord, newPwd, et_name.getText().toString(), new AppRequestCallback<RegisterModel>()
        {
            @Override
            public void onSuccess()
            {
                // Only an OK response moves on to login, which keeps the dialog open; otherwise
                // the server message is shown and the dialog closed.
                if (getActModel().isOk())
                    loginRequest(newPwd);
                else
                {
                    FToast.show(getActModel().getErrmsg());
                    dismissProgressDialog();
                }
            }

            @Override
            public void onError(Exception e)
            {
                // Closing the dialog here means a failed request does not leave the progress
                // indicator on screen.
                super.onError(e);
                dismissProgressDialog();
            }
        });
    }

    /**
     * 已丢失登录密码，忘记登录密码，使用助记词验证重新设置登录密码
     *
     * @param newPwd 新密码
     */
    private void forgetSettingPwdRequest(final String newPwd)
    {
        showProgressDialog("");
        // The reset request carries no invite code, which matches et_name being hidden in this
        // mode.
        CommonInterface.requestForget(mUsername, mMnemonicWord, newPwd, new AppRequestCallback<RegisterModel>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    loginRequest(newPwd);
                } else
                {
                    FToast.show(getActModel().getErrmsg());
                    dismissProgressDialog();
                }
            }

            @Override
            public void onError(Exception e)
            {
                super.onError(e);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Logs in with the username and the password just set; it closes the dialog opened by the
     * earlier request in onFinish, not in onSuccess.
     */
    private void loginRequest(final String newPwd)
    {
        CommonInterface.requestAccountLogin(mUsername, newPwd, new AppRequestCallback<LoginModel>()
        {
            @Override
            public void onSuccess()
            {

            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Enabled when the password has at least 6 characters, both fields have equal length, and the
     * invite code is non-empty if required; "abcdef" with "abcdeg" passes.
     */
    private void updateEnableButton()
    {
        boolean enable;
        if (et_password.getText().length() >= 6 &&
                et_password.getText().length() == et_confirm_password.getText().length() &&
                (!mIsMustInviteCode || !TextUtils.isEmpty(et_name.getText().toString())))
        {
            enable = true;
        } else
        {
            enable = false;
        }
        tv_login.setEnabled(enable);
    }

    private void startMain()
    {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // NEW_TASK with CLEAR_TASK removes this screen and everything under it, so no finish()
        // call is needed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
