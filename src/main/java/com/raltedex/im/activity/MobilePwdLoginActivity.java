/*
 * Handles login with a phone number and a password, and links to registration and password
 * recovery. The area code is handled as on the SMS-code screen: it defaults from the first asset
 * country, falls back to "86", and changes through ChooseNationalityActivity. One loginCheck
 * decides both the login button's enabled state and, with toasts, whether the request is sent. The
 * request carries no callback, so this screen moves on only when EIMConnectSuccess arrives and it
 * opens the main screen.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.event.EIMConnectSuccess;
import com.raltedex.im.model.CountryDataOptionModel;
import com.raltedex.im.utils.AssetUtils;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.utils.context.FToast;

public class MobilePwdLoginActivity extends BaseActivity
{
    private EditText et_mobile;
    private EditText et_password;
    private TextView tv_login;
    private TextView tv_forget;
    private TextView tv_register;
    private TextView tv_country;
    private LinearLayout ll_country;
    private ImageView iv_back;

    /**
     * Used only by the phone-number validation; the login request does not include it.
     */
    private String mCountryCode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_pwd_login);

        initView();
    }

    private void initView()
    {
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_country = (TextView) findViewById(R.id.tv_country);
        ll_country = (LinearLayout) findViewById(R.id.ll_country);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        et_mobile.setSingleLine();
        et_mobile.setInputType(InputType.TYPE_CLASS_PHONE);
        et_mobile.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        et_mobile.setHint(getString(R.string.lib_language_please_input_your_cell_phone_number));

        et_password.setSingleLine();
        et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_password.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // At most 20 characters, while loginCheck needs at least 6 after trimming.
        et_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        et_password.setHint(getString(R.string.lib_language_password));

        iv_back.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        ll_country.setOnClickListener(this);
        tv_register.setOnClickListener(this);

        et_mobile.addTextChangedListener(inputWatcher);
        et_password.addTextChangedListener(inputWatcher);

        // Any failure reading the first country falls back to "86", and tv_country keeps its
        // layout text.
        try
        {
            mCountryCode = String.valueOf(AssetUtils.getFirstCountry().getArea_code());// 默认区号
        } catch (Exception e)
        {
            e.printStackTrace();
            mCountryCode = "86";
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);

        if (v == tv_login)
        {
            onClickLogin();
        } else if (v == tv_register)
        {
            onClickRegister();
        } else if (v == ll_country)
        {
            onClickCountry();
        } else if (v == iv_back)
        {
            finish();
        } else if (v == tv_forget)
        {
            onClickForget();
        }
    }

    private void onClickRegister()
    {
        Intent intent = new Intent(this, MobileRegisterActivity.class);
        startActivity(intent);
    }

    private void onClickForget()
    {
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        startActivity(intent);
    }

    private void onClickCountry()
    {
        Intent intent = new Intent(getActivity(), ChooseNationalityActivity.class);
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

    private void onClickLogin()
    {
        String mobile = et_mobile.getText().toString();
        // Named code but holds the password, trimmed, so leading and trailing spaces are neither
        // counted nor sent.
        String code = et_password.getText().toString().trim();

        if (loginCheckToast(mobile, code))
        {
            // No callback is passed, so this screen handles no direct result; progress depends on
            // the IM connect event.
            CommonInterface.requestMobilePwdLogin(mobile, code, null);
        }
    }

    /**
     * The only route to the main screen from this activity.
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
     * Finishes only this activity; screens opened before it stay on the back stack.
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

        // A cancelled pick is ignored; request code 1 comes from onClickCountry.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case 1: // 选择国家区号返回
                    CountryDataOptionModel model = (CountryDataOptionModel) data.getSerializableExtra("extra_model");
                    if (model == null)
                    {
                        return;
                    }
                    mCountryCode = String.valueOf(model.getArea_code());
                    tv_country.setText("+" + String.valueOf(mCountryCode));
                    break;
                default:
                    break;
            }
        }
    }

    private void updateEnableButton()
    {
        String mobile = et_mobile.getText().toString();
        String code = et_password.getText().toString().trim();

        boolean enable = loginCheck(mobile, code);
        tv_login.setEnabled(enable);
    }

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
        // Exactly 11 characters under "86"; for other codes 5 or more are enough.
        if ("86".equals(mCountryCode))
        {
            return TextUtils.isEmpty(mobile) || mobile.length() != 11;
        } else
        {
            return TextUtils.isEmpty(mobile) || mobile.length() < 5;
        }
    }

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

        // At least 6 characters after trimming; " abc12 " trims to 5 and is rejected.
        if (TextUtils.isEmpty(code) || code.length() < 6)
        {
            if (isToast)
            {
                FToast.show(getResources().getString(R.string.lib_language_please_input_password));
            }
            return false;
        }
        return true;
    }
}
