/*
 * Shows a paged list of coin records with a type filter. The list reloads from the first page on a
 * header pull and loads the next page on a footer pull. Both pulls, the first load and a choice in
 * the filter dialog all go through requestUserVCoinLogs. That method asks mPageModel for the page
 * number, sends mTypeId as the filter, and on an ok response updates the paging state before
 * replacing or appending the adapter data. The filter dialog is created on the first tap and
 * filled by a separate request for the list of types. mTypeId starts at 0 and changes only when a
 * type is picked, so the first load is sent with 0.
 */
package com.raltedex.im.appview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.adapter.RankingRecordAdapter;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dialog.TradeTypeDialog;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.UserVCoinLogsTypesItemModel;
import com.raltedex.im.model.UserVCoinLogsTypesModel;
import com.raltedex.im.model.VCoinDataLogsResponse;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.views.FRecyclerView;
import com.sd.libcore.utils.FPageModel;

public class RankingRecordView extends BaseAppView
{
    private TextView tv_filter;
    private FRecyclerView rv_content;
    /**
     * The type filter sent with every log request. It is 0 until the user picks a type, and it is
     * kept across later refreshes and load-mores.
     */
    private int mTypeId;
    private TradeTypeDialog mTradeTypeDialog;
    /**
     * Holds the paging state between requests: which page to ask for and whether another page
     * remains.
     */
    private FPageModel mPageModel = new FPageModel();

    private RankingRecordAdapter mAdapter;

    public RankingRecordView(Context context)
    {
        super(context);
        init();
    }

    private void init()
    {
        setContentView(R.layout.view_record_ranking);
        initView();
        initListener();
        initAdapter();
        initPullToRefresh();
        // The first page is requested right after setup, before the user pulls.
        requestUserVCoinLogs(false);
    }

    private void initView()
    {
        tv_filter = (TextView) findViewById(R.id.tv_filter);
        rv_content = (FRecyclerView) findViewById(R.id.rv_content);
    }

    private void initListener()
    {
        tv_filter.setOnClickListener(this);
    }

    private void initAdapter()
    {
        mAdapter = new RankingRecordAdapter();
        rv_content.setAdapter(mAdapter);
        getStateLayout().setAdapter(mAdapter);
    }

    public void initPullToRefresh()
    {
        // 设置模式
        getPullToRefreshView().setMode(PullToRefreshView.Mode.PULL_BOTH);
        // 设置上下拉监听
        getPullToRefreshView().setOnRefreshCallback(new PullToRefreshView.OnRefreshCallback()
        {
            @Override
            public void onRefreshingFromHeader(PullToRefreshView view)
            {
                // A header pull reloads from the start and a footer pull asks for the next page;
                // both keep the current type filter.
                requestUserVCoinLogs(false);
            }

            @Override
            public void onRefreshingFromFooter(PullToRefreshView view)
            {
                requestUserVCoinLogs(true);
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == tv_filter)
        {
            clickFilter();
        }
    }

    private void clickFilter()
    {
        // The dialog is built lazily on the first tap and shown only after its type list loads;
        // later taps reuse it without reloading the types. A failed load drops it, so the next tap
        // loads the types again.
        if (mTradeTypeDialog == null)
        {
            mTradeTypeDialog = new TradeTypeDialog(getActivity());
            mTradeTypeDialog.setItemClickCallBack(new TradeTypeDialog.ItemClickCallBack()
            {
                @Override
                public void onItemClick(UserVCoinLogsTypesItemModel model)
                {
                    // Picking a type reloads from the first page, so the records of the old type
                    // are replaced rather than appended.
                    mTypeId = model.getId();
                    requestUserVCoinLogs(false);
                }
            });
            requestUserVCoinLogsType();
        } else
        {
            mTradeTypeDialog.show();
        }
    }

    private void requestUserVCoinLogs(final boolean isLoadMore)
    {
        // When no further page exists, a load-more makes no network call: the footer spinner is
        // stopped and a "load completed" toast is shown.
        if (isLoadMore && !mPageModel.hasNextPage())
        {
            getPullToRefreshView().stopRefreshing();
            FToast.show(getActivity().getString(R.string.load_completed));
            return;
        }
        // mPageModel chooses the page number from isLoadMore.
        int page = mPageModel.getPageForRequest(isLoadMore);
        CommonInterface.requestVCoinDataLogs(null, mTypeId, page, new AppRequestCallback<VCoinDataLogsResponse>()
        {
            @Override
            public void onFinish()
            {
                super.onFinish();
                // The spinner is stopped here rather than in onSuccess, so it also stops when the
                // response is not ok.
                getPullToRefreshView().stopRefreshing();
            }

            @Override
            public void onSuccess()
            {
                VCoinDataLogsResponse model = getActModel();
                if (model.isOk())
                {
                    // The paging state is updated before the adapter, using the returned list and
                    // total, so the next load-more checks against this response.
                    mPageModel.updatePageOnSuccess(isLoadMore,model.getData(),model.getTotal());
                    if (isLoadMore)
                    {
                        // A load-more appends to the list already shown, while a refresh or a
                        // filter change replaces it.
                        mAdapter.getDataHolder().addData(model.getData());
                    } else
                    {
                        mAdapter.getDataHolder().setData(model.getData());
                    }
                }
            }
        });
    }

    private void requestUserVCoinLogsType()
    {
        // The progress dialog covers only the loading of the type list and is removed in onFinish.
        showProgressDialog("");
        CommonInterface.requestUserVCoinLogsType(new AppRequestCallback<UserVCoinLogsTypesModel>()
        {
            @Override
            public void onSuccess()
            {
                UserVCoinLogsTypesModel model = getActModel();
                if (model.isOk())
                {
                    // The dialog is shown only when the type list loads successfully.
                    mTradeTypeDialog.setData(model.getData());
                    mTradeTypeDialog.show();
                } else
                {
                    mTradeTypeDialog = null;
                }
            }

            @Override
            public void onError(Exception e)
            {
                super.onError(e);
                mTradeTypeDialog = null;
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
