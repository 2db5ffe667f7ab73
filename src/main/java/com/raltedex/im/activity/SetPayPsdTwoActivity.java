/*
 * Second step of setting a payment password. It reads the type, and either a verification code or
 * a mnemonic, from the launching intent and shows two numeric fields of up to six digits. The
 * finish button is enabled once both fields are non-empty. On click it checks that the two entries
 * match, then sends the password together with the code or the mnemonic, depending on the type. On
 * an ok response it posts ESetPayPsdSuccess on the event bus and closes, so launch it through
 * startMobileCode or startMnemonic to get the extras it needs.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.InitModelDao;
import com.raltedex.im.event.ESetPayPsdSuccess;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.BaseResponse;
import com.raltedex.im.model.InitInfoModel;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.utils.context.FToast;

/**
 * 设置支付密码-2
 *
 */
public class SetPayPsdTwoActivity extends BaseActivity {
    /**
     * Keys under which the two start methods store the type, the verification code and the
     * mnemonic for getIntentData to read back.
     */
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_CODE = "extra_code";
    public static final String EXTRA_MNEMONIC_WORD = "extra_mnemonic_word";

    /**
     * The type picks which request requestUserSetsecurityinfo sends: 0 sends the password with
     * mCode, 1 sends it with mMnemonicWord.
     */
    public static final int MOBILE_TYPE = 0; //用手机号修改
    // 修改类型有2种，手机号，助记词，此类型为助记词
    public static final int ACCOUNT_TYPE = 1;

    /**
     * Filled once by getIntentData; each start method puts only one of code and mnemonic, so the
     * other one stays null.
     */
    private int mType;
    private String mCode;
    private String mMnemonicWord;

    /**
     * 界面跳转
     */
    public static void startMobileCode(Activity activity, String code) {
        // Only the code and MOBILE_TYPE are put, so this screen later sends the code and leaves
        // mMnemonicWord null.
        Intent intent = new Intent(activity, SetPayPsdTwoActivity.class);
        intent.putExtra(EXTRA_CODE, code);
        intent.putExtra(EXTRA_TYPE, MOBILE_TYPE);
        activity.startActivity(intent);
    }

    public static void startMnemonic(Activity activity, String mnemonicWord) {
        // No code extra is put here, so verifyIntentParams keeps this screen open only when the
        // cached register type is "account"; otherwise the empty code makes onCreate finish it at
        // once.
        Intent intent = new Intent(activity, SetPayPsdTwoActivity.class);
        intent.putExtra(EXTRA_MNEMONIC_WORD, mnemonicWord);
        intent.putExtra(EXTRA_TYPE, ACCOUNT_TYPE);
        activity.startActivity(intent);
    }

    private EditText et_password;
    private EditText et_password_again;
    private TextView tv_finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_pay_psd_two);
        // Intent data must be read before verifyIntentParams, which checks mCode; a true result
        // means the screen cannot proceed, and it finishes before any view or listener is set up.
        getIntentData();
        if (verifyIntentParams()) {
            finish();
            return;
        }
        initTitle();
        // initView must run before initListener, which attaches listeners to the views it looks
        // up; until the first edit, tv_finish keeps the enabled state from the layout, because
        // setFinishStatus is only called from the text watchers.
        initView();
        initListener();
    }

    /**
     * 中间跳转获取的数据
     */
    private void getIntentData() {
        if (getIntent() != null) {
            // A missing type extra reads as 0, i.e. MOBILE_TYPE.
            mType = getIntent().getIntExtra(EXTRA_TYPE, 0);
            mCode = getIntent().getStringExtra(EXTRA_CODE);
            mMnemonicWord = getIntent().getStringExtra(EXTRA_MNEMONIC_WORD);
        }
    }

    /**
     * 校验参数 和 数据
     *
     * @return
     */
    private boolean verifyIntentParams() {
        // Cached init data decides the check: with register type "account" any intent passes, even
        // one without a code; otherwise an empty or null code, e.g. one started through
        // startMnemonic, makes it return true.
        InitInfoModel infoModel = InitModelDao.query();
        if (infoModel != null && "account".equals(infoModel.getRegister_type())) {
            return false;
        }
        if (TextUtils.isEmpty(mCode)) {
            return true;
        }
        return false;
    }

    protected void initTitle() {
        getTitleView().getItemMiddle().textTop().setText(getString(R.string.set_pay_psd_two_title));
    }

    private void initView() {
        et_password = (EditText) findViewById(R.id.et_password);
        et_password_again = (EditText) findViewById(R.id.et_password_again);
        tv_finish = (TextView) findViewById(R.id.tv_finish);

        et_password.setSingleLine();
        // Numeric input plus a LengthFilter of 6 caps the password at six digits, but nothing
        // requires six, so a shorter matching entry is still sent.
        et_password.setInputType(InputType.TYPE_CLASS_NUMBER);
        // 设置输入框最大长度
        InputFilter[] filters = {new InputFilter.LengthFilter(6)};
        et_password.setFilters(filters);
        et_password.setHint(getString(R.string.set_pay_psd_two_text_3));
        et_password.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        et_password.setTextColor(getResources().getColor(R.color.res_text_gray_l));
        et_password.setHintTextColor(getResources().getColor(R.color.res_text_gray_s));

        et_password_again.setSingleLine();
        et_password_again.setInputType(InputType.TYPE_CLASS_NUMBER);
        // 设置输入框最大长度
        InputFilter[] filters1 = {new InputFilter.LengthFilter(6)};
        et_password_again.setFilters(filters1);
        et_password_again.setHint(getString(R.string.set_pay_psd_two_text_4));
        et_password_again.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        et_password_again.setTextColor(getResources().getColor(R.color.res_text_gray_l));
        et_password_again.setHintTextColor(getResources().getColor(R.color.res_text_gray_s));

    }

    private void initListener() {
        tv_finish.setOnClickListener(this);
        // Both watchers re-evaluate the button after every change to either field, so clearing one
        // field disables it again.
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setFinishStatus();
            }
        });
        et_password_again.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setFinishStatus();
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tv_finish) {
            clickFinish();
        }
    }

    /**
     * 根据输入内容，设置按钮的可点击状态
     */
    private void setFinishStatus() {
        // Only emptiness is checked here; whether the two entries match is left to clickFinish.
        String password = et_password.getText().toString();
        if (TextUtils.isEmpty(password)) {
            tv_finish.setEnabled(false);
            tv_finish.setClickable(false);
            return;
        }
        String password_again = et_password_again.getText().toString();
        if (TextUtils.isEmpty(password_again)) {
            tv_finish.setEnabled(false);
            tv_finish.setClickable(false);
            return;
        }

        tv_finish.setEnabled(true);
        tv_finish.setClickable(true);
    }

    /**
     * 点击完成
     */
    private void clickFinish() {
        String password = et_password.getText().toString();
        String password_again = et_password_again.getText().toString();
        // Exact string comparison: "123456" against "12345" fails and shows the mismatch toast
        // without sending any request.
        if (!password.equals(password_again)) {

            FToast.show(getString(R.string.set_pay_psd_two_text_5));
            return;
        }
        requestUserSetsecurityinfo(password);
    }

    /**
     * 请求 设置支付密码（发送成功之后，返回的结果）
     *
     * @param password
     */
    private void requestUserSetsecurityinfo(final String password) {

        // Any type other than MOBILE_TYPE or ACCOUNT_TYPE falls to default and sends nothing; in
        // both branches the screen closes only on an ok response and otherwise stays open with the
        // entries kept.
        switch (mType) {
            case SetPayPsdTwoActivity.MOBILE_TYPE:
                //根据手机号修改支付密码
                CommonInterface.requestUserSetsecurityinfo(password, mCode, new AppRequestCallback<BaseResponse>() {
                    @Override
                    public void onSuccess() {
                        if (getActModel().isOk()) {
                            ESetPayPsdSuccess e = new ESetPayPsdSuccess();
                            // Posting ESetPayPsdSuccess lets observers, such as the transfer
                            // screen, mark the account as having a payment password before this
                            // screen closes.
                            FEventBus.getDefault().post(e);
                            SetPayPsdTwoActivity.this.finish();
                        }
                    }
                });
                break;
            case SetPayPsdTwoActivity.ACCOUNT_TYPE:
                //根据助记词修改支付密码
                CommonInterface.requestAccountUserSetsecurityinfo(password, mMnemonicWord, new AppRequestCallback<BaseResponse>() {
                    @Override
                    public void onSuccess() {
                        if (getActModel().isOk()) {
                            ESetPayPsdSuccess e = new ESetPayPsdSuccess();
                            FEventBus.getDefault().post(e);
                            SetPayPsdTwoActivity.this.finish();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }
}
