package com.raltedex.im.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raltedex.im.R;
import com.sd.lib.pulltorefresh.FPullToRefreshView;
import com.sd.lib.statelayout.FStateLayout;
import com.sd.lib.title.FTitle;
import com.sd.libcore.activity.FActivity;

/**
 * Base of the app's activities. Every content view is put below a title bar slot; the title bar
 * (back item on the left, which finishes the screen) appears only once getTitleView() is called,
 * so screens with a title of their own show none. Also finds the pull-to-refresh and state-layout
 * children by id on first request, and receives the clicks of the views it listens to.
 */
public class BaseActivity extends FActivity implements View.OnClickListener
{
    private LinearLayout mRootLayout;
    private FTitle mTitleView;
    private FPullToRefreshView mPullToRefreshView;
    private FStateLayout mStateLayout;

    @Override
    public void setContentView(View view)
    {
        setContentView(view, null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        mRootLayout = new LinearLayout(this);
        mRootLayout.setOrientation(LinearLayout.VERTICAL);
        if (mTitleView != null)
        {
            addTitleView();
        }
        mRootLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(mRootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // A new content may hold other children under the cached ids.
        mPullToRefreshView = null;
        mStateLayout = null;
    }

    /**
     * The title bar, created and shown above the content on the first call.
     */
    public FTitle getTitleView()
    {
        if (mTitleView == null)
        {
            mTitleView = new FTitle(this);
            mTitleView.setBackgroundColor(getResources().getColor(R.color.res_main_color));
            mTitleView.getItemLeft().imageLeft().setImageResource(R.drawable.ic_arrow_left_back_white);
            mTitleView.getItemLeft().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });
            if (mRootLayout != null)
            {
                addTitleView();
            }
        }
        return mTitleView;
    }

    private void addTitleView()
    {
        if (mTitleView.getParent() instanceof ViewGroup)
        {
            ((ViewGroup) mTitleView.getParent()).removeView(mTitleView);
        }
        mRootLayout.addView(mTitleView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public FPullToRefreshView getPullToRefreshView()
    {
        if (mPullToRefreshView == null)
        {
            // Stays null if the layout has no view with this id; callers must allow for that.
            mPullToRefreshView = (FPullToRefreshView) findViewById(R.id.view_pull_to_refresh);
        }
        return mPullToRefreshView;
    }

    public FStateLayout getStateLayout()
    {
        if (mStateLayout == null)
        {
            final View view = findViewById(R.id.view_state_layout);
            if (view instanceof FStateLayout)
            {
                mStateLayout = (FStateLayout) view;
                // The default contents; a screen may set its own afterwards.
                mStateLayout.getEmptyView().setContentView(R.layout.view_state_empty_content);
                mStateLayout.getErrorView().setContentView(R.layout.view_state_error_net);
            }
        }
        return mStateLayout;
    }

    @Override
    public void onClick(View v)
    {
    }
}
