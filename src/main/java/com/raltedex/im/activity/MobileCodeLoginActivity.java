/*
 * Handles login with a phone number and an SMS verification code. The area code starts as the
 * first country from the assets, falls back to "86" on any failure, and can be changed through
 * ChooseNationalityActivity. The send-code button checks the number, requests a "login" SMS and
 * starts a 60-second countdown only when the server accepts. The same loginCheck rules decide both
 * the login button's enabled state and, with toasts, whether the login request goes out. A
 * successful login stores the user and connects IM with its token; the main screen opens only when
 * EIMConnectSuccess is later received.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.event.EIMConnectSuccess;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.imsdk.AppIMUtils;
import com.raltedex.im.model.BaseDataModel;
import com.raltedex.im.model.CountryDataOptionModel;
import com.raltedex.im.model.LoginModel;
import com.raltedex.im.model.UserModel;
import com.raltedex.im.utils.AssetUtils;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.dialogview.impl.FDialogConfirmView;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.views.FCountDownButton;

public class MobileCodeLoginActivity extends BaseActivity
{

    private TextView tv_title;
    private EditText et_mobile;
    private EditText et_code;
    private TextView tv_login;
    private TextView tv_register;
    private LinearLayout ll_country;
    private TextView tv_country;
    private TextView tv_login_account;
    private FCountDownButton btn_send_code;

    /**
     * When non-empty, the text is shown on launch in a confirm dialog that cannot be dismissed by
     * touching outside.
     */
    public static final String EXTRA_STRING_SHOW_DIALOG_CONTENT = "extra_string_show_dialog_content"; // String 弹出框内容

    /**
     * Used in the SMS request and in the phone-number rule; the login request itself does not send
     * it.
     */
    private String mCountryCode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_code_login);

        // initView must run before getIntentData, which writes the prefilled number into
        // et_mobile.
        initView();
        initSDSendValidateButton();
        getIntentData();
    }

    private void initView()
    {
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_code = (EditText) findViewById(R.id.et_content);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_country = (TextView) findViewById(R.id.tv_country);
        ll_country = (LinearLayout) findViewById(R.id.ll_country);
        tv_login_account = (TextView) findViewById(R.id.tv_login_account);
        btn_send_code = (FCountDownButton) findViewById(R.id.btn_send_code);

        tv_title.setText(getString(R.string.login_prompt, getString(R.string.app_name)));
        tv_login.setOnClickListener(this);
        ll_country.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_login_account.setOnClickListener(this);

        et_mobile.setSingleLine();
        et_mobile.setInputType(InputType.TYPE_CLASS_PHONE);
        et_mobile.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        et_mobile.setHint(getString(R.string.lib_language_please_input_your_cell_phone_number));

        et_code.setSingleLine();
        et_code.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_code.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Six characters matches loginCheck, which requires exactly 6.
        et_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        et_code.setHint(getString(R.string.lib_language_please_input_verification_code));
        et_code.addTextChangedListener(inputWatcher);

        et_mobile.addTextChangedListener(inputWatcher);

        // Any exception from the asset lookup falls back to "86"; tv_country is not updated here,
        // so its label stays as the layout sets it until a country is chosen.
        try
        {
            mCountryCode = String.valueOf(AssetUtils.getFirstCountry().getArea_code());// 默认区号
        } catch (Exception e)
        {
            e.printStackTrace();
            mCountryCode = "86";
        }
    }

    private void getIntentData()
    {
        if (getIntent() != null)
        {
            // Prefill key given as a literal; an empty value leaves the field untouched.
            String mobile = getIntent().getStringExtra("extra_mobile_number");
            if (!TextUtils.isEmpty(mobile))
            {
                et_mobile.setText(mobile);
            }

            String content = getIntent().getStringExtra(EXTRA_STRING_SHOW_DIALOG_CONTENT);
            if (!TextUtils.isEmpty(content))
            {
                FDialogConfirmView dialogConfirmView = new FDialogConfirmView(getActivity());
                dialogConfirmView.getDialoger().setCanceledOnTouchOutside(false);
                dialogConfirmView.setTextContent(content);
                // The cancel text is cleared, and the confirm callback only runs the default
                // handling.
                dialogConfirmView.setTextCancel(null);
                dialogConfirmView.setCallback(new DialogConfirmView.Callback()
                {
                    @Override
                    public void onClickConfirm(View v, DialogConfirmView view)
                    {
                        super.onClickConfirm(v, view);
                    }
                });
                dialogConfirmView.getDialoger().show();
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);

        // Matches by view reference, so only these four views are handled here.
        if (v == tv_login)
        {
            onClickLogin();
        } else if (v == tv_login_account)
        {
            onClickAccount();
        } else if (v == tv_register)
        {
            onClickRegister();
        } else if (v == ll_country)
        {
            onClickCountry();
        }
    }

    private void onClickAccount()
    {
        Intent intent = new Intent(this, MobilePwdLoginActivity.class);
        startActivity(intent);
    }

    private void onClickRegister()
    {
        Intent intent = new Intent(this, MobileRegisterActivity.class);
        startActivity(intent);
    }

    private void onClickCountry()
    {
        Intent intent = new Intent(getActivity(), ChooseNationalityActivity.class);
        // Request code 1 is the case handled in onActivityResult.
        startActivityForResult(intent, 1);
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
            updateEnableButton();
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    };

    /**
     * The countdown starts only after an OK response, so a failed SMS request leaves the button
     * ready for another try.
     */
    private void initSDSendValidateButton()
    {
        btn_send_code.setCallback(new FCountDownButton.Callback()
        {
            @Override
            public void onClick(FCountDownButton button)
            {
                sendCodeSMS();
            }

            @Override
            public void onFinish(String finishText, FCountDownButton button)
            {
                super.onFinish(finishText, button);
            }
        });
    }

    private void sendCodeSMS()
    {
        String mobile = et_mobile.getText().toString();
        // Looser than isInvalidMobile: five or more characters pass for any area code, so a
        // 7-digit number under "86" can request an SMS but never log in.
        if (TextUtils.isEmpty(mobile) || mobile.length() < 5)
        {
            FToast.show(getResources().getString(R.string.lib_language_please_input_your_cell_phone_number));
            return;
        }
        // The first argument is null and the purpose string is "login".
        CommonInterface.requestSendSMS(null, mobile, mCountryCode, "login", new AppRequestCallback<BaseDataModel>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    // 60 * 1000 = 60000 ms, a one-minute countdown.
                    btn_send_code.startTimer(60 * 1000);
                } else
                {
                    FToast.show(getActModel().getErrmsg());
                }
            }
        });
    }

    private void onClickLogin()
    {
        String mobile = et_mobile.getText().toString();
        // The code is trimmed but the mobile number is not, so spaces in the number count toward
        // its length.
        String code = et_code.getText().toString().trim();

        if (loginCheckToast(mobile, code))
        {
            // Sends only the number and the code; the selected area code is not part of this
            // request.
            CommonInterface.requestMobileCodeLogin(mobile, code, new AppRequestCallback<LoginModel>()
            {
                @Override
                public void onSuccess()
                {
                    if (getActModel().isOk())
                    {
                        //跳转主页统一放在监听im登录后再跳转
                        UserModel user = getActModel().getData();
                        // An OK response with null data stores nothing and does not connect IM, so
                        // no navigation follows.
                        if (user != null)
                        {
                            // The user is saved before IM connects, so it is already stored when
                            // EIMConnectSuccess opens the main screen.
                            UserModelDao.insertOrUpdate(user);

                            AppIMUtils.connect(user.getIm_token());
                        }
                    } else
                    {
                        FToast.show(getActModel().getErrmsg());
                    }
                }

                @Override
                public void onError(Exception e)
                {
                    // Nothing beyond the default handling; no extra UI state needs resetting
                    // because this flow has no progress dialog.
                    super.onError(e);

                }
            });
        }
    }

    /**
     * The only route to the main screen; it reacts to the IM connection started after login.
     */
    private final FEventObserver<EIMConnectSuccess> mEIMConnectSuccessFEventObserver = new FEventObserver<EIMConnectSuccess>()
    {
        @Override
        public void onEvent(EIMConnectSuccess event)
        {
            startMain();
        }
    }.setLifecycle(this);

    /**
     * Unlike the password-setting screen this uses no clear-task flags, so only this activity is
     * finished.
     */
    private void startMain()
    {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick is ignored; with RESULT_OK the data intent is read without a null
        // check.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case 1: // 选择国家区号返回
                    CountryDataOptionModel model = (CountryDataOptionModel) data.getSerializableExtra("extra_model");
                    // A missing model keeps the previous area code and label.
                    if (model == null)
                    {
                        return;
                    }
                    mCountryCode = String.valueOf(model.getArea_code());
                    // Shown with a plus sign, for example area code 44 becomes "+44".
                    tv_country.setText("+" + String.valueOf(mCountryCode));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on every text change and never shows toasts.
     */
    private void updateEnableButton()
    {
        String mobile = et_mobile.getText().toString();
        String code = et_code.getText().toString().trim();

        boolean enable = loginCheck(mobile, code);
        tv_login.setEnabled(enable);
    }

    /**
     * The silent and toast variants share one rule set, so the enabled state and the click check
     * cannot disagree.
     */
    private boolean loginCheck(String mobile, String code)
    {
        return loginCheck(mobile, code, false);
    }

    private boolean loginCheckToast(String mobile, String code)
    {
        return loginCheck(mobile, code, true);
    }

    /**
     * 是否为非法手机号
     */
    private boolean isInvalidMobile(String mobile)
    {
        // Under "86" the number must be exactly 11 characters; any other code accepts 5 or more,
        // so "12345" passes there but fails under "86".
        if ("86".equals(mCountryCode))
        {
            return TextUtils.isEmpty(mobile) || mobile.length() != 11;
        } else
        {
            return TextUtils.isEmpty(mobile) || mobile.length() < 5;
        }
    }

    /**
     * The number is checked first, so only the first failing field gets a toast.
     */
    private boolean loginCheck(String mobile, String code, boolean isToast)
    {
        if (isInvalidMobile(mobile))
        {
            if (isToast)
            {
                FToast.show(getResources().getString(R.string.lib_language_please_input_your_cell_phone_number));
            }
            return false;
        }

        // Exactly 6 characters after trimming.
        if (TextUtils.isEmpty(code) || code.length() != 6)
        {
            if (isToast)
            {
                FToast.show(getResources().getString(R.string.lib_language_please_input_verification_code));
            }
            return false;
        }
        return true;
    }
}
