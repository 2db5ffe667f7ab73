/*
 * Form for binding a withdrawal address to the coin type passed in the intent extra. start refuses
 * to launch without a type, and onCreate finishes immediately if the extra is missing. The address
 * can be typed or filled in from ScanQrCodeActivity through onActivityResult. Confirm requires
 * both an address and a remark, then calls requestWalletAdd with the stored coin type.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.BaseResponse;
import com.sd.lib.utils.context.FToast;

public class AddAddressActivity extends BaseActivity
{

    public static String EXTRA_VCOIN_TYPE = "extra_vcoin_type";

    /**
     * The request code for the scan launch; onActivityResult accepts a result only when it
     * matches.
     */
    public static final int REQUEST_CODE = 1;

    private EditText et_input_address;
    private ImageView iv_qr_code;
    private EditText et_remark;
    private TextView tv_confirm;

    private String mVCoinType;


    public static void start(Activity activity, String vcoinType)
    {
        // A null or empty type returns without starting the screen and without any message.
        if (TextUtils.isEmpty(vcoinType))
        {
            return;
        }
        Intent intent = new Intent(activity, AddAddressActivity.class);
        intent.putExtra(EXTRA_VCOIN_TYPE, vcoinType);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_address);

        // A true return means the coin type is missing. The early return after finish keeps the
        // views from being set up.
        if (initIntentParams())
        {
            finish();
            return;
        }

        initTitle();
        initView();
        initListener();
    }

    /**
     * Returns true for an invalid intent, not a valid one; the caller finishes on true.
     */
    private boolean initIntentParams()
    {
        mVCoinType = getIntent().getStringExtra(EXTRA_VCOIN_TYPE);

        if (TextUtils.isEmpty(mVCoinType))
        {
            return true;
        }

        return false;
    }

    private void initTitle()
    {
        getTitleView().getItemMiddle().textTop().setText(getString(R.string.text_add_address));
    }

    private void initView()
    {
        et_input_address = findViewById(R.id.et_input_address);
        iv_qr_code = findViewById(R.id.iv_qr_code);
        et_remark = findViewById(R.id.et_remark);
        tv_confirm = findViewById(R.id.tv_confirm);
    }

    private void initListener()
    {
        iv_qr_code.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == iv_qr_code)
        {
            clickQrCode();
        }
        else if (v == tv_confirm)
        {
            clickConfirm();
        }
    }

    /**
     * 扫描二维码
     */
    private void clickQrCode()
    {
        Intent intent = new Intent(getActivity(), ScanQrCodeActivity.class);
        intent.putExtra("extra_type", 1);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 确定
     */
    private void clickConfirm()
    {
        String address = et_input_address.getText().toString();
        String remark = et_remark.getText().toString();
        // The address is checked before the remark, so with both empty only the address message
        // appears.
        if (TextUtils.isEmpty(address))
        {
            FToast.show(getString(R.string.withdraw_text_1));
            return;
        }
        if (TextUtils.isEmpty(remark))
        {
            FToast.show(getString(R.string.add_address_text_1));
            return;
        }
        requestWalletAdd(address, remark);
    }

    /**
     * 绑定提币地址
     */
    private void requestWalletAdd(String address, String remark)
    {
        // mVCoinType is non-empty here because onCreate finishes the screen otherwise.
        CommonInterface.requestWalletAdd(mVCoinType, address, remark, new AppRequestCallback<BaseResponse>()
        {
            @Override
            public void onSuccess()
            {
                // Closes the screen only when the server accepts the address; otherwise its error
                // is shown and the screen stays.
                if (getActModel().isOk())
                {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Both RESULT_OK and a matching request code are required. The scanned text replaces
        // whatever was typed.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE)
        {
            String address = data.getStringExtra("extra_address");
            et_input_address.setText(address);
        }
    }
}
