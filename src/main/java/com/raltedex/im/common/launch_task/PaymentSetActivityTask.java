/*
 * Opens one of two payment screens for a target user, chosen by whether the request carried an
 * amount.
 */
package com.raltedex.im.common.launch_task;

import android.app.Activity;

import com.raltedex.im.activity.PaymentHasSetActivity;
import com.raltedex.im.activity.PaymentNoSetActivity;
import com.sd.lib.utils.FNumberUtil;

public class PaymentSetActivityTask extends MainActivityLaunchTask
{
    private final String mToUserId;
    private final String mAmount;
    private final String mMemo;
    private final String mVCoinCode;

    public PaymentSetActivityTask(String toUserId, String amount, String memo, String vCoinCode)
    {
        mToUserId = toUserId;
        mAmount = amount;
        mMemo = memo;
        mVCoinCode = vCoinCode;
    }

    @Override
    protected void execute()
    {
        final Activity activity = getActivity();
        if (activity == null)
        {
            return;
        }

        // An amount that parses to zero opens the screen without a preset amount; any other value
        // passes amount and memo on.
        if (FNumberUtil.getDouble(mAmount) == 0)
        {
            // This start takes the coin code before the user id, the reverse of the other branch.
            PaymentNoSetActivity.start(activity, mVCoinCode, mToUserId);
        } else
        {
            PaymentHasSetActivity.start(activity, mToUserId, mAmount, mMemo, mVCoinCode);
        }
    }
}
