/*
 * Lets a user who forgot their password enter an SMS verification code and a new password, then
 * submit both to reset the account. The country code and mobile number arrive as intent extras;
 * the screen shows the number with its middle masked and starts a resend countdown. A single text
 * watcher keeps the confirm button enabled only while both fields pass inputCheck. On success the
 * reset request opens MobileCodeLoginActivity and closes every other activity; the resend button
 * calls the SMS endpoint with the "forget" type.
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
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.BaseDataModel;
import com.raltedex.im.model.RegisterModel;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.views.FCountDownButton;
import com.sd.libcore.utils.FActivityStack;

/**
 * 忘记密码输入验证码界面
 */
public class ForgetPasswordInputActivity extends BaseActivity
{
    /**
     * 国家码
     */
    public static final String EXTRA_COUNTRY_CODE = "extra_country_code";
    /**
     * 手机号码
     */
    public static final String EXTRA_MOBILE_NUMBER = "extra_mobile_number";

    private TextView tv_confirm;
    private EditText et_code;
    private EditText et_password;
    private TextView tv_mobile;
    private FCountDownButton btn_send_code;
    private ImageView iv_back;

    /**
     * Filled once by getIntentData and then reused by the masked display, the reset request and
     * every SMS resend.
     */
    private String mCountryCode;
    private String mMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forget_password_input);
        // initView must run first because it binds btn_send_code, which initSDSendValidateButton
        // configures and getIntentData starts; getIntentData also writes tv_mobile, so it comes
        // last.
        initView();
        initSDSendValidateButton();
        getIntentData();
    }

    private void initView()
    {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // The code field is bound to R.id.et_content, not to an id named after it.
        et_code = (EditText) findViewById(R.id.et_content);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        btn_send_code = (FCountDownButton) findViewById(R.id.btn_send_code);
        iv_back.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        et_code.setSingleLine();
        et_code.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_code.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Entry is capped at 6 digits, which matches inputCheck's rule that the code be exactly 6
        // characters long.
        et_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        et_code.setHint(getString(R.string.lib_language_please_input_verification_code));

        et_password.setSingleLine();
        et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_password.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Entry is capped at 20 characters; with inputCheck's minimum of 6, an accepted password
        // is 6 to 20 characters long.
        et_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        et_password.setHint(getString(R.string.lib_language_please_input_new_password));

        // Both fields share one watcher, so any edit to either one re-evaluates whether confirm is
        // enabled.
        et_code.addTextChangedListener(inputWatcher);
        et_password.addTextChangedListener(inputWatcher);
    }

    public static void start(Activity activity, String mobile, String countryCode)
    {
        Intent intent = new Intent(activity, ForgetPasswordInputActivity.class);
        intent.putExtra(EXTRA_MOBILE_NUMBER, mobile);
        intent.putExtra(EXTRA_COUNTRY_CODE, countryCode);
        activity.startActivity(intent);
    }

    private void getIntentData()
    {
        this.mMobile = getIntent().getStringExtra(EXTRA_MOBILE_NUMBER);
        this.mCountryCode = getIntent().getStringExtra(EXTRA_COUNTRY_CODE);

        // With no mobile number the screen closes before the countdown starts or the masked text
        // is built.
        if (TextUtils.isEmpty(mMobile))
        {
            finish();
            return;
        }
        // The countdown begins as soon as the screen opens, so the button starts in its 60-second
        // (60 * 1000 ms) countdown state.
        btn_send_code.startTimer(60 * 1000);
        setupMobileHide();
    }

    private void setupMobileHide()
    {
        String hide = "";
        try
        {
            // Example: "13812345678" gives substring(3, 7) = "1234", so the display becomes
            // "138****5678"; a number shorter than 7 characters throws here and falls into the
            // catch.
            hide = this.mMobile.replace(this.mMobile.substring(3, 7), "****");
        } catch (Exception e)
        {
            // 号码过短时改为隐藏中间部分
            int index = this.mMobile.length() / 2;

            // Example: for the 5-character number "12345", index = 2 and max = 2 / 2 + 2 = 3, so
            // only substring(2, 3) = "3" is replaced, giving "12****45".
            int min = index;
            int max = index / 2 + index;

            hide = this.mMobile.replace(this.mMobile.substring(min, max), "****");
        }
        // The country code and the masked number are joined with a space and put into the
        // login_code_send format string.
        tv_mobile.setText(String.format(getString(R.string.login_code_send), mCountryCode + " " + hide));
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == iv_back)
        {
            finish();
        } else if (v == tv_confirm)
        {
            onClickConfirm();
        }
    }

    /**
     * 点击确认按钮
     */
    private void onClickConfirm()
    {
        // The values are sent exactly as typed; the checks happen earlier in updateEnableButton,
        // which controls whether tv_confirm can be clicked.
        String verifyCode = et_code.getText().toString();
        String password = et_password.getText().toString();


        showProgressDialog("");
        // The arguments go in the order country code, mobile, new password, code; the progress
        // dialog shown just before is cleared in onFinish.
        CommonInterface.requestForget(mCountryCode, mMobile, password, verifyCode, new AppRequestCallback<RegisterModel>()
        {
            @Override
            public void onSuccess()
            {
                // After a successful reset the mobile number is passed on under this class's
                // EXTRA_MOBILE_NUMBER key. Every activity except MobileCodeLoginActivity is then
                // finished, and that includes this screen.
                if (getActModel().isOk())
                {
                    Intent intent = new Intent(ForgetPasswordInputActivity.this, MobileCodeLoginActivity.class);
                    intent.putExtra(EXTRA_MOBILE_NUMBER, mMobile);
                    startActivity(intent);
                    //关闭其他界面
                    FActivityStack.getInstance().finishActivityExcept(MobileCodeLoginActivity.class);
                } else
                {
                    // Any response that is not ok shows the server's errmsg and leaves both inputs
                    // as they are, so the user can correct them and retry.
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


    /**
     * 初始化SD修改发送验证码按钮
     */
    private void initSDSendValidateButton()
    {
        // Tapping the countdown button only triggers sendCodeSMS; the countdown restarts after the
        // server accepts the request.
        btn_send_code.setCallback(new FCountDownButton.Callback()
        {
            @Override
            public void onFinish(String currentText, FCountDownButton button)
            {
                super.onFinish(currentText, button);

            }

            @Override
            public void onClick(FCountDownButton button)
            {
                sendCodeSMS();
            }
        });
    }

    /**
     * 发送验证码短信
     */
    private void sendCodeSMS()
    {
        // The first argument is null and "forget" is passed as the SMS type, alongside the same
        // mobile number and country code used for the reset.
        CommonInterface.requestSendSMS(null, mMobile, mCountryCode, "forget",new AppRequestCallback<BaseDataModel>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    // The countdown restarts only on an ok response; a failure shows the error and
                    // leaves the button free for another attempt.
                    btn_send_code.startTimer(60 * 1000);
                } else
                {
                    FToast.show(getActModel().getErrmsg());
                }
            }
        });
    }

    /**
     * Only onTextChanged does any work; it runs on every keystroke in either field.
     */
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
        // Both values are trimmed here before checking, so a password made only of spaces counts
        // as empty.
        String verifyCode = et_code.getText().toString().trim();
        String mPasswordStr = et_password.getText().toString().trim();
        boolean enable;
        if (inputCheck(verifyCode, mPasswordStr))
        {
            enable = true;
        } else
        {
            enable = false;
        }
        tv_confirm.setEnabled(enable);
    }

    private boolean inputCheck(String verifyCode, String password)
    {
        return inputCheck(verifyCode, password, false);
    }

    private boolean inputCheckToast(String verifyCode, String password)
    {
        return inputCheck(verifyCode, password, true);
    }

    /**
     * The isShowToast flag decides whether a failed rule also shows a prompt. Example: code
     * "12345" fails the length rule, and password "abc12" fails the minimum of 6. The code is
     * checked first, so only its prompt appears when both are invalid.
     */
    private boolean inputCheck(String verifyCode, String password, boolean isShowToast)
    {
        if (TextUtils.isEmpty(verifyCode) || verifyCode.length() != 6)
        {
            if (isShowToast)
            {
                FToast.show(getResources().getString(R.string.lib_language_please_input_verification_code));
            }
            return false;
        }

        if (TextUtils.isEmpty(password) || password.length() < 6)
        {
            if (isShowToast)
            {
                FToast.show(getResources().getString(R.string.lib_language_please_input_password));
            }
            return false;
        }
        return true;
    }
}
