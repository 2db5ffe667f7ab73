/*
 * Shows a completed transfer from a UserTransferDataModel passed as a serializable extra: amount,
 * coin code and, when present, the recipient's avatar and name. Without that extra the screen
 * closes in onCreate before any view lookup. The finish button only closes the screen.
 */
package com.raltedex.im.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.appview.AppHeadImageView;
import com.raltedex.im.model.ToUserModel;
import com.raltedex.im.model.UserTransferDataModel;

/**
 * 付款成功
 */
public class PaymentSuccessActivity extends BaseActivity
{
    public static final String EXTRA_MODEL = "extra_model";

    private TextView tv_amount;
    private TextView tv_vcoin_code;
    private AppHeadImageView iv_head_image;
    private TextView tv_name;
    private TextView tv_finish;

    /**
     * Non-null after a successful getIntentInfo, which bindData relies on.
     */
    public UserTransferDataModel mUserTransferDataModel;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_payment_success);
        // Checked before initView and bindData, so bindData never reads a null model.
        if (!getIntentInfo())
        {
            finish();
            return;
        }

        initView();
        initListener();
        bindData();
    }

    private boolean getIntentInfo()
    {
        mUserTransferDataModel = (UserTransferDataModel) getIntent().getSerializableExtra(
                EXTRA_MODEL);
        return mUserTransferDataModel != null;
    }

    private void initView()
    {
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_vcoin_code = (TextView) findViewById(R.id.tv_vcoin_code);
        iv_head_image = (AppHeadImageView) findViewById(R.id.iv_head_image);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
    }

    private void initListener()
    {
        tv_finish.setOnClickListener(this);
    }

    private void bindData()
    {
        tv_amount.setText(mUserTransferDataModel.getAmount());
        tv_vcoin_code.setText(mUserTransferDataModel.getVcoin_code());

        ToUserModel to_user = mUserTransferDataModel.getTo_user();
        // The avatar and name views stay empty when the model has no to_user.
        if (to_user != null)
        {
            iv_head_image.loadUser(to_user.getAvatar(), to_user.getCertified_type());
            tv_name.setText(to_user.getNickname());
        }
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
        finish();
    }
}
