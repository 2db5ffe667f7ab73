/*
 * Checks whether a typed account name exists on the server and chooses the next screen from the
 * reply, for the forgot-password flow. The close icon finishes the screen. The next button is
 * re-enabled or disabled after every edit by inputCheck. Tapping it shows a progress dialog, sends
 * the name through requestCheckUsername, and switches on the returned errcode. The dialog is
 * dismissed in the callback's onFinish.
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
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.BaseResponse;
import com.sd.lib.utils.context.FToast;

public class AccountForgetPwdActivity extends BaseActivity
{
    ImageView iv_close;
    EditText et_content;
    TextView tv_next;

    public static void start(Activity activity)
    {
        Intent intent = new Intent(activity, AccountForgetPwdActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_account_forget_pwd);
        initView();
    }

    private void initView()
    {
        iv_close = (ImageView) findViewById(R.id.iv_close);
        et_content = (EditText) findViewById(R.id.et_content);
        // The next button is bound to the R.id.tv_confirm view, so onClick must compare ids
        // against R.id.tv_confirm to recognise it.
        tv_next = (TextView) findViewById(R.id.tv_confirm);

        iv_close.setOnClickListener(this);
        tv_next.setOnClickListener(this);

        et_content.setSingleLine();
        et_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        et_content.setHint(getString(R.string.please_input_account));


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
                // Passing true means that clearing the field both disables the button and shows
                // the please-input-account toast on that same edit.
                tv_next.setEnabled(inputCheck(s.toString(), true));
            }
        });
    }


    /**
     * 输入框校验Toast提示
     */
    private boolean inputCheck(String account, boolean isShowToast)
    {
        if (TextUtils.isEmpty(account))
        {
            if (isShowToast)
            {
                FToast.show(getResources().getString(R.string.please_input_account));
            }
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);

        int i = v.getId();
        if (i == R.id.iv_close)
        {
            finish();
        }
        else if (i == R.id.tv_confirm)
        {
            // Shown before the request; the onFinish override below is where it is dismissed.
            showProgressDialog("");
            // The name is sent exactly as typed, with no trim; it is final so the anonymous
            // callback can pass it on.
            final String username = et_content.getText().toString();
            CommonInterface.requestCheckUsername(username, new AppRequestCallback<BaseResponse>()
            {
                @Override
                public void onSuccess()
                {
                    // An errcode of 0 only shows the account_no_register message and the user
                    // stays here; 10101 opens ConfirmMnemonicPhraseActivity with the same name;
                    // any other code shows the server's errmsg.
                    switch (getActModel().getErrcode())
                    {
                        case 0:
                            FToast.show(getString(R.string.account_no_register));
                            break;
                        case 10101:
                            ConfirmMnemonicPhraseActivity.startForget(getActivity(), username);
                            break;
                        default:
                            FToast.show(getActModel().getErrmsg());
                            break;
                    }
                }

                @Override
                public void onFinish()
                {
                    super.onFinish();
                    dismissProgressDialog();
                }
            });
        }
    }
}
