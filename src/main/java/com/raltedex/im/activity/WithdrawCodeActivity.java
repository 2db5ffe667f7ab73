/*
 * Lists the user's wallet coins and opens the address screen for the coin tapped. The adapter
 * starts empty in onCreate, and requestWalletCoins fills it on every onResume, so returning from
 * the address screen reloads the list.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.raltedex.im.R;
import com.raltedex.im.adapter.WithdrawCodeListAdapter;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.WalletCoinsModel;
import com.raltedex.im.model.WalletCoinsResponse;
import com.sd.lib.adapter.callback.ItemClickCallback;
import com.sd.lib.views.FRecyclerView;

/**
 * 币种提现
 */
public class WithdrawCodeActivity extends BaseActivity
{
    private FRecyclerView view_recycler;

    private WithdrawCodeListAdapter mCodeListAdapter;

    public static void start(Activity activity)
    {
        Intent intent = new Intent(activity, WithdrawCodeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_withdraw_code_list);
        initTitle();
        initView();
        initAdapter();
    }

    private void initTitle()
    {
        getTitleView().getItemMiddle().textTop().setText(getString(R.string.text_address));
    }

    private void initView()
    {
        view_recycler = (FRecyclerView) findViewById(R.id.view_recycler);
    }

    private void initAdapter()
    {
        // Each tap passes the tapped coin's code and type to the address screen.
        mCodeListAdapter = new WithdrawCodeListAdapter();
        mCodeListAdapter.setItemClickCallback(new ItemClickCallback<WalletCoinsModel>()
        {
            @Override
            public void onItemClick(int position, WalletCoinsModel model, View v)
            {
                WithdrawCodeAddressActivity.start(getActivity(), model.getVcoin_code(), model.getVcoin_type());
            }
        });
        view_recycler.setAdapter(mCodeListAdapter);
    }

    private void requestWalletCoins()
    {
        CommonInterface.requestWalletCoins(new AppRequestCallback<WalletCoinsResponse>()
        {
            @Override
            public void onSuccess()
            {
                WalletCoinsResponse walletCoinsResponse = getActModel();
                if (walletCoinsResponse == null)
                {
                    return;
                }
                // Replaces the adapter's whole list with the response data; a null response leaves
                // the current list as it was.
                mCodeListAdapter.getDataHolder().setData(walletCoinsResponse.getData());
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the list each time the screen becomes
        // visible again.
        requestWalletCoins();
    }
}
