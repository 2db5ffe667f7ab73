/*
 * Ranking screen with a top tab bar and a content frame showing one of three views built on first
 * use: friend ranking (tab 0), IM ranking (tab 1) and a record view (tab 2). Selection flows
 * through view_top_rank's callback, which builds the view if needed, swaps it into fl_content and,
 * for tabs 0 and 1, copies that view's account model into the top bar. The starting tab comes from
 * EXTRA_TAB, defaulting to 0.
 */
package com.raltedex.im.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.raltedex.im.R;
import com.raltedex.im.appview.RankingFriendImBaseView;
import com.raltedex.im.appview.RankingFriendView;
import com.raltedex.im.appview.RankingImView;
import com.raltedex.im.appview.RankingListTopView;
import com.raltedex.im.appview.RankingRecordView;
import com.raltedex.im.model.UserAccountModel;
import com.sd.lib.utils.FViewUtil;

/**
 * 排行榜
 */
public class RankingListActivity extends BaseActivity
{
    public static final String EXTRA_TAB = "extra_tab";

    private RankingListTopView view_top_rank;
    private FrameLayout fl_content;

    private RankingFriendView mRankingFriendView;
    private RankingImView mRankingImView;
    private RankingRecordView mRankingRecordView;

    /**
     * Starting tab index; a value other than 0, 1 or 2 matches no branch in the selection
     * callback.
     */
    private int mTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ranking_list);
        getIntentInfo();
        initView();
        initListener();
    }

    private void getIntentInfo()
    {
        mTab = getIntent().getIntExtra(EXTRA_TAB, 0);
    }

    private void initView()
    {
        view_top_rank = (RankingListTopView) findViewById(R.id.view_top_rank);
        fl_content = (FrameLayout) findViewById(R.id.fl_content);
    }

    private void initListener()
    {
        view_top_rank.setCallBack(new RankingListTopView.CallBack()
        {
            @Override
            public void selected(int tab)
            {
                if (tab == 0)
                {
                    if (mRankingFriendView == null)
                    {
                        mRankingFriendView = new RankingFriendView(getActivity());
                        mRankingFriendView.setCallBack(new RankingFriendImBaseView.CallBack()
                        {
                            @Override
                            public void onSuccess(UserAccountModel model)
                            {
                                // Data may arrive after the user has moved to another tab; this
                                // check keeps a late response from overwriting that tab's top bar.
                                if (view_top_rank.getSelectedTab() == 0)
                                {
                                    view_top_rank
                                            .setData(mRankingFriendView.getUserAccountModel());
                                }
                            }
                        });
                    }
                    // Also set at once, so switching back to an existing view shows its current
                    // model; if that model is not loaded yet, the callback above updates the bar
                    // when it arrives.
                    view_top_rank.setData(mRankingFriendView.getUserAccountModel());
                    view_top_rank.showHideZeroNormal(View.VISIBLE);
                    FViewUtil.toggleView(fl_content, mRankingFriendView);
                } else if (tab == 1)
                {
                    if (mRankingImView == null)
                    {
                        mRankingImView = new RankingImView(getActivity());
                        mRankingImView.setCallBack(new RankingFriendImBaseView.CallBack()
                        {
                            @Override
                            public void onSuccess(UserAccountModel model)
                            {
                                if (view_top_rank.getSelectedTab() == 1)
                                {
                                    view_top_rank.setData(mRankingImView.getUserAccountModel());
                                }
                            }
                        });
                    }
                    view_top_rank.setData(mRankingImView.getUserAccountModel());
                    view_top_rank.showHideZeroNormal(View.VISIBLE);
                    FViewUtil.toggleView(fl_content, mRankingImView);
                } else if (tab == 2)
                {
                    if (mRankingRecordView == null)
                    {
                        mRankingRecordView = new RankingRecordView(getActivity());
                    }
                    // The record tab sets no top-bar data and hides the part of the bar that tabs
                    // 0 and 1 show.
                    view_top_rank.showHideZeroNormal(View.GONE);
                    FViewUtil.toggleView(fl_content, mRankingRecordView);
                }
            }
        });

        // Tabs are selected through clickIndex only after the callback is registered. For tab 2,
        // index 0 is clicked before index 2; tab 0 or 1 gets a single click on its own index.
        if (mTab == 2)
        {
            view_top_rank.clickIndex(0);
            view_top_rank.clickIndex(mTab);
        } else
        {
            view_top_rank.clickIndex(mTab);
        }
    }
}
