/*
 * Reuses the parent deal screen so the user can set a requested amount and an optional remark,
 * then hands them back through the event bus. onCreate reads the remark and amount passed in,
 * fills the labels and fields, and loads the current user's profile to show their avatar, name and
 * default coin. The finish action posts the shown coin code, the typed amount and the latest
 * remark as an ESetAmount event and closes the page, while the remark dialog updates mRemark and
 * the remark label.
 */
package com.raltedex.im.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dialog.RemarkDialog;
import com.raltedex.im.event.ESetAmount;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.DefaultVcoinModel;
import com.raltedex.im.model.SimpleUserInfo;
import com.raltedex.im.model.UserGetModel;
import com.raltedex.im.utils.GlideUtil;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.eventbus.FEventBus;

public class SetAmountActivity extends CommonDealActivity
{
    /**
     * Both extras are optional; a null or empty amount leaves the field as it is, and a null or
     * empty remark shows the placeholder.
     */
    public static final String EXTRA_REMARK = "extra_remark";
    public static final String EXTRA_AMOUNT = "extra_amount";

    private String mRemark;
    private String mAmount;

    private RemarkDialog mRemarkDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Extras must be read before bindData, which prefills the fields from them.
        getIntentInfo();
        bindData();
        requestUserGetMyInfo();
    }

    private void getIntentInfo()
    {
        mRemark = getIntent().getStringExtra(EXTRA_REMARK);
        mAmount = getIntent().getStringExtra(EXTRA_AMOUNT);
    }

    @Override
    protected void initTitle()
    {
        getTitleView().getItemMiddle().textTop().setText(getString(R.string.set_amount_text_1));
    }

    private void bindData()
    {
        tv_transfer_text.setText(getString(R.string.set_amount_text_2));
        tv_amount_text.setText(getString(R.string.set_amount_text_3));

        if (!TextUtils.isEmpty(mAmount))
        {
            et_amount.setText(mAmount);
        }

        setRemarkModify(mRemark);
    }

    private void requestUserGetMyInfo()
    {
        CommonInterface.requestUserGetMyInfo(new AppRequestCallback<UserGetModel>()
        {
            @Override
            public void onSuccess()
            {
                UserGetModel model = getActModel();
                // Each step stops at the first missing part: no user info skips everything, and no
                // default coin leaves the avatar and name set but no coin icon, code or decimals.
                if (model.isOk())
                {
                    SimpleUserInfo userInfo = model.getData();
                    if (userInfo == null) return;
                    iv_head_image.loadUser(userInfo.getAvatar(), userInfo.getCertified_type());
                    tv_name.setText(userInfo.getNickname());
                    DefaultVcoinModel coinModel = userInfo.getDefaultVcoin();
                    if (coinModel == null) return;
                    GlideUtil.load(coinModel.getIcon()).into(iv_transfer_code);
                    tv_transfer_code.setText(coinModel.getVcoin_code());
                    mDecimals = coinModel.getDecimals();
                }
            }
        });
    }

    @Override
    protected void clickFinish()
    {
        // The coin code is read from the label, so it is whatever the user-info request wrote
        // there, or the label's earlier text if that request has not returned.
        String vcoin_code = tv_transfer_code.getText().toString();
        String amount = et_amount.getText().toString();
        ESetAmount setAmount = new ESetAmount();
        setAmount.vcoin_code = vcoin_code;
        setAmount.amount = amount;
        // mRemark is the extra passed in unless a dialog confirm has replaced it.
        setAmount.remark = mRemark;
        FEventBus.getDefault().post(setAmount);
        finish();
    }

    @Override
    protected void clickRemark()
    {
        // The dialog is built once and reused, so later opens show the same instance with the same
        // callback.
        if (mRemarkDialog == null)
        {
            mRemarkDialog = new RemarkDialog(getActivity());
            mRemarkDialog.setTextTitle(getString(R.string.set_amount_text_4));
            mRemarkDialog.setCallback(new DialogConfirmView.Callback()
            {
                @Override
                public void onClickCancel(View v, DialogConfirmView dialogView)
                {
                    super.onClickCancel(v, dialogView);
                    dialogView.getDialoger().dismiss();
                }

                @Override
                public void onClickConfirm(View v, DialogConfirmView dialogView)
                {
                    super.onClickConfirm(v, dialogView);
                    dialogView.getDialoger().dismiss();
                    // The remark is read after dismissing; an empty remark is kept as well and
                    // resets the label to its placeholder.
                    String remark = mRemarkDialog.getRemark();
                    setRemarkModify(remark);
                    mRemark = remark;
                }
            });
        }
        mRemarkDialog.getDialoger().show();
    }

    /**
     * A non-empty remark shows the modify label and the remark text; an empty or null one hides
     * the modify label and shows the placeholder string.
     */
    private void setRemarkModify(String remark)
    {
        if (!TextUtils.isEmpty(remark))
        {
            tv_modify.setVisibility(View.VISIBLE);
            tv_remark.setText(remark);
        } else
        {
            tv_modify.setVisibility(View.GONE);
            tv_remark.setText(R.string.set_amount_text_4);
        }
    }
}
