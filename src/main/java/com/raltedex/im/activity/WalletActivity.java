/*
 * Shows the user's coin balances with a total, and lets the list be filtered by coin code,
 * stripped of zero balances and masked behind "***". The adapter's data holder is the displayed
 * list. mSeachList keeps the list as it was before a search started, and mSaveHideList keeps it as
 * it was before zero balances were hidden; the search watcher and hideZereList swap between these
 * copies. The masking choice is stored on disk under is_hide_amount and reapplied when balances
 * arrive from requestUserVCoins. Buttons and a popup menu open the transfer, receive, recharge,
 * withdraw, record and settings screens.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.adapter.WalletAdapter;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dialog.MoreMenuDialog;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.SummationModel;
import com.raltedex.im.model.UserVCoinDataItemModel;
import com.raltedex.im.model.UserVCoinsModel;
import com.sd.lib.adapter.callback.ItemClickCallback;
import com.sd.lib.cache.FCache;
import com.sd.lib.dialoger.TargetDialoger;
import com.sd.lib.utils.FNumberUtil;
import com.sd.lib.views.FRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class WalletActivity extends BaseActivity {
    private View ll_back;
    private View ll_add_tab;
    private ImageView iv_eye;
    private TextView tv_total;
    private TextView tv_total_convert;
    private EditText et_search;
    private View ll_hide_zero_balance;
    private ImageView iv_hide_zero_balance;
    private View ll_receive_pay;
    private View ll_rechange;
    private View ll_transfer;
    private View ll_withdraw;
    private FRecyclerView view_recycler;

    private WalletAdapter mWalletAdapter;
    /**
     * Totals from the last successful balance request; while null, unmasking leaves the total
     * views untouched.
     */
    private SummationModel mSummationModel;
    /**
     * Snapshot of the displayed list taken at the first non-empty search input; null means no
     * search is active.
     */
    private List<UserVCoinDataItemModel> mSeachList;
    /**
     * Snapshot of the displayed list taken when zero balances were hidden; null means zero
     * balances are shown.
     */
    private List<UserVCoinDataItemModel> mSaveHideList;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, WalletActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wallet);

        initView();
        initListener();
        initAdpater();

        // Balances arrive asynchronously; meanwhile the eye icon is set from the stored flag so it
        // matches what the response will apply.
        requestUserVCoins();
        // The stored flag defaults to false, so amounts are visible on first use.
        boolean isHideAmount = (boolean) FCache.disk().cacheBoolean().get("is_hide_amount", false);
        setEyeStatus(isHideAmount);
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll_add_tab = findViewById(R.id.ll_add_tab);
        iv_eye = (ImageView) findViewById(R.id.iv_eye);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_total_convert = (TextView) findViewById(R.id.tv_total_convert);
        et_search = (EditText) findViewById(R.id.et_search);
        ll_hide_zero_balance = findViewById(R.id.ll_hide_zero_balance);
        iv_hide_zero_balance = (ImageView) findViewById(R.id.iv_hide_zero_balance);
        ll_receive_pay = findViewById(R.id.ll_receive_pay);
        ll_rechange = findViewById(R.id.ll_rechange);
        ll_transfer = findViewById(R.id.ll_transfer);
        ll_withdraw = findViewById(R.id.ll_withdraw);
        view_recycler = (FRecyclerView) findViewById(R.id.view_recycler);
    }

    private void initListener() {
        ll_back.setOnClickListener(this);
        ll_add_tab.setOnClickListener(this);
        iv_eye.setOnClickListener(this);
        ll_hide_zero_balance.setOnClickListener(this);
        ll_receive_pay.setOnClickListener(this);
        ll_rechange.setOnClickListener(this);
        ll_transfer.setOnClickListener(this);
        ll_withdraw.setOnClickListener(this);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String strInput = editable.toString();
                if (!TextUtils.isEmpty(strInput)) {
                    // The snapshot is taken only on the first keystroke, and later keystrokes
                    // filter that same list, so deleting characters widens the result again.
                    // Example with BTC, ETH, ETC: "ET" shows ETH and ETC, and going back to "T"
                    // shows all three.
                    if (mSeachList == null) {
                        mSeachList = mWalletAdapter.getDataHolder().getData();
                    }
                    // Matching is a case-sensitive substring test on the code, so input is
                    // upper-cased first; "eth" becomes "ETH" and matches a code of ETH.
                    strInput=strInput.toUpperCase();

                    List<UserVCoinDataItemModel> listSearch = new ArrayList<>();
                    for (UserVCoinDataItemModel data : mSeachList) {
                        if (data.getVcoin_code().contains(strInput)) {
                            listSearch.add(data);
                        }
                    }
                    mWalletAdapter.getDataHolder().setData(listSearch);

                } else {
                    // Clearing the search restores the full list (still without zero balances
                    // while hide-zero is on) and drops the saved copy, so the next search
                    // captures afresh.
                    if (mSeachList != null) {
                        List<UserVCoinDataItemModel> listAll = mSeachList;
                        // The larger of the two snapshots is taken as the full list. Example with
                        // 5 coins, 2 at zero: hiding then searching leaves mSaveHideList at 5 and
                        // mSeachList at 3, so 5 are restored. Searching then hiding leaves
                        // mSeachList at 5 and mSaveHideList at the search result, so mSeachList is
                        // used.
                        if (mSaveHideList != null && mSaveHideList.size() > listAll.size()) {
                            listAll = mSaveHideList;
                        }
                        // Cleared before hideZereList runs, so that method and later toggles see
                        // no active search.
                        mSeachList = null;
                        mWalletAdapter.getDataHolder().setData(listAll);
                        if (mSaveHideList != null) {
                            // Reapplies the zero filter to the restored list, which also resets
                            // mSaveHideList to that full list.
                            hideZereList(true);
                        }
                    }
                }
            }
        });

    }

    private void initAdpater() {
        mWalletAdapter = new WalletAdapter();
        mWalletAdapter.setItemClickCallback(new ItemClickCallback<UserVCoinDataItemModel>() {
            @Override
            public void onItemClick(int position, UserVCoinDataItemModel data, View view) {
                // Opens the coin's details by its code and type.
                CoinDetailsActivity.start(WalletActivity.this, data.getVcoin_code(), data.getVcoin_type());
            }
        });
        view_recycler.setAdapter(mWalletAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks arrive here because initListener registers the activity itself on each view;
        // views are matched by reference.
        if (v == ll_add_tab) {
            clickLlAddTab();
        } else if (v == ll_back) {
            finish();
        } else if (v == iv_eye) {
            clickEye();
        } else if (v == ll_hide_zero_balance) {
            clickHideZeroBalance();
        } else if (v == ll_receive_pay) {
            clickReceiving();
        } else if (v == ll_rechange) {
            clickRechange();
        } else if (v == ll_transfer) {
            clickTransfer();
        } else if (v == ll_withdraw) {
            clickWithdraw();
        }
    }

    private void clickEye() {
        // The icon's selected state mirrors the masked state, so a click inverts it, stores the
        // new value and applies it to the totals and the rows.
        if (iv_eye.isSelected()) {
            FCache.disk().cacheBoolean().put("is_hide_amount", false);
            setEyeStatus(false);
            setTopDataHideStatus(false);
            // setListDataHideStatus also flags the rows in the search snapshot, so they stay
            // masked after the search is cleared.
            setListDataHideStatus(false, mWalletAdapter.getDataHolder().getData());
        } else {
            FCache.disk().cacheBoolean().put("is_hide_amount", true);
            setEyeStatus(true);
            setTopDataHideStatus(true);
            setListDataHideStatus(true, mWalletAdapter.getDataHolder().getData());
        }
    }

    private void setEyeStatus(boolean hide) {
        iv_eye.setSelected(hide);
        if (hide) {
            iv_eye.setImageResource(R.drawable.ic_eye_selected);
        } else {
            iv_eye.setImageResource(R.drawable.ic_eye_normal);
        }
    }

    private void clickHideZeroBalance() {
        // The icon's selected state records whether zero balances are hidden; each click flips it
        // and calls hideZereList to match.
        if (iv_hide_zero_balance.isSelected()) {
            iv_hide_zero_balance.setSelected(false);
            iv_hide_zero_balance.setImageResource(R.drawable.ic_hide_zero_normal);
            hideZereList(false);
        } else {
            iv_hide_zero_balance.setSelected(true);
            iv_hide_zero_balance.setImageResource(R.drawable.ic_hide_zero_selected);
            hideZereList(true);
        }
    }

    /**
     * 切换隐藏0余额
     *
     * @param isHide
     */
    private void hideZereList(boolean isHide) {
        if (isHide) {
            //隐藏0余额
            mSaveHideList = mWalletAdapter.getDataHolder().getData();
            List<UserVCoinDataItemModel> listVirtics = new ArrayList<>();
            for (UserVCoinDataItemModel data : mSaveHideList) {
                if (FNumberUtil.getDouble(data.getBalance()) > 0){
                    listVirtics.add(data);
                }
            }
            mWalletAdapter.getDataHolder().setData(listVirtics);
        } else {
            //展示0余额
            if (mSaveHideList == null) {
                // Nothing was hidden, so there is nothing to restore.
                return;
            }

            if (mSeachList == null) {
                //没有搜索的情况
                mWalletAdapter.getDataHolder().setData(mSaveHideList);
            }else {
                //有搜索情况 就把隐藏消失的还有隐藏中的交集
                List<UserVCoinDataItemModel> listCommon = new ArrayList<>();
                // Only saved rows whose id also appears in the search snapshot are kept, in
                // snapshot order; e.g. snapshot ids {1,2,3} and saved ids {2,3,4} give {2,3}.
                for (UserVCoinDataItemModel serchData : mSeachList) {
                    for (UserVCoinDataItemModel hideData : mSaveHideList) {
                        if (serchData.getId().equals(hideData.getId())){
                            listCommon.add(hideData);
                        }
                    }
                }
                mWalletAdapter.getDataHolder().setData(listCommon);
            }
            // A null value marks zero balances as shown again.
            mSaveHideList = null;
        }
    }

    private void setTopDataHideStatus(boolean hide) {
        if (hide) {
            // Masks both totals with a fixed placeholder, whether or not data has loaded.
            tv_total.setText("***");
            tv_total_convert.setText("***");
        } else {
            if (mSummationModel == null) {
                return;
            }
            tv_total.setText(mSummationModel.getBalance());
            tv_total_convert.setText(mSummationModel.getConvert());
        }
    }

    /**
     * Sets the hide flag on each row of data and of the search snapshot, then makes data the
     * displayed list. requestUserVCoins relies on this last step to put the fetched rows into the
     * adapter.
     */
    private void setListDataHideStatus(boolean hide, List<UserVCoinDataItemModel> data) {
        if (mSeachList != null) {
            for (UserVCoinDataItemModel personData : mSeachList) {
                personData.setHide(hide);
            }
        }

        for (UserVCoinDataItemModel personData : data) {
            personData.setHide(hide);
        }
        mWalletAdapter.getDataHolder().setData(data);
    }

    private void clickLlAddTab() {
        MoreMenuDialog dialog = new MoreMenuDialog(getActivity(),
                MoreMenuDialog.Menu.Scan,
                MoreMenuDialog.Menu.Transfer,
                MoreMenuDialog.Menu.ReceivablesAndPayment,
                MoreMenuDialog.Menu.TransactionRecord,
                MoreMenuDialog.Menu.Settings);
        dialog.setOnClickItemCallback(new MoreMenuDialog.ItemCallback() {
            @Override
            public void onClickItem(MoreMenuDialog.Menu menu) {
                switch (menu) {
                    case Transfer:
                        clickTransferAccount();
                        break;
                    case ReceivablesAndPayment:
                        clickReceiving();
                        break;
                    case TransactionRecord:
                        clickRecord();
                        break;
                    case Settings:
                        clickSetting();
                        break;
                }
            }
        });

        // Anchors the popup below and outside the right edge of the iv_add view, shifted by the
        // given margins.
        dialog.target()
                .setMarginY(5)
                .setMarginX(-10)
                .show(findViewById(R.id.iv_add), TargetDialoger.Position.BottomOutsideRight);
    }

    private void clickTransferAccount() {
        Intent intent = new Intent(this, PaySelectContactActivity.class);
        startActivity(intent);
    }

    private void clickTransfer() {
        TransferActivity.start(this);
    }

    private void clickRechange() {
        List<UserVCoinDataItemModel> data = mWalletAdapter.getDataHolder().getData();
        // Recharge and withdraw use the first row of the displayed list, so the current search or
        // zero filter decides which coin is used. With no rows, nothing happens.
        if (data == null || data.size() == 0) {
            return;
        }
        UserVCoinDataItemModel itemModel = data.get(0);
        RechangeActivity.start(getActivity(), itemModel.getVcoin_code());
    }

    private void clickReceiving() {
        Intent intent = new Intent(this, ReceivingActivity.class);
        startActivity(intent);
    }

    private void clickWithdraw() {
        List<UserVCoinDataItemModel> data = mWalletAdapter.getDataHolder().getData();
        if (data == null || data.size() == 0) {
            return;
        }
        UserVCoinDataItemModel itemModel = data.get(0);
        WithdrawActivity.start(this, itemModel.getVcoin_code());
    }

    private void clickRecord() {
        Intent intent = new Intent(this, BillActivity.class);
        startActivity(intent);
    }

    private void clickSetting() {
        Intent intent = new Intent(this, AccountManageActivity.class);
        startActivity(intent);
    }


    private void requestUserVCoins() {
        CommonInterface.requestUserVCoins("", new AppRequestCallback<UserVCoinsModel>() {
            @Override
            public void onSuccess() {

                UserVCoinsModel userVCoinsModel = getActModel();
                // Only a response reporting success updates the totals and the list. The stored
                // mask flag is read again here, so a toggle made while loading is honored.
                if (userVCoinsModel.isOk()) {
                    mSummationModel = userVCoinsModel.getSummation();

                    boolean isHideAmount = (boolean) FCache.disk().cacheBoolean().get("is_hide_amount", false);
                    setTopDataHideStatus(isHideAmount);
                    // The fetched rows take the current mask flag and become the displayed list.
                    setListDataHideStatus(isHideAmount, userVCoinsModel.getData());
                }

            }
        });
    }


}
