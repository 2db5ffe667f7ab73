/*
 * Reuses the transfer screen of TansferAccountActivity as a payment screen for one coin. start
 * passes the coin code along with the recipient id, getIntentInfo adds the code to what the parent
 * reads, the title is replaced, and setVCoinCode fetches that coin's details into the parent's
 * views and fields.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.UserVCoinDataModel;
import com.raltedex.im.model.UserVCoinModel;
import com.raltedex.im.utils.GlideUtil;

/**
 * 付款未设置
 */
public class PaymentNoSetActivity extends TansferAccountActivity
{
    public static final String EXTRA_VCOIN_CODE = "extra_vcoin_code";

    private String mVCoinCode;

    /**
     * Starts nothing if the coin code or the user id is empty.
     */
    public static void start(Activity activity, String vcoinCode, String userId)
    {
        if (TextUtils.isEmpty(vcoinCode))
        {
            return;
        }

        if (TextUtils.isEmpty(userId))
        {
            return;
        }

        Intent intent = new Intent(activity, PaymentNoSetActivity.class);
        intent.putExtra(EXTRA_VCOIN_CODE, vcoinCode);
        intent.putExtra(TansferAccountActivity.EXTRA_USER_ID, userId);
        activity.startActivity(intent);
    }

    @Override
    protected void getIntentInfo()
    {
        // The parent reads its own extras first, then the coin code is added.
        super.getIntentInfo();
        mVCoinCode = getIntent().getStringExtra(EXTRA_VCOIN_CODE);
    }

    @Override
    protected void initTitle()
    {
        // Overrides without calling super, so only the payment title is set here.
        getTitleView().getItemMiddle().textTop().setText(getString(R.string.payment_title));
    }

    @Override
    protected void setVCoinCode()
    {
        CommonInterface.requestUserVCoin(mVCoinCode, new AppRequestCallback<UserVCoinModel>()
        {
            @Override
            public void onSuccess()
            {
                // A null data payload leaves the icon, code, decimals and icon fields as they
                // were.
                UserVCoinDataModel data = getActModel().getData();
                if (data == null)
                {
                    return;
                }

                GlideUtil.load(data.getIcon()).into(iv_transfer_code);
                tv_transfer_code.setText(data.getVcoin_code());
                mDecimals = data.getDecimals();
                mVcoinCodeIcon = data.getIcon();
            }
        });
    }
}
