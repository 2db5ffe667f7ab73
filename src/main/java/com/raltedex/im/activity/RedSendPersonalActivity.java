/*
 * Runs the screen for sending a red envelope to one user, whose id arrives as an intent extra. On
 * start it loads the caller's profile to learn whether a payment password exists and which coin,
 * balance, icon and decimal count to show first. Picking another coin elsewhere posts an
 * ESelectCode event, which swaps the coin and refetches its balance. Two text watchers keep the
 * note counter current and keep the amount within the coin's decimal places, enabling submit only
 * above 0.01. Submitting asks for the payment password, or sends the user to set one first; a
 * successful send posts ERedPacketSuccess and closes the screen.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dialog.EnterPayPsdDialog;
import com.raltedex.im.dialog.common.AppDialogConfirm;
import com.raltedex.im.event.ERedPacketSuccess;
import com.raltedex.im.event.ESelectCode;
import com.raltedex.im.event.ESetPayPsdSuccess;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.DefaultVcoinModel;
import com.raltedex.im.model.RedEnvelopesSendResponse;
import com.raltedex.im.model.SimpleUserInfo;
import com.raltedex.im.model.UserGetModel;
import com.raltedex.im.model.UserVCoinDataModel;
import com.raltedex.im.model.UserVCoinModel;
import com.raltedex.im.model.VCoinsIndexDataModel;
import com.raltedex.im.utils.GlideUtil;
import com.raltedex.im.view.PayPassWordView;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.dialogview.DialogMenuView;
import com.sd.lib.dialogview.impl.FDialogMenuView;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.utils.FNumberUtil;
import com.sd.lib.utils.context.FToast;

public class RedSendPersonalActivity extends BaseActivity {
    private static final String EXTRA_USER_ID = "extra_user_id";

    private ImageView iv_token_icon;
    private EditText et_money;
    private TextView tv_tips, tv_token, tv_count, tv_type, tv_submit;
    private TextView tv_balance;
    private EditText et_count;
    private EditText et_content;
    private LinearLayout ll_count;
    private RelativeLayout rl_token;
    private String mUserId;
    /**
     * True when the profile reports has_fee_password equal to 0. In that case submit shows a
     * prompt to set a password instead of the password dialog. The set-password success event
     * clears it.
     */
    private boolean mIsSetPayPassword;
    /**
     * Largest number of digits allowed after the decimal point in the amount. It starts at 5 until
     * the default coin from the profile or a selected coin replaces it.
     */
    private int mDecimals = 5;

    /**
     * Updates the note counter on each edit, formatting the current length against a fixed limit
     * of 25, so an empty note shows 0 of 25.
     */
    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            String content = et_content.getText().toString();
            if (TextUtils.isEmpty(content)) {
                tv_count.setText(String.format(getString(R.string.group_name_limit_tips), 0, 25));
            } else {
                tv_count.setText(String.format(getString(R.string.group_name_limit_tips), content.length(), 25));
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Normalises the amount as it is typed and toggles the submit button. Each correction calls
     * setText, which runs this watcher again on the corrected text, so every early return still
     * ends with an enable check on that nested pass.
     */
    private TextWatcher inputWatcherPersonal = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String money = et_money.getText().toString();
            if (money.contains(".")) {
                // Cuts the fraction down to mDecimals digits. With mDecimals 5, "1.234567" has 6
                // digits after the point at index 1, so subSequence(0, 1 + 6) leaves "1.23456" and
                // the cursor moves to the end.
                if (money.length() - 1 - money.indexOf(".") > mDecimals) {
                    final int last = mDecimals + 1;
                    CharSequence charSequence = money.subSequence(0, money.indexOf(".") + last);
                    money = charSequence.toString();
                    et_money.setText(money);
                    et_money.setSelection(money.length());
                    return;
                }
                // A lone point becomes "0." with the cursor after it, so the value always has a
                // leading digit.
                if (money.equals(".")) {
                    money = "0" + money;
                    et_money.setText(money);
                    et_money.setSelection(2);
                    return;
                }

                // Runs only when the text contains a point. A leading zero followed by anything
                // but the point, such as "05.1", collapses to just "0".
                if (money.startsWith("0") && money.length() > 1) {
                    String s4 = money.substring(1, 2);
                    if (!s4.equals(".")) {
                        et_money.setText(money.subSequence(0, 1));
                        et_money.setSelection(1);
                        return;
                    }
                }
            }

            double moneyDuble = FNumberUtil.getDouble(money);
            // The comparison is strict, so exactly 0.01 leaves submit disabled, and so does empty
            // or unparsable text that reads as 0 or less.
            if (moneyDuble > 0.01) {
                tv_submit.setEnabled(true);
            } else {
                tv_submit.setEnabled(false);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Opens this screen for one recipient. onCreate closes it again when the id is empty.
     */
    public static void start(Activity activity, String userId) {
        Intent intent = new Intent(activity, RedSendPersonalActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        activity.startActivity(intent);
    }

    /**
     * Applies a coin chosen on the selection screen. It updates the code, icon and decimal limit,
     * then clears the amount, which also disables submit through the money watcher. It then asks
     * the server for this coin's balance and shows it only when the reply is ok and has data.
     */
    private FEventObserver<ESelectCode> token = new FEventObserver<ESelectCode>() {
        @Override
        public void onEvent(ESelectCode event) {
            final VCoinsIndexDataModel indexDataModel = event.model;
            if (indexDataModel == null) {
                return;
            }
            tv_token.setText(indexDataModel.getVcoin_code());
            GlideUtil.load(indexDataModel.getIcon()).into(iv_token_icon);
            mDecimals = indexDataModel.getDecimals();
            et_money.setText("");
            CommonInterface.requestUserVCoin(indexDataModel.getVcoin_code(), new AppRequestCallback<UserVCoinModel>() {
                @Override
                public void onSuccess() {
                    final UserVCoinModel actModel = getActModel();
                    if (actModel.isOk()) {
                        UserVCoinDataModel data = actModel.getData();
                        if (data == null) {
                            return;
                        }
                        tv_balance.setText(String.format(getString(R.string.envelope_balance), String.valueOf(data.getBalance())));
                    }
                }
            });
        }
    }.setLifecycle(RedSendPersonalActivity.this);

    /**
     * Once a payment password has been set, later submits go straight to the password dialog
     * instead of the set-password prompt.
     */
    private FEventObserver<ESetPayPsdSuccess> setPayPsdSuccessFEventObserver = new FEventObserver<ESetPayPsdSuccess>() {

        @Override
        public void onEvent(ESetPayPsdSuccess event) {
            mIsSetPayPassword = false;
        }
    }.setLifecycle(RedSendPersonalActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_red_envelopes_send);

        // The title's right item opens a one-entry menu. Index 0 is the envelope record list.
        getTitleView().getItemMiddle().textTop().setText(getString(R.string.envelope_send)).item();
        getTitleView().getItemRight().imageLeft().setImageResource(R.drawable.ic_3point);
        getTitleView().getItemRight().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final FDialogMenuView dialogMenuView = new FDialogMenuView(RedSendPersonalActivity.this);
                dialogMenuView.setItems(getString(R.string.envelope_record));
                dialogMenuView.setCallback(new DialogMenuView.Callback() {
                    @Override
                    public void onClickItem(View item, int index, DialogMenuView dialogView) {
                        super.onClickItem(item, index, dialogView);
                        if (index == 0) {
                            startActivity(new Intent(getActivity(), RedEnvelopesListActivity.class));
                        }

                    }
                });
                dialogMenuView.getDialoger().show();
            }
        });

        rl_token = findViewById(R.id.rl_token);
        iv_token_icon = findViewById(R.id.iv_token_icon);
        tv_token = findViewById(R.id.tv_token);
        tv_balance = findViewById(R.id.tv_balance);
        tv_tips = findViewById(R.id.tv_tips);
        tv_type = findViewById(R.id.tv_type);
        tv_count = findViewById(R.id.tv_count);
        tv_submit = findViewById(R.id.tv_submit);
        et_money = findViewById(R.id.et_money);
        et_count = findViewById(R.id.et_count);
        et_content = findViewById(R.id.et_content);
        ll_count = findViewById(R.id.ll_count);

        tv_count.setText(String.format(getString(R.string.group_name_limit_tips), 0, 25));
        et_content.addTextChangedListener(inputWatcher);
        tv_submit.setOnClickListener(this);
        rl_token.setOnClickListener(this);

        // Hides the count input, the type label and the count row, leaving only amount and note
        // for a single recipient, and shows the single-recipient tips text.
        et_count.setVisibility(View.GONE);
        tv_type.setVisibility(View.GONE);
        ll_count.setVisibility(View.GONE);
        tv_tips.setText(getString(R.string.envelope_tips2));

        et_money.addTextChangedListener(inputWatcherPersonal);

        // The intent is read before the profile request. The request still goes out if
        // getIntentData has already called finish.
        getIntentData();
        requestData();
    }

    private void getIntentData() {
        mUserId = getIntent().getStringExtra(EXTRA_USER_ID);
        if (TextUtils.isEmpty(mUserId)) {
            finish();
        }
    }

    /**
     * Fetches the caller's profile behind a progress dialog, which onFinish dismisses whatever the
     * result. A non-ok reply shows the server's error message; an ok reply with no data changes
     * nothing.
     */
    private void requestData() {
        showProgressDialog("");
        CommonInterface.requestUserGetMyInfo(new AppRequestCallback<UserGetModel>() {
            @Override
            public void onSuccess() {
                final UserGetModel actModel = getActModel();
                if (actModel.isOk()) {
                    SimpleUserInfo data = actModel.getData();
                    if (data == null) {
                        return;
                    }
                    // A value of 0 means no payment password is stored, so submit must send the
                    // user to set one first.
                    mIsSetPayPassword = (data.getHas_fee_password() == 0);
                    DefaultVcoinModel defaultVcoinModel = data.getDefaultVcoin();
                    // Without a default coin, the code, balance and icon stay as the layout has
                    // them and mDecimals stays at 5.
                    if (defaultVcoinModel != null) {
                        tv_token.setText(defaultVcoinModel.getVcoin_code());
                        tv_balance.setText(String.format(getString(R.string.envelope_balance), String.valueOf(defaultVcoinModel.getBalance())));
                        GlideUtil.load(defaultVcoinModel.getIcon()).into(iv_token_icon);
                        mDecimals = defaultVcoinModel.getDecimals();
                    }
                } else {
                    FToast.show(getActModel().getErrmsg());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tv_submit) {

            // The confirm dialog only offers a route to the set-password flow. The amount is not
            // sent from this branch.
            if (mIsSetPayPassword) {
                AppDialogConfirm confirm = new AppDialogConfirm(this);
                confirm.setTextTitle(null);
                confirm.setTextContent(getString(R.string.set_pay_psd_two_title));
                confirm.setTextColorContent(getResources().getColor(R.color.res_text_gray_l));
                confirm.tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                confirm.setCallback(new DialogConfirmView.Callback() {

                    @Override
                    public void onClickConfirm(View v, DialogConfirmView dialogView) {
                        super.onClickConfirm(v, dialogView);

                        SetPayPsdOneActivity.start(RedSendPersonalActivity.this);
                    }
                });
                confirm.getDialoger().show();
            } else {
                EnterPayPsdDialog dialog = new EnterPayPsdDialog(this);
                // The dialog receives the amount text, the current coin icon and the coin code so
                // it can display them while the password is typed.
                dialog.setData(et_money.getText().toString(), iv_token_icon.getDrawable(), tv_token.getText().toString());
                dialog.setInputCompleteListener(new PayPassWordView.InputCompleteListener() {
                    @Override
                    public void inputComplete(String fee_password) {
                        // The dialog closes before the request starts, so the progress dialog from
                        // onClickSend takes its place.
                        dialog.dismiss();
                        onClickSend(fee_password);
                    }

                    @Override
                    public void invalidContent() {
                    }
                });
                dialog.show();
            }
        } else if (v == rl_token) {
            // The chosen coin comes back through the ESelectCode observer, not through an activity
            // result.
            startActivity(new Intent(this, SelectRedCodeActivity.class));
        }
    }

    private void onClickSend(String password) {
        String money = et_money.getText().toString();
        // An empty note sends the field's hint text as the remark instead.
        String mark = TextUtils.isEmpty(et_content.getText().toString()) ? et_content.getHint().toString() : et_content.getText().toString();
        String vcoin_code = tv_token.getText().toString();
        showProgressDialog("");
        CommonInterface.requestRedBagSendPersonal(mUserId, money, mark, vcoin_code, password, new AppRequestCallback<RedEnvelopesSendResponse>() {
            @Override
            public void onSuccess() {

                // Success needs both an ok status and data. The id and title in the posted event
                // let other screens show the new envelope before this screen finishes; any other
                // reply only shows the error message and the screen stays open.
                if (getActModel().isOk() && getActModel().getData() != null) {
                    String id = getActModel().getData().getId();
                    String title = getActModel().getData().getTitle();
                    ERedPacketSuccess event = new ERedPacketSuccess(id, title);
                    FEventBus.getDefault().post(event);
                    finish();
                } else {
                    FToast.show(getActModel().getErrmsg());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }
}
