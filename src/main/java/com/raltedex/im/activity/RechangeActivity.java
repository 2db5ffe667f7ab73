/*
 * Deposit screen for one coin, started with a coin code that is shown in tv_code. It requests that
 * coin's wallet detail and shows the deposit address as a QR image and as text, plus a notice and
 * an optional label. tv_code is the shared key: requestWalletDetail reads it as the request code.
 * Tapping the title opens SelectCodeActivity, whose ESelectCode event writes a new code and
 * requests again. mDataModel is only set after a successful response, so the save and copy actions
 * do nothing until the first detail arrives.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.event.ESelectCode;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.VCoinsIndexDataModel;
import com.raltedex.im.model.WalletDetailDataModel;
import com.raltedex.im.model.WalletDetailResponse;
import com.raltedex.im.utils.GlideUtil;
import com.raltedex.im.utils.ImageSaveUtil;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.utils.context.FToast;

import java.io.File;

public class RechangeActivity extends BaseActivity
{

    private static final String EXTRA_CODE = "extra_code";

    private ImageView iv_qr_code;
    private View ll_back;
    private View ll_title;
    private TextView tv_code;
    private TextView tv_user_id;
    private TextView tv_save_code;
    private TextView tv_qr_text;
    private TextView tv_copy_address;
    private TextView tv_copy_user_id;
    private TextView tv_recharge_notice;

    /**
     * The last accepted wallet detail, or null before any response; the save and copy handlers
     * read it.
     */
    private WalletDetailDataModel mDataModel;

    /**
     * Entry point: the coin code travels as EXTRA_CODE and is read back in initIntentParams.
     */
    public static void start(Activity activity, String vcoinCode)
    {
        Intent intent = new Intent(activity, RechangeActivity.class);
        intent.putExtra(EXTRA_CODE, vcoinCode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_rechange);

        // The order matters: initTitle writes tv_code, so views must exist first, and
        // requestWalletDetail must come last because it reads tv_code as its request code.
        initView();
        initListener();
        initIntentParams();

        requestWalletDetail();
    }

    private void initIntentParams()
    {
        Intent data = getIntent();
        String vcoinCode = data.getStringExtra(EXTRA_CODE);
        initTitle(vcoinCode);
    }

    private void initView()
    {
        ll_back = findViewById(R.id.ll_back);
        ll_title = findViewById(R.id.ll_title);
        tv_code = (TextView) findViewById(R.id.tv_code);
        iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
        tv_save_code = (TextView) findViewById(R.id.tv_save_code);
        tv_qr_text = (TextView) findViewById(R.id.tv_qr_text);
        tv_copy_address = (TextView) findViewById(R.id.tv_copy_address);
        tv_user_id = (TextView) findViewById(R.id.tv_user_id);
        tv_copy_user_id = (TextView) findViewById(R.id.tv_copy_user_id);
        tv_recharge_notice = (TextView) findViewById(R.id.tv_recharge_notice);
    }

    private void initListener()
    {
        ll_back.setOnClickListener(this);
        ll_title.setOnClickListener(this);
        tv_save_code.setOnClickListener(this);
        tv_copy_address.setOnClickListener(this);
        tv_copy_user_id.setOnClickListener(this);
    }

    private void initTitle(String vcoinCode)
    {
        // A null or empty code leaves tv_code blank; the request is then sent with "" and the
        // response's own coin code fills the label.
        if (TextUtils.isEmpty(vcoinCode))
        {
            return;
        }
        tv_code.setText(vcoinCode);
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
        } else if (v == tv_save_code)
        {
            clickSaveCode();
        } else if (v == tv_copy_address)
        {
            clickCopyAddress();
        } else if (v == tv_copy_user_id)
        {
            clickCopyUserId();
        }
    }

    private void clickBack()
    {
        finish();
    }

    private void clickTitle()
    {
        // The chosen coin comes back through the ESelectCode observer below, not as an activity
        // result.
        SelectCodeActivity.start(this);
    }

    private void clickSaveCode()
    {
        // Ignored until a wallet detail has loaded.
        if (mDataModel == null)
            return;

        showProgressDialog("");
        String name = File.separator + System.currentTimeMillis() + PNG;
        // Saves the server's QR image URL to a file named "/<millis>.png" rather than the bitmap
        // shown in iv_qr_code.
        ImageSaveUtil.saveLocal(mDataModel.getRecharge_address_qrcode(), name, new ImageSaveUtil.Callback()
        {
            @Override
            public void onSuccess(File file)
            {
                dismissProgressDialog();
                FToast.show(getString(R.string.text_save_success));
            }

            @Override
            public void onFail(String errorMsg)
            {
                dismissProgressDialog();
                FToast.show(getString(R.string.share_save_fail) + errorMsg);
            }
        });
    }

    private static final String PNG = ".png";

    private void clickCopyAddress()
    {
        if (mDataModel == null)
        {
            return;
        }
        ClipboardManager mClipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (null != mClipboardManager)
        {
            // The deposit address is copied as plain text; "url" is only the clip's label.
            ClipData clipData = ClipData.newPlainText("url", mDataModel.getRecharge_address());
            mClipboardManager.setPrimaryClip(clipData);
            FToast.show(getResources().getString(R.string.copy_success));
        }
    }

    /**
     * Copies the label from the wallet detail, which is shown in tv_user_id; the button is visible
     * only when that label is non-empty.
     */
    private void clickCopyUserId()
    {
        if (mDataModel == null)
        {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (null != clipboard)
        {
            ClipData clip = ClipData.newPlainText("lable", mDataModel.getLabel());// 将id放置到剪贴板中
            clipboard.setPrimaryClip(clip);
            FToast.show(getResources().getString(R.string.copy_success));
        }

    }

    private void requestWalletDetail()
    {
        // Captured before the call so onSuccess can compare it with whatever tv_code shows when
        // the response arrives.
        final String requestCode = tv_code.getText().toString();
        CommonInterface.requestWalletDetail(requestCode, new AppRequestCallback<WalletDetailResponse>()
        {
            @Override
            public void onSuccess()
            {
                // A response for a code other than the one now shown is ignored.
                if (!requestCode.equals(tv_code.getText().toString())) return;
                WalletDetailResponse response = getActModel();
                if (response == null) return;
                WalletDetailDataModel dataModel = response.getData();
                if (dataModel == null) return;
                // Only when the screen was opened without a code: e.g. a request sent with ""
                // passes the staleness check and then shows the server's vcoin_code.
                if (TextUtils.isEmpty(tv_code.getText().toString()))
                {
                    tv_code.setText(dataModel.getVcoin_code());
                }
                GlideUtil.load(dataModel.getRecharge_address_qrcode()).into(iv_qr_code);
                tv_qr_text.setText(dataModel.getRecharge_address());
                tv_recharge_notice.setText(dataModel.getRecharge_notice());
                // An empty label hides both the label text and its copy button.
                if (TextUtils.isEmpty(dataModel.getLabel())){
                    tv_copy_user_id.setVisibility(View.GONE);
                    tv_user_id.setVisibility(View.GONE);
                }else {
                    tv_copy_user_id.setVisibility(View.VISIBLE);
                    tv_user_id.setVisibility(View.VISIBLE);
                    tv_user_id.setText(dataModel.getLabel());
                }
                // mDataModel is assigned last, so clicks only see data that is already on screen.
                mDataModel = dataModel;
            }
        });
    }

    /**
     * Writing tv_code before requesting makes any still-pending response for the old code fail the
     * staleness check in onSuccess.
     */
    private FEventObserver<ESelectCode> mObserverCode = new FEventObserver<ESelectCode>()
    {
        @Override
        public void onEvent(ESelectCode event)
        {
            if (event.model == null) return;
            VCoinsIndexDataModel model = event.model;
            tv_code.setText(model.getVcoin_code());
            requestWalletDetail();
        }
    }.setLifecycle(this);

}
