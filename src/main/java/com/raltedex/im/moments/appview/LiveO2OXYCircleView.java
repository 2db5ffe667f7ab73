/*
 * Shows a paged list of circle posts, loading one of four feeds chosen by the type given at
 * construction. init binds the adapter to the list and the state layout and hooks pull-to-refresh:
 * a header pull reloads page 1, and a footer pull advances the page. It then requests the first
 * page, and every activity resume reloads page 1 again. requestData picks the endpoint by type.
 * Its callback either replaces or appends the adapter's data and stores the has_next flag that
 * loadMoreViewer checks before raising page. The page and hasNext fields are the state shared
 * between the refresh callbacks and the request callback.
 */
package com.raltedex.im.moments.appview;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.SimpleItemAnimator;

import com.raltedex.im.R;
import com.raltedex.im.appview.BaseAppView;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.moments.adapter.LiveO2OXYCircleAdapter;
import com.raltedex.im.moments.model.LiveO2OXYCircleModel;
import com.sd.lib.adapter.data.DataHolder;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.views.FRecyclerView;

import java.util.List;

/**
 * 缘吖圈
 *
 */
public class LiveO2OXYCircleView extends BaseAppView
{
    /**
     * 个人缘吖圈
     */
    private static final int PERSONAL_TYPE = 1;
    /**
     * 商家缘吖圈
     */
    public static final int BUSINESS_TYPE = 2;
    /**
     * 发现缘吖圈
     */
    public static final int DISCOVERY_TYPE = 3;
    /**
     * 我的动态
     */
    public static final int MY_DYNAMIC_TYPE = 4;

    private LiveO2OXYCircleAdapter mAdapter;

    private FRecyclerView rv_content;

    /**
     * Reset to 1 by every non-load-more request, and raised only by loadMoreViewer just before a
     * load-more request.
     */
    private int page = 1;
    /**
     * Starts at 1, so a footer pull is allowed before any response arrives; after that it holds
     * the last successful response's has_next, and only the value 1 allows another page.
     */
    private int hasNext = 1;
    private String mUserId;
    private int type;

    /**
     * Both public constructors end here; the type-only one passes a null user id, and mUserId is
     * read only in the PERSONAL_TYPE branch of requestData.
     */
    private LiveO2OXYCircleView(Context context, int type, String userId)
    {
        super(context);
        this.type = type;
        this.mUserId = userId;
        // init must run after type and mUserId are assigned, because it ends with a requestData
        // call that reads both.
        init();
    }

    public LiveO2OXYCircleView(Context context, int type)
    {
        this(context, type, null);
    }

    public LiveO2OXYCircleView(Context context, String userId)
    {
        this(context, PERSONAL_TYPE, userId);
    }

    public void init()
    {
        setContentView(R.layout.view_live_o2o_xycircle);
        mAdapter = new LiveO2OXYCircleAdapter(getActivity());
        rv_content = (FRecyclerView) findViewById(R.id.rv_content);
        ((SimpleItemAnimator) rv_content.getItemAnimator()).setSupportsChangeAnimations(false);
        rv_content.setAdapter(mAdapter);

        // The state layout gets the same adapter as the list, and its empty view uses the
        // moments-specific layout set on the next line.
        getStateLayout().setAdapter(mAdapter);
        getStateLayout().getEmptyView().setContentView(R.layout.view_state_empty_moments);

        getPullToRefreshView().setOnRefreshCallback(new PullToRefreshView.OnRefreshCallback()
        {
            @Override
            public void onRefreshingFromHeader(PullToRefreshView view)
            {
                requestData(false);
            }

            @Override
            public void onRefreshingFromFooter(PullToRefreshView view)
            {
                // Either starts a load-more request or, when no more pages exist, just stops the
                // footer indicator.
                loadMoreViewer();
            }
        });

        requestData(false);
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        super.onActivityResumed(activity);
        // Each resume refetches page 1 and replaces the list, so pages already loaded by scrolling
        // are dropped.
        requestData(false);
    }

    /**
     * 请求服务端数据
     */
    private void requestData(final boolean isLoadMore)
    {
        showProgressDialog("");
        if (!isLoadMore)
        {
            // A load-more call skips this reset because loadMoreViewer has already raised page to
            // the one being requested.
            page = 1;
        }

        AppRequestCallback<LiveO2OXYCircleModel> callback = new AppRequestCallback<LiveO2OXYCircleModel>()
        {
            @Override
            public void onSuccess()
            {
                // When isOk is false, only the error message is shown and the adapter data and
                // hasNext stay as they were.
                if (getActModel().isOk())
                {
                    synchronized (LiveO2OXYCircleView.this)
                    {
                        fillData(isLoadMore, getActModel().getBusinessList(), getActModel().getHas_next());
                    }
                } else
                {
                    FToast.show(getActModel().getErrmsg());
                }
            }

            @Override
            public void onError(Exception e)
            {
                super.onError(e);
                // Reverses the page++ from loadMoreViewer, e.g. a failed request for page 3 leaves
                // page at 2, so the next pull retries page 3. A failed first-page request leaves
                // page at 1.
                if (isLoadMore)
                {
                    page--;
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                // Stops the pull indicator and dismisses the dialog shown at the start of
                // requestData.
                onRefreshComplete();
                dismissProgressDialog();
            }
        };

        // Each type maps to one endpoint, and all of them receive the current page; only the
        // personal feed also sends mUserId, and an unknown type sends nothing.
        switch (type)
        {
            case PERSONAL_TYPE:
                CommonInterface.requestStoreDetailXYCircle(mUserId, page, callback);
                break;
            case BUSINESS_TYPE:
                CommonInterface.requestXYCircleBusiness(page, callback);
                break;
            case DISCOVERY_TYPE:
                CommonInterface.requestXYCircleDiscovery(page, callback);
                break;
            case MY_DYNAMIC_TYPE:
                CommonInterface.requestMyDynamic(page, callback);
                break;
            default:
                break;
        }
    }

    /**
     * 填充数据
     */
    protected void fillData(boolean isLoadMore, List<LiveO2OXYCircleModel.DataList> list, int hasNext)
    {
        // For example, a header refresh after three pages were loaded replaces all three with page
        // 1's list, while a footer load adds the new page after the existing items.
        if (isLoadMore)
        {
            appendData(list);
        } else
        {
            setData(list);
        }
        // Stored after the data, so the next footer pull checks the flag from the latest response.
        this.hasNext = hasNext;
    }

    protected void appendData(List<LiveO2OXYCircleModel.DataList> list)
    {
        if (mAdapter != null)
        {
            mAdapter.getDataHolder().addData(list);
        }
    }

    protected void setData(List<LiveO2OXYCircleModel.DataList> list)
    {
        if (mAdapter != null)
        {
            mAdapter.getDataHolder().setData(list);
        }
    }


    private void loadMoreViewer()
    {
        // For example, with hasNext 1 and page 2, page becomes 3 and page 3 is requested.
        // Otherwise no request runs to reach onFinish, so the indicator is stopped here directly.
        if (hasNext == 1)
        {
            page++;
            requestData(true);
        } else
        {
            FToast.show(getResources().getString(R.string.lo_str_no_more_data));
            onRefreshComplete();
        }
    }

    protected void onRefreshComplete()
    {
        // rv_content is assigned only in init, so this guard skips stopping the indicator until
        // the views exist.
        if (rv_content != null)
        {
            getPullToRefreshView().stopRefreshing();
        }
    }

    public void setDataChangeListener(DataHolder.DataChangeCallback callback)
    {
        // mAdapter is created in init, which every constructor calls, so it is set by the time any
        // caller can reach this method.
        mAdapter.getDataHolder().addDataChangeCallback(callback);
    }
}
