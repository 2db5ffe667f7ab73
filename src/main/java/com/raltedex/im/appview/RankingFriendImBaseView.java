/*
 * Shows a paged ranking list of friends or groups, chosen by type, with pull-down refresh and
 * pull-up load more. A subclass sets type inside its init override before calling super.init,
 * because the base constructor calls init and the first request is sent from there. Each
 * successful response replaces or extends the adapter data, updates the page model, and stores the
 * current user's own ranking entry, which is also passed to an optional CallBack.
 */
package com.raltedex.im.appview;

import android.content.Context;

import com.raltedex.im.R;
import com.raltedex.im.adapter.RankingFriendImAdapter;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.UserAccountModel;
import com.raltedex.im.model.UserRankDataModel;
import com.raltedex.im.model.UserRankModel;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.views.FRecyclerView;
import com.sd.libcore.utils.FPageModel;

/**
 * 群排行、好友排行
 */
public class RankingFriendImBaseView extends BaseAppView
{

    /**
     * 0:好友排行，1:群排行
     */
    protected int type;

    private FRecyclerView rv_content;

    private RankingFriendImAdapter mAdapter;

    /**
     * Tracks paging from each successful response. hasNextPage decides whether a load-more request
     * is sent at all.
     */
    private FPageModel mPageModel = new FPageModel();

    /**
     * The current user's entry from the latest successful response, which may be null.
     */
    private UserAccountModel mUserAccountModel;

    /**
     * Set after construction, so a response that arrives before setCallBack is called is available
     * only through getUserAccountModel.
     */
    private CallBack mCallBack;

    public RankingFriendImBaseView(Context context)
    {
        super(context);
        init();
    }

    /**
     * Views must exist before the adapter is attached. The first request runs last with isLoadMore
     * false, so it acts as a full refresh.
     */
    protected void init()
    {
        setContentView(R.layout.view_ranking_friend_im);
        initView();
        initData();
        initPullToRefresh();
        requestUserRank(false);
    }

    private void initView()
    {
        rv_content = (FRecyclerView) findViewById(R.id.rv_content);
    }

    private void initData()
    {
        mAdapter = new RankingFriendImAdapter();
        rv_content.setAdapter(mAdapter);
        // The state layout gets the same adapter so it can follow the list's data.
        getStateLayout().setAdapter(mAdapter);
    }

    public void initPullToRefresh()
    {
        // PULL_BOTH enables both the header refresh, which reloads the list, and the footer load
        // more.
        getPullToRefreshView().setMode(PullToRefreshView.Mode.PULL_BOTH);
        getPullToRefreshView().setOnRefreshCallback(new PullToRefreshView.OnRefreshCallback()
        {
            @Override
            public void onRefreshingFromHeader(PullToRefreshView view)
            {
                requestUserRank(false);
            }

            @Override
            public void onRefreshingFromFooter(PullToRefreshView view)
            {
                requestUserRank(true);
            }
        });
    }

    /**
     * 获取排行
     */
    private void requestUserRank(final boolean isLoadMore)
    {
        // Load more with no next page stops the spinner and shows a load-completed toast without
        // sending a request.
        if (isLoadMore && !mPageModel.hasNextPage())
        {
            getPullToRefreshView().stopRefreshing();
            FToast.show(getActivity().getString(R.string.load_completed));
            return;
        }
        // Only the ranking type is sent, with null passed as the first argument.
        CommonInterface.requestUserRank(null, type, new AppRequestCallback<UserRankModel>()
        {

            @Override
            public void onFinish()
            {
                // Stops the spinner after success and failure alike.
                super.onFinish();
                getPullToRefreshView().stopRefreshing();
            }

            @Override
            public void onSuccess()
            {
                UserRankModel model = getActModel();
                if (model.isOk())
                {
                    UserRankDataModel dataModel = model.getData();
                    if (dataModel == null)
                    {
                        return;
                    }

                    // Page state is updated before the list, from the returned list and total.
                    mPageModel.updatePageOnSuccess(isLoadMore, dataModel.getList(), dataModel.getTotal());
                    if (isLoadMore)
                    {
                        // Load more appends, while a refresh replaces the whole list.
                        mAdapter.getDataHolder().addData(dataModel.getList());
                    } else
                    {
                        mAdapter.getDataHolder().setData(dataModel.getList());
                    }

                    mUserAccountModel = dataModel.getUser_account();

                    // The callback fires only when the account is non-null and a callback has been
                    // set.
                    if (mUserAccountModel != null && mCallBack != null)
                    {
                        mCallBack.onSuccess(dataModel.getUser_account());
                    }

                }
            }
        });
    }

    public UserAccountModel getUserAccountModel()
    {
        return mUserAccountModel;
    }

    public void setCallBack(CallBack callBack)
    {
        this.mCallBack = callBack;
    }

    public interface CallBack
    {
        /**
         * 请求数据成功回调
         *
         * @param uerAccountModel 当前用户的排名详情
         */
        void onSuccess(UserAccountModel uerAccountModel);
    }

}
