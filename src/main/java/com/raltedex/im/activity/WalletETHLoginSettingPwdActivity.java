/*
 * Lets a wallet-address user set a password, either on first setup or after forgetting it, and
 * then logs that user in. The launcher passes the mode, the address and the mnemonic as extras.
 * onCreate reads them, reads from cached init data whether an invite code is mandatory, and then
 * configures the fields. Each edit re-evaluates the button state. A click checks that both
 * passwords match and sends the register or forget request, which on success chains into the
 * account login request; the move to the main screen happens only when an EIMConnectSuccess event
 * reaches the observer.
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

/**
 * 钱包地址登录 设置密码
 */
public class WalletETHLoginSettingPwdActivity extends BaseActivity
{
    /**
     * 首次设置密码
     */
    public static final int TYPE_FIRST_SETTING_PWD = 0;

    /**
     * 忘记密码，重新设置
     */
    public static final int TYPE_FORGET_SETTING_PWD = 1;

    /**
     * Keys shared by start and getIntentData; the type value should be one of the two TYPE_
     * constants, since any other value leaves the invite field in its layout state and makes a
     * click send nothing.
     */
    public static final String EXTRA_SETTING_PWD_TYPE = "extra_setting_pwd_type";
    public static final String EXTRA_ETH_42_ADDRESS = "extra_eth_42_address";
    public static final String EXTRA_MNEMONIC_WORD = "extra_mnemonic_word";

    ImageView iv_back;
    EditText et_password, et_confirm_password, et_name;
    TextView tv_login;

    private int mType;
    private String mUsername;
    private String mMnemonicWord;
    /**
     * True only when the cached init data marks the invite code as mandatory; it changes the hint,
     * and it affects the button rule only for first-time setup.
     */
    private boolean mIsMustInviteCode;

    private int mFinishRequestCount;
    private int mSuccessRequestCount;

    /**
     * 启动页面
     */
    public static void start(Activity activity, int type, String eth42address, String mnemonicWord)
    {
        Intent intent = new Intent(activity, WalletETHLoginSettingPwdActivity.class);
        intent.putExtra(EXTRA_SETTING_PWD_TYPE, type);
        intent.putExtra(EXTRA_ETH_42_ADDRESS, eth42address);
        intent.putExtra(EXTRA_MNEMONIC_WORD, mnemonicWord);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wallet_eth_login_setting_pwd);
        // Order matters: init picks the invite hint from mIsMustInviteCode and shows or hides the
        // invite field by mType, so both must be set before init runs.
        getIntentData();
        setIsMustInviteCode();
        init();
    }

    private void getIntentData()
    {
        if (getIntent() != null)
        {
            // A missing type extra falls back to 0, which is TYPE_FIRST_SETTING_PWD.
            mType = getIntent().getIntExtra(EXTRA_SETTING_PWD_TYPE, 0);
            mUsername = getIntent().getStringExtra(EXTRA_ETH_42_ADDRESS);
            mMnemonicWord = getIntent().getStringExtra(EXTRA_MNEMONIC_WORD);
        }

        // Without an address there is no account to register or log in, so the screen is closed;
        // onCreate still goes on to build the views afterwards.
        if (mUsername == null)
        {
            finish();
        }
    }

    private void setIsMustInviteCode()
    {
        // The flag stays false when no init data is cached, so the invite code is then optional;
        // any nonzero value, e.g. 1, makes it required.
        InitInfoModel initInfoModel = InitModelDao.query();
        if (initInfoModel != null)
        {
            mIsMustInviteCode = initInfoModel.getMust_invitation_code() != 0;
        }
    }

    private void init()
    {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_password = (EditText) findViewById(R.id.et_password);
        et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
        et_name = (EditText)findViewById(R.id.et_name);
        tv_login = (TextView) findViewById(R.id.tv_login);

        et_password.setSingleLine();
        et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_password.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        InputFilter[] filtersPassword = new InputFilter[1];
        // Passwords are capped at 20 characters and updateEnableButton requires at least 6, so
        // accepted lengths run from 6 to 20.
        filtersPassword[0] = new InputFilter.LengthFilter(20);
        et_password.setFilters(filtersPassword);
        et_password.setHint(getString(R.string.lib_language_please_input_password));
        et_password.addTextChangedListener(inputWatcher);

        et_confirm_password.setSingleLine();
        et_confirm_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_confirm_password.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        InputFilter[] filtersConfirmPassword = new InputFilter[1];
        filtersConfirmPassword[0] = new InputFilter.LengthFilter(20);
        et_confirm_password.setFilters(filtersConfirmPassword);
        et_confirm_password.setHint(getString(R.string.please_confirm_pwd));
        et_confirm_password.addTextChangedListener(inputWatcher);

        et_name.setSingleLine();//单行显示
        et_name.setInputType(InputType.TYPE_CLASS_TEXT);//文本格式输入
        et_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        InputFilter[] filtersName = new InputFilter[1];
        // The cap for this field comes from an integer resource rather than a literal.
        filtersName[0] = new InputFilter.LengthFilter(getResources().getInteger(R.integer.input_nickname_length));
        et_name.setFilters(filtersName);

        if (mIsMustInviteCode)
        {
            String hintName = getString(R.string.please_input_invite_code) + getString(R.string.required);
            et_name.setHint(hintName);
        } else
        {
            String hintName = getString(R.string.please_input_invite_code) + getString(R.string.not_required);
            et_name.setHint(hintName);
        }
        // All three fields share one watcher, so editing any of them re-runs updateEnableButton.
        et_name.addTextChangedListener(inputWatcher);
        // Only first-time setup sends the invite code. For a forgotten password the field is
        // hidden and the invite code is not required to enable the button.
        switch (mType)
        {
            case TYPE_FIRST_SETTING_PWD:
                et_name.setVisibility(View.VISIBLE);
                break;
            case TYPE_FORGET_SETTING_PWD:
                et_name.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // Both clicks are routed through onClick, which dispatches by view id.
        iv_back.setOnClickListener(this);
        tv_login.setOnClickListener(this);
    }

    private TextWatcher inputWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Runs on every edit, so the button state follows the current text of all three
            // fields.
            updateEnableButton();
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    };

    @Override
    public void onClick(View v)
    {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.iv_back)
        {
            finish();
        } else if (id == R.id.tv_login)
        {
            // Despite its name, this holds the first field's text; it is the value sent once both
            // fields are equal.
            String confirmPassword = et_password.getText().toString();
            // The button rule compares only lengths, so content is compared here; for example
            // 'abc123' and 'abc124' enable the button but stop here with a mismatch toast.
            if (!confirmPassword.equals(et_confirm_password.getText().toString()))
            {
                FToast.show(getString(R.string.set_pay_psd_two_text_5));
                return;
            }
            switch (mType)
            {
                case TYPE_FIRST_SETTING_PWD:
                    firstSettingPwdRequest(confirmPassword);
                    break;
                case TYPE_FORGET_SETTING_PWD:
                    forgetSettingPwdRequest(confirmPassword);
                    break;
                default:
                    break;
            }
        }
    }

    // 首次设置密码接口调用
    private void firstSettingPwdRequest(final String pwd)
    {
        // The dialog stays up across the register and login calls; it is closed here on a refused
        // result or an error, and otherwise by the login callback's onFinish.
        showProgressDialog("");
        // The invite text is sent even when empty; whether it is required was already enforced by
        // the button rule.
        CommonInterface.requestWalletAddressRegister(mUsername, mMnemonicWord, pwd, et_name.getText().toString(),new AppRequestCallback<RegisterModel>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    loginRequest(pwd);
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

    // 忘记设置密码接口调用
    private void forgetSettingPwdRequest(final String pwd)
    {
        showProgressDialog("");
        // Same chain as first setup, except that no invite code is sent.
        CommonInterface.requestForget(mUsername, mMnemonicWord, pwd, new AppRequestCallback<RegisterModel>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    loginRequest(pwd);
                }
                else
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

    //设置密码成功后登录
    private void loginRequest(final String password)
    {
        // The login callback does nothing with the result; onFinish only closes the dialog, and
        // opening the main screen is left to the EIMConnectSuccess observer.
        CommonInterface.requestAccountLogin(mUsername, password, new AppRequestCallback<LoginModel>()
        {
            @Override
            public void onFinish()
            {
                super.onFinish();
                dismissProgressDialog();
            }

            @Override
            public void onSuccess()
            {
            }
        });
    }

    /**
     * 更新按钮是否可用
     */
    private void updateEnableButton()
    {
        // The button is enabled only when the password has at least 6 characters, both fields have
        // equal length, and, for first setup with a mandatory invite, the invite field is not
        // empty. Example: in forget mode 'abcdef' in both fields enables it even with an empty
        // invite field.
        if (et_password.getText().length() >= 6//如果满足最小密码长度
                && (et_password.getText().length() == et_confirm_password.getText().length())//两个密码的长度一样
                && !(mIsMustInviteCode && mType == TYPE_FIRST_SETTING_PWD && TextUtils.isEmpty(et_name.getText().toString())))//如果必须输入邀请码并且输入框为空
        {
            tv_login.setEnabled(true);
        } else
        {
            tv_login.setEnabled(false);
        }
    }

    /**
     * 跳转到首页
     */
    private void startMain()
    {
        // Starts the main screen as a new task after clearing the existing one, so pressing back
        // cannot return here.
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * The observer is built along with the activity and bound to its lifecycle through
     * setLifecycle; each EIMConnectSuccess it receives opens the main screen.
     */
    private final FEventObserver<EIMConnectSuccess> mEIMConnectSuccessFEventObserver = new FEventObserver<EIMConnectSuccess>()
    {
        @Override
        public void onEvent(EIMConnectSuccess event)
        {
            startMain();
        }
    }.setLifecycle(this);
}
