/*
 * First step of phone registration. The user enters a mobile number, can pick a country from
 * ChooseNationalityActivity, and taps next to request a registration SMS code. mCountry and
 * mCountryCode start from the first asset country, or a fixed fallback, and are replaced by the
 * picker's result. They feed both the length rule in inputCheck and the SMS request. inputWatcher
 * enables the next button on each keystroke, and only a successful SMS response hands the number
 * and country to MobileRegisterInputActivity. The agreement line opens the agreement page in a web
 * view.
 */
package com.raltedex.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.InitModelDao;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.BaseDataModel;
import com.raltedex.im.model.CountryDataOptionModel;
import com.raltedex.im.model.InitInfoModel;
import com.raltedex.im.utils.AssetUtils;
import com.sd.lib.span.utils.FSpanUtil;
import com.sd.lib.utils.context.FToast;

public class MobileRegisterActivity extends BaseActivity
{

    private EditText et_mobile;
    private TextView tv_next;
    private ImageView iv_back;
    private TextView tv_login;
    private LinearLayout ll_country;
    private TextView tv_country;
    private TextView tv_agreement;
    /**
     * Selected country's English name and its area code as text. inputCheck compares mCountryCode
     * with "86", and both values are forwarded to the next screen.
     */
    private String mCountry;
    private String mCountryCode;
    /**
     * Click handler for the agreement link in tv_agreement. The URL comes from the cached init
     * model, so nothing opens when InitModelDao.query() returns null.
     */
    private ClickableSpan onClickAgreement = new ClickableSpan()
    {
        @Override
        public void onClick(View widget)
        {
            InitInfoModel infoModel = InitModelDao.query();
            if (infoModel != null)
            {
                Intent intent = new Intent(MobileRegisterActivity.this, AppWebViewActivity.class);
                intent.putExtra("extra_url", infoModel.getH5_agreement());
                startActivity(intent);
            }
        }

        // Left empty so the span skips ClickableSpan's default underline and link colour; the
        // ForegroundColorSpan added with it sets the colour instead.
        @Override
        public void updateDrawState(TextPaint ds)
        {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_register);
        // initView must run before initAgreement, because initAgreement writes into tv_agreement,
        // which initView looks up.
        initView();
        initAgreement();
    }

    private void initView()
    {
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        tv_next = (TextView) findViewById(R.id.tv_next);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_country = (TextView) findViewById(R.id.tv_country);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        ll_country = (LinearLayout) findViewById(R.id.ll_country);

        tv_next.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        ll_country.setOnClickListener(this);
        et_mobile.setSingleLine();
        et_mobile.setInputType(InputType.TYPE_CLASS_PHONE);
        et_mobile.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        et_mobile.setHint(getString(R.string.lib_language_please_input_your_cell_phone_number));

        // Takes the default country from the first asset entry. Any exception there, including a
        // null model, falls back to china / 86.
        try
        {
            CountryDataOptionModel dataOptionModel = AssetUtils.getFirstCountry();
            mCountry = dataOptionModel.getName_en();
            mCountryCode = String.valueOf(dataOptionModel.getArea_code());
        } catch (Exception e)
        {
            e.printStackTrace();
            mCountry = "china";
            mCountryCode = "86";
        }
        // inputWatcher is set by a field initializer, so it already exists when onCreate reaches
        // this line, even though it is declared further down.
        et_mobile.addTextChangedListener(inputWatcher);
    }

    private void initAgreement()
    {
        // 注册即表示接受*APP名字*的
        String str = "注册即表示接受" + getString(R.string.app_name) + "的";
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(str);
        // Both the colour span and the click span go only on "《用户协议》", so only that part of the
        // sentence is tappable.
        FSpanUtil.appendSpan(ssb, "《用户协议》", new ForegroundColorSpan(getResources().getColor(R.color.res_main_color)), onClickAgreement);
        tv_agreement.setText(ssb);
        // A transparent highlight hides the press background that LinkMovementMethod would
        // otherwise draw over the tapped span.
        tv_agreement.setHighlightColor(getResources().getColor(R.color.transparent));
        // Without this movement method the ClickableSpan never receives clicks.
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == tv_next)
        {
            onClickNext();
        } else if (v == iv_back)
        {
            finish();
        } else if (v == tv_login)
        {
            onClickLogin();
        } else if (v == ll_country)
        {
            onClickCountry();
        }
    }

    private void onClickCountry()
    {
        // Request code 1 is the value onActivityResult checks for.
        startActivityForResult(new Intent(getActivity(), ChooseNationalityActivity.class), 1);
    }

    private void onClickNext()
    {
        final String strMobile = et_mobile.getText().toString();
        // Only a minimum of 5 characters is checked here, for any country. The exact 11-digit rule
        // for "86" lives only in inputCheck, which decides whether tv_next is enabled.
        if (TextUtils.isEmpty(strMobile) || strMobile.length() < 5)
        {
            FToast.show(getResources().getString(R.string.lib_language_please_input_your_cell_phone_number));
            return;
        }

        // The "register" type requests a registration code. The next screen opens only when the
        // response reports ok; otherwise the server's error message is shown.
        CommonInterface.requestSendSMS(null, strMobile, mCountryCode, "register", new AppRequestCallback<BaseDataModel>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    MobileRegisterInputActivity.start(MobileRegisterActivity.this, strMobile, mCountryCode, mCountry);
                } else
                {
                    FToast.show(getActModel().getErrmsg());
                }
            }
        });
    }

    private void onClickLogin()
    {
        startActivity(new Intent(this, MobileCodeLoginActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The country is read only for RESULT_OK from the picker. A missing "extra_model" leaves
        // the current country unchanged.
        if (resultCode == RESULT_OK && requestCode == 1)
        {
            CountryDataOptionModel model = (CountryDataOptionModel) data.getSerializableExtra("extra_model");
            if (model == null)
            {
                return;
            }

            mCountryCode = String.valueOf(model.getArea_code());
            mCountry = model.getName_en();
            // Only the code label changes here. The button state is recalculated on the next text
            // change, not now.
            tv_country.setText("+" + mCountryCode);
        }
    }

    private TextWatcher inputWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Reads the field itself rather than s; both hold the same text at this point.
            String mobile = et_mobile.getText().toString();
            tv_next.setEnabled(inputCheck(mobile));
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

    /**
     * Area code "86" needs exactly 11 characters, and any other code needs at least 5. For
     * example, "12345" passes for "44" but fails for "86". Empty text always fails.
     */
    private boolean inputCheck(String mobile)
    {
        boolean isValid = false;
        if ("86".equals(mCountryCode))
        {
            if ((TextUtils.isEmpty(mobile) || mobile.length() != 11))
            {
                isValid = false;
            } else
            {
                isValid = true;
            }
        } else
        {
            if (TextUtils.isEmpty(mobile) || mobile.length() < 5)
            {
                isValid = false;
            } else
            {
                isValid = true;
            }
        }
        return isValid;
    }
}
