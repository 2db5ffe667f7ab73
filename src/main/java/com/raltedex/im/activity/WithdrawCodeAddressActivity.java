/*
 * Shows a paged list of withdrawal addresses for one coin code and coin type, and lets the user
 * add or delete them, or pick one in selection mode. onCreate reads the extras and closes the
 * screen when either string is empty, then wires the views, the adapter and pull-to-refresh. Every
 * load goes through requestWalletIndex, which asks CommonInterface for the page chosen by
 * mPageModel and either replaces or appends the adapter data. A fresh first page is requested on
 * each onResume and after each successful delete, so coming back from the add screen reloads the
 * list.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.adapter.WithdrawCodeAddressListAdapter;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dialog.common.AppDialogConfirm;
import com.raltedex.im.event.ESelectAddress;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.BaseResponse;
import com.raltedex.im.model.WalletIndexDataModel;
import com.raltedex.im.model.WalletIndexModel;
import com.raltedex.im.model.WalletIndexResponse;
import com.sd.lib.adapter.callback.ItemClickCallback;
import com.sd.lib.adapter.callback.ItemLongClickCallback;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.views.FRecyclerView;
import com.sd.libcore.utils.FPageModel;

public class WithdrawCodeAddressActivity extends BaseActivity
{

    public static final String EXTRA_CODE = "extra_code";
    public static final String EXTRA_VCOIN_TYPE = "extra_vcoin_type";
    /**
     * Carries an int mode: 0 manages addresses and 1 picks one; a missing extra reads as 0.
     */
    public static final String EXTRA_TYPE = "extra_type";


    public static void start(Activity activity, String code, String vcoinType)
    {
        // Starts in management mode by passing type 0.
        start(activity, code, vcoinType, 0);
    }

    /**
     * @param type {@link #EXTRA_TYPE}
     */
    public static void start(Activity activity, String code, String vcoinType, int type)
    {
        Intent intent = new Intent(activity, WithdrawCodeAddressActivity.class);
        intent.putExtra(EXTRA_CODE, code);
        intent.putExtra(EXTRA_VCOIN_TYPE, vcoinType);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivity(intent);
    }

    private FRecyclerView rv_content;
    private TextView tv_add;

    private WithdrawCodeAddressListAdapter mAddressListAdapter;

    /**
     * Holds the paging state shared by header reloads, footer appends and the hasNextPage check.
     */
    private FPageModel mPageModel = new FPageModel();

    private String mCode;
    private String mVCoinType;

    /**
     * 0-管理类型，1-选择地址类型
     */
    private int mType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_withdraw_code_address_list);
        // A true result means a required extra is missing. Calling finish() here makes Android
        // skip onStart and onResume, so no list request is ever sent.
        if (initIntentParams())
        {
            finish();
            return;
        }

        initTitle();
        initView();
        initListener();
        initAdapter();
        initPullToRefresh();
    }

    private boolean initIntentParams()
    {
        mType = getIntent().getIntExtra(EXTRA_TYPE, 0);
        mCode = getIntent().getStringExtra(EXTRA_CODE);
        mVCoinType = getIntent().getStringExtra(EXTRA_VCOIN_TYPE);

        // Returns true when the code or the coin type is null or empty.
        return TextUtils.isEmpty(mCode) || TextUtils.isEmpty(mVCoinType);
    }

    private void initTitle()
    {
        String title = mCode + getString(R.string.text_address);
        getTitleView().getItemMiddle().textTop().setText(title);
    }

    private void initView()
    {
        rv_content = findViewById(R.id.rv_content);
        tv_add = findViewById(R.id.tv_add);
    }

    private void initListener()
    {
        // The activity itself is the listener, and onClick tells the add button apart by
        // reference.
        tv_add.setOnClickListener(this);
    }

    private void initAdapter()
    {
        mAddressListAdapter = new WithdrawCodeAddressListAdapter();
        mAddressListAdapter.setItemLongClickCallback(new ItemLongClickCallback<WalletIndexModel>()
        {
            @Override
            public boolean onItemLongClick(int position, final WalletIndexModel item, View v)
            {
                // A long press in either mode opens the delete confirmation for that item.
                clickDel(item);
                // Returns true after opening the delete dialog, so the long press is reported as
                // consumed.
                return true;
            }
        });
        mAddressListAdapter.setItemClickCallback(new ItemClickCallback<WalletIndexModel>()
        {
            @Override
            public void onItemClick(int position, WalletIndexModel item, View v)
            {
                // In management mode a tap does nothing. In selection mode the tapped model is
                // posted on FEventBus as an ESelectAddress and the screen closes, so a subscriber
                // receives the chosen address.
                if (mType == 1)
                {
                    ESelectAddress eSelectAddress = new ESelectAddress();
                    eSelectAddress.model = item;
                    FEventBus.getDefault().post(eSelectAddress);
                    finish();
                }
            }
        });
        rv_content.setAdapter(mAddressListAdapter);
    }

    public void initPullToRefresh()
    {
        // Pulling the header reloads the first page, and pulling the footer requests the next
        // page.
        getPullToRefreshView().setMode(PullToRefreshView.Mode.PULL_BOTH);
        getPullToRefreshView().setOnRefreshCallback(new PullToRefreshView.OnRefreshCallback()
        {
            @Override
            public void onRefreshingFromHeader(PullToRefreshView view)
            {
                requestWalletIndex(false);
            }

            @Override
            public void onRefreshingFromFooter(PullToRefreshView view)
            {
                requestWalletIndex(true);
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == tv_add)
        {
            clickAdd();
        }
    }

    private void clickAdd()
    {
        // Opens the add screen for this coin type; onResume reloads the list when the user comes
        // back.
        AddAddressActivity.start((this), mVCoinType);
    }

    private void clickDel(final WalletIndexModel item)
    {
        AppDialogConfirm dialog = new AppDialogConfirm(getActivity());
        dialog.setTextTitle(getString(R.string.withdraw_code_address_text_1));
        dialog.setTextContent("");
        // Only the confirm button triggers the delete request; cancel just runs the default
        // handling.
        dialog.setCallback(new DialogConfirmView.Callback()
        {
            @Override
            public void onClickCancel(View v, DialogConfirmView dialogView)
            {
                super.onClickCancel(v, dialogView);
            }

            @Override
            public void onClickConfirm(View v, DialogConfirmView dialogView)
            {
                super.onClickConfirm(v, dialogView);
                requestWalletDel(item);
            }
        });
        dialog.getDialoger().show();
    }


    /**
     * 获取钱包地址
     */
    private void requestWalletIndex(final boolean appendData)
    {
        // For an append, when mPageModel reports no further page, the spinner is stopped and a
        // "load completed" toast is shown without sending a request.
        if (appendData)
        {
            if (mPageModel.hasNextPage() == false)
            {
                getPullToRefreshView().stopRefreshing();
                FToast.show(getActivity().getString(R.string.load_completed));
                return;
            }
        }

        // mPageModel picks the page number depending on whether this is an append or a reload.
        int page = mPageModel.getPageForRequest(appendData);
        CommonInterface.requestWalletIndex(mVCoinType, page, new AppRequestCallback<WalletIndexResponse>()
        {
            @Override
            public void onFinish()
            {
                super.onFinish();
                // Stops the pull indicator once the request has ended.
                getPullToRefreshView().stopRefreshing();
            }

            @Override
            public void onSuccess()
            {
                WalletIndexResponse actModel = getActModel();
                // When the response or its data is null, neither the page state nor the list
                // changes.
                if (actModel == null)
                {
                    return;
                }

                WalletIndexDataModel data = actModel.getData();
                if (data == null)
                {
                    return;
                }

                // The page state is updated from the returned list and total before the adapter
                // changes, so the next hasNextPage check sees this result.
                mPageModel.updatePageOnSuccess(appendData, data.getData(), actModel.getTotal());

                // An append adds the rows to the end, and a reload replaces the whole list.
                if (appendData)
                {
                    mAddressListAdapter.getDataHolder().addData(data.getData());
                } else
                {
                    mAddressListAdapter.getDataHolder().setData(data.getData());
                }
            }
        });
    }

    /**
     * 删除钱包
     */
    private void requestWalletDel(WalletIndexModel walletIndexModel)
    {
        // Deletes by id and coin type. On success the first page is reloaded, so the list and the
        // paging restart together.
        CommonInterface.requestWalletDel(walletIndexModel.getId(), walletIndexModel.getVcoin_type(), new AppRequestCallback<BaseResponse>()
        {
            @Override
            public void onSuccess()
            {
                requestWalletIndex(false);
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloads the first page each time the screen comes to the front, including the first time
        // after onCreate.
        requestWalletIndex(false);
    }
}
