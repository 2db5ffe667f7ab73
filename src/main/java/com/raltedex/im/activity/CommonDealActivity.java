/*
 * Base screen for transfer-style deals. It inflates the transfer layout and binds the payee,
 * currency-code, amount and remark views. As the amount is typed, it is trimmed to mDecimals
 * fractional digits, and the finish button is enabled only for a positive amount. A selected-code
 * event swaps the currency icon, code and precision. Clicks go to protected hooks that subclasses
 * override.
 */
package com.raltedex.im.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.appview.AppHeadImageView;
import com.raltedex.im.event.ESelectCode;
import com.raltedex.im.model.VCoinsIndexDataModel;
import com.raltedex.im.utils.GlideUtil;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.utils.FNumberUtil;

public class CommonDealActivity extends BaseActivity {
    protected TextView tv_transfer_text;
    protected TextView tv_amount_text;

    protected AppHeadImageView iv_head_image;
    protected TextView tv_name;

    protected EditText et_amount;

    private View ll_select_code;
    protected ImageView iv_transfer_code;
    protected TextView tv_transfer_code;

    protected LinearLayout ll_remark;
    protected TextView tv_remark;

    protected TextView tv_modify;
    private TextView tv_finish;
    protected String mVcoinCodeIcon;
    /**
     * Number of fractional digits allowed in the amount; it stays 5 until an ESelectCode event
     * replaces it with the chosen coin's decimals.
     */
    protected int mDecimals = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_transfer_account);
        // Resource 0 removes the title bar's background.
        getTitleView().setBackgroundResource(0);

        // Order matters: initListener attaches listeners to views that initView looks up.
        initTitle();
        initView();
        initListener();
    }

    protected void initTitle() {
        getTitleView().getItemMiddle().textTop().setText(getString(R.string.transfer));
    }

    private void initView() {
        findViewById(R.id.view_stroke).setVisibility(View.GONE);

        iv_head_image = (AppHeadImageView) findViewById(R.id.iv_head_image);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_transfer_text = (TextView) findViewById(R.id.tv_transfer_text);

        ll_select_code = findViewById(R.id.ll_select_code);
        iv_transfer_code = (ImageView) findViewById(R.id.iv_transfer_code);
        tv_transfer_code = (TextView) findViewById(R.id.tv_transfer_code);
        tv_amount_text = (TextView) findViewById(R.id.tv_amount_text);
        et_amount = (EditText) findViewById(R.id.et_amount);

        ll_remark = (LinearLayout) findViewById(R.id.ll_remark);
        tv_remark = (TextView) findViewById(R.id.tv_remark);

        tv_modify = (TextView) findViewById(R.id.tv_modify);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_modify.setVisibility(View.GONE);
    }

    private void initListener() {
        ll_select_code.setOnClickListener(this);
        ll_remark.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        et_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String money = s.toString().trim();
                double amount = FNumberUtil.getDouble(money);

                // Each correction below rewrites the text, which runs this watcher again. The code
                // then returns so that the nested call sets the button state from the corrected
                // text.
                if (money.contains(".")) {
                    // Counts the digits after the point. With 5 decimals, "1.1234567" has 7, so it
                    // is cut at index 1 + 5 + 1, giving "1.12345", and the cursor moves to the
                    // end.
                    if (money.length() - 1 - money.indexOf(".") > mDecimals) {
                        money = money.subSequence(0,
                                money.indexOf(".") + mDecimals + 1)
                                .toString();
                        et_amount.setText(money);
                        et_amount.setSelection(money.length());
                        return;
                    }
                    // A lone point becomes "0.", with the cursor placed after the point.
                    if (money.equals(".")) {
                        money = "0" + money;
                        et_amount.setText(money);
                        et_amount.setSelection(2);
                        return;
                    }
                    // A leading zero not followed by a point collapses to "0", so "01.5" becomes
                    // "0". This check only runs when the text contains a point.
                    if (money.startsWith("0") && money.length() > 1 && !money.substring(1, 2).equals(".")) {
                        money = money.subSequence(0, 1).toString();
                        et_amount.setText(money);
                        et_amount.setSelection(1);
                        return;
                    }
                }

                // The finish button is clickable only while the parsed amount is above zero.
                if (amount > 0) {
                    tv_finish.setClickable(true);
                    tv_finish.setEnabled(true);
                } else {
                    tv_finish.setClickable(false);
                    tv_finish.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == tv_finish) {
            clickFinish();
        } else if (v == ll_remark) {
            clickRemark();
        } else if (v == ll_select_code) {
            clickSelectCode();
        }
    }

    protected void clickSelectCode() {
        TranferAccountSelectCodeActivity.start(this);
    }

    /**
     * Empty hooks; subclasses override them to submit the deal or edit the remark.
     */
    protected void clickFinish() {

    }

    protected void clickRemark() {

    }

    /**
     * Applies the code picked on the selection screen and ignores events with a null model. The
     * amount is cleared first, so text typed under the previous code's precision isn't kept.
     */
    private FEventObserver<ESelectCode> mObserverCode = new FEventObserver<ESelectCode>() {
        @Override
        public void onEvent(ESelectCode event) {
            VCoinsIndexDataModel model = event.model;
            if (model == null) {
                return;
            }

            et_amount.setText("");
            GlideUtil.load(model.getIcon()).into(iv_transfer_code);
            tv_transfer_code.setText(model.getVcoin_code());
            mDecimals = model.getDecimals();
            mVcoinCodeIcon = model.getIcon();
        }
    }.setLifecycle(this);
}
