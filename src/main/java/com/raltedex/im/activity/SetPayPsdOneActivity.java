/*
 * First step of setting a payment password by SMS: it shows the user's formatted mobile number,
 * sends a security code on request and checks the code the user types. Once the server accepts the
 * code, the second step opens with it, and an observer closes this page when a pay-password
 * success event arrives. Users whose init info has the "account" register type skip this page and
 * go to the mnemonic phrase confirmation instead.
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
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.InitModelDao;
import com.raltedex.im.event.ESetPayPsdSuccess;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.BaseDataModel;
import com.raltedex.im.model.BaseResponse;
import com.raltedex.im.model.InitInfoModel;
import com.raltedex.im.model.SimpleUserInfo;
import com.raltedex.im.model.UserGetModel;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.views.FCountDownButton;

public class SetPayPsdOneActivity extends BaseActivity
{
    private TextView tv_mobile;
    private EditText et_content;
    private FCountDownButton btn_send_code;
    private TextView tv_finish;

    /**
     * The observer's lifecycle is set to this activity when the field is created, before onCreate
     * runs.
     */
    FEventObserver<ESetPayPsdSuccess> mObserver = new FEventObserver<ESetPayPsdSuccess>()
    {
        @Override
        public void onEvent(ESetPayPsdSuccess event)
        {
            finish();
        }
    }.setLifecycle(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_pay_password);
        initTitle();
        initView();
        initListener();
        initSDSendValidateButton();
        requestUserGetMyInfo();
    }

    /**
     * Routing depends on the stored init info: a register type of "account" goes to the mnemonic
     * confirmation, while missing init info or any other type opens this SMS page.
     */
    public static void start(Activity activity)
    {
        InitInfoModel initInfo = InitModelDao.query();
        if (initInfo != null && "account".equals(initInfo.getRegister_type()))
        {
            ConfirmMnemonicPhraseActivity.startConfirmSettingPwd(activity);
        } else
        {
            Intent it = new Intent(activity, SetPayPsdOneActivity.class);
            activity.startActivity(it);
        }
    }

    protected void initTitle()
    {
        getTitleView().getItemMiddle().textTop().setText(getString(R.string.set_pay_psd_two_title));
    }

    private void initView()
    {
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        et_content = (EditText) findViewById(R.id.et_content);
        btn_send_code = (FCountDownButton) findViewById(R.id.btn_send_code);
        tv_finish = (TextView) findViewById(R.id.tv_finish);

        et_content.setHint(getString(R.string.lib_language_please_input_verification_code));
        et_content.setSingleLine();
        et_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        et_content.setTextColor(getResources().getColor(R.color.res_text_gray_l));
        et_content.setHintTextColor(getResources().getColor(R.color.res_text_gray_s));
    }

    private void initListener()
    {
        // Finish clicks go through the activity's onClick, which checks for tv_finish.
        tv_finish.setOnClickListener(this);

        et_content.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Finish is enabled only while the field holds text; before the first edit it
                // keeps whatever state the layout gives it.
                String mobile_code = s.toString();
                if (TextUtils.isEmpty(mobile_code))
                {
                    tv_finish.setClickable(false);
                    tv_finish.setEnabled(false);
                } else
                {
                    tv_finish.setClickable(true);
                    tv_finish.setEnabled(true);
                }
            }
        });
    }

    private void initSDSendValidateButton()
    {
        btn_send_code.setCallback(new FCountDownButton.Callback()
        {
            @Override
            public void onClick(FCountDownButton button)
            {
                // Tapping the countdown button sends the code; the timer starts only after the
                // server reports success.
                sendCodeSMS();
            }

            @Override
            public void onFinish(String time, FCountDownButton button)
            {
                super.onFinish(time, button);
            }
        });
    }

    private void requestUserGetMyInfo()
    {
        CommonInterface.requestUserGetMyInfo(new AppRequestCallback<UserGetModel>()
        {
            @Override
            public void onSuccess()
            {
                UserGetModel model = getActModel();
                if (model.isOk())
                {
                    SimpleUserInfo userInfo = model.getData();
                    if (userInfo == null) return;
                    tv_mobile.setText(userInfo.getMobileFormat());
                }
            }
        });
    }

    /**
     * 发送手机验证码
     */
    private void sendCodeSMS()
    {
        CommonInterface.requestUserSendsecurityvcode(new AppRequestCallback<BaseDataModel>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    // Starts a 60 second countdown (60 * 1000 = 60000 ms); a failed send shows the
                    // server's error message and starts no timer.
                    btn_send_code.startTimer(60 * 1000);
                } else
                {
                    FToast.show(getActModel().getErrmsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == tv_finish)
        {
            clickFinish();
        }
    }

    private void clickFinish()
    {
        requestVerifySecurityVcode();
    }

    /**
     * 验证短信验证码来进行下一步操作
     */
    private void requestVerifySecurityVcode()
    {
        // The code is captured once in a final variable, so the success handler passes the same
        // code that was verified to the next step.
        final String content = this.et_content.getText().toString();
        showProgressDialog("");
        CommonInterface.requestVerifySecurityVcode(content, new AppRequestCallback<BaseResponse>()
        {
            @Override
            public void onSuccess()
            {
                // Only an ok response moves on; this page is not finished here, the event observer
                // does that.
                if (getActModel().isOk())
                {
                    SetPayPsdTwoActivity.startMobileCode(getActivity(), content);
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                // Closes the progress dialog shown before the request.
                dismissProgressDialog();
            }
        });
    }
}
