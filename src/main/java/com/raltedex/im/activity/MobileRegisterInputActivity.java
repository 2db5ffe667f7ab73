/*
 * Second step of phone registration. It shows the masked number the code was sent to and collects
 * the 6-digit code, an invite code and a password; the server config decides whether the invite
 * code is required. It submits these with the number and country passed in through start. The
 * countdown on btn_send_code starts as soon as the screen opens, because the previous screen
 * already sent the code; tapping the button after the countdown requests a new code. One shared
 * TextWatcher re-runs inputCheck on every edit to enable tv_register. After a successful
 * registration, every activity except MobileCodeLoginActivity is finished and a login screen opens
 * with the number.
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
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.BaseDataModel;
import com.raltedex.im.model.InitInfoModel;
import com.raltedex.im.model.RegisterModel;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.views.FCountDownButton;
import com.sd.libcore.utils.FActivityStack;

public class MobileRegisterInputActivity extends BaseActivity
{
    /**
     * Extra keys written by start and read back in getIntentData.
     */
    public static final String EXTRA_MOBILE_NUMBER = "extra_mobile_number";
    public static final String EXTRA_COUNTRY_CODE = "extra_country_code";
    public static final String EXTRA_COUNTRY_NAME = "extra_country_name";

    private ImageView iv_back;
    private TextView tv_register;
    private FCountDownButton btn_send_code;
    private EditText et_code;
    private EditText et_name;
    private EditText et_password;
    private TextView tv_mobile;
    private String mMobile;
    private String mCountryCode;
    private String mCountry;
    /**
     * Whether the invite code in et_name must be filled in. It stays false when no init model is
     * cached.
     */
    private boolean isMustInviteCode;
    private TextView tv_login;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_register_input);
        // Must run before initView, which picks the et_name hint from isMustInviteCode, and before
        // any edit triggers updateEnableButton.
        setIsMustInviteCode();
        initView();
        initSDSendValidateButton();
        getIntentData();
    }

    private void setIsMustInviteCode()
    {
        // Any non-zero must_invitation_code value counts as required.
        InitInfoModel initModel = InitModelDao.query();
        if (initModel != null)
        {
            // int 0:非強制,1:強制
            this.isMustInviteCode = initModel.getMust_invitation_code() == 0 ? false : true;
        }
    }

    private void initView()
    {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // The verification-code field uses the id et_content in the layout.
        et_code = (EditText) findViewById(R.id.et_content);
        tv_login = (TextView) findViewById(R.id.tv_login);
        et_name = (EditText) findViewById(R.id.et_name);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_register = (TextView) findViewById(R.id.tv_register);
        btn_send_code = (FCountDownButton) findViewById(R.id.btn_send_code);
        iv_back.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_login.setOnClickListener(this);

        et_code.setSingleLine();
        et_code.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_code.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // The six-character cap matches inputCheck, which accepts the code only at exactly 6
        // characters.
        et_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        et_code.setHint(getString(R.string.lib_language_please_input_verification_code));

        et_name.setSingleLine();
        et_name.setInputType(InputType.TYPE_CLASS_TEXT);
        et_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // et_name holds the invite code; its maximum length comes from the input_nickname_length
        // resource.
        et_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.input_nickname_length))});

        if (isMustInviteCode)
        {
            String hintStr = getString(R.string.please_input_invite_code) + getString(R.string.required);
            et_name.setHint(hintStr);
        } else
        {
            String hintStr = getString(R.string.please_input_invite_code) + getString(R.string.not_required);
            et_name.setHint(hintStr);
        }

        et_password.setSingleLine();
        // The password variation masks typed characters. The 20-character cap is not checked again
        // in inputCheck.
        et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_password.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        et_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        et_password.setHint(getString(R.string.lib_language_please_input_password));

        // All three fields share inputWatcher, so any edit re-checks the whole form.
        et_code.addTextChangedListener(inputWatcher);
        et_name.addTextChangedListener(inputWatcher);
        et_password.addTextChangedListener(inputWatcher);
    }

    /**
     * Entry point used after a successful registration SMS request. The three extras are exactly
     * what getIntentData reads.
     */
    public static void start(Activity activity, String strMobile, String countryCode, String countryName)
    {
        Intent intent = new Intent(activity, MobileRegisterInputActivity.class);
        intent.putExtra(EXTRA_MOBILE_NUMBER, strMobile);
        intent.putExtra(EXTRA_COUNTRY_CODE, countryCode);
        intent.putExtra(EXTRA_COUNTRY_NAME, countryName);
        activity.startActivity(intent);
    }

    private void getIntentData()
    {
        mMobile = getIntent().getStringExtra(EXTRA_MOBILE_NUMBER);
        mCountryCode = getIntent().getStringExtra(EXTRA_COUNTRY_CODE);
        mCountry = getIntent().getStringExtra(EXTRA_COUNTRY_NAME);
        // Without a mobile number there is nothing to register, so the screen closes at once.
        // Otherwise the countdown starts immediately, because the caller has just sent the code.
        if (TextUtils.isEmpty(mMobile))
        {
            finish();
        } else
        {
            // 60 * 1000 = 60000 ms, a one-minute wait before a resend is possible.
            btn_send_code.startTimer(60 * 1000);
            setupMobileHide();
        }
    }

    private void setupMobileHide()
    {
        String hideMobile = "";
        try
        {
            // For an 11-character number this keeps characters 0-2, hides 3-6 and keeps 7-10. A
            // number shorter than 7 characters makes substring throw, and the catch path is used
            // instead.
            hideMobile = mMobile.substring(0, 3) + "****" + mMobile.substring(7);
        } catch (Exception e)
        {
            int aMobileLength = mMobile.length();
            // Fallback mask from the middle. For 6 characters, start = 3 and end = 3 + 1 = 4, so
            // characters 0-2 are kept, character 3 is hidden and 4-5 are kept.
            int start = aMobileLength / 2;
            int end = start + start / 2;
            hideMobile = mMobile.substring(0, start) + "****" + mMobile.substring(end);
        }
        // login_code_send is a format string that receives the area code and the masked number
        // joined by a space.
        String content = String.format(getString(R.string.login_code_send), mCountryCode + " " + hideMobile);
        tv_mobile.setText(content);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == iv_back)
        {
            finish();
        } else if (v == tv_register)
        {
            onClickRegister();
        } else if (v == tv_login)
        {
            // Finishes every activity on the stack except MobileCodeLoginActivity.
            FActivityStack.getInstance().finishActivityExcept(MobileCodeLoginActivity.class);
        }
    }

    private void onClickRegister()
    {
        // The values are sent untrimmed, although updateEnableButton trims them before checking.
        final String strValidateCode = et_code.getText().toString();
        String name = et_name.getText().toString();
        String password = et_password.getText().toString();

        // The dialog is dismissed in the callback's onFinish override below.
        showProgressDialog("");

        CommonInterface.requestMobileRegister(mCountryCode, mMobile, name, password, strValidateCode, mCountry, new AppRequestCallback<RegisterModel>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    // On success the registration screens are cleared and a fresh
                    // MobileCodeLoginActivity starts with the number passed as
                    // "extra_mobile_number".
                    FActivityStack.getInstance().finishActivityExcept(MobileCodeLoginActivity.class);
                    Intent intent = new Intent(MobileRegisterInputActivity.this, MobileCodeLoginActivity.class);
                    intent.putExtra("extra_mobile_number", mMobile);
                    startActivity(intent);
                } else
                {
                    FToast.show(getActModel().getErrmsg());
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                dismissProgressDialog();
            }
        });

    }

    private void initSDSendValidateButton()
    {
        // The button's onClick drives resending; onFinish only defers to the default behaviour.
        btn_send_code.setCallback(new FCountDownButton.Callback()
        {
            @Override
            public void onClick(FCountDownButton view)
            {
                sendCodeSMS();
            }

            @Override
            public void onFinish(String text, FCountDownButton button)
            {
                super.onFinish(text, button);
            }
        });
    }

    private void sendCodeSMS()
    {
        // Same "register" SMS request as on the first screen. The countdown restarts only when the
        // server reports ok.
        CommonInterface.requestSendSMS(null, mMobile, mCountryCode, "register", new AppRequestCallback<BaseDataModel>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    btn_send_code.startTimer(60 * 1000);
                } else
                {
                    FToast.show(getActModel().getErrmsg());
                }
            }
        });
    }

    private TextWatcher inputWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            updateEnableButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)

        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    };

    private void updateEnableButton()
    {
        // Fields are trimmed before checking, so input that is only whitespace counts as empty.
        String code = et_code.getText().toString().trim();
        String name = et_name.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        tv_register.setEnabled(inputCheck(code, name, password, isMustInviteCode));
    }

    /**
     * Silent variant used for the live button state; inputCheckToast passes true so the first
     * failing rule is shown.
     */
    private boolean inputCheck(String code, String name, String password, boolean isMustInviteCode)
    {
        return inputCheck(code, name, password, isMustInviteCode, false);
    }

    private boolean inputCheckToast(String code, String name, String password, boolean isMustInviteCode)
    {
        return inputCheck(code, name, password, isMustInviteCode, true);
    }

    /**
     * Rules are checked in order and only the first failure is reported. The code must be exactly
     * 6 characters, then the invite code must be non-empty when required, then the password must
     * be non-empty. For example, code "12345" fails the first rule whatever the other fields hold.
     */
    private boolean inputCheck(String code, String name, String password, boolean isMustInviteCode, boolean showToast)
    {
        boolean isValid = false;
        if (TextUtils.isEmpty(code) || code.length() != 6)
        {
            if (showToast)
            {
                FToast.show(getResources().getString(R.string.lib_language_please_input_verification_code));
            }
        } else if (isMustInviteCode && TextUtils.isEmpty(name))
        {
            if (showToast)
            {
                FToast.show(getResources().getString(R.string.please_input_invite_code));
            }
        } else if (TextUtils.isEmpty(password))
        {
            if (showToast)
            {
                FToast.show(getResources().getString(R.string.lib_language_please_input_password));
            }
        } else
        {
            isValid = true;
        }
        return isValid;
    }
}
