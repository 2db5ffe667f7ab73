/*
 * Starts password recovery: the user enters a phone number and picks a country code, and the next
 * button asks the server to send a "forget" SMS before opening the screen where the code is
 * entered. The country code starts from the first entry AssetUtils returns, and a choice from
 * ChooseNationalityActivity replaces it through onActivityResult under request code 1. A text
 * watcher re-checks the number on each edit and enables the next button only when it meets the
 * length rule for the current code.
 */
package com.raltedex.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.BaseDataModel;
import com.raltedex.im.model.CountryDataOptionModel;
import com.raltedex.im.utils.AssetUtils;
import com.sd.lib.utils.context.FToast;

public class ForgetPasswordActivity extends BaseActivity
{
    private EditText et_mobile;

    private TextView tv_next;

    private ImageView iv_back;
    private LinearLayout ll_country;
    private TextView tv_country;

    /**
     * 国家区号
     */
    private String mCountryCode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forget_password);
        initView();
    }

    private void initView()
    {
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        tv_next = (TextView) findViewById(R.id.tv_next);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_country = (TextView) findViewById(R.id.tv_country);
        ll_country = (LinearLayout) findViewById(R.id.ll_country);

        tv_next.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        ll_country.setOnClickListener(this);

        // Single line with a phone keypad, so number-style input is offered.
        et_mobile.setSingleLine();
        et_mobile.setInputType(EditorInfo.TYPE_CLASS_PHONE);
        et_mobile.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        et_mobile.setHint(getString(R.string.lib_language_please_input_your_cell_phone_number));

        // Any exception while reading the first country, a null model included, falls back to
        // "86".
        try
        {
            CountryDataOptionModel model = AssetUtils.getFirstCountry();
            mCountryCode = String.valueOf(model.getArea_code());
        } catch (Exception e)
        {
            e.printStackTrace();
            mCountryCode = "86";
        }

        // inputWatcher is set by a field initializer, so it already exists when initView runs from
        // onCreate.
        et_mobile.addTextChangedListener(inputWatcher);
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
        } else if (v == ll_country)
        {
            onClickCountry();
        }
    }

    private void onClickNext()
    {
        final String strMobile = et_mobile.getText().toString();
        // Only empty input or fewer than 5 characters is rejected here; the per-code length rule
        // acts through the button's enabled state.
        if (TextUtils.isEmpty(strMobile) || strMobile.length() < 5)
        {
            FToast.show(getResources()
                    .getString(R.string.lib_language_please_input_your_cell_phone_number));
            return;
        }


        // No progress dialog is shown; on an ok response the number and country code are passed to
        // ForgetPasswordInputActivity, otherwise the server's message is toasted.
        CommonInterface.requestSendSMS(null, strMobile, mCountryCode, "forget", new AppRequestCallback<BaseDataModel>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    ForgetPasswordInputActivity.start(ForgetPasswordActivity.this,strMobile,mCountryCode);
                } else
                {
                    FToast.show(getActModel().getErrmsg());
                }
            }
        });
    }

    private void onClickCountry()
    {
        Intent mIntent = new Intent(ForgetPasswordActivity.this, ChooseNationalityActivity.class);
        // Request code 1 is the value onActivityResult checks for.
        startActivityForResult(mIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            // Results for any other request code are ignored.
            if (requestCode != 1)
            {
                return;
            }

            // The picker returns its choice under "extra_model"; a missing model leaves the code
            // unchanged.
            CountryDataOptionModel model = (CountryDataOptionModel) data.getSerializableExtra("extra_model");
            if (model == null)
            {
                return;
            }
            mCountryCode = String.valueOf(model.getArea_code());
            // Shows the new code with a leading plus; for example 44 becomes "+44".
            tv_country.setText("+" + mCountryCode);
        }
    }

    /**
     * For code "86" the number must be exactly 11 characters; any other code needs at least 5. For
     * example "12345" passes under "44" but fails under "86".
     */
    private boolean inputCheck(String mPhone)
    {

        if ("86".equals(mCountryCode))
        {
            if (TextUtils.isEmpty(mPhone) || mPhone.length() != 11)
            {
                return false;
            } else
            {
                return true;
            }
        } else
        {

            if (TextUtils.isEmpty(mPhone) || mPhone.length() < 5)
            {
                return false;
            } else
            {
                return true;
            }
        }

    }

    private TextWatcher inputWatcher = new TextWatcher()
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {


            // Reads the field again rather than using s; both hold the same text at this point.
            String mPhone = et_mobile.getText().toString();

            // The button state follows edits to the number only; after a country change it is
            // recomputed on the next edit.
            tv_next.setEnabled(inputCheck(mPhone));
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



}
