/*
 * Transfer screen for sending coins to the user given by EXTRA_USER_ID. On creation it fetches
 * that user's name and avatar and, separately, the current user's own profile, which tells whether
 * a payment password exists. It also fills the default coin from cached init data. clickFinish
 * either sends the user to set a payment password or opens the password dialog, whose completion
 * triggers the transfer request. The response's errcode picks the set-password screen, the
 * wrong-password dialog, or a success event followed by closing, while the ESetPayPsdSuccess
 * observer keeps the cached password flag current.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.InitModelDao;
import com.raltedex.im.dialog.EnterPayPsdDialog;
import com.raltedex.im.dialog.PayPasswordErrorDialog;
import com.raltedex.im.dialog.RemarkDialog;
import com.raltedex.im.event.ESetPayPsdSuccess;
import com.raltedex.im.event.ETransferAccountSuccess;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.DefaultVcoinModel;
import com.raltedex.im.model.InitInfoModel;
import com.raltedex.im.model.SimpleUserInfo;
import com.raltedex.im.model.UserGetModel;
import com.raltedex.im.model.UserGetResponse;
import com.raltedex.im.model.UserTransferDataModel;
import com.raltedex.im.model.UserTransferResponse;
import com.raltedex.im.utils.GlideUtil;
import com.raltedex.im.view.PayPassWordView;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.eventbus.FEventObserver;

/**
 * 转账
 *
 */
public class TansferAccountActivity extends CommonDealActivity {

    /**
     * Key for the target user id; start writes it and getIntentInfo reads it back.
     */
    public static String EXTRA_USER_ID = "extra_user_id";
    /**
     * 转账给谁
     */
    private String mUserId;

    /**
     * 用户个人信息
     */
    private SimpleUserInfo mSimpleUserInfo;
    /**
     * 输入支付密码
     */
    private EnterPayPsdDialog mEnterPayPsdDialog;
    /**
     * 输入备注
     */
    private RemarkDialog mRemarkDialog;
    /**
     * 密码错误弹框
     */
    private PayPasswordErrorDialog mPayPasswordErrorDialog;


    public static void start(Activity activity, String user_id) {
        Intent intent = new Intent(activity, TansferAccountActivity.class);
        intent.putExtra(EXTRA_USER_ID, user_id);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentInfo();
        requestUserGet();
        // Both requests run asynchronously and their callbacks may arrive in either order; until
        // requestUserGetMyInfo succeeds, mSimpleUserInfo stays null and clickFinish does nothing.
        requestUserGetMyInfo();
        setVCoinCode();
    }

    /**
     * 获取界面传递过来的参数
     */
    protected void getIntentInfo() {
        // A start without the extra leaves mUserId null, and that null is passed unchanged to the
        // profile and transfer requests.
        mUserId = getIntent().getStringExtra(EXTRA_USER_ID);
    }

    /**
     * 用户基本接口，获取用户名称，头像
     */
    private void requestUserGet() {
        CommonInterface.requestUserGet(mUserId, new AppRequestCallback<UserGetResponse>() {
            @Override
            public void onSuccess() {
                UserGetResponse actModel = getActModel();
                // On a non-ok response or missing data the name and avatar views keep whatever
                // they already show; the avatar is loaded together with the certified type.
                if (actModel.isOk()) {
                    SimpleUserInfo data = actModel.getData();
                    if (data == null) {
                        return;
                    }
                    tv_name.setText(data.getNickname());
                    iv_head_image.loadUser(data.getAvatar(), data.getCertified_type());
                }
            }
        });
    }

    /**
     * 我的个人信息 （判断是否设置过支付密码）
     */
    private void requestUserGetMyInfo() {
        CommonInterface.requestUserGetMyInfo(new AppRequestCallback<UserGetModel>() {
            @Override
            public void onSuccess() {
                UserGetModel actModel = getActModel();
                if (actModel.isOk()) {
                    SimpleUserInfo data = actModel.getData();
                    if (data == null) {
                        return;
                    }
                    // Kept for two later uses: its has_fee_password flag gates clickFinish, and
                    // its nickname becomes transferFrom in the success event.
                    mSimpleUserInfo = data;
                }
            }
        });
    }


    /**
     * 设置默认币种
     */
    protected void setVCoinCode() {
        InitInfoModel infoModel = InitModelDao.query();
        // Without cached init data or a default coin, the coin views, mVcoinCodeIcon and mDecimals
        // are left untouched; the text set on tv_transfer_code is what requestUserTransfer sends
        // as the coin code.
        if (infoModel == null) {
            return;
        }
        DefaultVcoinModel vcoinModel = infoModel.getDefault_vcoin();
        if (vcoinModel == null) {
            return;
        }
        //币种
        GlideUtil.load(vcoinModel.getIcon()).into(iv_transfer_code);
        tv_transfer_code.setText(vcoinModel.getVcoin_code());

        mVcoinCodeIcon = vcoinModel.getIcon();
        mDecimals = vcoinModel.getDecimals();
    }


    /**
     * 点击设置备注
     */
    @Override
    protected void clickRemark() {
        // The dialog and its callback are built once and reused, so each confirm reads the remark
        // from that same dialog.
        if (mRemarkDialog == null) {
            mRemarkDialog = new RemarkDialog(getActivity());
            mRemarkDialog.setTextTitle(getString(R.string.transfer_account_text_3));
            mRemarkDialog.setCallback(new DialogConfirmView.Callback() {
                @Override
                public void onClickCancel(View v, DialogConfirmView dialogView) {
                    super.onClickCancel(v, dialogView);
                    dialogView.getDialoger().dismiss();
                }

                @Override
                public void onClickConfirm(View v, DialogConfirmView dialogView) {
                    super.onClickConfirm(v, dialogView);
                    dialogView.getDialoger().dismiss();
                    String remark = mRemarkDialog.getRemark();
                    setRemarkModify(remark);
                }
            });
        }

        mRemarkDialog.getDialoger().show();
    }

    /**
     * 设置  修改备注框是否显示  备注文字
     *
     * @param remark
     */
    private void setRemarkModify(String remark) {
        // An empty remark puts the placeholder string transfer_account_text_3 back in tv_remark
        // and hides tv_modify; requestUserTransfer later recognises that placeholder and sends no
        // remark.
        if (!TextUtils.isEmpty(remark)) {
            tv_modify.setVisibility(View.VISIBLE);
            tv_remark.setText(remark);
        } else {
            tv_modify.setVisibility(View.GONE);
            tv_remark.setText(R.string.transfer_account_text_3);
        }
    }


    /**
     * 转账按钮
     */
    @Override
    protected void clickFinish() {
        //判断是否设置过支付密码
        if (mSimpleUserInfo == null) {
            return;
        }
        // A value of 0 means no payment password yet, so the user goes to set one instead of
        // seeing the password dialog; the ESetPayPsdSuccess observer later sets this cached flag
        // to 1.
        if (mSimpleUserInfo.getHas_fee_password() == 0) {
            //跳转到设置支付密码界面
            SetPayPsdOneActivity.start(getActivity());
            return;
        }

        // The dialog is created once, but setData runs on every tap so it always shows the current
        // amount and coin; the amount itself is not validated here.
        if (mEnterPayPsdDialog == null) {
            //跳转到输入支付密码界面
            mEnterPayPsdDialog = new EnterPayPsdDialog(getActivity());
            mEnterPayPsdDialog.setInputCompleteListener(new PayPassWordView.InputCompleteListener() {
                /**
                 * 输入完成
                 * @param password
                 */
                @Override
                public void inputComplete(final String password) {
                    requestUserTransfer(password);
                }

                @Override
                public void invalidContent() {

                }
            });
        }
        String num = et_amount.getText().toString();
        //设置数据
        mEnterPayPsdDialog.setData(num, mVcoinCodeIcon, tv_transfer_code.getText().toString());
        mEnterPayPsdDialog.show();
    }

    /**
     * 关闭输入支付框
     */
    private void dismissEnterPayPsd() {
        if (mEnterPayPsdDialog != null) {
            mEnterPayPsdDialog.dismiss();
        }
    }

    /**
     * 发起转账请求
     *
     * @param password
     */
    private void requestUserTransfer(final String password) {
        String coin_code = tv_transfer_code.getText().toString();
        String amount = et_amount.getText().toString();
        String remark = tv_remark.getText().toString();
        // A remark equal to the placeholder string, e.g. from an untouched remark field, is sent
        // as null; a typed remark that happens to equal the placeholder is dropped the same way.
        if (getString(R.string.transfer_account_text_3).equals(remark)) {
            remark = null;
        }
        // The progress dialog and the password dialog are dismissed in both onSuccess and onError,
        // before the response is examined.
        showProgressDialog("");
        CommonInterface.requestUserTransfer(mUserId, amount, coin_code, password, remark, new AppRequestCallback<UserTransferResponse>() {
            @Override
            public void onSuccess() {
                dismissProgressDialog();
                dismissEnterPayPsd();
                UserTransferResponse actModel = getActModel();

                // The errcode branches are checked before isOk; the success branch also needs both
                // data and mSimpleUserInfo, and without either it returns, leaving the screen open
                // and posting no event.
                if (actModel.getErrcode() == 10011) {
                    //需要设置支付密码
                    SetPayPsdOneActivity.start(getActivity());
                } else if (actModel.getErrcode() == 10010) {
                    //支付密码错误
                    getPayPasswordErrorDialog().setTextContent(actModel.getErrmsg());
                    getPayPasswordErrorDialog().getDialoger().show();
                } else if (actModel.isOk()) {
                    UserTransferDataModel data = actModel.getData();
                    if (data == null) {
                        return;
                    }
                    if (mSimpleUserInfo == null) {
                        return;
                    }
                    // The event carries the coin code, amount, serial number and memo from the
                    // server response rather than the local inputs, plus the sender's nickname
                    // from mSimpleUserInfo and the receiver's from the response.
                    ETransferAccountSuccess e = new ETransferAccountSuccess();
                    e.targetId = mUserId;
                    e.coinName = data.getVcoin_code();
                    e.coinCount = data.getAmount();
                    e.transferId = data.getSn();
                    e.transferFrom = mSimpleUserInfo.getNickname();
                    e.transferTo = data.getTo_user().getNickname();
                    e.memo = data.getMemo();
                    FEventBus.getDefault().post(e);
                    TansferAccountActivity.this.finish();
                }

            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                dismissEnterPayPsd();
                dismissProgressDialog();
            }
        });
    }

    /**
     * 获取支付密码错误弹框
     *
     * @return
     */
    private PayPasswordErrorDialog getPayPasswordErrorDialog() {
        if (mPayPasswordErrorDialog == null) {
            mPayPasswordErrorDialog = new PayPasswordErrorDialog(getActivity());
            // Built once; cancel calls clickFinish again, which reopens the password dialog with
            // the current amount, while confirm starts the set-password flow.
            mPayPasswordErrorDialog.setCallback(new DialogConfirmView.Callback() {
                @Override
                public void onClickCancel(View v, DialogConfirmView dialogView) {
                    super.onClickCancel(v, dialogView);
                    // 重新输入支付密码
                    dialogView.getDialoger().dismiss();
                    clickFinish();
                }

                @Override
                public void onClickConfirm(View v, DialogConfirmView dialogView) {
                    super.onClickConfirm(v, dialogView);
                    // 修改支付密码
                    dialogView.getDialoger().dismiss();
                    SetPayPsdOneActivity.start(getActivity());
                }
            });
        }
        return mPayPasswordErrorDialog;
    }

    /**
     * 设置支付密码是否成功
     */
    private FEventObserver<ESetPayPsdSuccess> ESetPayPsdSuccess = new FEventObserver<ESetPayPsdSuccess>() {
        // Bound to this activity through setLifecycle; it sets has_fee_password to 1 so the next
        // tap on finish opens the password dialog, and it does nothing if the profile has not
        // loaded yet.
        @Override
        public void onEvent(com.raltedex.im.event.ESetPayPsdSuccess event) {
            if (mSimpleUserInfo != null) {
                mSimpleUserInfo.setHas_fee_password(1);
            }
        }
    }.setLifecycle(this);
}
