/*
 * Shows the signed-in user's receive QR code and lets them set an amount, save the code or start a
 * transfer. On create it reads the stored user and init data and renders a QR for the default coin
 * with an empty amount and memo. Set Amount opens SetAmountActivity, and the ESetAmount event it
 * causes rewrites the labels and redraws the QR. The labels tv_qr_amount, tv_qr_remark and
 * tv_qr_code are the shared state: the event writes them, while clickSetAmount and buildQrCodeUrl
 * read them back. A transfer-success event is forwarded to TransferPlugin as a
 * private-conversation message.
 */
package com.raltedex.im.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.constant.ApkConstant;
import com.raltedex.im.dao.InitModelDao;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.event.ESetAmount;
import com.raltedex.im.event.ETransferAccountSuccess;
import com.raltedex.im.model.DefaultVcoinModel;
import com.raltedex.im.model.InitInfoModel;
import com.raltedex.im.model.ReceivingQrModel;
import com.raltedex.im.model.UserModel;
import com.raltedex.im.transfer.TransferPlugin;
import com.raltedex.im.utils.ImageSaveUtil;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.langmgr.LanguageModel;
import com.sd.lib.utils.FStringUtil;
import com.sd.lib.utils.context.FPackageUtil;
import com.sd.lib.utils.context.FResUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.utils.json.FJson;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ReceivingActivity extends BaseActivity
{

    private ImageView iv_qr_code;
    private TextView tv_qr_remark;
    private TextView tv_set_amount;
    private TextView tv_save_code;
    private View ll_transfer;
    private View ll_qr_text;
    /**
     * Amount, memo and coin code text views double as the current receive request, read back when
     * saving the code or reopening Set Amount.
     */
    private TextView tv_qr_amount;
    private TextView tv_qr_code;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // initView must run before initListener and bindData, since both use the views it looks
        // up; bindData then writes the coin code and the first QR.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_receiving);

        initTitle();
        initView();
        initListener();
        bindData();
    }

    private void initTitle()
    {
        getTitleView().getItemMiddle().textTop().setText(getString(R.string.receivables_and_payment));
        // Resource id 0 removes the title bar's background.
        getTitleView().setBackgroundResource(0);
    }

    private void initView()
    {
        findViewById(R.id.view_stroke).setVisibility(View.GONE);
        ll_qr_text = findViewById(R.id.ll_qr_text);
        tv_qr_amount = (TextView) findViewById(R.id.tv_qr_amount);
        tv_qr_code = (TextView) findViewById(R.id.tv_qr_code);
        tv_qr_remark = (TextView) findViewById(R.id.tv_qr_remark);
        iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
        tv_set_amount = (TextView) findViewById(R.id.tv_set_amount);
        tv_save_code = (TextView) findViewById(R.id.tv_save_code);
        ll_transfer = findViewById(R.id.ll_transfer);

        // The amount and memo block stays hidden until an ESetAmount event carries a non-empty
        // amount.
        ll_qr_text.setVisibility(View.GONE);

        TextView tv_receiving_title = (TextView) findViewById(R.id.tv_receiving_title);
        // receiving_text_2 is a format string that takes the app name as its argument.
        String text = getString(R.string.receiving_text_2, getString(R.string.app_name));
        tv_receiving_title.setText(text);
    }

    private void initListener()
    {
        tv_set_amount.setOnClickListener(this);
        tv_save_code.setOnClickListener(this);
        ll_transfer.setOnClickListener(this);
    }

    private void bindData()
    {
        // If the user, the init info or its default coin is missing, the method returns quietly,
        // leaving the QR image and coin code label blank.
        UserModel userModel = UserModelDao.query();
        if (null == userModel)
        {
            return;
        }

        InitInfoModel initModel = InitModelDao.query();
        if (null == initModel)
        {
            return;
        }

        DefaultVcoinModel vcoinModel = initModel.getDefault_vcoin();
        if (null == vcoinModel)
        {
            return;
        }

        String vcoinCode = vcoinModel.getVcoin_code();
        tv_qr_code.setText(vcoinCode);
        // Empty amount and memo make the initial code carry only the user and coin, encoded as
        // "amount=&memo=".
        createQrUrl(userModel.getId(), "", vcoinCode, "");
    }

    /**
     * Appends the query pairs to the receive URL from ApkConstant, URL-encoding each value so a
     * memo containing '&' or '=' stays one parameter. InitModelDao.query()
     * is called again here without a null check, so this method relies on callers having already
     * checked it.
     */
    private void createQrUrl(String userId, String amount, String vcoinCode, String memo)
    {
        InitInfoModel.AppDownUrlBean downUrlBean = InitModelDao.query().getApp_down_url();
        if (downUrlBean == null)
        {
            FToast.show("InitInfoModel.AppDownUrlBean = null");
            return;
        }
        String android_down_url = downUrlBean.getAndroid_down_url();
        // Because each value is encoded separately, the parameter order is fixed: to_user_id,
        // amount, vcoin_code, memo.
        String url = ApkConstant.buildQrCodeReceiveUrl(android_down_url) +
                "to_user_id=" + Uri.encode(userId) + "&amount=" + Uri.encode(amount) + "&vcoin_code=" +
                Uri.encode(vcoinCode) + "&memo=" + Uri.encode(memo);
        // The launcher icon is passed to CodeUtils.createImage as the logo, and the code is 161dp
        // square after conversion to pixels.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Bitmap img = CodeUtils.createImage(url, FResUtil.dp2px(161),
                FResUtil.dp2px(161), bitmap);
        iv_qr_code.setImageBitmap(img);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == tv_set_amount)
        {
            clickSetAmount();
        } else if (v == tv_save_code)
        {
            clickSaveCode();
        }else if (v == ll_transfer)
        {
            clickTransfer();
        }
    }

    private void clickSetAmount()
    {
        // The current amount and memo are passed so SetAmountActivity can prefill them; its result
        // comes back as an ESetAmount event, not through onActivityResult.
        String remark = tv_qr_remark.getText().toString();
        String amount = tv_qr_amount.getText().toString();
        Intent intent = new Intent(getActivity(), SetAmountActivity.class);
        intent.putExtra("extra_remark", remark);
        intent.putExtra("extra_amount", amount);
        startActivity(intent);
    }

    private void clickTransfer()
    {
        Intent intent = new Intent(getActivity(), PaySelectContactActivity.class);
        startActivity(intent);
    }

    private void clickSaveCode()
    {
        showProgressDialog("");
        // The file name is the separator, the current time in milliseconds and ".png", giving
        // "/<millis>.png".
        String name = File.separator + System.currentTimeMillis() + PNG;
        // The image is fetched from the server URL built by buildQrCodeUrl rather than taken from
        // iv_qr_code, and both callbacks dismiss the progress dialog.
        ImageSaveUtil.saveLocal(buildQrCodeUrl(), name, new ImageSaveUtil.Callback()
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

    private String buildQrCodeUrl()
    {
        // With no stored user the method returns "", and that empty string is what gets passed to
        // ImageSaveUtil.
        UserModel userModel = UserModelDao.query();
        if (userModel == null)
        {
            return "";
        }

        String amount = tv_qr_amount.getText().toString();
        String memo = tv_qr_remark.getText().toString();
        String vcoinCode = tv_qr_code.getText().toString();

        // The JSON parameter is built from whatever the labels show, so before any amount is set,
        // amount and memo serialise as empty strings.
        ReceivingQrModel qrModel = new ReceivingQrModel();
        qrModel.to_user_id = userModel.getId();
        qrModel.amount = amount;
        qrModel.memo = memo;
        qrModel.vcoin_code = vcoinCode;

        Map<String, String> params = new HashMap<>();
        params.put("json", FJson.objectToJson(qrModel));
        params.put("_lang", getLang());

        // Version name and version code of the installed package go into the request next to the
        // platform name and the user's token.
        PackageInfo packageInfo = FPackageUtil.getPackageInfo();
        params.put("sdk_type", "android");
        params.put("sdk_version_name", packageInfo.versionName);
        params.put("sdk_version", String.valueOf(packageInfo.versionCode));
        params.put("_token", userModel.get_token());
        return FStringUtil.buildUrl("https://api.payapp.example/qrcode/", params);
    }

    private String getLang()
    {
        // Any language other than English or traditional Chinese, including simplified Chinese,
        // maps to "zh-cn".
        LanguageModel model = LanguageModel.getCurrent(this);
        if (LanguageModel.ENGLISH.equals(model))
        {
            return "en-us";
        } else if (LanguageModel.SIMPLIFIED_CHINESE.equals(model))
        {
            return "zh-cn";
        } else if (LanguageModel.TRADITIONAL_CHINESE.equals(model))
        {
            return "zh-hk";
        } else
        {
            return "zh-cn";
        }
    }

    /**
     * Bound to the activity's lifecycle through setLifecycle, so events only update this screen
     * while it is alive.
     */
    FEventObserver<ESetAmount> ESetAmount = new FEventObserver<ESetAmount>()
    {
        @Override
        public void onEvent(ESetAmount event)
        {
            UserModel u = UserModelDao.query();
            if (u == null)
                return;
            // An empty amount resets the screen to a plain code: the block is hidden and amount
            // and memo are cleared, but tv_qr_code keeps its previous text.
            if (TextUtils.isEmpty(event.amount))
            {
                ll_qr_text.setVisibility(View.GONE);
                tv_qr_amount.setText("");
                tv_qr_remark.setText("");
            } else
            {
                ll_qr_text.setVisibility(View.VISIBLE);
                tv_qr_amount.setText(event.amount);
                tv_qr_code.setText(event.vcoin_code);
                // An empty remark hides the memo line, so only the amount is shown.
                if (!TextUtils.isEmpty(event.remark))
                {
                    tv_qr_remark.setVisibility(View.VISIBLE);
                    tv_qr_remark.setText(event.remark);
                } else
                {
                    tv_qr_remark.setVisibility(View.GONE);
                    tv_qr_remark.setText("");
                }

            }
            // The QR is redrawn in both branches using the event's own values, so event.vcoin_code
            // goes into the URL even when the amount was cleared.
            createQrUrl(u.getId(), event.amount, event.vcoin_code,
                    event.remark);
        }
    }.setLifecycle(this);

    /**
     * On a successful transfer, a transfer message carrying the event's id, amount, coin and memo
     * fields is sent into the private conversation with event.targetId.
     */
    private final FEventObserver<ETransferAccountSuccess> mETransferAccountSuccessObserver = new FEventObserver<ETransferAccountSuccess>()
    {
        @Override
        public void onEvent(ETransferAccountSuccess event)
        {
            TransferPlugin.sendTransfer(event.targetId, Conversation.ConversationType.PRIVATE, event.transferId, event.coinCount, event.coinName, event.transferFrom, event.transferTo, event.memo);
        }
    }.setLifecycle(this);

}
