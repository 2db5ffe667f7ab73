/*
 * Withdraws one coin: the screen shows the coin code, loads the user's balance, fee rate and
 * notice for that coin, and submits an amount to an address. The coin code from the start extra is
 * written into five labels, and the first label's text then serves as the coin code for every
 * request. The amount watcher previews the fee and the credited amount from the loaded coin data,
 * and enables confirm only when the amount, the balance and that data are all present and
 * positive. The address can be typed, returned from a QR scan or set by an ESelectAddress event,
 * and an ESelectCode event switches the coin and reloads.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.event.ESelectAddress;
import com.raltedex.im.event.ESelectCode;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.BaseResponse;
import com.raltedex.im.model.UserVCoinDataModel;
import com.raltedex.im.model.UserVCoinModel;
import com.raltedex.im.model.VCoinsIndexDataModel;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.utils.FMathUtil;
import com.sd.lib.utils.FNumberUtil;
import com.sd.lib.utils.context.FToast;

/**
 * 提现
 */
public class WithdrawActivity extends BaseActivity
{
    /**
     * Request code for the QR scan; onActivityResult accepts only results carrying it.
     */
    public static final int REQUEST_CODE = 1;
    public static final String EXTRA_CODE = "extra_code";
    private View ll_back;
    private View ll_title;
    private TextView tv_code_1;
    private TextView tv_code_2;
    private TextView tv_code_3;
    private TextView tv_code_4;
    private TextView tv_code_5;
    private TextView tv_balance;
    private EditText et_address;
    private ImageView iv_qr_code;
    private ImageView iv_select_address;
    private EditText et_amount;
    private TextView tv_all;
    private TextView tv_service_charge;
    private TextView tv_to_account;
    private TextView tv_withdraw_notice;

    private TextView tv_confirm;

    /**
     * Coin data from the latest balance response; it is null until one arrives, which keeps
     * confirm disabled.
     */
    private UserVCoinDataModel mCoinDataModel;
    /**
     * Coin type from the balance response or from an ESelectCode event; it is passed on to the
     * address picker and may still be null before either arrives.
     */
    private String mVcoinType;

    public static void start(Activity activity, String code)
    {
        Intent intent = new Intent(activity, WithdrawActivity.class);
        intent.putExtra(EXTRA_CODE, code);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_withdraw);
        // initIntentParams must follow initView because it writes into the code labels, and
        // requestWithdrawBalance must follow both because it reads the coin code back from
        // tv_code_1.
        initView();
        initIntentParams();
        initListener();
        requestWithdrawBalance();
    }

    private void initView()
    {
        ll_back = findViewById(R.id.ll_back);
        ll_title = findViewById(R.id.ll_title);
        tv_code_1 = (TextView) findViewById(R.id.tv_code_1);
        tv_code_2 = (TextView) findViewById(R.id.tv_code_2);
        tv_code_3 = (TextView) findViewById(R.id.tv_code_3);
        tv_code_4 = (TextView) findViewById(R.id.tv_code_4);
        tv_code_5 = (TextView) findViewById(R.id.tv_code_5);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        et_address = (EditText) findViewById(R.id.et_address);
        iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
        iv_select_address = (ImageView) findViewById(R.id.iv_select_address);
        et_amount = (EditText) findViewById(R.id.et_amount);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_service_charge = (TextView) findViewById(R.id.tv_service_charge);
        tv_to_account = (TextView) findViewById(R.id.tv_to_account);
        tv_withdraw_notice = (TextView) findViewById(R.id.tv_withdraw_notice);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        // Confirm starts disabled; only the amount watcher enables it.
        tv_confirm.setClickable(false);
        tv_confirm.setEnabled(false);
    }

    private void initListener()
    {
        ll_back.setOnClickListener(this);
        ll_title.setOnClickListener(this);
        iv_qr_code.setOnClickListener(this);
        iv_select_address.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        et_amount.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The balance is parsed back from the displayed label rather than taken from
                // mCoinDataModel.
                double balance = FNumberUtil.getDouble(tv_balance.getText().toString());
                double amount = FNumberUtil.getDouble(s.toString());
                // Three separate guards produce the same reset, with zero preview values and a
                // disabled confirm: a non-positive balance, a non-positive amount, or coin data
                // not yet loaded.
                if (balance <= 0.0)
                {
                    tv_to_account.setText("0");
                    tv_service_charge.setText("0");
                    tv_confirm.setClickable(false);
                    tv_confirm.setEnabled(false);
                } else if (amount <= 0.0)
                {
                    tv_to_account.setText("0");
                    tv_service_charge.setText("0");
                    tv_confirm.setClickable(false);
                    tv_confirm.setEnabled(false);
                } else if (mCoinDataModel == null)
                {
                    tv_to_account.setText("0");
                    tv_service_charge.setText("0");
                    tv_confirm.setClickable(false);
                    tv_confirm.setEnabled(false);
                } else
                {
                    tv_confirm.setClickable(true);
                    tv_confirm.setEnabled(true);
                    // The rate is a percentage: an amount of 100 with a rate of 0.5 gives a fee of
                    // 100 times 0.005 = 0.5, leaving 99.5 credited.
                    double rate = mCoinDataModel.getWithdraw_rate();
                    double serviceChargeT = FMathUtil.multiply(amount, rate / 100);
                    tv_service_charge.setText(FNumberUtil.format(serviceChargeT));
                    double toAccountT = FMathUtil.subtract(amount, serviceChargeT);
                    tv_to_account.setText(FNumberUtil.format(toAccountT));
                }
            }
        });
    }

    private void initIntentParams()
    {
        Intent intent = getIntent();
        String code = intent.getStringExtra(EXTRA_CODE);
        initTitle(code);
    }

    private void initTitle(String code)
    {
        // An empty code leaves the labels untouched, so they keep whatever they showed before.
        if (TextUtils.isEmpty(code))
        {
            return;
        }
        tv_code_1.setText(code);
        tv_code_2.setText(code);
        tv_code_3.setText(code);
        tv_code_4.setText(code);
        tv_code_5.setText(code);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == ll_back)
        {
            clickBack();
        } else if (v == ll_title)
        {
            clickTitle();
        } else if (v == iv_qr_code)
        {
            clickQrCode();
        } else if (v == iv_select_address)
        {
            clickSelectAddress();
        } else if (v == tv_all)
        {
            clickAll();
        } else if (v == tv_confirm)
        {
            clickConfirm();
        }
    }

    private void clickBack()
    {
        finish();
    }

    private void clickTitle()
    {
        SelectWithdrawCodeActivity.start(this);
    }

    private void clickQrCode()
    {
        Intent intent = new Intent(getActivity(), ScanQrCodeActivity.class);
        // The scanner receives extra_type 1, and the scanned address comes back in
        // onActivityResult under extra_address.
        intent.putExtra("extra_type", 1);
        startActivityForResult(intent, REQUEST_CODE);
    }

    private void clickSelectAddress()
    {
        WithdrawCodeAddressActivity.start(this, tv_code_1.getText().toString(), mVcoinType, 1);
    }

    private void clickAll()
    {
        String balance = tv_balance.getText().toString();
        // Setting the text fires the amount watcher, so the fee and the credited amount are
        // recomputed for the full balance.
        et_amount.setText(balance);
    }

    private void clickConfirm()
    {
        // Only emptiness is checked here; a positive amount and loaded coin data are already
        // required before confirm can be enabled.
        String address = et_address.getText().toString();
        if (TextUtils.isEmpty(address))
        {
            FToast.show(getString(R.string.withdraw_text_1));
            return;
        }
        String amount = et_amount.getText().toString();
        if (TextUtils.isEmpty(amount))
        {
            FToast.show(getString(R.string.withdraw_text_2));
            return;
        }
        requestWithdraw(amount, address);
    }

    private void requestWithdrawBalance()
    {
        // The coin code is read from the label, so the label must already hold the chosen code; a
        // response without data changes nothing.
        CommonInterface.requestUserVCoin(tv_code_1.getText().toString(), new AppRequestCallback<UserVCoinModel>()
        {
            @Override
            public void onSuccess()
            {
                UserVCoinModel baseResponse = getActModel();
                if (baseResponse == null)
                {
                    return;
                }
                UserVCoinDataModel data = baseResponse.getData();
                if (data == null)
                {
                    return;
                }
                // The preview is not recomputed here; it updates on the next edit of the amount.
                mVcoinType = data.getVcoin_type();
                initTitle(data.getVcoin_code());
                tv_balance.setText(data.getBalance());
                tv_withdraw_notice.setText(data.getWithdraw_notice());
                mCoinDataModel = data;
            }
        });
    }

    private void requestWithdraw(String amount, String address)
    {
        CommonInterface.requestWithdraw(tv_code_1.getText().toString(), amount, address, new AppRequestCallback<BaseResponse>()
        {
            @Override
            public void onSuccess()
            {
                // A refused withdrawal (its error is shown) leaves the screen open.
                if (getActModel().isOk())
                {
                    finish();
                }
            }
        });
    }

    private FEventObserver<ESelectCode> mObserverCode = new FEventObserver<ESelectCode>()
    {
        @Override
        public void onEvent(ESelectCode event)
        {
            // The labels are updated before the reload because requestWithdrawBalance reads the
            // code from tv_code_1; clearing the amount fires the watcher, which resets the preview
            // and disables confirm.
            VCoinsIndexDataModel model = event.model;
            if (model == null)
            {
                return;
            }
            initTitle(model.getVcoin_code());
            mVcoinType = model.getVcoin_type();
            et_amount.setText("");
            et_address.setText("");
            requestWithdrawBalance();
        }
    }.setLifecycle(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled scan, leaves the address unchanged.
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == REQUEST_CODE)
            {
                String address = data.getStringExtra("extra_address");
                et_address.setText(address);
            }
        }
    }

    private FEventObserver<ESelectAddress> mAddressFEventObserver = new FEventObserver<ESelectAddress>()
    {
        @Override
        public void onEvent(ESelectAddress event)
        {
            // Replaces whatever was typed with the wallet value of the selected entry.
            et_address.setText(event.model.getWallet());
        }
    }.setLifecycle(WithdrawActivity.this);
}
