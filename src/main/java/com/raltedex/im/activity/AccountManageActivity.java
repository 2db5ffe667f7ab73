/*
 * Account-settings screen with two tappable rows: one opens SetPayPsdOneActivity and the other
 * opens WithdrawCodeActivity. Each time the screen resumes, it requests the current user's info
 * and labels tv_set_password by whether a fee password is set. Because the refresh is in onResume,
 * the label also updates after returning from the password screen.
 */
package com.raltedex.im.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.UserGetModel;

public class AccountManageActivity extends BaseActivity
{
    private View ll_account_manager;
    private TextView tv_set_password;
    private View ll_address;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_account_manage);
        initTitle();
        initView();
        initListener();
    }

    private void initTitle()
    {
        getTitleView().getItemMiddle().textTop().setText(getString(R.string.account_manage_title));
    }

    private void initView()
    {
        ll_account_manager = findViewById(R.id.ll_account_manager);
        tv_set_password = findViewById(R.id.tv_set_password);
        ll_address = findViewById(R.id.ll_address);
    }

    private void initListener()
    {
        ll_account_manager.setOnClickListener(this);
        ll_address.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);

        if (v == ll_account_manager)
        {
            clickAccountManager();
        }
        else if (v == ll_address)
        {
            clickAddress();
        }
    }

    /**
     * 账户管理
     */
    private void clickAccountManager()
    {
        SetPayPsdOneActivity.start(getActivity());
    }

    /**
     * 绑定提币地址
     */
    private void clickAddress()
    {
        WithdrawCodeActivity.start(this);
    }


    /**
     * 获取用户信息
     */
    private void requestUserGetMyInfo()
    {
        CommonInterface.requestUserGetMyInfo(new AppRequestCallback<UserGetModel>()
                {
                    @Override
                    public void onSuccess()
                    {
                        UserGetModel actModel = getActModel();
                        // Only an ok reply changes the label; otherwise it keeps its previous
                        // text.
                        if (actModel.isOk())
                        {
                            // Exactly 1 shows the reset text; any other value, such as 0, shows
                            // no_settings.
                            if (actModel.getData().getHas_fee_password() == 1)
                            {
                                tv_set_password.setText(getString(R.string.account_manage_reset));
                            }
                            else
                            {
                                tv_set_password.setText(getString(R.string.no_settings));
                            }
                        }
                    }
                }

        );
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // onResume runs after onCreate, so tv_set_password is already bound when the reply
        // arrives.
        requestUserGetMyInfo();
    }
}
