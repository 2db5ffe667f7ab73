/*
 * Shows the user's coin transaction log as a list that can be narrowed by a date and a trade type,
 * and opens a detail screen for a tapped entry. onCreate builds the title bar, views and adapter,
 * then makes an unfiltered first request. The date dialog and the type dialog each write one
 * field, mDate or mTypeId, and then reissue the same log request, so every reload applies both
 * current filters together. Both dialogs are built on first use and kept for later clicks.
 */
package com.raltedex.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.adapter.CoinDetailsAdapter;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dialog.DateSelectionDialog;
import com.raltedex.im.dialog.TradeTypeDialog;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.UserVCoinLogsItemModel;
import com.raltedex.im.model.UserVCoinLogsResponseModel;
import com.raltedex.im.model.UserVCoinLogsTypesItemModel;
import com.raltedex.im.model.UserVCoinLogsTypesModel;
import com.sd.lib.adapter.callback.ItemClickCallback;
import com.sd.lib.dialoger.TargetDialoger;
import com.sd.lib.views.FRecyclerView;

public class BillActivity extends BaseActivity
{
    private TextView tv_date;
    private View ll_calendar;
    private FRecyclerView view_recycler;

    private TradeTypeDialog mTradeTypeDialog;
    private CoinDetailsAdapter mAdapter;
    private DateSelectionDialog mDateSelectionDialog;

    /**
     * Null until a date is picked; passed unchanged to the log request.
     */
    private String mDate;
    /**
     * Starts at 0 and becomes the id of the last trade type picked.
     */
    private int mTypeId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bill);
        initTitle();

        initView();
        initListener();
        initAdapter();

        requestUserVCoinLogs();
    }

    private void initTitle()
    {
        getTitleView().getItemMiddle().textTop().setText(getString(R.string.bill_title));
        getTitleView().getItemRight().textTop().setText(getString(R.string.text_filtrate));
        // The right title item opens the trade type filter.
        getTitleView().getItemRight().textTop().item().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                clickFilter();
            }
        });
    }

    private void initView()
    {
        tv_date = (TextView) findViewById(R.id.tv_date);
        ll_calendar = findViewById(R.id.ll_calendar);
        view_recycler = (FRecyclerView) findViewById(R.id.view_recycler);
    }

    private void initListener()
    {
        // Clicks are routed to this activity's onClick override.
        ll_calendar.setOnClickListener(this);
    }

    private void initAdapter()
    {
        mAdapter = new CoinDetailsAdapter();
        view_recycler.setAdapter(mAdapter);

        mAdapter.setItemClickCallback(new ItemClickCallback<UserVCoinLogsItemModel>()
        {
            @Override
            public void onItemClick(int position, UserVCoinLogsItemModel model, View view)
            {
                Intent intent = new Intent(getActivity(), BillingDetailsActivity.class);
                // The tapped model travels as an extra; BillingDetailsActivity reads it back with
                // getSerializableExtra and closes itself if it is absent.
                intent.putExtra(BillingDetailsActivity.EXTRA_MODEL, model);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view)
    {
        // Base handling runs first; only the calendar row is handled here.
        super.onClick(view);

        if (view == ll_calendar)
        {
            clickCalendar();
        }

    }

    /**
     * 选择日期
     */
    private void clickCalendar()
    {
        // Created once and reused, so the date listener is attached only once.
        if (mDateSelectionDialog == null)
        {
            mDateSelectionDialog = new DateSelectionDialog(getActivity());
            mDateSelectionDialog.setDateSelectionListener(new DateSelectionDialog.DateSelectionListener()
            {
                @Override
                public void selectionDate(String date)
                {
                    mDate = date;
                    tv_date.setText(date);
                    requestUserVCoinLogs();
                }
            });
        }

        mDateSelectionDialog.show();
    }

    private void requestUserVCoinLogs()
    {
        // Always asks for page 1 with the current type and date. On success the result replaces
        // the adapter's whole data set, so a new filter discards the previous list. When the
        // response is not ok, the old list stays.
        CommonInterface.requestUserVCoinLogs("-1", mTypeId, null, 1, mDate, new AppRequestCallback<UserVCoinLogsResponseModel>()
        {
            @Override
            public void onSuccess()
            {
                UserVCoinLogsResponseModel actModel = getActModel();
                if (actModel.isOk())
                {
                    mAdapter.getDataHolder().setData(actModel.getData());
                }
            }
        });
    }


    /**
     * 账单类型
     */
    private void clickFilter()
    {
        // The first click creates the dialog and fetches the types; the dialog is shown from the
        // fetch callback once its data is set. Later clicks show the same dialog without fetching
        // again.
        if (mTradeTypeDialog == null)
        {
            mTradeTypeDialog = new TradeTypeDialog(getActivity());
            mTradeTypeDialog.setItemClickCallBack(new TradeTypeDialog.ItemClickCallBack()
            {
                @Override
                public void onItemClick(UserVCoinLogsTypesItemModel model)
                {
                    mTypeId = model.getId();
                    requestUserVCoinLogs();
                }
            });

            requestUserVCoinLogsType();
        } else
        {
            // Anchored just below the title bar.
            mTradeTypeDialog.target().show(findViewById(R.id.title_layout), TargetDialoger.Position.BottomOutside);
        }

    }

    private void requestUserVCoinLogsType()
    {
        // Paired with dismissProgressDialog in onFinish.
        showProgressDialog("");
        CommonInterface.requestUserVCoinLogsType(new AppRequestCallback<UserVCoinLogsTypesModel>()
        {
            @Override
            public void onSuccess()
            {
                UserVCoinLogsTypesModel actModel = getActModel();
                if (actModel.isOk())
                {
                    // Data is set before showing so the dialog opens with the types filled in.
                    mTradeTypeDialog.setData(actModel.getData());
                    mTradeTypeDialog.target().show(findViewById(R.id.title_layout), TargetDialoger.Position.BottomOutside);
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
