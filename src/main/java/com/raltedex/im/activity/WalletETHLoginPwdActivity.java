/*
 * Collects the password for a known wallet address and sends a login request. The main screen
 * opens when an EIMConnectSuccess event arrives, not from the request's callback. The address
 * comes from the intent extra set by start, and without it the activity finishes. Login is enabled
 * only once at least 6 characters are entered, input is capped at 20, and a forget link leads to
 * mnemonic-phrase recovery for the same address.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.event.EIMConnectSuccess;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.LoginModel;
import com.sd.lib.eventbus.FEventObserver;

public class WalletETHLoginPwdActivity extends BaseActivity {
    private static final String EXTRA_ETH_42_ADDRESS = "extra_eth_42_address";
    ImageView iv_back;
    EditText et_password;
    TextView tv_forget;
    TextView tv_login;

    /**
     * Observer registered against this activity through setLifecycle; each EIMConnectSuccess it
     * receives opens the main screen.
     */
    private final FEventObserver<EIMConnectSuccess> mEIMConnectSuccessFEventObserver = new FEventObserver<EIMConnectSuccess>() {
        @Override
        public void onEvent(EIMConnectSuccess data) {
            startMain();
        }
    }.setLifecycle(this);

    /**
     * Wallet address used as the login name, both for the login request and for recovery.
     */
    private String mUsername;

    public static void start(Activity activity, String eth_42_address) {
        Intent intent = new Intent(activity, WalletETHLoginPwdActivity.class);
        intent.putExtra(EXTRA_ETH_42_ADDRESS, eth_42_address);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wallet_eth_login_pwd);

        // Reads the address before the views are bound. finish only schedules closing, so the
        // setup below still runs.
        getIntentData();
        iv_back = findViewById(R.id.iv_back);
        et_password = findViewById(R.id.et_password);
        tv_forget = findViewById(R.id.tv_forget);
        tv_login = findViewById(R.id.tv_login);

        et_password.setSingleLine();
        // The text class with the password variation masks the typed characters.
        et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_password.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        et_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        et_password.setHint(getString(R.string.lib_language_please_input_password));
        et_password.addTextChangedListener(inputWatcher);
        iv_back.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        tv_login.setOnClickListener(this);
    }

    private void getIntentData() {
        if (getIntent() != null) {
            mUsername = getIntent().getStringExtra(EXTRA_ETH_42_ADDRESS);
        }

        if (mUsername == null) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_forget:
                ConfirmMnemonicPhraseActivity.startForget(getActivity(), mUsername);
                break;
            case R.id.tv_login:
                showProgressDialog("");
                // The progress dialog is dismissed in onFinish, and navigation is left to the
                // connect event observer.
                CommonInterface.requestAccountLogin(mUsername, et_password.getText().toString(), new AppRequestCallback<LoginModel>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
                break;
        }
    }

    private void startMain() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // Starts main in a fresh task and clears this login flow from the back stack, so Back does
        // not return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every change, so deleting below 6 characters disables login again.
            updateEnableButton();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    private void updateEnableButton() {
        // Fewer than 6 characters, e.g. 5, disables login; anything from 6 up to the 20-character
        // cap enables it.
        if (et_password.getText().length() < 6) {
            tv_login.setEnabled(false);
        } else {
            tv_login.setEnabled(true);
        }
    }
}
