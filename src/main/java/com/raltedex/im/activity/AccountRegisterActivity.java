/*
 * Registration entry screen where the user types an account name and checks it with the server.
 * requestCheckUsername's errcode decides the outcome: 0 opens MnemonicPhraseActivity with the
 * name, 10101 opens the login screen, and anything else shows the server's message. The register
 * button is enabled only while the trimmed name is non-empty, which is re-checked on every
 * keystroke. Below the form, an agreement sentence has a clickable, colored title. Tapping it
 * opens AppWebViewActivity with the agreement URL from the cached init info.
 */
package com.raltedex.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.InitModelDao;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.BaseResponse;
import com.raltedex.im.model.InitInfoModel;
import com.sd.lib.span.utils.FSpanUtil;
import com.sd.lib.utils.context.FToast;

public class AccountRegisterActivity extends BaseActivity
{
    private ImageView iv_back;

    private EditText et_account;

    private TextView tv_login;

    private TextView tv_register;

    private TextView tv_agreement;

    private boolean isMustInviteCode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_account_register);
        initView();
        initAgreement();
    }

    private void initView()
    {
        et_account = findViewById(R.id.et_content);
        iv_back = findViewById(R.id.iv_back);
        tv_login = findViewById(R.id.tv_login);
        tv_register = findViewById(R.id.tv_register);
        tv_agreement = findViewById(R.id.tv_agreement);

        iv_back.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);

        et_account.setSingleLine();
        et_account.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        et_account.setHint(getString(R.string.please_input_account));

        et_account.addTextChangedListener(inputWatcher);
    }


    private void initAgreement()
    {
        // The leading sentence embeds the app name; the clickable title is appended after it.
        String content = "注册即表示接受" + getString(R.string.app_name) + "的";
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(content);

        // Appends the agreement title with both the color span and the click span.
        FSpanUtil.appendSpan(ssb,
                "《用户协议》",
                new ForegroundColorSpan(getResources().getColor(R.color.res_main_color)), onClickAgreement);

        tv_agreement.setText(ssb);
        // Makes the press highlight invisible, so tapping the title does not flash a background.
        tv_agreement.setHighlightColor(getResources().getColor(R.color.transparent));
        // Without LinkMovementMethod, the TextView would not route taps to the ClickableSpan.
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
    }


    private ClickableSpan onClickAgreement = new ClickableSpan()
    {
        @Override
        public void onClick(View v)
        {
            // Reads the cached init info; when it is null, tapping the title does nothing.
            InitInfoModel initInfoModel = InitModelDao.query();
            if (initInfoModel != null)
            {
                Intent intent = new Intent(AccountRegisterActivity.this, AppWebViewActivity.class);
                // The URL is passed under the "extra_url" key.
                intent.putExtra("extra_url", initInfoModel.getH5_agreement());
                startActivity(intent);
            }
        }

        // The empty override replaces ClickableSpan's default drawing, which would underline the
        // text and apply the link color. Only the ForegroundColorSpan color is left.
        @Override
        public void updateDrawState(TextPaint ds)
        {

        }
    };


    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == iv_back)
        {
            finish();
        }
        else if (v == tv_login)
        {
            onClickLogin();
        }
        else if (v == tv_register)
        {
            showProgressDialog("");
            // Unlike the enable check, this name is not trimmed. For example, " ab" enables the
            // button and is sent, and passed to MnemonicPhraseActivity, with its leading space.
            final String username = et_account.getText().toString();
            CommonInterface.requestCheckUsername(username, new AppRequestCallback<BaseResponse>()
            {
                @Override
                public void onSuccess()
                {
                    switch (getActModel().getErrcode())
                    {
                        case 0:
                            MnemonicPhraseActivity.start(AccountRegisterActivity.this, username);
                            break;
                        case 10101:
                            // Opens login without EXTRA_ACCOUNT_STR, so the account field there
                            // starts empty.
                            Intent intent = new Intent(AccountRegisterActivity.this, AccountLoginActivity.class);
                            startActivity(intent);
                            break;
                        default:
                            FToast.show(getActModel().getErrmsg());
                            break;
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
    }

    private void onClickRegister()
    {

    }

    private void onClickLogin()
    {
        startActivity(new Intent(this, AccountLoginActivity.class));
    }


    /**
     * A whitespace-only name trims to "", which disables the register button.
     */
    private void updateEnableButton()
    {
        String account = et_account.getText().toString().trim();
        tv_register.setEnabled(inputCheck(account, null, null, isMustInviteCode));
    }

    /**
     * Forwards to the five-argument check with toasts turned off.
     */
    private boolean inputCheck(String account, String password, String confirmPsd, boolean showCodeEnabled)
    {
        return inputCheck(account, password, confirmPsd, false, false);
    }

    /**
     * 输入框校验Toast提示
     */
    private boolean inputCheck(String account, String password, String confirmPsd, boolean showCodeEnabled, boolean isShowToast)
    {
        // Only the account decides the result: an empty one fails and anything else passes.
        if (TextUtils.isEmpty(account))
        {
            if (isShowToast)
            {
                FToast.show(getResources().getString(R.string.please_input_account));
            }
            return false;
        }
        return true;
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
}
