/*
 * Shows a single coin log entry received from the caller's intent: icon, type name, formatted
 * amount, update time and serial number. onCreate reads the entry first and finishes at once when
 * none was passed, so the view setup and binding that follow can assume it is present.
 */
package com.raltedex.im.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.model.UserVCoinLogsItemModel;
import com.raltedex.im.utils.GlideUtil;

public class BillingDetailsActivity extends BaseActivity
{
    public static final String EXTRA_MODEL = "extra_model";

    private ImageView iv_icon;
    private TextView tv_type_name;
    private TextView tv_amount_format;
    private TextView tv_updated_at;
    private TextView tv_sn;

    private UserVCoinLogsItemModel mItemModel;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_billing_details);

        // True here means the extra was missing.
        if (initIntent())
        {
            finish();
            return;
        }
        initTitle();
        initView();
        bindData();
    }

    /**
     * 初始化TitleBar
     */
    private void initTitle()
    {
        getTitleView().getItemMiddle().textTop().setText(getString(R.string.billing_details_title));
    }

    public boolean initIntent()
    {
        // Expects the Serializable extra put by the bill and coin detail lists; returns true when
        // it is absent.
        mItemModel = (UserVCoinLogsItemModel) getIntent().getSerializableExtra(EXTRA_MODEL);
        return mItemModel == null;
    }

    private void initView()
    {
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_type_name = (TextView) findViewById(R.id.tv_type_name);
        tv_amount_format = (TextView) findViewById(R.id.tv_amount_format);
        tv_updated_at = (TextView) findViewById(R.id.tv_updated_at);
        tv_sn = (TextView) findViewById(R.id.tv_sn);
    }

    private void bindData()
    {
        // Every field is shown as the server formatted it; nothing is parsed here.
        GlideUtil.load(mItemModel.getIcon()).into(iv_icon);
        tv_type_name.setText(mItemModel.getType_name());
        tv_amount_format.setText(mItemModel.getAmount_format());
        tv_updated_at.setText(mItemModel.getUpdated_at());
        tv_sn.setText(mItemModel.getSn());
    }
}
