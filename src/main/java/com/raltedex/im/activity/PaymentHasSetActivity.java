/*
 * Confirms and sends a payment whose recipient, amount, optional memo and coin code arrive as
 * intent extras from start. onCreate shows the amount and memo, then fires three independent
 * requests: the recipient's profile for name and avatar, the current user's info (kept in
 * mSimpleUserInfo for the payment-password check) and the coin details (kept in mVCoinDataModel,
 * with the code shown in tv_amount_vcoin). Tapping finish goes ahead only once both stored results
 * have arrived. It then either routes to password setup or opens a password dialog whose completed
 * input sends the transfer. A successful transfer hands the returned data to
 * PaymentSuccessActivity and closes this screen.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.appview.AppHeadImageView;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dialog.EnterPayPsdDialog;
import com.raltedex.im.dialog.PayPasswordErrorDialog;
import com.raltedex.im.dialog.RemarkDialog;
import com.raltedex.im.event.ESetPayPsdSuccess;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.SimpleUserInfo;
import com.raltedex.im.model.UserGetModel;
import com.raltedex.im.model.UserGetResponse;
import com.raltedex.im.model.UserTransferDataModel;
import com.raltedex.im.model.UserTransferResponse;
import com.raltedex.im.model.UserVCoinDataModel;
import com.raltedex.im.model.UserVCoinModel;
import com.raltedex.im.view.PayPassWordView;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.eventbus.FEventObserver;

/**
 * 付款已设置
 */
public class PaymentHasSetActivity extends BaseActivity
{
    /**
     * Keys written by start and read back in getIntentInfo, so the two must stay in sync.
     */
    public static final String EXTRA_TO_USER_ID = "extra_to_user_id";
    public static final String EXTRA_AMOUNT = "extra_amount";
    public static final String EXTRA_MEMO = "extra_memo";

    public static final String EXTRA_VCOIN_CODE = "extra_vcoin_code";

    private String mToUserId;
    private String mMemo;
    private String mAmount;
    private String mVCoinCode;
    /**
     * Set when requestUserVCoin gets data; clickFinish returns without action while it is null,
     * and its icon and code feed the password dialog.
     */
    private UserVCoinDataModel mVCoinDataModel;

    /**
     * Current user from requestUserGetMyInfo; clickFinish does nothing until it is set, and its
     * has_fee_password value picks between password setup and the payment dialog.
     */
    private SimpleUserInfo mSimpleUserInfo;

    private AppHeadImageView iv_head_image;
    private TextView tv_name;
    private TextView tv_amount_text;
    private TextView tv_amount_vcoin;
    private TextView tv_memo_text;
    private View ll_remark;
    private TextView tv_remark;
    private TextView tv_modify;
    private TextView tv_finish;

    /**
     * Created on the first remark tap and reused on later taps.
     */
    private RemarkDialog mRemarkDialog;

    /**
     * Sets the cached has_fee_password to 1 when a password-set event arrives, so after setup the
     * next finish tap opens the payment dialog without refetching user info; setLifecycle binds
     * the observer to this activity.
     */
    private FEventObserver<ESetPayPsdSuccess> ESetPayPsdSuccess = new FEventObserver<ESetPayPsdSuccess>()
    {
        @Override
        public void onEvent(ESetPayPsdSuccess event)
        {
            if (mSimpleUserInfo != null)
            {
                mSimpleUserInfo.setHas_fee_password(1);
            }

        }
    }.setLifecycle(this);

    /**
     * Starts the screen only when recipient id, amount and coin code are all non-empty, otherwise
     * returns without starting anything; the memo may be null or empty.
     */
    public static void start(Activity activity, String toUserId, String amount, String memo, String vcoinCode)
    {
        if (TextUtils.isEmpty(toUserId))
        {
            return;
        }

        if (TextUtils.isEmpty(amount))
        {
            return;
        }

        if (TextUtils.isEmpty(vcoinCode))
        {
            return;
        }

        Intent intent = new Intent(activity, PaymentHasSetActivity.class);
        intent.putExtra(PaymentHasSetActivity.EXTRA_TO_USER_ID, toUserId);
        intent.putExtra(PaymentHasSetActivity.EXTRA_AMOUNT, amount);
        intent.putExtra(PaymentHasSetActivity.EXTRA_MEMO, memo);
        intent.putExtra(PaymentHasSetActivity.EXTRA_VCOIN_CODE, vcoinCode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_payment2);
        // Extras are read first because bindData and the three requests use the amount, memo,
        // recipient id and coin code.
        getIntentInfo();
        initTitle();
        initView();
        initListener();
        bindData();
        // The three requests are independent and may complete in any order; each fills only its
        // own views or field.
        requestUserGet();
        requestUserGetMyInfo();
        requestUserVCoin();
    }

    protected void initTitle()
    {
        getTitleView().setBackgroundResource(0);
        getTitleView().getItemMiddle().textTop().setText(getString(R.string.payment_title));
    }

    private void getIntentInfo()
    {
        mMemo = getIntent().getStringExtra(EXTRA_MEMO);
        mAmount = getIntent().getStringExtra(EXTRA_AMOUNT);
        mToUserId = getIntent().getStringExtra(EXTRA_TO_USER_ID);
        mVCoinCode = getIntent().getStringExtra(EXTRA_VCOIN_CODE);
    }

    private void initView()
    {
        findViewById(R.id.view_stroke).setVisibility(View.GONE);
        iv_head_image = (AppHeadImageView) findViewById(R.id.iv_head_image);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_amount_text = (TextView) findViewById(R.id.tv_amount_text);
        tv_amount_vcoin = (TextView) findViewById(R.id.tv_amount_vcoin);
        tv_memo_text = (TextView) findViewById(R.id.tv_memo_text);
        ll_remark = findViewById(R.id.ll_remark);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_modify = (TextView) findViewById(R.id.tv_modify);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        // The finish button is enabled at once; readiness is checked in clickFinish instead.
        tv_finish.setEnabled(true);
        tv_finish.setClickable(true);
        // The modify hint stays hidden until a non-empty remark is confirmed in setRemarkModify.
        tv_modify.setVisibility(View.GONE);
    }

    private void initListener()
    {
        ll_remark.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
    }

    private void bindData()
    {
        tv_amount_text.setText(mAmount);
        tv_memo_text.setText(mMemo);
    }

    private void requestUserGet()
    {
        // Only fills the recipient's name and avatar; a failed or empty response leaves them blank
        // and does not block payment.
        CommonInterface.requestUserGet(mToUserId, new AppRequestCallback<UserGetResponse>()
        {
            @Override
            public void onSuccess()
            {
                UserGetResponse actModel = getActModel();
                if (actModel.isOk())
                {
                    SimpleUserInfo data = actModel.getData();
                    if (data == null)
                    {
                        return;
                    }

                    tv_name.setText(data.getNickname());
                    iv_head_image.loadUser(data.getAvatar(), data.getCertified_type());
                }
            }
        });

    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == ll_remark)
        {
            clickRemark();
        } else if (v == tv_finish)
        {
            clickFinish();
        }
    }

    private void clickRemark()
    {
        if (mRemarkDialog == null)
        {
            mRemarkDialog = new RemarkDialog(getActivity());
            mRemarkDialog.setTextTitle(getString(R.string.transfer_account_text_3));
            mRemarkDialog.setCallback(new DialogConfirmView.Callback()
            {
                @Override
                public void onClickCancel(View v, DialogConfirmView view)
                {
                    super.onClickCancel(v, view);
                    view.getDialoger().dismiss();
                }

                @Override
                public void onClickConfirm(View v, DialogConfirmView view)
                {
                    super.onClickConfirm(v, view);
                    view.getDialoger().dismiss();

                    // An empty remark resets the row to its placeholder text.
                    String remark = mRemarkDialog.getRemark();
                    setRemarkModify(remark);
                }
            });
        }
        mRemarkDialog.getDialoger().show();
    }

    /**
     * A non-empty remark is shown with the modify hint; null or empty restores the
     * set_amount_text_4 placeholder, which requestUserTransfer later reads as no remark.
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

    private void clickFinish()
    {
        // Ignored until requestUserGetMyInfo has stored the user; if that request failed, the
        // button does nothing.
        if (mSimpleUserInfo == null)
        {
            return;
        }

        if (mSimpleUserInfo.getHas_fee_password() == 0)
        {
            //未设置支付密码
            SetPayPsdOneActivity.start(getActivity());
            return;
        }
        // Coin details are needed for the dialog's icon and code.
        if (mVCoinDataModel == null)
        {
            return;
        }
        // A new password dialog is built on each tap; invalid input is ignored and complete input
        // starts the transfer.
        EnterPayPsdDialog dialog = new EnterPayPsdDialog(getActivity());
        dialog.setData(mAmount, mVCoinDataModel.getIcon(), mVCoinDataModel.getVcoin_code());
        dialog.setInputCompleteListener(new PayPassWordView.InputCompleteListener()
        {
            @Override
            public void invalidContent()
            {
            }

            @Override
            public void inputComplete(String psd)
            {
                requestUserTransfer(psd);
            }
        });
        dialog.show();

    }

    /**
     * Builds the request from what the screen shows: coin code from tv_amount_vcoin, which is
     * filled together with mVCoinDataModel, amount from tv_amount_text and the remark row's text.
     */
    private void requestUserTransfer(String psd)
    {
        String code = tv_amount_vcoin.getText().toString();
        String amount = tv_amount_text.getText().toString();
        String remark = tv_remark.getText().toString();
        // The placeholder means no remark was confirmed, so null is sent instead.
        if (getString(R.string.set_amount_text_4).equals(remark))
        {
            remark = null;
        }
        // The progress dialog is dismissed in both onSuccess and onError.
        showProgressDialog("");
        CommonInterface.requestUserTransfer(mToUserId, amount, code, psd, remark, new AppRequestCallback<UserTransferResponse>()
        {
            @Override
            public void onSuccess()
            {
                dismissProgressDialog();
                UserTransferResponse actModel = getActModel();
                // The two error codes are checked before isOk, so those responses go to password
                // setup or the wrong-password dialog rather than the success path.
                if (actModel.getErrcode() == 10011)
                {
                    //您尚未设置支付密码
                    SetPayPsdOneActivity.start(getActivity());
                } else if (actModel.getErrcode() == 10010)
                {
                    //支付密码错误
                    getPayPasswordErrorDialog().getDialoger().show();
                } else if (actModel.isOk())
                {
                    UserTransferDataModel data = actModel.getData();
                    // An ok response without data leaves the user on this screen.
                    if (data == null)
                    {
                        return;
                    }
                    // The result travels as a serializable extra and this screen finishes, so
                    // going back from the success screen skips the confirmation.
                    Intent intent = new Intent(getActivity(), PaymentSuccessActivity.class);
                    intent.putExtra(PaymentSuccessActivity.EXTRA_MODEL, data);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onError(Exception e)
            {
                super.onError(e);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Built on the first wrong-password response and reused afterwards.
     */
    private PayPasswordErrorDialog mPayPasswordErrorDialog;

    private PayPasswordErrorDialog getPayPasswordErrorDialog()
    {
        if (mPayPasswordErrorDialog == null)
        {
            mPayPasswordErrorDialog = new PayPasswordErrorDialog(getActivity());
            mPayPasswordErrorDialog.setCallback(new DialogConfirmView.Callback()
            {
                @Override
                public void onClickCancel(View v, DialogConfirmView view)
                {
                    super.onClickCancel(v, view);
                    view.getDialoger().dismiss();
                    // Cancel retries: clickFinish reopens a fresh password dialog, while confirm
                    // sends the user to password setup.
                    clickFinish();
                }

                @Override
                public void onClickConfirm(View v, DialogConfirmView view)
                {
                    super.onClickConfirm(v, view);
                    view.getDialoger().dismiss();
                    SetPayPsdOneActivity.start(getActivity());
                }
            });
        }
        return mPayPasswordErrorDialog;
    }

    private void requestUserGetMyInfo()
    {
        CommonInterface.requestUserGetMyInfo(new AppRequestCallback<UserGetModel>()
        {
            @Override
            public void onSuccess()
            {
                UserGetModel actModel = getActModel();
                // Only an ok response with data is stored; otherwise mSimpleUserInfo stays null
                // and finish taps are ignored.
                if (actModel.isOk())
                {
                    SimpleUserInfo data = actModel.getData();
                    if (data == null)
                    {
                        return;
                    }

                    mSimpleUserInfo = data;
                }
            }
        });
    }

    private void requestUserVCoin()
    {
        CommonInterface.requestUserVCoin(mVCoinCode, new AppRequestCallback<UserVCoinModel>()
        {
            @Override
            public void onSuccess()
            {
                UserVCoinDataModel data = getActModel().getData();
                if (data == null)
                {
                    return;
                }

                // The shown code and the stored model are set together, so once clickFinish passes
                // its null check the transfer has a coin code.
                tv_amount_vcoin.setText(data.getVcoin_code());
                mVCoinDataModel = data;
            }
        });
    }

}
