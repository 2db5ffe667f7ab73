/*
 * Takes a 42-character wallet address written as 0x followed by hex digits, checks it with the
 * server, and goes on to registration or password login depending on the error code returned. An
 * optional intent extra holds a message, shown in a confirm dialog before the form is set up. The
 * confirm button is enabled only while the text has the address form.
 */
package com.raltedex.im.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.BaseResponse;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.dialogview.impl.FDialogConfirmView;
import com.sd.lib.utils.context.FToast;

public class WalletETHLoginActivity extends BaseActivity {

    /**
     * When this extra is non-empty, its text is shown in a dialog on opening.
     */
    public static final String EXTRA_STRING_SHOW_DIALOG_CONTENT = "extra_string_show_dialog_content";
    ImageView iv_close;
    EditText et_content;
    TextView tv_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wallet_eth_login);
        getIntentData();
        initView();
    }

    private void getIntentData() {
        if (getIntent() == null) {
            return;
        }
        String stringExtra = getIntent().getStringExtra(EXTRA_STRING_SHOW_DIALOG_CONTENT);
        if (TextUtils.isEmpty(stringExtra)) {
            return;
        }

        FDialogConfirmView view = new FDialogConfirmView(getActivity());
        // Tapping outside does not dismiss this dialog.
        view.getDialoger().setCanceledOnTouchOutside(false);
        view.setTextContent(stringExtra);
        view.setTextCancel(null);
        view.setCallback(new DialogConfirmView.Callback() {

            @Override
            public void onClickConfirm(View v, DialogConfirmView dialog) {
                super.onClickConfirm(v, dialog);
            }
        });
        view.getDialoger().show();

    }

    private void initView() {
        iv_close = findViewById(R.id.iv_close);
        et_content = findViewById(R.id.et_content);
        tv_next = findViewById(R.id.tv_confirm);

        iv_close.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        et_content.setMaxLines(2);
        et_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        // The accepted characters are hex digits in both cases plus the letter x, so "0x" can be
        // typed; any other character is rejected as it is typed.
        et_content.setKeyListener(new DigitsKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                String digits = "xABCDEFabcdef1234567890";
                return digits.toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });
        // 42 is "0x" plus 40 hex digits, matching the hint below.
        et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(42)});
        et_content.setHint(getString(R.string.please_input_42_char_wallet_address));
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Enabled only at exactly 42 characters with "0x" at the front and no later x;
                // e.g. "0x" plus 40 hex digits enables, while a leading "x0" or a second x
                // disables. The length test runs first, so substring(0,2) cannot fail on short
                // text.
                if (editable.length() == 42
                        && editable.toString().substring(0,2).equals("0x")
                        && !editable.toString().substring(2).contains("x")) {
                    tv_next.setEnabled(true);
                } else {
                    tv_next.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_confirm:
                showProgressDialog("");
                // Captured once, so the callback navigates with the address that was sent even if
                // the field changes in the meantime.
                String username = et_content.getText().toString();
                CommonInterface.requestCheckUsername(username, new AppRequestCallback<BaseResponse>() {
                    @Override
                    public void onSuccess() {
                        int errcode = getActModel().getErrcode();
                        // Error code 0 means the address has no account yet and leads to mnemonic
                        // creation; 10101 means an account exists and leads to the password
                        // screen; any other code shows the server's message.
                        switch (errcode) {
                            case 0://账号不存在，去注册
                                MnemonicPhraseActivity.start(WalletETHLoginActivity.this, username);
                                break;
                            case 10101://账号存在，去登录
                                WalletETHLoginPwdActivity.start(WalletETHLoginActivity.this, username);
                                break;
                            default://其他情况提示错误码
                                FToast.show(getActModel().getErrmsg());
                                break;
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissProgressDialog();
                    }
                });
                break;
        }
    }
}
