/*
 * Shows the red envelopes the user received, under a summary header. The list is loaded 20 at a
 * time and extended only by pulling from the footer. Paging is tracked by hand in mPage and
 * mHasNext: requestData() resets to page 1, and each ok response moves mPage forward only when a
 * full page came back. Every ok response also refills the header from its total block, when
 * present, and either replaces or appends the list. Tapping an item opens its details screen by
 * redbag id.
 */
package com.raltedex.im.appview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.activity.RedEnvelopesDetailsActivity;
import com.raltedex.im.adapter.RedEnvelopesAdapter;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.RedEnvelopesListResponse;
import com.raltedex.im.model.RedEnvelopesModel;
import com.sd.lib.adapter.callback.ItemClickCallback;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.views.FRecyclerView;

import java.util.List;

/**
 * 红包收到
 */
public class RedEnvelopesReceivedView extends BaseAppView
{

    private AppHeadImageView iv_head;
    private TextView tv_name;
    private TextView tv_sum;
    private TextView tv_unit;
    private TextView tv_count_receive;
    private TextView tv_count_best;
    private FRecyclerView rv_content;

    private RedEnvelopesAdapter mAdapter;
    /**
     * The next page to ask for. It starts at 1 and rises only after a full page arrives.
     */
    private int mPage = 1;
    /**
     * True only when the last ok response held exactly PAGE_COUNT items; footer pulls check it
     * before sending a request.
     */
    private boolean mHasNext = false;
    /**
     * The page size sent to the server, also used to decide whether more pages may follow.
     */
    private final int PAGE_COUNT = 20;

    public RedEnvelopesReceivedView(Context context)
    {
        super(context);
    }

    @Override
    protected int onCreateContentView()
    {
        return R.layout.view_envelopes_received;
    }

    /**
     * Views are found and the footer pull is set up before the first request, because that
     * request's response writes into those views.
     */
    @Override
    protected void onBaseInit()
    {
        super.onBaseInit();
        initView();
        initPullToRefresh();
        requestData();
    }

    private void initView()
    {
        iv_head = (AppHeadImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sum = (TextView) findViewById(R.id.tv_sum);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        tv_count_receive = (TextView) findViewById(R.id.tv_count_receive);
        tv_count_best = (TextView) findViewById(R.id.tv_count_best);
        rv_content = (FRecyclerView) findViewById(R.id.rv_content);

        mAdapter = new RedEnvelopesAdapter();
        mAdapter.setItemClickCallback(new ItemClickCallback<RedEnvelopesModel>()
        {
            @Override
            public void onItemClick(int position, RedEnvelopesModel model, View v)
            {
                // Details are opened with the item's redbag id, while the sent list uses the
                // model's id.
                RedEnvelopesDetailsActivity.start(getActivity(), model.getRedbag_id());
            }
        });
        mAdapter.hideAvatar();
        rv_content.setAdapter(mAdapter);
        rv_content.setNestedScrollingEnabled(false);

    }

    private void initPullToRefresh()
    {
        // 设置模式
        getPullToRefreshView().setMode(PullToRefreshView.Mode.PULL_FROM_FOOTER);
        // 设置加载更多监听
        getPullToRefreshView().setOnRefreshCallback(new PullToRefreshView.OnRefreshCallback()
        {
            // Left empty because the mode allows pulling only from the footer.
            @Override
            public void onRefreshingFromHeader(PullToRefreshView view)
            {
            }

            @Override
            public void onRefreshingFromFooter(PullToRefreshView view)
            {
                requestDataLoadMore();
            }
        });
    }

    private void requestData()
    {
        // A full reload: the page goes back to 1 before the request, so the list is rebuilt from
        // the start.
        mPage = 1;
        requestData(false);
    }

    private void requestDataLoadMore()
    {
        // When mHasNext is false, no request is sent; the spinner is stopped and a "load
        // completed" toast is shown instead.
        if (mHasNext)
        {
            requestData(true);
        } else
        {
            getPullToRefreshView().stopRefreshing();
            FToast.show(getActivity().getString(R.string.load_completed));
        }
    }

    private void requestData(final boolean isLoadMore)
    {
        // The progress dialog is shown for load-mores as well as the first load, and is removed in
        // onFinish.
        showProgressDialog("");
        CommonInterface.requestRedBagLogs(mPage, PAGE_COUNT, new AppRequestCallback<RedEnvelopesListResponse>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    List<RedEnvelopesModel> data = getActModel().getData();
                    // A null or empty list counts as 0 items.
                    int count = FCollectionUtil.isEmpty(data) ? 0 : data.size();
                    // Example: 20 items set mPage from 1 to 2 and mHasNext to true. 13 items, or
                    // 0, leave mPage as it is and set mHasNext to false, so the next footer pull
                    // ends with the toast.
                    if (count == PAGE_COUNT)
                    {
                        mPage++;
                        mHasNext = true;
                    } else
                    {
                        mHasNext = false;
                    }
                    RedEnvelopesListResponse.Total total = getActModel().getTotal();
                    // The header is refreshed only when the response carries a total block;
                    // otherwise it keeps its earlier text.
                    if (total != null)
                    {
                        iv_head.setShapeHead(AppHeadImageView.HeadShape.Corner).loadUser(total.getAvatar(), total.getCertified_type());
                        tv_name.setText(String.format(getActivity().getString(R.string.envelope_count_received), total.getNickname()));
                        tv_sum.setText(total.getMoney());
                        tv_unit.setText(total.getCoin_type());
                        tv_count_best.setText(String.valueOf(total.getLucky_count()));
                        tv_count_receive.setText(String.valueOf(total.getCount()));
                    }

                    // A first-page load replaces the list, even with an empty result. A load-more
                    // appends only when the data is not empty.
                    if (!isLoadMore)
                    {
                        mAdapter.getDataHolder().setData(data);
                    } else
                    {
                        if (!FCollectionUtil.isEmpty(data))
                        {
                            mAdapter.getDataHolder().addData(data);
                        }
                    }
                } else
                {
                    // On a response that is not ok, the server's error message is shown and the
                    // paging state is left untouched.
                    FToast.show(getActModel().getErrmsg());
                }
            }

            @Override
            public void onFinish()
            {
                // Both the progress dialog and the footer spinner are cleared here, so a load-more
                // that ends with a response that is not ok also stops spinning.
                super.onFinish();
                dismissProgressDialog();
                getPullToRefreshView().stopRefreshing();
            }
        });
    }
}
