/*
 * Shows one coin's balances, this month's totals and its transaction log, with buttons to
 * transfer, recharge or withdraw that coin. start puts the coin code and type into the intent, and
 * onCreate finishes at once if either is empty. Otherwise it builds the views and fires two
 * independent requests: one fills the balance fields and may enable transfer and withdraw, and the
 * other fills the monthly summary and the log list. Tapping a log row opens the billing detail
 * screen, and the action buttons open their own screens for the same coin code.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.adapter.CoinDetailsAdapter;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.UserVCoinDataModel;
import com.raltedex.im.model.UserVCoinLogsItemModel;
import com.raltedex.im.model.UserVCoinLogsResponseModel;
import com.raltedex.im.model.UserVCoinModel;
import com.sd.lib.adapter.callback.ItemClickCallback;
import com.sd.lib.views.FRecyclerView;

public class CoinDetailsActivity extends BaseActivity
{
    /**
     * Intent key for the coin code, used for the title, both requests and the action screens.
     */
    public static String EXTRA_VCOIN_CODE = "extra_vcoin_code";
    /**
     * Intent key for the coin type; here it is only required to be non-empty.
     */
    public static String EXTRA_VCOIN_TYPE = "extra_vcoin_type";

    private String mVcoinCode;
    private String mVcoinType;

    private TextView tv_total;
    private TextView tv_balance;
    private TextView tv_convert;
    private TextView tv_frozen;
    private TextView tv_month;
    private TextView tv_month_in;
    private TextView tv_month_out;
    private TextView tv_finish;
    private TextView tv_rechange;
    private TextView tv_withdraw;

    private FRecyclerView view_recycler;

    private CoinDetailsAdapter mAdapter;

    public static void start(Activity from, String vcoinCode, String vcoinType)
    {
        Intent intent = new Intent(from, CoinDetailsActivity.class);
        intent.putExtra(EXTRA_VCOIN_CODE, vcoinCode);
        intent.putExtra(EXTRA_VCOIN_TYPE, vcoinType);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_coin_details);

        // getIntentInfo returns true when an extra is missing, so the screen closes before any
        // view setup.
        if (getIntentInfo())
        {
            finish();
            return;
        }
        initTitle();

        initView();
        initListener();
        initAdapter();

        requestUserVCoin();
        requestUserVCoinLogs();
    }

    private boolean getIntentInfo()
    {
        mVcoinCode = getIntent().getStringExtra(EXTRA_VCOIN_CODE);
        mVcoinType = getIntent().getStringExtra(EXTRA_VCOIN_TYPE);

        return TextUtils.isEmpty(mVcoinCode) || TextUtils.isEmpty(mVcoinType);
    }

    private void initTitle()
    {
        getTitleView().getItemMiddle().textTop().setText(mVcoinCode);
    }

    private void initView()
    {
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_convert = (TextView) findViewById(R.id.tv_convert);

        tv_frozen = (TextView) findViewById(R.id.tv_frozen);
        tv_month = (TextView) findViewById(R.id.tv_month);

        tv_month_in = (TextView) findViewById(R.id.tv_month_in);
        tv_month_out = (TextView) findViewById(R.id.tv_month_out);

        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_rechange = (TextView) findViewById(R.id.tv_rechange);
        tv_withdraw = (TextView) findViewById(R.id.tv_withdraw);

        view_recycler = (FRecyclerView) findViewById(R.id.view_recycler);

        // Transfer and withdraw start disabled and stay so unless the balance response turns them
        // on; recharge is never disabled here.
        tv_finish.setEnabled(false);
        tv_finish.setClickable(false);

        tv_withdraw.setEnabled(false);
        tv_withdraw.setClickable(false);
    }

    private void initListener()
    {
        tv_finish.setOnClickListener(this);
        tv_rechange.setOnClickListener(this);
        tv_withdraw.setOnClickListener(this);
    }

    private void initAdapter()
    {
        mAdapter = new CoinDetailsAdapter();
        mAdapter.setItemClickCallback(new ItemClickCallback<UserVCoinLogsItemModel>()
        {
            @Override
            public void onItemClick(int position, UserVCoinLogsItemModel model, View view)
            {
                Intent intent = new Intent(getActivity(), BillingDetailsActivity.class);
                intent.putExtra(BillingDetailsActivity.EXTRA_MODEL, model);
                startActivity(intent);
            }
        });
        view_recycler.setAdapter(mAdapter);
    }

    private void requestUserVCoin()
    {
        // Runs alongside the log request, and either may finish first because they fill different
        // views.
        CommonInterface.requestUserVCoin(mVcoinCode, new AppRequestCallback<UserVCoinModel>()
        {
            @Override
            public void onSuccess()
            {
                UserVCoinModel actModel = getActModel();
                if (actModel.isOk())
                {
                    UserVCoinDataModel data = actModel.getData();
                    // A missing data block leaves the balance views and the disabled buttons
                    // unchanged.
                    if (data == null)
                    {
                        return;
                    }

                    tv_total.setText(data.getTotal_balance());
                    tv_balance.setText(data.getBalance());
                    tv_convert.setText(data.getConvert());
                    tv_frozen.setText(data.getFrozen());

                    //可否转账
                    if (data.getIs_transfer() == 1)
                    {
                        // Only the value 1 enables transfer; any other value leaves the button as
                        // initView set it.
                        tv_finish.setEnabled(true);
                        tv_finish.setClickable(true);
                    }

                    //可否提现
                    if (data.getWithdraw_open() == 1)
                    {
                        // Same rule as transfer: only 1 enables withdrawal.
                        tv_withdraw.setEnabled(true);
                        tv_withdraw.setClickable(true);
                    }
                }
            }
        });
    }

    private void requestUserVCoinLogs()
    {
        // Asks for page 1 of this coin's log, with -1 for the type argument and no date. The
        // response also carries the month label and the in and out totals shown above the list.
        CommonInterface.requestUserVCoinLogs(mVcoinCode, -1, null, 1, null, new AppRequestCallback<UserVCoinLogsResponseModel>()
        {
            @Override
            public void onSuccess()
            {
                UserVCoinLogsResponseModel actModel = getActModel();
                if (actModel.isOk())
                {
                    tv_month.setText(actModel.getMonth());
                    tv_month_in.setText(actModel.getMonth_in());
                    tv_month_out.setText(actModel.getMonth_out());

                    // Replaces the adapter's data rather than appending to it.
                    mAdapter.getDataHolder().setData(actModel.getData());
                }
            }
        });
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);

        /**
         * 转账
         */
        if (view == tv_finish)
        {
            clickFinish();
        }
        /**
         * 充值
         */
        else if (view == tv_rechange)
        {
            clickRechange();

        }
        /**
         * 提现
         */
        else if (view == tv_withdraw)
        {
            clickWithdraw();
        }
    }

    /**
     * 转账
     */
    private void clickFinish()
    {
        // Each action passes only the coin code; the coin type is not forwarded.
        TransferActivity.start(this, mVcoinCode);
    }

    /**
     * 充值
     */
    private void clickRechange()
    {
        RechangeActivity.start(this, mVcoinCode);
    }

    /**
     * 提现
     */
    private void clickWithdraw()
    {
        WithdrawActivity.start(this, mVcoinCode);
    }
}
